/*
 * A lazily created singleton that routes card-reader requests by swiperType. ID_TECH goes to
 * IdTechSwiper and its IdTechReader task queue, and MAGTEK goes to MagTekSwiper and its
 * MagtekReader. ANYWHERE_COMMERCE and UNKNOWN do nothing. initialize creates the back end for a
 * type but does not change swiperType. Several ID_TECH and MAGTEK branches use the matching swiper
 * without a null check, so initialize for the current type must run before those calls.
 * IdTechSwiper.reset puts swiperType back to UNKNOWN.
 */
package app.printer;

import android.media.AudioManager;
import android.os.Looper;
import android.os.Message;

import commands.CommandTask;
import commands.SwipeTask;

import idtech.ConnectionType;
import idtech.Entry;
import idtech.IdTechReader;
import idtech.ReaderState;

import java.io.File;

import magtek.MagtekReader;

import net.gartelix.mobilemerchantandroid.AnetApplication;
import net.gartelix.mobilemerchantandroid.settings.ReaderSelectionActivity;

import taskqueue.DebugLog;
import taskqueue.TaskQueue;

import audio.task.TaskType;

import threading.WorkerThread;

import app.adapter.UiMessageHandler;

public final class SwiperController {

    /**
     * The same object that SwiperHolder caches on first use.
     */
    public static SwiperController instance = null;

    public IdTechSwiper idTechSwiper;
    public MagTekSwiper magTekSwiper;

    public SwiperType swiperType;

    /**
     * The first call creates the controller with no swipers and type UNKNOWN; later calls return
     * that same object.
     */
    public static SwiperController getInstance() {
        if (instance == null) {
            instance = new SwiperController();
            instance.idTechSwiper = null;
            instance.magTekSwiper = null;

            instance.swiperType = SwiperType.UNKNOWN;

        }
        return instance;
    }

    /**
     * ID_TECH returns the number parsed from the last swipe, or null before any swipe. MAGTEK
     * returns serialNumber, left-padded with twelve '?' when it has 4 or fewer characters; for
     * example, "1234" becomes "????????????1234". Other types return null.
     */
    public final String getCardNumber() {
        String cardNumber = null;
        switch (swiperType) {

            case ANYWHERE_COMMERCE:
                break;
            case ID_TECH:
                TrackInfo trackInfo = idTechSwiper.config;
                if (trackInfo != null) {
                    cardNumber = trackInfo.cardNumber;
                }
                break;
            case MAGTEK:
                cardNumber = magTekSwiper.serialNumber;
                if (cardNumber != null) {
                    if (cardNumber.length() <= 4) {
                        cardNumber = "????????????" + cardNumber;
                    }
                }
                break;

        }

        return cardNumber;
    }



    /**
     * ID_TECH builds a new IdTechSwiper whose UiMessageHandler runs on the main looper, then gives
     * it a new IdTechReader. If the swiper already held a reader, that reader's queued tasks are
     * cancelled and it is released first. DebugLog is then turned off, the reader is reset and it
     * is pointed at the copied config file. Exceptions in either step are swallowed, so a failure
     * can leave a partly set-up swiper. MAGTEK only creates a MagTekSwiper, whose audioManager and
     * handler stay null here.
     */
    public final void initialize(SwiperType swiperType) {
        switch (swiperType) {
            case ID_TECH:
                try {
                    IdTechSwiper created = new IdTechSwiper();
                    created.listener = null;
                    created.active = false;
                    created.done = false;
                    created.pending = false;
                    created.handler = new UiMessageHandler(created, Looper.getMainLooper(), 13);
                    idTechSwiper = created;
                } catch (Exception e) {
                }
                IdTechSwiper current = idTechSwiper;
                try {
                    IdTechReader oldReader = current.reader;
                    if (oldReader != null) {
                        oldReader.taskQueue.cancelAll();
                        current.reader.release();
                        current.reader = null;
                    }
                    current.reader = new IdTechReader(current, AnetApplication.appContext);
                    // session keeps the reader's entry, the same Entry that later tasks are
                    // submitted with.
                    current.session = current.reader.entry;
                    synchronized (DebugLog.class) {
                        DebugLog.enabled = false;
                    }
                    current.reader.reset();
                    String configPath = IdTechSwiper.loadConfigFile();
                    // only hand over the config file if it was actually written
                    String path = configPath != null && new File(configPath).exists() ? configPath : null;
                    IdTechReader reader = current.reader;
                    // The path is null when copying failed or the file is absent, and loadConfig
                    // then runs without a file.
                    reader.config.filePath = path;
                    reader.loadConfig();
                } catch (Exception e) {
                }
                break;
            case ANYWHERE_COMMERCE:
                break;
            case MAGTEK:
                try {
                    magTekSwiper = new MagTekSwiper();
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * MAGTEK always reports true whatever the reader state. ID_TECH mirrors IdTechSwiper.active,
     * which dispatch sets and reset clears.
     */
    public final boolean isActive() {
        boolean isActive = false;
        switch (swiperType) {

            case ANYWHERE_COMMERCE:
                break;
            case ID_TECH:
                isActive = idTechSwiper.active;
                break;
            case MAGTEK:
                isActive = true;
                break;

        }

        return isActive;
    }

    /**
     * For ID_TECH, setting done first means a later abort returns true and sends no timeout
     * message. The reader's queued tasks are then cancelled and the reader reset. MAGTEK does
     * nothing here.
     */
    public final void cancelReading() {
        switch (swiperType) {

            case ANYWHERE_COMMERCE:
                break;
            case ID_TECH:
                idTechSwiper.done = true;
                idTechSwiper.reader.taskQueue.cancelAll();
                idTechSwiper.reader.reset();
                break;
            case MAGTEK:

                break;

        }
    }

    /**
     * The listener goes to every swiper that exists, whatever the current type, so both back ends
     * report to the same callback.
     */
    public final void setListener(SwiperCallback listener) {
        if (idTechSwiper != null) {
            idTechSwiper.listener = listener;
        }
        if (magTekSwiper != null) {
            magTekSwiper.listener = listener;
        }

        switch (swiperType) {

            case ANYWHERE_COMMERCE:
                break;
            case ID_TECH:
                if (idTechSwiper != null) {
                    idTechSwiper.listener = listener;
                }
                break;
            case MAGTEK:
                if (magTekSwiper != null) {
                    magTekSwiper.listener = listener;
                }
                break;

        }
    }

    /**
     * ID_TECH proceeds only when checkState returns SUCCESS for the four listed states. It then
     * submits a SwipeTask with the reader's swipe settings and posts message 10 to the swiper's
     * handler.
     */
    public final void startCardRead() {
        switch (swiperType) {

            case ANYWHERE_COMMERCE:
                break;
            case ID_TECH: {
                IdTechReader reader = idTechSwiper.reader;
                if (reader.checkState(ReaderState.NO_READER, ReaderState.SDK_BUSY, ReaderState.NO_CONFIG,
                        ReaderState.NOT_CONNECTED) != ReaderState.SUCCESS) {
                    break;
                }
                ConnectionType connectionType = ConnectionType.UNIJACK;
                Entry entry = reader.entry;
                TaskQueue taskQueue = reader.taskQueue;
                if (connectionType == null) {
                    taskQueue.submit(new CommandTask(entry, 0));
                    break;
                }
                taskQueue.submit(new SwipeTask(entry, reader.swipeSettings));
                // The cast needs the reader's listener to be the IdTechSwiper, as it is when
                // initialize builds the reader with that swiper.
                IdTechSwiper swiper = (IdTechSwiper) reader.listener;
                Message message = Message.obtain();
                message.what = 10;
                swiper.handler.sendMessage(message);
                break;
            }
            case MAGTEK: {
                MagTekSwiper swiper = magTekSwiper;
                // audioManager must be set before this call, since initialize leaves it null.
                // Music volume is raised to its maximum with the volume UI shown.
                AudioManager audioManager = swiper.audioManager;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);
                MagtekReader reader = swiper.reader;
                // Mode 1 starts a WorkerThread with code 2 for this swiper. Other modes reset the
                // reader state, open the device and reset the state again.
                if (reader.mode == 1) {
                    new WorkerThread(2, swiper).start();
                    break;
                }
                reader.resetState();
                swiper.reader.openDevice();
                swiper.reader.resetState();
                break;
            }

        }
    }

    /**
     * ID_TECH cancels the running task only when it is a Swipe, and leaves other queued work in
     * place. MAGTEK stops an active reader through stopReader and then reader.stop.
     */
    public final void stopCardRead() {
        switch (swiperType) {

            case ANYWHERE_COMMERCE:
                break;
            case ID_TECH:
                if (idTechSwiper != null) {
                    IdTechReader reader = idTechSwiper.reader;
                    TaskQueue taskQueue = reader.taskQueue;
                    if ((taskQueue.current != null ? taskQueue.current.getType() : null) == TaskType.Swipe) {
                        reader.taskQueue.cancelCurrent();
                        if (ConnectionType.UNIJACK == null && reader.attached) {
                            reader.taskQueue.submit(new CommandTask(reader.entry, 1));
                        }
                    }
                }
                break;
            case MAGTEK:
                if (magTekSwiper != null) {
                    MagtekReader reader = magTekSwiper.reader;
                    if (reader != null && reader.active) {
                        magTekSwiper.stopReader();
                        magTekSwiper.reader.stop();
                    }
                }
                break;

        }
    }


    /**
     * The screen gets the card reader's callbacks.
     */
    public final void register(ReaderSelectionActivity activity) {
        setListener(activity);
    }

    public final void stop() {
        stopCardRead();
    }

    /**
     * Stops a read in progress and drops any queued reader work.
     */
    public final void stopReader() {
        // stopCardRead first ends a running swipe; cancelReading then marks the read done and
        // clears the rest of the queue.
        stopCardRead();
        cancelReading();
    }

    /**
     * startListening, stopListening, stop and isConnected simply forward to the card-read methods.
     */
    public final void startListening() {
        startCardRead();
    }

    public final void stopListening() {
        stopCardRead();
    }

    public final boolean isConnected() {
        return isActive();
    }
}
