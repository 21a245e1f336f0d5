package app.printer;

import android.content.Context;
import android.content.res.Resources;
import android.os.Message;

import events.ReaderEvent;
import idtech.Entry;
import idtech.Holder;
import idtech.IdTechReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import magtek.MagtekReader;

import net.gartelix.mobilemerchantandroid.AnetApplication;
import net.gartelix.mobilemerchantandroid.R;

import app.adapter.UiMessageHandler;

/**
 * ID TECH wrapper that forwards reader events to the main-thread handler as message codes.
 */
public final class IdTechSwiper implements Holder {

    public UiMessageHandler handler;
    public SwiperCallback listener;

    public IdTechReader reader;

    public boolean active;
    public boolean done;
    public boolean pending;
    public TrackInfo config;
    /** The entry of the reader's current session; its owner is the reader. */
    public Entry session;


    /**
     * Copies the raw config resource into app-private storage and returns its absolute path, or
     * null on any failure.
     */
    public static String loadConfigFile() {
        Context ctx = AnetApplication.appContext;

        try {
            Resources resources = ctx.getResources();
            InputStream inputStream = resources.openRawResource(R.raw.idt_devconfig);
            // available() is taken as the full resource size and a single read() is assumed to
            // fill the buffer.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            // The old file is deleted first so the copy fully replaces it.
            ctx.deleteFile("idt_unimagcfg_default.xml");

            FileOutputStream fos = ctx.openFileOutput("idt_unimagcfg_default.xml", Context.MODE_PRIVATE);
            fos.write(buffer);
            fos.close();

            File ex = ctx.getFilesDir();
            // Rebuilding parent plus name gives the files directory path, which then gets the file
            // name appended.
            String path = ex.getParent() + File.separator + ex.getName();
            return path + File.separator + "idt_unimagcfg_default.xml";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Clears the read flags, stops any active MagTek reader, and sets the controller type back to
     * UNKNOWN.
     */
    public final void reset() {
        active = false;
        done = false;

        pending = false;
        Message msg = Message.obtain();
        msg.what = 5;
        handler.sendMessage(msg);

        SwiperController swiperController = SwiperHolder.getInstance().swiperController;

        if (swiperController.magTekSwiper != null) {

            MagtekReader magTekReader = swiperController.magTekSwiper.reader;

            if (magTekReader != null && magTekReader.active) {
                swiperController.magTekSwiper.stopReader();
                swiperController.magTekSwiper.reader.stop();

            }
        }
        swiperController.swiperType = SwiperType.UNKNOWN;
    }

    /**
     * Marks an abort as requested; a timeout message is sent only when no result has arrived yet.
     */
    public final boolean abort() {
        pending = true;
        if (!done) {
            Message msg = Message.obtain();
            msg.what = 11;
            String errorMessage = AnetApplication.appContext.getResources().getString(R.string.swiper_error_timeout);
            StatusMessage statusMessage = new StatusMessage(errorMessage);
            msg.obj = statusMessage;
            handler.sendMessage(msg);
        }

        return done;
    }

    /**
     * A plugged-in reader is ready: the swiper becomes active and tells its listener, as reset()
     * does the reverse.
     */
    public final void dispatch(ReaderEvent event) {
        active = true;
        notifyReady();
    }

    /**
     * Readies the swiper for a new login: a read left from the last session is dropped, so no
     * swiper prompt is kept for it, and the listener hears again of a reader that is active.
     */
    public final void upgrade() {
        pending = false;
        done = false;
        config = null;
        if (active) {
            notifyReady();
        }
    }

    /**
     * The reader's card data, the tracks that it read ("%B...?" and ";...=...?"): the swipe is
     * kept with its number, from track 1 or else track 2, and the listener gets the tracks.
     */
    public final void onCardData(byte[] cardData) {
        TrackInfo swipe = new TrackInfo();
        swipe.rawTrack = new String(cardData, StandardCharsets.US_ASCII);
        swipe.encodingFlags = swipe.rawTrack.startsWith("%") ? 1 : 2;
        swipe.parseCardNumber();
        config = swipe;
        done = true;
        Message msg = Message.obtain();
        msg.what = 12;
        msg.obj = swipe;
        handler.sendMessage(msg);
    }

    public final void notifyReady() {
        Message msg = Message.obtain();
        msg.what = 8;
        handler.sendMessage(msg);
    }

    public final void sendStatus(String status) {
        Message msg = Message.obtain();

        msg.what = 6;
        StatusMessage statusMessage = new StatusMessage(status);
        msg.obj = statusMessage;
        handler.sendMessage(msg);
    }

}
