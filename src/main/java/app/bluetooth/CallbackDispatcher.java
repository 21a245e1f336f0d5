/*
 * Runs one of several deferred actions, picked by a mode number fixed at construction. Each action
 * reads the three untyped object fields under the casts that its mode expects. Modes 0–2 and 6–11
 * forward a result to a terminal or reader listener. Modes 3–5 restart an audio-based card reader
 * session through static state on CardReader, PosDeviceController and the config classes, and mode
 * 13 advances an app-bar scroll. Mode 14 starts or pauses a looping tone, mode 15 writes an
 * offline order and its items to SQLite, and the default mode shows a payment error alert.
 */
package app.bluetooth;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioTrack;
import android.os.Build;
import android.view.View;
import android.widget.OverScroller;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.datepicker.ScreenCallbacks;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import app.audio.AudioConfig;
import app.audio.EmvSwipeController;
import app.audio.FramedMessage;
import app.audio.InterfaceType;
import app.audio.ReaderEventHandler;
import app.audio.CardReader;
import app.audio2.AudioLink;
import app.audio2.PosDeviceController;
import app.audio2.ReaderError;
import app.audio2.VolumeConfig;
import device.bridge.TerminalListenerAdapter;
import model.CartItem;
import model.TaxInfo;
import app.cart2.MainScreenHandler;
import compat.ViewCompat;
import config.RecordSettings;
import db.DatabaseHelper;
import net.gartelix.aim.emv.TransactionResult;
import net.gartelix.aim.emv.PaymentSessionError;
import offline.OfflineOrder;
import app.callbacks.AppController;
import result.ResultCode;
import scroll.OffsetBehavior;
import app.cart.SessionState;
import tone.IoHandle;
import tone.IoPort;
import app.util.AppLog;
import app.util.ByteUtils;

public final class CallbackDispatcher implements Runnable {

   /**
    * Selects the branch in run(). Its value also decides which runtime types the three object
    * fields must hold.
    */
   public final int mode;

   /**
    * The three fields carry different kinds of object in each mode, whatever their names say. A
    * creator whose mode and argument types do not match gets a ClassCastException when run()
    * executes.
    */
   public final Object owner;
   public final Object resultData;
   public final Object extraData;

   /**
    * Parameter order is owner, extraData, resultData. The declared Cloneable type only narrows
    * what callers can pass as resultData.
    */
   public CallbackDispatcher(Object owner, Object extraData, Cloneable resultData, int mode) {
      this.mode = mode;
      this.owner = owner;
      this.extraData = extraData;
      this.resultData = resultData;
   }

   /**
    * The same fields as the other constructors, in the order resultData, owner, extraData.
    */
   public CallbackDispatcher(Object resultData, Object owner, Object extraData, int mode) {
      this.mode = mode;
      this.resultData = resultData;
      this.owner = owner;
      this.extraData = extraData;
   }

   /**
    * Error-report form: the error enum goes to resultData and its text to extraData, which is the
    * layout that modes such as 11 read.
    */
   public CallbackDispatcher(PosDeviceController owner, Enum<?> errorCode, String description, int mode) {
      this.mode = mode;
      this.owner = owner;
      this.resultData = errorCode;
      this.extraData = description;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         // Modes 0–2 use the terminal device kept in resultData, not in owner; owner holds the
         // result enum and extraData holds the message or data table.
         case 0: {
            TerminalDevice device = (TerminalDevice) this.resultData;
            device.listener.onSessionError((PinEntryResult) this.owner, (String) this.extraData);
            break;
         }
         case 1: {
            TerminalDevice device = (TerminalDevice) this.resultData;
            device.listener.onPinResult((PinResult) this.owner, (Hashtable) this.extraData);
            break;
         }
         case 2: {
            TerminalDevice device = (TerminalDevice) this.resultData;
            device.listener.onError((SessionError) this.owner, (String) this.extraData);
            break;
         }
         case 3: {
            Object _cfg = AudioConfig.deviceConfig;

            // retainAudio is true only while stopSession runs, so that call sees it set and later
            // code sees it cleared again.
            CardReader.retainAudio = true;
            CardReader swipeCtrl0 = (CardReader) this.owner;
            swipeCtrl0.stopSession();
            CardReader.retainAudio = false;

            // Marks the reader as connected and swaps in a new PosDeviceController built on the
            // shared context and the handler passed as extraData.
            CardReader.connected = true;
            CardReader.audioChannel = new PosDeviceController(CardReader.context, (ReaderEventHandler) this.extraData);
            PosDeviceController swipeCtrl1 = CardReader.audioChannel;
            swipeCtrl1.setHeadsetState(true);
            PosDeviceController swipeCtrl2 = CardReader.audioChannel;
            Hashtable configData = (Hashtable) this.resultData;
            // Runs before the mode check, so the new controller is initialized before any start or
            // error report.
            swipeCtrl2.checkInitialized();

            // Audio is started only from the NONE mode. A start failure reports
            // FAIL_TO_START_AUDIO. Any mode other than NONE or AUDIO reports
            // INVALID_FUNCTION_IN_CURRENT_MODE, and AUDIO itself is left as is.
            if (AudioLink.getMode() == app.audio2.ConnectionType.NONE) {
               try {
                  swipeCtrl2.modeState.start(app.audio2.ConnectionType.AUDIO, null, null, null, null, null, configData, null, null);
               } catch (Exception e) {
                  swipeCtrl2.notifyError(app.audio2.ErrorCode.FAIL_TO_START_AUDIO, "");
               }
            } else if (AudioLink.getMode() != app.audio2.ConnectionType.AUDIO) {
               swipeCtrl2.notifyError(app.audio2.ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
            }
            // Applies a stored device config to the new channel only when one is pending, meaning
            // a non-empty string.
            if (!AudioConfig.pendingConfig.equals("")) {
               CardReader.audioChannel.parseDeviceConfig(AudioConfig.pendingConfig);
            }
            break;
         }
         case 4: {
            CardReader swipeCtrl = (CardReader) this.owner;

            // Nothing is sent unless waitForResponse returns true. A connected reader takes the
            // time string; otherwise the byte payload is wrapped in a frame and sent directly.
            if (swipeCtrl.waitForResponse()) {
               if (CardReader.connected) {
                  String timeString = (String) this.extraData;
                  CardReader.audioChannel.setDateTime(timeString);
               } else {
                  byte[] payload = (byte[]) this.resultData;
                  FramedMessage message = new FramedMessage((byte) -128, payload);
                  boolean sendResult = CardReader.sendCommand(message);
                  // A false return from sendCommand is reported as DEVICE_BUSY. No retry is made
                  // here.
                  if (!sendResult) {
                     CardReader.reportError(app.audio.ErrorCode.DEVICE_BUSY, "");
                  }
               }
            }
            break;
         }
         case 5: {
            Object _cfg = VolumeConfig.deviceConfig;

            TerminalListenerAdapter listener = (TerminalListenerAdapter) this.extraData;
            PosDeviceController posDeviceController0 = (PosDeviceController) this.owner;
            // Stores the shared EmvSwipeController in a static field, so later callers see this
            // instance.
            EmvSwipeController emvController = EmvSwipeController.getInstance(posDeviceController0.appContext, listener);
            PosDeviceController.emvController = emvController;

            byte[] commandBytes = (byte[]) this.resultData;
            CardReader controller = emvController.session;
            // The audio link is opened only from state NONE. Any other state leaves the link
            // untouched and reports INVALID_FUNCTION_IN_CURRENT_MODE.
            if (controller.state == InterfaceType.NONE) {
               controller.state = InterfaceType.AUDIO;
               controller.ensureDevice();
               CardReader.link.open();
               // If recording fails to start, the link is closed and the state goes back to NONE,
               // so a later attempt can pass the NONE check again.
               try {
                  CardReader.transport.startRecording();
               } catch (Exception e) {
                  CardReader.link.close();
                  controller.state = InterfaceType.NONE;
                  CardReader.reportError(app.audio.ErrorCode.FAIL_TO_START_AUDIO, "");
               }
               CardReader.setResponse(commandBytes);
            } else {
               CardReader.reportError(app.audio.ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE, "");
            }
            // Headset state and any pending config are applied on every run of this mode,
            // whichever branch above was taken.
            PosDeviceController.emvController.setHeadsetState(true);
            if (!VolumeConfig.pendingConfig.equals("")) {
               String deviceConfigJson = VolumeConfig.pendingConfig;
               PosDeviceController.emvController.parseDeviceConfig(deviceConfigJson);
            }
            break;
         }
         case 6: {
            PosDeviceController controller = (PosDeviceController) this.owner;
            // Modes 6–11 forward their two values to the matching PosDeviceController listener
            // callback. Which field holds the result and which holds the data or text differs from
            // mode to mode.
            controller.listener.onContactlessData((app.audio2.ContactlessResult) this.extraData, (Hashtable) this.resultData);
            break;
         }
         case 7:
         {
            PosDeviceController posDeviceController0 = (PosDeviceController) this.owner;
            posDeviceController0.listener.onContactlessResult((app.audio2.ContactlessResult)this.resultData, (String)this.extraData);
            break;
         }
         case 8: {
            PosDeviceController controller = (PosDeviceController) this.owner;
            controller.listener.onPinEntry((app.audio2.PinEntryResult) this.resultData, (String) this.extraData);
            break;
         }
         case 9: {
            PosDeviceController controller = (PosDeviceController) this.owner;
            controller.listener.onDataEvent((app.audio2.DataEvent) this.extraData, (Hashtable) this.resultData);
            break;
         }
         case 10: {
            PosDeviceController controller = (PosDeviceController) this.owner;
            controller.listener.onOutcome((app.audio2.OutcomeResult) this.resultData, (String) this.extraData);
            break;
         }
         case 11: {
            PosDeviceController controller = (PosDeviceController) this.owner;
            controller.listener.onReaderError((ReaderError) this.resultData, (String) this.extraData);
            break;
         }
         case 12: {
            PosDeviceController posDeviceController0 = (PosDeviceController) this.owner;
            // No callback is made. Dereferencing the listener throws NullPointerException if it is
            // null.
            posDeviceController0.listener.getClass();
            break;
         }
         case 13: {
            // A null view or a null scroller makes this run do nothing.
            View view = (View) this.extraData;
            if (view != null) {
               OffsetBehavior headerBehavior = (OffsetBehavior) this.resultData;
               OverScroller scroller = headerBehavior.scroller;
               if (scroller != null) {
                  // While the scroller still has motion, the offset follows its current Y, and
                  // this runnable is passed back with the view to ViewCompat.m.
                  if (scroller.computeScrollOffset()) {
                     headerBehavior.setOffset((CoordinatorLayout) this.owner, view, headerBehavior.scroller.getCurrY());
                     ViewCompat.m(view, this);
                  } else {
                     CoordinatorLayout layout = (CoordinatorLayout) this.owner;
                     AppBarLayout.BaseBehavior behavior = (AppBarLayout.BaseBehavior) headerBehavior;
                     AppBarLayout appBarLayout = (AppBarLayout) view;
                     behavior.F(layout, appBarLayout);
                     if (appBarLayout.o) {
                        appBarLayout.j(appBarLayout.k(AppBarLayout.BaseBehavior.C(layout)));
                     }
                  }
               }
            }
            break;
         }
         case 14: {
            // A null handle only pauses the existing track. In that case port.track must already
            // exist, or pause throws.
            IoHandle ioHandle = (IoHandle) this.extraData;
            if (ioHandle == null) {
               IoPort port = (IoPort) this.owner;
               AudioTrack track = port.track;
               track.pause();
               break;
            }

            IoPort port = (IoPort) this.owner;
            // A request for a different handle stops and releases the old track and clears both
            // port fields, so a new track is built below.
            if (port.handle != ioHandle) {
               if (port.track != null) {
                  AudioTrack track = port.track;
                  track.stop();
                  track.release();
                  port.track = null;
                  port.handle = null;
                  AppLog.debug("TonePlayer", "AudioTrack released");
               }
            }
            // A new track is built only when none is cached. Asking again for the same handle
            // reuses the track and just plays it.
            if (port.track == null) {
               RecordSettings settings = (RecordSettings) this.resultData;

               // The handle T_2000Hz selects 2000 Hz; every other non-null handle selects 2400 Hz.
               int freq = 2400;
               if (ioHandle == IoHandle.T_2000Hz) {
                  freq = 2000;
               }

               byte[] sineBuffer = ByteUtils.buildWaveform(freq, settings.sampleRate, settings.format);
               int bufferLength = sineBuffer.length;

               // Despite its name, this value is a repeat count. The integer half-length is
               // divided first. Example: sample rate 8000 and a 40-byte waveform give 8000*0.1/20
               // = 40 copies, a 1600-byte buffer and a loop end of 800.
               int sampleRate = (int) ((double) settings.sampleRate * 0.1 / (double) (bufferLength / 2));

               byte[] repeatBuffer = new byte[sineBuffer.length * sampleRate];
               for (int i = 0; i < sampleRate; i++) {
                  System.arraycopy(sineBuffer, 0, repeatBuffer, sineBuffer.length * i, sineBuffer.length);
               }

               int bufferSize = repeatBuffer.length;
               // The track is sized to exactly the repeated buffer, so the single write below must
               // accept every byte.
               AudioTrack track = new AudioTrack(3, settings.sampleRate, 12, 3, bufferSize, 0);

               // A short write or a failed loop-point call releases the track before throwing, so
               // no half-built track is kept. A bad state throws without releasing it.
               if (track.write(repeatBuffer, 0, bufferSize) != bufferSize) {
                  track.release();
                  throw new RuntimeException();
               }
               // Loop count -1 makes the track repeat the loop from 0 to half the buffer length
               // without end, until it is paused or stopped.
               if (track.setLoopPoints(0, repeatBuffer.length / 2, -1) != 0) {
                  track.release();
                  throw new RuntimeException();
               }
               if (track.getState() != 1) {
                  throw new RuntimeException();
               }

               // The handle is cached together with the track, so the next call can tell whether
               // the same tone is being asked for again.
               port.track = track;
               port.handle = ioHandle;
            }

            // On one specific device model, playback is delayed by one second. An interrupt only
            // prints its stack trace and play still goes ahead.
            if (Build.MODEL.equalsIgnoreCase("SM-T210R")) {
               try {
                  Thread.sleep(1000L);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }
            }
            port.track.play();
            break;
         }
         case 15: {
			ScreenCallbacks transactionStoreInstance = (ScreenCallbacks) this.owner;
			OfflineOrder offlineOrderData = (OfflineOrder) this.extraData;
			transactionStoreInstance.getClass();
			// Looks up the key for the merchant and store pair. A result below 1 means no usable
			// key, and a new row is inserted whose row id becomes the key.
			long userKey = transactionStoreInstance.A(offlineOrderData.merchantId, offlineOrderData.storeId);
			if (userKey < 1)
			{
			String str2 = offlineOrderData.merchantId;
			long wgID = offlineOrderData.storeId;
			DatabaseHelper wgHelper = (DatabaseHelper) transactionStoreInstance.g;
			SQLiteDatabase wgDB = wgHelper.getWritableDatabase();
			ContentValues wgValues = new ContentValues();
			wgValues.put("merchant_id", str2);
			wgValues.put("store_id", Long.valueOf(wgID));
			userKey = wgDB.insert("skuApiClient", (String) null, wgValues);
			wgDB.close();
			}
			DatabaseHelper dbHelper = (DatabaseHelper) transactionStoreInstance.g;
			SQLiteDatabase orderDB = dbHelper.getWritableDatabase();
			ContentValues orderValues = new ContentValues();
			// Every transaction row points to the merchant key found or created above.
			orderValues.put("merchant_key", Long.valueOf(userKey));
			// A cash sale is known by the time it was stored; the checkout screen shows that id.
			if (offlineOrderData.transactionId == null) {
				offlineOrderData.transactionId = String.valueOf(System.currentTimeMillis());
			}
			// The transaction id, either given or taken from the current time in milliseconds, is
			// copied into result so the caller can read it back.
			offlineOrderData.result = offlineOrderData.transactionId;
			orderValues.put("transaction_id", offlineOrderData.transactionId);
			// Amounts are stored as plain decimal strings, so no exponent notation is written. Any
			// null amount throws NullPointerException here.
			orderValues.put("subtotal_amount", offlineOrderData.subtotal.toPlainString());
			orderValues.put("tax_amount", offlineOrderData.taxAmount.toPlainString());
			orderValues.put("tip_amount", offlineOrderData.tipAmount.toPlainString());
			orderValues.put("total_amount", offlineOrderData.totalAmount.toPlainString());
			// A missing creation time is filled with the current local time as year-month-day
			// hours:minutes:seconds.
			String date = offlineOrderData.createdAt;
			if (date != null) {
			orderValues.put("created_at", date);
			} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			String str3 = dateFormat.format(new Date());
			orderValues.put("created_at", str3);
			}
            // The new row id links each item row to this transaction.
            long orderId = orderDB.insert("transactions", null, orderValues);

            ArrayList<CartItem> items = (ArrayList<CartItem>) offlineOrderData.items;

            // An empty item list writes only the transaction row. Each item opens a writable
            // database from the same helper.
            for (CartItem item: items) {
              DatabaseHelper helper4 = (DatabaseHelper) transactionStoreInstance.g;
              SQLiteDatabase orderItemsDB = helper4.getWritableDatabase();
              ContentValues orderItemsValues = new ContentValues();
              orderItemsValues.put("transaction_key", Long.valueOf(orderId));
              orderItemsValues.put("name", item.name);
              orderItemsValues.put("unit_price", item.price.toPlainString());
              orderItemsValues.put("quantity", item.quantity.toPlainString());
              TaxInfo taxInfo = item.taxInfo;
              // Tax amount, rate and name are written only when the item has tax info; otherwise
              // those columns are left out of the insert.
              if (taxInfo != null)
              {
              orderItemsValues.put("tax_amount", ((BigDecimal) taxInfo.amount).toPlainString());
              orderItemsValues.put("tax_rate", ((BigDecimal) item.taxInfo.rate).toPlainString());
              orderItemsValues.put("tax_name", item.taxInfo.name);
              }
              orderItemsDB.insert("items", null, orderItemsValues);
            }
            // The database is closed only after every item is inserted, and the session's orders
            // are saved after that.
            orderDB.close();
            SessionState.getInstance().saveOrders();
            break;
         }

         default: {
            // The default mode treats owner as the transaction result, resultData as the screen
            // handler and extraData as the session error.
            AppController controller1 = AppController.getInstance();
            TransactionResult result = (TransactionResult) this.owner;
            controller1.getClass();
            AppController.applyMerchantResponse(result);
            ArrayList resultCodes = result.resultCodes;
            String message = "";
            // Only the first result code's text is used. A null or empty list leaves the message
            // empty.
            if (resultCodes != null && resultCodes.size() > 0) {
               message = ((ResultCode) resultCodes.get(0)).getText();
            }
            MainScreenHandler mainController = (MainScreenHandler) this.resultData;
            mainController.activity.hideProgress();
            String errorMessage = ((PaymentSessionError) this.extraData).getErrorString();
            // The code text is appended after a colon only when non-empty; for example error text
            // "Declined" and code text "Insufficient" give "Declined:Insufficient".
            if (message != null && !message.isEmpty()) {
               errorMessage = errorMessage + ":" + message;
            }
            mainController.activity.showAlert(18, errorMessage);
            break;
         }
      }
   }

}
