/*
 * Runs one of many small jobs picked by the index given at construction, each on the object passed
 * with it; a case that uses the object casts it to the type it expects, so index and object must
 * match. Cases 0 and 1 are polling loops that feed stream bytes to a DeviceConnection, and case 3
 * decodes recorded audio into frames while pausing and restarting the connection's response timer
 * around each incoming frame. The other cases are one-shot steps for update screens, card readers,
 * printers, tabs, lists and dialogs.
 */
package app.audio2;

import net.gartelix.mobilemerchantandroid.R;
import android.content.Intent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.io.PipedInputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import app.activity.PrinterAsyncTask;
import app.activity.PrinterReceiveListener;
import app.activity.TabTintListener;
import app.allreceipts.login.ReceiptPrinter;
import config.ApiConfig;
import app.audio.EmvSwipeController;
import app.fendelio.FendeLioController;
import app.fendelio.CardEntryMode;
import app.bluetooth.RetryTimer;
import app.callbacks.AppController;
import app.cart.ui.CategoryListFragment;
import app.cart.ui.SaleItemsFragment;
import env.Environment2;
import app.drag.DragHelper;
import emv.EmvTags;
import magtek.ReaderException;
import magtek.MagtekReader;
import app.printer.MagTekSwiper;
import app.reader.BluetoothReaderListener;
import app.sheet.SheetSettleTracker;
import app.tabs.TabEntry;
import app.tabs.TabEntryView;
import app.tabs.TabSelectionListener;
import tone.IoPort;
import app.util.AppLog;
import app.util.IoRequest;
import ui.TransactionReceiveListener;

import net.gartelix.aim.emv.InputMode;
import net.gartelix.aim.emv.DeviceWaitTask;
import net.gartelix.aim.emv.EmvDisplayFragment;
import net.gartelix.aim.emv.EmvReaderService;
import net.gartelix.aim.emv.OTAUpdateActivity;
import net.gartelix.aim.emv.OtaUpdateHolder;
import net.gartelix.aim.emv.QuickChipSignatureReviewActivity2;
import net.gartelix.aim.emv.ReaderBaseActivity;
import net.gartelix.aim.emv.ReaderEvent;
import net.gartelix.aim.emv.TransactionSession;
import net.gartelix.aim.emv.UpdateTask;
import net.gartelix.mobilemerchantandroid.AddTestMerchant;
import net.gartelix.mobilemerchantandroid.CreditCardInfoActivity;
import net.gartelix.mobilemerchantandroid.PurchaseCompleteActivty;
import net.gartelix.mobilemerchantandroid.fragments.TransactionDetailsFragment;
import net.gartelix.mobilemerchantandroid.priravio.activities.AddSaleItemActivity;
import net.gartelix.mobilemerchantandroid.settings.NewSettingsActivity;
import net.gartelix.mobilemerchantandroid.settings.ReaderCategoriesActivity;
import net.gartelix.mobilemerchantandroid.settings.ReaderSelectionActivity;

public final class TaskRunnable implements Runnable {
    /**
     * Selects the case run performs; it must match the type of _obj that case casts to.
     */
    public final int _num;
    public final Object _obj;

    public TaskRunnable(int i, Object obj) {
        this._num = i;
        this._obj = obj;
    }

    @Override
    public final void run() {
        Object obj;
        switch (this._num) {
            case 0:
                // Polls the pipe every 10 ms while nothing is available and reads whatever is
                // there without sleeping; after an IOException it waits the same 10 ms and goes on
                // until stopped.
                while (true) {
                    obj = this._obj;
                    if (((PipedStreamReader) obj).stopped) {
                        return;
                    }
                    try {
                        // input must be a PipedInputStream; another type ends the thread with
                        // ClassCastException, which the IOException catch does not cover.
                        int request = ((PipedInputStream) ((PipedStreamReader) obj).input).available();
                        // The array is sized to available(), so each chunk reaches the owner as
                        // one onDataReceived call.
                        if (request > 0) {
                            byte[] inputData = new byte[request];
                            ((PipedInputStream) ((PipedStreamReader) obj).input).read(inputData);
                            ((PipedStreamReader) obj).owner.onDataReceived(inputData);
                            continue;
                        }
                    } catch (IOException e3) {
                        // A closed or broken stream fails on every pass; it waits below as an
                        // empty one does, so the loop does not spin until it is stopped.
                    }
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            // Same polling as case 0 for a StreamReader with any InputStream; each chunk also
            // passes through SerialPortOpener.toHex before owner.onDataReceived gets it.
            case 1:
                while (true) {
                    obj = this._obj;
                    if (((StreamReader) obj).stopped) {
                        return;
                    }
                    try {
                        int request = ((StreamReader) obj).input.available();
                        if (request > 0) {
                            byte[] inputData = new byte[request];
                            ((StreamReader) obj).input.read(inputData);
                            SerialPortOpener.toHex(inputData);
                            ((StreamReader) obj).owner.onDataReceived(inputData);
                            continue;
                        }
                    } catch (IOException e3) {
                        // A closed or broken stream fails on every pass; it waits below as an
                        // empty one does, so the loop does not spin until it is stopped.
                    }
                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            // _obj must be an AbstractTask: null or another type throws from the cast or getClass
            // before the try and escapes run.
            case 2:
                // Returns on the first exception, so the thread does not spin.
                while (true) {
                    obj = this._obj;
                    ((AbstractTask) obj).getClass();
                    try {
                        ((AbstractTask) obj).getClass();
                        // Always ends in a NullPointerException, which ends the loop below
                        throw null;
                    } catch (Exception e) {
                        e.getMessage();
                        return;
                    }
                }
            case 3: {
                // Reads recorded audio in blocks of up to 4096 bytes until running is cleared.
                byte[] buffer = new byte[4096];
                // Amount to skip before decoding; each read's return value is subtracted. With
                // every read returning 4096, count falls 26460, 22364 ... 1884, then -2212 on the
                // seventh read, so decoding starts with the eighth read.
                int count = 26460;

                // running is checked only between reads, so a stop takes effect once the current
                // read returns.
                while (((AudioInput) this._obj).running) {
                    int numShorts = ((AudioInput) this._obj).recorder.read(buffer, 0, buffer.length);
                    if (count <= 0) {
                        // After the skip phase, a read returning zero or less just loops to the
                        // next read.
                        if (numShorts > 0) {
                            // Samples are 16-bit little-endian pairs; i stops before the last
                            // index, so an odd trailing byte is dropped. Example: bytes 0x34, 0x12
                            // give 0x1234, and a 5-byte read decodes the pairs at 0 and 2 only.
                            for (int i = 0; i < numShorts - 1; i += 2) {
                                short value = (short) (
                                        ((((short) buffer[i]) & 0xFF)) |
                                                (((((short) buffer[i + 1]) & 0xFF) << 8))
                                );
                                if (((AudioInput) this._obj).decoder.processSample(value)) {
                                    DeviceConnection connection = ((AudioInput) this._obj).connection;
                                    // A complete frame arrived: restart the paused response timer
                                    if (connection.secondaryTimer != null) {
                                        // Rebuilt from the paused copy's payload and delay, then
                                        // the copy is cleared so it restarts only once.
                                        connection.responseTimer = new RetryTimer(connection, connection.secondaryTimer.payload, connection.secondaryTimer.delay);
                                        connection.responseTimer.start();
                                        connection.secondaryTimer = null;
                                    }
                                    DecoderConfig config = ((AudioInput) this._obj).decoder.config;
                                    // Copies exactly config.length bytes into a new array, so the
                                    // receiver gets a frame-sized array independent of
                                    // config.data.
                                    byte[] resultData = new byte[config.length];
                                    System.arraycopy(config.data, 0, resultData, 0, config.length);
                                    // Clearing both flags before the pause check below keeps the
                                    // completing sample from pausing the timer just restarted.
                                    config.receiving = false;
                                    config.frameStarted = false;
                                    connection.onDataReceived(resultData);
                                }

                                if (((AudioInput) this._obj).decoder.config.frameStarted) { // Pause the response timer while a frame is arriving
                                    DeviceConnection connection = ((AudioInput) this._obj).connection;
                                    if (connection.responseTimer != null) {
                                        // Pauses once per frame: after the first sample
                                        // responseTimer is null, so later samples of the same
                                        // frame skip this.
                                        connection.secondaryTimer = new RetryTimer(connection, connection.responseTimer.payload, connection.responseTimer.delay);
                                        connection.responseTimer.cancelled = true;
                                        connection.responseTimer = null;
                                    }
                                }
                            }
                            continue;
                        }
                        continue;
                    } else {
                        count -= numShorts;
                    }
                }
                return;
            }
            case 4: {
                SheetSettleTracker tracker = (SheetSettleTracker) this._obj;
                tracker.posted = false;
                DragHelper dragHelper = ((BottomSheetBehavior) tracker.behavior).R;
                // While the behavior's DragHelper still reports settling, settleTo is called with
                // the same target; with no helper or a finished settle, J(targetState) runs only
                // when the behavior's Q is 2, otherwise nothing more happens.
                if (dragHelper == null || !dragHelper.settle()) {
                    BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) tracker.behavior;
                    if (bottomSheetBehavior.Q == 2) {
                        bottomSheetBehavior.J(tracker.targetState);
                    }
                } else {
                    tracker.settleTo(tracker.targetState);
                }
                break;
            }
            case 5: {
                IoRequest ioRequest = (IoRequest) this._obj;
                // Drops the request's handler and callback references; nothing else about the
                // request changes.
                ioRequest.handler = null;
                ioRequest.callback = null;
                break;
            }
            case 6:
                obj = this._obj;
                // The null check makes a repeat run do nothing: stop and release happen once, then
                // track and buffer are cleared.
                if (((IoPort) obj).track != null) {
                    ((IoPort) obj).track.stop();
                    ((IoPort) obj).track.release();
                    ((IoPort) obj).track = null;
                    ((IoPort) obj).buffer = null;
                    // Logged under the TonePlayer tag only when a track was released.
                    AppLog.log("TonePlayer", "AudioTrack released");
                }
                break;
            case 7: {
                // Uses the static reader manager of EmvDisplayFragment and ignores _obj; nothing
                // happens when no manager is set.
                EmvSwipeController emvSwipeController = EmvDisplayFragment.readerManager;
                if (emvSwipeController != null) {
                    emvSwipeController.setTransactionActive(true);
                }
                break;
            }
            case 8: {
                OTAUpdateActivity oTAUpdateActivity = (OTAUpdateActivity) this._obj;
                // The action button is enabled before checkForUpdates runs; case 9 checks first
                // and then enables its three buttons.
                oTAUpdateActivity.actionButton.setEnabled(true);
                oTAUpdateActivity.checkForUpdates();
                break;
            }
            case 9: {
                OtaUpdateHolder otaUpdateHolder = (OtaUpdateHolder) this._obj;
                otaUpdateHolder.activity.checkForUpdates();
                otaUpdateHolder.activity.updateAllButton.setEnabled(true);
                otaUpdateHolder.activity.firmwareButton.setEnabled(true);
                otaUpdateHolder.activity.configButton.setEnabled(true);
                break;
            }
            case 10:
                // Needs a current UpdateTask, or getClass throws NullPointerException. With an
                // audio device plugged the current task starts its update; otherwise this
                // runnable's own task gets l(null) on its callback.
                UpdateTask.current.getClass();
                if (FendeLioController.isAudioDevicePlugged())
                    UpdateTask.current.startUpdate();
                else
                    ((UpdateTask) this._obj).callback.l(null);
                break;
            case 11: {
                DeviceWaitTask waitTask = (DeviceWaitTask) this._obj;
                // Sends WAITING_FOR_DEVICE with the value 100.0 to the listener before the process
                // resumes.
                waitTask.process.listener.e(ReaderEvent.WAITING_FOR_DEVICE, 100.0d);
                waitTask.process.resume();
                break;
            }
            case 12:
                // Plug detection is turned on only when ReaderBaseActivity has a device
                // controller; _obj is not used.
                if (ReaderBaseActivity.deviceController != null)
                    FendeLioController.setDetectAudioDevicePlugged(true);

                break;
            case 13: {
                QuickChipSignatureReviewActivity2 activity = (QuickChipSignatureReviewActivity2) this._obj;
                activity.getClass();
                final Intent intent = activity.getIntent();

                // Returns RESULT_OK (-1) with the current transaction and a SIGN extra holding an
                // empty string, then closes the activity.
                intent.putExtra("SIGN", "");
                intent.putExtra("UpdatedEMVTransaction", activity.transaction);
                activity.setResult(-1, intent);
                activity.finish();
                break;
            }
            case 14: {
                // Builds the parameters for startEmv on the session's card reader; terminalTime is
                // local time as 12 digits, two each for year, month, day, hour, minute and second.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmmss");

                Date date = Calendar.getInstance().getTime();
                String str = simpleDateFormat.format(date);

                Hashtable t = new Hashtable();

                t.put("terminalTime", str);
                // All six timeouts are passed as the string "180"; disableQuickChip is a Boolean,
                // not a string.
                t.put("checkCardTimeout", "180");
                t.put("setAmountTimeout", "180");
                t.put("selectApplicationTimeout", "180");
                t.put("finalConfirmTimeout", "180");
                t.put("onlineProcessTimeout", "180");
                t.put("pinEntryTimeout", "180");
                t.put("emvOption", "START");

                obj = this._obj;
                // SWIPE_ONLY limits card entry to swiping; every other input mode allows swipe or
                // insert.
                if (((TransactionSession) obj).inputMode == InputMode.SWIPE_ONLY)
                    t.put("checkCardMode", CardEntryMode.SWIPE);
                else
                    t.put("checkCardMode", CardEntryMode.SWIPE_OR_INSERT);


                t.put("disableQuickChip", false);

                ((TransactionSession) obj).cardReader.startEmv(t);

                break;
            }
            // Does nothing; index 16 has no case and falls to the default branch.
            case 15:
                break;
            case 17: {
                // Shows a new progress dialog tagged "Dialog" on the fragment manager reached
                // through the host's u.b().
                FragmentManager supportFragmentManager = ((AddTestMerchant) ((PrinterAsyncTask) this._obj).host).u.b();
                new AddTestMerchant.ProgressDialogFragment().show(supportFragmentManager, "Dialog");
                break;
            }
            case 18: {
                CreditCardInfoActivity creditCardInfoActivity = (CreditCardInfoActivity) this._obj;
                // With icons enabled, the layout needs tabs 0 and 1 and tabIconIds at least two
                // entries; a tab with no parent layout throws IllegalArgumentException.
                creditCardInfoActivity.tabLayout.l(creditCardInfoActivity.viewPager, false);
                if (ApiConfig.useTabIcons(creditCardInfoActivity)) {
                    TabEntry firstTab = creditCardInfoActivity.tabLayout.e(0);
                    int[] iconIds = creditCardInfoActivity.tabIconIds;
                    int firstIcon = iconIds[0];
                    TabLayout firstParent = firstTab.parent;
                    if (firstParent == null) {
                        throw new IllegalArgumentException("Tab not attached to a TabLayout");
                    }
                    firstTab.icon = EmvTags.loadDrawable(firstParent.getContext(), firstIcon);
                    TabLayout firstLayout = firstTab.parent;
                    if (firstLayout.E_3 == 1 || firstLayout.H == 2) {
                        firstLayout.m(true);
                    }
                    // The tab's view is refreshed and marked selected only when its tab's position
                    // equals the layout's d() index and that index isn't -1.
                    TabEntryView firstView = firstTab.view;
                    if (firstView != null) {
                        firstView.update();
                        TabEntry shownTab = firstView.tab;
                        boolean selected;
                        if (shownTab != null) {
                            TabLayout shownParent = shownTab.parent;
                            if (shownParent == null) {
                                throw new IllegalArgumentException("Tab not attached to a TabLayout");
                            }
                            int selectedPosition = shownParent.d();
                            selected = selectedPosition != -1 && selectedPosition == shownTab.position;
                        } else {
                            selected = false;
                        }
                        firstView.setSelected(selected);
                    }
                    TabEntry secondTab = creditCardInfoActivity.tabLayout.e(1);
                    int secondIcon = iconIds[1];
                    TabLayout secondParent = secondTab.parent;
                    if (secondParent == null) {
                        throw new IllegalArgumentException("Tab not attached to a TabLayout");
                    }
                    secondTab.icon = EmvTags.loadDrawable(secondParent.getContext(), secondIcon);
                    TabLayout secondLayout = secondTab.parent;
                    if (secondLayout.E_3 == 1 || secondLayout.H == 2) {
                        secondLayout.m(true);
                    }
                    TabEntryView secondView = secondTab.view;
                    if (secondView != null) {
                        secondView.update();
                        TabEntry shownTab = secondView.tab;
                        boolean selected;
                        if (shownTab != null) {
                            TabLayout shownParent = shownTab.parent;
                            if (shownParent == null) {
                                throw new IllegalArgumentException("Tab not attached to a TabLayout");
                            }
                            int selectedPosition = shownParent.d();
                            selected = selectedPosition != -1 && selectedPosition == shownTab.position;
                        } else {
                            selected = false;
                        }
                        secondView.setSelected(selected);
                    }
                    // Tints follow tab 0 alone: if it is selected it gets the selected colour and
                    // tab 1 the unselected one, otherwise the reverse. Example: d() returning -1
                    // still gives tab 1 the selected tint.
                    TabEntry currentTab = creditCardInfoActivity.tabLayout.e(0);
                    TabLayout currentParent = currentTab.parent;
                    if (currentParent == null) {
                        throw new IllegalArgumentException("Tab not attached to a TabLayout");
                    }
                    int selectedPosition = currentParent.d();
                    if (selectedPosition != -1 && selectedPosition == currentTab.position) {
                        creditCardInfoActivity.tabLayout.e(0).icon.setTint(creditCardInfoActivity.getResources().getColor(R.color.tab_icon_selected));
                        creditCardInfoActivity.tabLayout.e(1).icon.setTint(creditCardInfoActivity.getResources().getColor(R.color.tab_icon_unselected));
                    } else {
                        creditCardInfoActivity.tabLayout.e(0).icon.setTint(creditCardInfoActivity.getResources().getColor(R.color.tab_icon_unselected));
                        creditCardInfoActivity.tabLayout.e(1).icon.setTint(creditCardInfoActivity.getResources().getColor(R.color.tab_icon_selected));
                    }
                }
                TabLayout tabLayout = creditCardInfoActivity.tabLayout;
                // Replaces the listener kept in N: the previous one is removed from list O, then
                // the new TabTintListener is stored and added once, so each run swaps out the last
                // one.
                TabTintListener tabTintListener = new TabTintListener(this, creditCardInfoActivity.viewPager);
                TabSelectionListener previousListener = tabLayout.N;
                if (previousListener != null) {
                    tabLayout.O.remove(previousListener);
                }
                tabLayout.N = tabTintListener;
                if (!tabLayout.O.contains(tabTintListener)) {
                    tabLayout.O.add(tabTintListener);
                }
                break;
            }
            case 19: {
                PurchaseCompleteActivty transactionCompleteActivity = (PurchaseCompleteActivty) this._obj;
                // c(0, true) runs on the fab before the fab_scale_up animation starts on it.
                transactionCompleteActivity.fab.c(0, true);
                Animation loadAnimation = AnimationUtils.loadAnimation(transactionCompleteActivity.activity, R.anim.fab_scale_up);
                transactionCompleteActivity.fab.startAnimation(loadAnimation);
                break;
            }
            case 20: {
                // Closes the printer for the activity held in the listener's
                // activityHolder.target.
                ReceiptPrinter.closePrinter((PurchaseCompleteActivty) ((PrinterReceiveListener) this._obj).activityHolder.target);
                return;
            }
            case 21:
                // Closes the printer with what w() returns for the fragment held in the listener's
                // fragment.target.
                ReceiptPrinter.closePrinter(((TransactionDetailsFragment) ((TransactionReceiveListener) this._obj).fragment.target).w());
                break;
            case 22:
                try {
                    obj = this._obj;
                    // Device settings are applied only when the firmware string is not "OK"; any
                    // failure is reported to the listener as a connect failure.
                    if (!((MagTekSwiper) obj).firmware.equalsIgnoreCase("OK")) {
                        // A ReaderException from applying settings is rethrown with the same
                        // message and lands in the outer catch.
                        try {
                            ((MagTekSwiper) this._obj).applyDeviceSettings();
                        } catch (ReaderException e3) {
                            throw new ReaderException(e3.getMessage());
                        }
                    }
                    ((MagTekSwiper) obj).reader.connect();
                    ((MagTekSwiper) this._obj).reader.getClass();
                    ((MagTekSwiper) this._obj).reader.initialize();
                    obj = this._obj;
                    MagtekReader magtekReader = ((MagTekSwiper) obj).reader;
                    if (magtekReader.deviceType == 1) {
                        // For deviceType 1 with raw data, tag 8141 is looked up and parsed as hex;
                        // any exception there is swallowed and can't become a connect error.
                        try {
                            if (magtekReader.rawData.length() > 0) {
                                String ksn = magtekReader.findTag("8141", magtekReader.rawData);
                                if (ksn != null && ksn.length() > 0) {
                                    Long.parseLong(ksn, 16);
                                }
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // connect runs before initialize; a throw from either and a false connected
                    // flag both give the same "Failed to Connect Reader" error, while a connected
                    // reader reports nothing.
                    if (!((MagTekSwiper) this._obj).reader.connected) {
                        ((MagTekSwiper) this._obj).listener.onError("Failed to Connect Reader");
                    }
                } catch (Exception e5) {
                    ((MagTekSwiper) this._obj).listener.onError("Failed to Connect Reader");
                }
                break;
            // Calls fullScroll(33) on the scroll view of the activity reached through the
            // callbacks' g field.
            case 23:
                ((AddSaleItemActivity) ((com.google.android.material.datepicker.ScreenCallbacks) this._obj).g).scrollView.fullScroll(33);
                break;
            // Refreshes the reader list shown by the listener's activity.
            case 24:
                ((BluetoothReaderListener) this._obj).activity.readersAdapter.notifyDataSetChanged();
                break;
            case 25: {
                NewSettingsActivity newSettingsActivity = (NewSettingsActivity) this._obj;
                // Shows the no-internet message with an OK label, passing 1 as the first argument.
                newSettingsActivity.showAlertWithTitle(1, newSettingsActivity.getResources().getString(R.string.no_internet_message), newSettingsActivity.getResources().getString(R.string.ok_label));
                break;
            }
            // The activity is reached through the callbacks' g field, as in case 23.
            case 26:
                ((ReaderCategoriesActivity) ((com.google.android.material.datepicker.ScreenCallbacks) this._obj).g).bluetoothStatus.setText("Not Connected");
                break;
            case 27: {
                ReaderSelectionActivity readerSelectionActivity = (ReaderSelectionActivity) this._obj;
                // The service starts in sandbox mode only when AppController.environment is
                // SANDBOX.
                EmvReaderService.start(readerSelectionActivity.readerDevice, AppController.environment == Environment2.SANDBOX, readerSelectionActivity.backListener);
                break;
            }
            case 28: {
                SaleItemsFragment saleItemsFragment = (SaleItemsFragment) this._obj;
                // After adapter.d(), m(false) is called on the swipe-refresh layout only when it
                // exists and its h flag is set.
                saleItemsFragment.adapter.d();
                SwipeRefreshLayout swipeRefreshLayout = saleItemsFragment.swipeRefresh;
                if (swipeRefreshLayout != null && swipeRefreshLayout.h) {
                    swipeRefreshLayout.m(false);
                }
                break;
            }
            // Every index without its own case, including 16, negative ones and those above 28,
            // lands here and needs a CategoryListFragment.
            default:
                ((CategoryListFragment) this._obj).categoryAdapter.d();
                break;
        }
    }
}
