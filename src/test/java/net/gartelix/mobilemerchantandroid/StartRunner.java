package net.gartelix.mobilemerchantandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import cardreader.BluetoothReaderStandIn;
import gateway.GatewayStandIn;
import idtech.IdTechReader;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowResultReceiver;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.shadows.ShadowUsbManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import printer.UsbPrinter;
import printers.ReceiptPrinterStandIn;

/**
 * The start command (README, "Start"): runs the app from its launcher, SplashScreen, in Robolectric on a phone-size
 * screen, with the stand-in gateway (stubs/gateway) started on this machine and the app pointed at it by the
 * gateway.url setting.
 *
 * It does the part of the system that Robolectric leaves out: it opens each screen that the app starts, with its
 * intent, and hands each screen's result to the screen that asked; it runs each service that the app starts as
 * Android does, on a worker thread, so that its results reach the app through the main thread; it grants the
 * permissions that the app asks for; and it lets the app run until it waits for the user again.
 *
 * It stands in for the touch screen, reading a user's steps, one a line, from standard input:
 * <pre>
 *   tap TEXT-OR-ID   touches the view (in the showing dialog only, else the screen, its menu or drawer) that
 *                    shows that text or has that id name
 *   type ID TEXT     types the text into the field with that id name, in place of what it holds
 *   back             presses the back key
 *   plug idtech      plugs the ID TECH reader into the headset jack; unplug pulls it out
 *   swipe NUMBER MM/YY NAME
 *                    swipes a card through the reader in the jack, which reads it while the app waits for a card
 *   draw ID          draws a stroke across the view with that id name, as a finger signs on a pad
 *   reader NAME      pairs a stand-in Bluetooth card reader (stubs/cardreader) under that name; with no reader in
 *                    the jack, swipe NUMBER MM/YY NAME, swipe unreadable and insert NUMBER MM/YY hand it a card,
 *                    which it sends when the app asks it for one
 *   printer KIND [NAME]  switches a stand-in printer on (KIND epson, bluetooth or usb) or off (KIND off); the
 *                    name is TSP143IIIU unless given
 *   pick PATH        picks that file in the system's file chooser that the app opened, which hands it back as a file Uri
 * </pre>
 * After each step it prints the screen that shows: its class, the texts that it shows (fields with their contents),
 * a showing dialog's texts and the latest toast. At the end of the input it stops the app and the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures hold what is drawn, as the receipts that printers are sent do
@Config(qualifiers = "w411dp-h891dp-xxhdpi", shadows = {StartRunner.LinkedDevice.class, StartRunner.Link.class,
        StartRunner.HandlerResultReceiver.class, StartRunner.UsbLink.class, StartRunner.Page.class})
public class StartRunner {
    static final String LOGIN_ID = "merchant1";
    static final String PASSWORD = "Secret123";

    /** Starts the stand-in gateway, then the app: arguments [loginId password] of the stand-in's merchant. */
    public static void main(String[] args) throws Exception {
        // With fewer than two arguments both defaults apply, so a lone argument is ignored.
        GatewayStandIn gateway = GatewayStandIn.start(0, args.length > 1 ? args[0] : LOGIN_ID,
                args.length > 1 ? args[1] : PASSWORD);
        System.setProperty("gateway.url", gateway.baseUrl());
        System.out.println("stand-in gateway at " + gateway.baseUrl());
        // Runs this class as a JUnit test, so the Robolectric runner loads the app and calls
        // run().
        org.junit.runner.Result result = new JUnitCore().run(StartRunner.class);
        for (Failure failure : result.getFailures()) {
            System.out.println("the runner stopped: " + failure.getTrace());
        }
        gateway.close();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** A screen that the app started, and who asked for its result. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity activity;
        /**
         * Null for the first screen; requestCode is -1 when no result is owed.
         */
        final Screen caller;
        int requestCode;
        /**
         * Checked before every pause and stop, so a covered screen is not stopped again.
         */
        boolean stopped;
        /**
         * The last permission request already answered, compared by identity so that each is
         * answered once.
         */
        ShadowActivity.PermissionsRequest answered;
        /** Results of screens that finished while this one was covered, handed to it as it comes back. */
        final List<Runnable> results = new ArrayList<>();

        Screen(ActivityController<? extends Activity> controller, Screen caller, int requestCode) {
            this.controller = controller;
            this.activity = controller.get();
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    // Bottom screen first; the last one is the top, the one that shows.
    private final List<Screen> stack = new ArrayList<>();
    /** The running services by class, each with the id of the last start that it was given. */
    private final Map<Class<?>, ServiceController<? extends IntentService>> services = new java.util.HashMap<>();
    // A service is destroyed only when it stops itself with the id kept here, its latest.
    private final Map<Class<?>, Integer> lastStarts = new java.util.HashMap<>();
    private final ShadowPausedLooper mainLooper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
    private final Application app = RuntimeEnvironment.getApplication();
    // Written by any thread's uncaught exception; once set it stays, so every later act reports it
    // and ends the run.
    private volatile Throwable crash;
    // Shared by all services, so each start id is unique and rising.
    private int startId;
    // The toast count at the last print, so each toast is printed once.
    private int toastsShown;
    /** The system's file chooser that the app opened and waits on: who asked, and with which request code. */
    private Screen chooserCaller;
    // Meaningful only while chooserCaller is not null.
    private int chooserRequest;

    @Test
    public void run() throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash = e);
        // the app's storage is a phone's: 64 GB, 20 GB of them free, with its Download folder
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 15_625_000, 5_000_000, 5_000_000);
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).mkdirs();
        // Every HTTP request of the app then passes through Network.select, which holds it back
        // while the main thread catches up.
        ProxySelector.setDefault(new Network());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        // A copy of the launch intent; if the launch itself crashes, no step is read.
        if (act(() -> open(new Intent(launch), null, -1))) {
            // Reading stops at the end of the input, or once the app's last screen has closed.
            for (String line; (line = in.readLine()) != null && !stack.isEmpty(); ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                // A final copy for the lambda, since line is reassigned.
                String step = line;
                if (!act(() -> step(step))) {
                    break;
                }
            }
        }
        // Top first; a screen that is already stopped goes straight to destroy.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen screen = stack.get(i);
            if (!screen.stopped) {
                screen.controller.pause().stop();
            }
            screen.controller.destroy();
        }
    }

    /** Does one thing and lets the app run; prints the screen, or the crash that ended the app (then false). */
    private boolean act(Runnable action) {
        // An exception thrown by the step or by settling counts as a crash, as does one caught
        // from another thread by the default handler.
        try {
            action.run();
            settle();
        } catch (RuntimeException | Error e) {
            crash = e;
        }
        if (crash != null) {
            System.out.println("the app stopped with an error:");
            crash.printStackTrace(System.out);
            // False ends the reading of steps.
            return false;
        }
        printScreen();
        if (stack.isEmpty()) {
            System.out.println("(the app's last screen closed)");
        }
        return true;
    }

    private void step(String line) {
        // A limit of 3 keeps the text after the id whole, spaces and all, for type.
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "tap":
                // Everything after "tap", so a text with spaces can be tapped.
                tap(line.substring(3).trim());
                break;
            case "type":
                type(words.length > 1 ? words[1] : "", words.length > 2 ? words[2] : "");
                break;
            case "back":
                back();
                break;
            case "plug":
            case "unplug":
                // Split without a limit, so that jack sees extra words and refuses them.
                jack(line.split("\\s+"));
                break;
            case "swipe":
                // A limit of 4 keeps a card holder's name with spaces as one word.
                swipe(line.split("\\s+", 4));
                break;
            case "printer":
                printer(words.length > 1 ? words[1] : "", words.length > 2 ? words[2] : "TSP143IIIU");
                break;
            case "draw":
                draw(words.length > 1 ? words[1] : "");
                break;
            case "reader":
            case "insert":
                readerStep(line.split("\\s+", 4));
                break;
            case "pick":
                // Everything after "pick", so a path may hold spaces.
                pick(line.substring(4).trim());
                break;
            default:
                System.out.println("cannot do \"" + line + "\": the steps are tap, type, back, draw, printer, plug, unplug,"
                        + " reader, swipe, insert and pick");
        }
    }

    // ---- the system's part

    /** Runs the app until it waits for the user: queued work, started screens and services, timers now due. */
    private void settle() {
        // Network.select reads this from app threads; finally clears it even when settling throws.
        settling = true;
        try {
            settleNow();
        } finally {
            settling = false;
        }
    }

    private void settleNow() {
        // Two limits: 60 s of real time in all, and timers only up to 15 s of main-looper time
        // past the start.
        long until = System.currentTimeMillis() + 60_000;
        long clockLimit = SystemClock.uptimeMillis() + 15_000;
        // Real time of the last thing that happened; the app counts as settled after 300 ms of
        // nothing.
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < until && crash == null) {
            long began = System.nanoTime();
            mainLooper.idle();
            // A request asked before this instant now knows that everything posted before it has
            // run.
            caughtUp = began;
            if (systemPart()) {
                quietSince = System.currentTimeMillis();
                continue;
            }
            if (working()) {
                quietSince = System.currentTimeMillis();
                // as on a phone, the main thread runs at once what app threads post while they work, and its clock
                // goes on (it draws the screens' frames meanwhile)
                long waited = System.nanoTime();
                // Waits up to 5 ms for posts from working threads, then moves the looper's clock
                // by the real time that passed, so looper time keeps pace with the wall clock
                // while threads work.
                mainLooper.poll(5);
                began = System.nanoTime();
                mainLooper.idleFor(java.time.Duration.ofNanos(began - waited));
                caughtUp = began;
                continue;
            }
            long next = mainLooper.getNextScheduledTaskTime().toMillis();
            // Jumps the clock to the next timer only after 20 ms of quiet, so threads that just
            // finished get to post first; a timer past the 15 s limit is left for a later step.
            if (next > 0 && next <= clockLimit && System.currentTimeMillis() - quietSince > 20) {
                mainLooper.runToNextTask();
                continue;
            }
            if (System.currentTimeMillis() - quietSince > 300) {
                return;
            }
            sleep(5);
        }
    }

    /** True while the runner lets the app run; the start of the main thread's last pass through what was posted. */
    private static volatile boolean settling;
    private static volatile long caughtUp;

    /**
     * The network, for the app's HTTP requests (each asks the default ProxySelector for its route): a request that an app
     * thread sends goes out once the main thread has run what was posted before it, as on a phone, whose main thread runs
     * those long before a server's answer arrives.
     */
    private static final class Network extends ProxySelector {
        @Override
        public List<Proxy> select(URI uri) {
            long asked = System.nanoTime();
            // The main thread never waits here, since it would be waiting on its own pass; outside
            // settling, and after 2 s at most, a request goes at once.
            while (Looper.myLooper() != Looper.getMainLooper() && settling && caughtUp < asked
                    && System.nanoTime() - asked < 2_000_000_000L) {
                sleep(1);
            }
            return List.of(Proxy.NO_PROXY);
        }

        @Override
        public void connectFailed(URI uri, java.net.SocketAddress address, IOException e) {
        }
    }

    /**
     * True while a thread other than the main one runs code, sleeps, has just started, waits for a lock or for the answer
     * to its own request (a socket read), as opposed to waiting for input, for work or for a device, or the app has not
     * yet read what a device sent it.
     */
    private static boolean working() {
        // Bytes that a device sent and the app has not yet read mean the app still has work.
        for (Link link : links) {
            if (link.unread()) {
                return true;
            }
        }
        // && binds before ||: a thread counts as working when it is blocked, running but not
        // parked in a native wait for input, acquiring a lock, or sleeping while it is not a
        // DataPumpThread.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] stack = thread.getValue();
            Thread.State state = thread.getKey().getState();
            // The runner's own thread is skipped; a thread with no frames counts only when it is a
            // non-daemon thread in RUNNABLE.
            if (thread.getKey() == Thread.currentThread() || stack.length == 0) {
                if (stack.length == 0 && state == Thread.State.RUNNABLE && !thread.getKey().isDaemon()) {
                    return true; // started, not yet running (the system's own threads run no Java code)
                }
                continue;
            }
            // the Bluetooth link's pump sleeps between its polls of the link, waiting for the device
            if (state == Thread.State.BLOCKED || state == Thread.State.RUNNABLE && !waitsForInput(stack[0])
                    || isIn(stack, "java.util.concurrent.locks.AbstractQueuedSynchronizer", "acquire")
                    || stack[0].getClassName().equals("java.lang.Thread") && stack[0].getMethodName().equals("sleep")
                    && !(thread.getKey() instanceof app.fendelio.DataPumpThread)) {
                return true;
            }
        }
        return false;
    }

    /** A native frame that waits for a client or for the system: a server's selector, an accept, the reference queue. */
    private static boolean waitsForInput(StackTraceElement top) {
        // Only a native top frame counts; sun.nio.ch.EPoll is a selector's wait on Linux.
        return top.isNativeMethod() && (top.getClassName().equals("sun.nio.ch.EPoll") || top.getMethodName().contains("accept")
                || top.getMethodName().equals("waitForReferencePendingList"));
    }

    // A prefix match, so "acquire" also matches acquireShared and acquireInterruptibly, anywhere
    // in the stack.
    private static boolean isIn(StackTraceElement[] stack, String className, String methodPrefix) {
        for (StackTraceElement frame : stack) {
            if (frame.getClassName().equals(className) && frame.getMethodName().startsWith(methodPrefix)) {
                return true;
            }
        }
        return false;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts what the app asked the system for, ends what finished; true when anything happened. */
    private boolean systemPart() {
        boolean changed = false;
        // Each activity that the app started; its for-result record is matched by identity, so
        // only a start for a result from the top screen gets a request code.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
            ShadowActivity.IntentForResult forResult = top() == null ? null
                    : shadowOf(top().activity).peekNextStartedActivityForResult();
            int requestCode = -1;
            if (forResult != null && forResult.intent == intent) {
                shadowOf(top().activity).getNextStartedActivityForResult();
                requestCode = forResult.requestCode;
            }
            Screen caller = top();
            // The new screen then answers the starter's own caller, with the starter's request
            // code.
            if (caller != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0) {
                requestCode = caller.requestCode; // the starter hands on the result that it owes
                caller.requestCode = -1;
                caller = caller.caller;
            }
            open(intent, caller, requestCode);
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; changed = true) {
            startService(intent);
        }
        // Iterates over a copy, since finished services leave the map inside the loop.
        for (Class<?> type : new ArrayList<>(services.keySet())) {
            ShadowService service = shadowOf(services.get(type).get());
            // A stopSelf with an older start id leaves the service running, as stopSelf(int) does
            // on Android.
            if (service.isStoppedBySelf() && service.getStopSelfId() == lastStarts.get(type)) {
                services.remove(type).destroy();
                changed = true;
            }
        }
        for (Screen screen : new ArrayList<>(stack)) {
            ShadowActivity.PermissionsRequest request = shadowOf(screen.activity).getLastRequestedPermission();
            // Compared by identity, so each request is answered once, with every permission
            // granted.
            if (request != null && request != screen.answered) {
                screen.answered = request;
                shadowOf(app).grantPermissions(request.requestedPermissions);
                int[] grants = new int[request.requestedPermissions.length];
                java.util.Arrays.fill(grants, PackageManager.PERMISSION_GRANTED);
                screen.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grants);
                changed = true;
            }
        }
        // From the top down; finish removes only the screen at i, so the indices below stay valid.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).activity.isFinishing()) {
                finish(stack.get(i));
                changed = true;
            }
        }
        // Discovery runs even when nothing else changed; when it ran, settling goes on.
        return discover() || changed;
    }

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Opens the screen that an intent names, as Android's activity manager does, over the caller. */
    @SuppressWarnings("unchecked")
    private void open(Intent intent, Screen caller, int requestCode) {
        // An implicit intent is pointed at the activity that resolves it.
        if (intent.getComponent() == null && intent.resolveActivity(app.getPackageManager()) != null) {
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        Class<? extends Activity> type = null;
        try {
            // Only activities in the app's package are built here; any other component goes to
            // systemScreen.
            if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            }
        } catch (ClassNotFoundException e) {
            type = null;
        }
        if (type == null) {
            systemScreen(intent, caller, requestCode);
            return;
        }
        int flags = intent.getFlags();
        // CLEAR_TASK counts only together with NEW_TASK: then every screen is removed.
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0) {
            while (!stack.isEmpty()) {
                remove(top());
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            // The nearest screen of that class from the top; with none, the new screen simply
            // opens on top.
            int at = stack.size() - 1;
            while (at >= 0 && stack.get(at).activity.getClass() != type) {
                at--;
            }
            if (at >= 0) {
                while (stack.size() > at + 1) {
                    remove(top());
                }
                // With SINGLE_TOP the found screen stays and gets the intent; without it, that
                // screen is removed too and a new one opens.
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                    Screen screen = top();
                    screen.controller.newIntent(intent);
                    if (screen.stopped) {
                        screen.controller.restart().resume();
                        screen.stopped = false;
                    }
                    return;
                }
                remove(top());
            }
        }
        // Order: the covered screen pauses, the new one is set up, then the covered one stops.
        Screen below = top();
        if (below != null && !below.stopped) {
            below.controller.pause();
        }
        Screen screen = new Screen(Robolectric.buildActivity(type, intent), caller, requestCode);
        // Added before setup, so screens that it starts while being set up get it as their caller.
        stack.add(screen);
        screen.controller.setup();
        if (below != null && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /** A screen of the system's: Bluetooth's switch-on prompt is answered yes, others are not run here. */
    private void systemScreen(Intent intent, Screen caller, int requestCode) {
        int result = Activity.RESULT_CANCELED;
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            return; // answered where the screen's request is seen
        }
        // A chooser is judged by the intent that it wraps.
        Intent asked = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction())) {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            result = Activity.RESULT_OK;
        } else if (asked != null && Intent.ACTION_GET_CONTENT.equals(asked.getAction()) && requestCode >= 0) {
            chooserCaller = caller; // answered by a pick step
            chooserRequest = requestCode;
            System.out.println("(the system's file chooser is open: step pick PATH picks a file; the downloads are in "
                    + downloads + ")");
            return;
        } else if (android.app.DownloadManager.ACTION_VIEW_DOWNLOADS.equals(intent.getAction())) {
            System.out.println("(the system's downloads, in " + downloads + ": " + String.join(", ", downloads.list()) + ")");
        } else {
            System.out.println("(the system's screen for " + intent + " is not run here)");
        }
        // Every other system screen answers at once, with no data: OK for the Bluetooth prompt,
        // CANCELED otherwise; the file chooser answers only on a pick.
        if (requestCode >= 0 && caller != null) {
            shadowOf(caller.activity).callOnActivityResult(requestCode, result, null);
        }
    }

    /** A screen that finished: the one below comes back, with the result when it asked for one. */
    private void finish(Screen screen) {
        // A screen below the top is taken out of turn; its result waits for its caller.
        if (screen != top()) {
            stack.remove(screen);
            handResult(screen);
            if (!screen.stopped) {
                screen.controller.pause().stop();
            }
            screen.controller.destroy();
            return;
        }
        // The top screen pauses; the one below gets its waiting results before it restarts and
        // resumes; only then does the finished screen stop and get destroyed.
        screen.controller.pause();
        stack.remove(screen);
        Screen below = top();
        handResult(screen);
        if (below != null) {
            below.results.forEach(Runnable::run);
            below.results.clear();
        }
        if (below != null && below.stopped) {
            below.controller.restart();
            below.stopped = false;
        }
        if (below != null) {
            below.controller.resume();
        }
        screen.controller.stop().destroy();
    }

    /** Keeps a finished screen's result for the screen that asked for it, which gets it as it comes back. */
    private void handResult(Screen screen) {
        // Only when a result was asked for and the caller is still open; the code and data are
        // read now, at finish.
        if (screen.requestCode >= 0 && screen.caller != null && stack.contains(screen.caller)) {
            ShadowActivity finished = shadowOf(screen.activity);
            int code = finished.getResultCode();
            Intent data = finished.getResultIntent();
            screen.caller.results.add(() -> shadowOf(screen.caller.activity).callOnActivityResult(screen.requestCode, code, data));
        }
    }

    /** Picks a file in the open file chooser, which hands it to the app that asked as a file Uri. */
    private void pick(String path) {
        // A relative path is taken from the runner's working directory.
        File file = new File(path).getAbsoluteFile();
        // A pick with no open chooser, or after the screen that opened it has closed, is refused.
        if (chooserCaller == null || !stack.contains(chooserCaller)) {
            System.out.println("cannot pick \"" + path + "\": no file chooser is open");
        } else if (!file.isFile()) {
            System.out.println("cannot pick \"" + path + "\": there is no such file");
        } else {
            Screen caller = chooserCaller;
            // Cleared first, so one chooser takes one pick.
            chooserCaller = null;
            shadowOf(caller.activity).callOnActivityResult(chooserRequest, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(file)));
        }
    }

    /** A screen taken off the stack by another's start flags. */
    private void remove(Screen screen) {
        // finish() so the activity knows it is finishing; no result is handed on.
        screen.activity.finish();
        stack.remove(screen);
        if (!screen.stopped) {
            screen.controller.pause().stop();
        }
        screen.controller.destroy();
    }

    /**
     * Hands the intent to the service, created if it is not running; an IntentService works through its intents
     * in turn on its own thread and stops itself after the last.
     */
    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        // A start that names no service class of the app's is reported, not run.
        try {
            Class<? extends IntentService> type =
                    (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            // One instance per class: later starts go to the running service, each with a new
            // start id.
            ServiceController<? extends IntentService> service = services.get(type);
            if (service == null) {
                service = Robolectric.buildService(type, intent).create();
                services.put(type, service);
            }
            lastStarts.put(type, ++startId);
            service.withIntent(intent).startCommand(0, startId);
        } catch (ClassNotFoundException | ClassCastException | NullPointerException e) {
            System.out.println("(no service of the app's for " + intent + ")");
        }
    }

    /** A service's result reaches the app as on Android: through the receiver's handler, when it has one. */
    @Implements(ResultReceiver.class)
    public static class HandlerResultReceiver extends ShadowResultReceiver {
        @RealObject
        private ResultReceiver receiver;

        @Implementation
        @Override
        protected void send(int resultCode, Bundle resultData) {
            // ResultReceiver's own handler field; when it is null, the result is sent on the
            // calling thread.
            Handler handler = ReflectionHelpers.getField(receiver, "mHandler");
            if (handler == null) {
                super.send(resultCode, resultData);
            } else {
                // Posted, so the result reaches the app on the handler's thread after the
                // service's send returns.
                handler.post(() -> super.send(resultCode, resultData));
            }
        }
    }

    /**
     * A WebView that the app asks for a page reports its load to the app's WebViewClient as a phone's does: started,
     * then finished, for the address asked (a javascript: address runs in the page that shows, which is not here).
     */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        @RealObject
        private WebView view;
        /** The address of the page that shows. */
        String address;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            // A javascript: address neither changes the address nor reports a load.
            if (url.startsWith("javascript:")) {
                return;
            }
            address = url;
            // Posted, so the client hears of the load on the main thread after loadUrl returns;
            // the favicon passed is null.
            new Handler(Looper.getMainLooper()).post(() -> {
                WebViewClient client = getWebViewClient();
                if (client != null) {
                    client.onPageStarted(view, url, null);
                    client.onPageFinished(view, url);
                }
            });
        }
    }

    // ---- devices on a Bluetooth link

    /** The stand-ins of the paired devices by address: each answers a link, the app's bytes in, its own out. */
    private static final Map<String, BiConsumer<InputStream, OutputStream>> paired = new ConcurrentHashMap<>();

    /**
     * Pairs a stand-in device under a name, bonded with the adapter; each link that the app opens to it runs the
     * stand-in on a thread of its own until the link closes. A device whose stand-in is null does not answer.
     */
    public static BluetoothDevice pair(String name, BiConsumer<InputStream, OutputStream> standIn) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (name.equals(device.getName())) {
                paired.compute(device.getAddress(), (address, old) -> standIn); // null leaves none
                return device;
            }
        }
        // The last byte is one more than the bonded count: with two devices bonded, the address is
        // 00:0B:CE:00:00:03.
        BluetoothDevice device = adapter.getRemoteDevice(
                String.format("00:0B:CE:00:00:%02X", adapter.getBondedDevices().size() + 1));
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // A new set that replaces the adapter's bonded devices.
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        paired.compute(device.getAddress(), (address, old) -> standIn);
        return device;
    }

    /** Bluetooth's discovery that the app started: the paired stand-ins are found, then it ends. */
    private boolean discover() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Discovery ends at once, so it starts and finishes within one pass of systemPart.
        if (!adapter.isDiscovering()) {
            return false;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (paired.containsKey(device.getAddress())) {
                app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
            }
        }
        adapter.cancelDiscovery();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        return true;
    }

    /** A paired device: each RFCOMM socket to it is a link of its own that knows its remote device. */
    @Implements(BluetoothDevice.class)
    public static class LinkedDevice extends ShadowBluetoothDevice {
        @RealObject
        private BluetoothDevice device;

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            return ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create",
                    ReflectionHelpers.ClassParameter.from(BluetoothDevice.class, device));
        }

        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    /** The links that are open. */
    private static final List<Link> links = new java.util.concurrent.CopyOnWriteArrayList<>();

    /** A link connects when the device's stand-in answers, which then serves it. */
    @Implements(BluetoothSocket.class)
    public static class Link extends ShadowBluetoothSocket {
        @RealObject
        private BluetoothSocket socket;

        @Implementation
        @Override
        protected void connect() throws IOException {
            BiConsumer<InputStream, OutputStream> standIn = paired.get(socket.getRemoteDevice().getAddress());
            if (standIn == null) {
                throw new IOException("the device does not answer");
            }
            super.connect();
            links.add(this);
            new Thread(() -> standIn.accept(getOutputStreamSink(), getInputStreamFeeder()),
                    "link to " + socket.getRemoteDevice().getName()).start();
        }

        /** Closing the link ends what the device reads. */
        @Implementation
        @Override
        protected void close() throws IOException {
            super.close();
            getOutputStream().close();
            links.remove(this);
        }

        /** True while the app has not yet read all that the device sent it. */
        boolean unread() {
            try {
                // Counted by working(), so settling waits until the app has read what the device
                // sent.
                return getInputStream().available() > 0;
            } catch (IOException e) {
                return false;
            }
        }
    }

    // ---- a card reader in the headset jack

    /**
     * Plugs the ID TECH reader into the headset jack ("plug idtech") or pulls it out ("unplug") as the system reports a
     * headset: the audio manager's wired headset and the sticky headset plug broadcast.
     */
    private void jack(String[] words) {
        boolean plug = words[0].equals("plug");
        // "plug" needs exactly "idtech"; "unplug" takes it or nothing.
        if (words.length > 2 || (words.length == 2 ? !words[1].equalsIgnoreCase("idtech") : plug)) {
            System.out.println("cannot do \"" + String.join(" ", words) + "\": the steps are plug idtech and unplug");
            return;
        }
        IdTechReader.inJack = plug;
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(plug);
        // Sticky, so a receiver registered later still learns the jack's state: state is 1 when
        // plugged in, 0 when pulled out.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", plug ? 1 : 0)
                .putExtra("microphone", 1).putExtra("name", "ID TECH reader"));
    }

    /** Swipes a card (swipe NUMBER MM/YY NAME) through the reader in the jack, or else the paired Bluetooth reader. */
    private void swipe(String[] words) {
        // The jack wins: the paired Bluetooth reader takes the swipe only while nothing is in the
        // jack.
        if (!IdTechReader.inJack && reader != null) {
            readerStep(words);
        } else if (words.length != 4 || !isCard(words[1], words[2])) {
            System.out.println("cannot do \"" + String.join(" ", words) + "\": the step is swipe NUMBER MM/YY NAME");
        } else if (!IdTechReader.inJack) {
            System.out.println("cannot swipe: no card reader is plugged in or paired (step \"plug idtech\" or \"reader NAME\")");
        } else if (!IdTechReader.swipe(words[1], words[2], words[3])) {
            System.out.println("(the reader is not reading a card: the swipe reads nothing)");
        }
    }

    /** A card as a step gives it: a number of 12 to 19 digits and an expiry as MM/YY. */
    private static boolean isCard(String number, String expiry) {
        // An expiry month of 00 or 13 fails, as does a number of 11 or 20 digits.
        return number.matches("\\d{12,19}") && expiry.matches("(0[1-9]|1[0-2])/\\d\\d");
    }

    // ---- the stand-in Bluetooth card reader

    /** The stand-in Bluetooth card reader that the last "reader" step paired. */
    private BluetoothReaderStandIn reader;

    private void readerStep(String[] words) {
        if (words[0].equals("reader") && words.length == 2) { // paired with the phone, whose Bluetooth is then on
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            pair(words[1], reader = new BluetoothReaderStandIn());
        } else if (reader == null) {
            System.out.println("cannot " + words[0] + ": no card reader is paired (step \"reader NAME\")");
        } else if (words[0].equals("swipe") && words.length == 2 && words[1].equals("unreadable")) {
            reader.swipeUnreadable();
        } else if (words.length > 2 && isCard(words[1], words[2])
                && (words[0].equals("swipe") ? words.length == 4 : words.length == 3)) {
            if (words[0].equals("swipe")) {
                reader.swipe(words[1], words[2], words[3]);
            } else {
                reader.insert(words[1], words[2]);
            }
        } else {
            System.out.println("cannot do \"" + String.join(" ", words) + "\": the card steps are swipe NUMBER MM/YY NAME,"
                    + " swipe unreadable and insert NUMBER MM/YY");
        }
    }

    // ---- stand-in printers

    /** What switches each stand-in printer off, by its name. */
    private final Map<String, Runnable> printersOn = new HashMap<>();
    /** The stand-in printers attached by USB, by device name. */
    private static final Map<String, ReceiptPrinterStandIn> usbPrinters = new ConcurrentHashMap<>();

    /**
     * Switches a stand-in printer on: "epson NAME" is found by the ePOS2 stand-in's discovery, "bluetooth NAME" is
     * paired, "usb NAME" is attached with the vendor id that UsbPrinter looks for; "off NAME" switches one off.
     */
    private void printer(String kind, String name) {
        ShadowUsbManager usb = shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE));
        switch (kind) {
            case "epson":
                // For "TM T88" the entry is ";TM T88=USB:TM_T88", appended to epos2.printers;
                // switching off removes exactly that entry.
                String entry = ";" + name + "=USB:" + name.replace(' ', '_');
                System.setProperty("epos2.printers", System.getProperty("epos2.printers", "") + entry);
                printersOn.put(name, () -> System.setProperty("epos2.printers",
                        System.getProperty("epos2.printers").replace(entry, "")));
                break;
            case "bluetooth": // paired with the phone, whose Bluetooth is then on
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
                pair(name, new ReceiptPrinterStandIn(name)::serve);
                printersOn.put(name, () -> pair(name, null));
                break;
            case "usb":
                // usbPrinters never drops a printer, so each new USB printer gets a fresh address:
                // the first is /dev/bus/usb/001/002.
                UsbDevice device = usbPrinter(name, usbPrinters.size() + 2);
                usbPrinters.put(device.getDeviceName(), new ReceiptPrinterStandIn(name));
                usb.addOrUpdateUsbDevice(device, true);
                printersOn.put(name, () -> usb.removeUsbDevice(device));
                break;
            case "off":
                Runnable off = printersOn.remove(name);
                if (off == null) {
                    System.out.println("cannot switch \"" + name + "\" off: no such printer is on");
                } else {
                    off.run();
                }
                break;
            default:
                System.out.println("cannot do \"printer " + kind + "\": the printers are epson, bluetooth and usb");
        }
    }

    /** A USB printer at that address on the first bus: one interface with a bulk endpoint each way. */
    private static UsbDevice usbPrinter(String name, int address) {
        UsbInterface printerInterface = new UsbInterface(0, 0, name, UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        // Endpoint addresses are 0x81 in and 0x02 out, with 64-byte bulk packets.
        printerInterface.setEndpoints(new UsbEndpoint[] {
            new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
            new UsbEndpoint(UsbConstants.USB_DIR_OUT | 2, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, name, 0, 0);
        configuration.setInterfaces(new UsbInterface[] {printerInterface});
        // Eight digits from the address: 2 gives "00000002".
        String serial = String.format("%08d", address);
        return new UsbDevice.Builder(String.format("/dev/bus/usb/001/%03d", address), 1305, UsbPrinter.vendorProductIds[0],
                0, 0, 0, "", name, "1.0",
                new UsbConfiguration[] {configuration}, serial, false, false, false, false, false)
                .build(new android.hardware.usb.IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return serial;
                    }
                });
    }

    /** A link to an attached USB printer: what the app sends reaches the printer's stand-in, a read gets its status. */
    @Implements(UsbDeviceConnection.class)
    public static class UsbLink extends ShadowUsbDeviceConnection {
        @RealObject
        private UsbDeviceConnection connection;
        private PipedOutputStream toPrinter;

        private ReceiptPrinterStandIn printer() {
            return usbPrinters.get(((UsbDevice) ReflectionHelpers.getField(connection, "mDevice")).getDeviceName());
        }

        /** The vendor request for the number of bytes that the printer has to send: its status block. */
        @Implementation
        @Override
        protected int controlTransfer(int type, int request, int value, int index, byte[] buffer, int length,
                int timeout) {
            // One byte, the status length, whatever length was asked for; the whole length is
            // reported as done.
            buffer[0] = (byte) printer().status().length;
            return length;
        }

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            // A status read copies at most the asked length of the status block.
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                byte[] status = printer().status();
                System.arraycopy(status, 0, buffer, 0, Math.min(length, status.length));
                return Math.min(length, status.length);
            }
            try {
                // The first write starts the printer's reading thread on a 64 KiB pipe; later
                // writes go into the same pipe, and a write blocks while the pipe is full.
                if (toPrinter == null) {
                    ReceiptPrinterStandIn printer = printer();
                    PipedInputStream fromApp = new PipedInputStream(toPrinter = new PipedOutputStream(), 65536);
                    new Thread(() -> printer.serve(fromApp, OutputStream.nullOutputStream()),
                            "USB link to " + printer.name).start();
                }
                toPrinter.write(buffer, 0, length);
                return length;
            } catch (IOException e) {
                // A failed write, such as one after close, reports -1.
                return -1;
            }
        }

        /** Closing the connection ends what the printer reads. */
        @Implementation
        protected void close() throws IOException {
            if (toPrinter != null) {
                toPrinter.close();
            }
        }
    }

    // ---- the touch screen

    /** The windows that show: the top screen's, then its dialogs and pop-ups in the order they opened. */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        List<View> shown = new ArrayList<>();
        Screen top = top();
        if (top == null) {
            return shown;
        }
        View decor = top.activity.getWindow().getDecorView();
        shown.add(decor);
        // WindowManagerGlobal's views in the order they were added; only shown, attached ones of
        // the top screen count.
        for (View root : (List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews")) {
            if (root != decor && root.getVisibility() == View.VISIBLE && root.isAttachedToWindow()
                    && owner(root.getContext()) == top.activity) {
                shown.add(root);
            }
        }
        return shown;
    }

    private static Activity owner(Context context) {
        // Unwraps context wrappers, such as a dialog's themed context, down to its activity; the
        // result is null when none of them is an activity.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    /** The shown view, in the topmost window that has one, that shows the text or has the id name. */
    private View find(String name, boolean fieldsOnly) {
        List<View> windows = windows();
        // Exact texts are tried first in every window, topmost first, and only then loose matches,
        // so an exact match in a lower window beats a loose one above.
        for (boolean exact : new boolean[] {true, false}) {
            for (int i = windows.size() - 1; i >= 0; i--) {
                View found = find(windows.get(i), name, exact, fieldsOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View find(View view, String name, boolean exact, boolean fieldsOnly) {
        if (!view.isShown()) {
            return null;
        }
        // An id name matches in both passes; a field is matched by its id or content description,
        // never by the text it holds.
        if ((!fieldsOnly || view instanceof EditText) && (name.equals(idName(view))
                || view instanceof TextView && !(view instanceof EditText) && matches(((TextView) view).getText(), name, exact)
                || matches(view.getContentDescription(), name, exact))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name, exact, fieldsOnly);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean matches(CharSequence text, String name, boolean exact) {
        if (text == null) {
            return false;
        }
        String shown = text.toString().trim();
        // Loose means case is ignored, or the text is the first of several lines: "Pay" matches
        // both "pay" and "Pay\nnow".
        return exact ? shown.equals(name) : shown.equalsIgnoreCase(name) || shown.startsWith(name + "\n");
    }

    private static String idName(View view) {
        return view.getId() == View.NO_ID ? null : idName(view.getResources(), view.getId());
    }

    private void tap(String name) {
        View view = find(name, false);
        List<View> windows = windows();
        // With a dialog showing, only views of the topmost window take taps, and menu items take
        // none.
        if (windows.size() > 1 && (view == null || view.getRootView() != windows.get(windows.size() - 1))) {
            // a showing dialog takes the touches, as on a phone
            System.out.println("cannot tap \"" + name + "\": " + (view == null ? "no such view shows" : "a dialog shows over it"));
            return;
        }
        if (view == null) {
            MenuItem item = menuItem(name);
            if (item != null) {
                top().activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return;
            }
            System.out.println("cannot tap \"" + name + "\": no such view shows");
            return;
        }
        // Scrolls the view into sight; settling lets the scroll and layout finish before its place
        // is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        settle();
        View root = view.getRootView();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The center of the view in window coordinates; a view of no size, or one centered outside
        // the window, is refused.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        if (view.getWidth() == 0 || view.getHeight() == 0 || x < 0 || y < 0 || x >= root.getWidth()
                || y >= root.getHeight()) {
            System.out.println("cannot tap \"" + name + "\": it is not on the screen");
            return;
        }
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // Down and up at the same point, 50 ms apart in event time.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** Draws a stroke across the view, down and up and down again, as a finger does. */
    private void draw(String id) {
        View view = find(id, false);
        if (view == null) {
            System.out.println("cannot draw on \"" + id + "\": no such view shows");
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Four points 20 ms apart, x at 1/5 to 4/5 of the width and y at 1/3 and 2/3 in turn:
            // for a 500×300 view, (100,100), (200,200), (300,100), (400,200) from its corner.
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, actions[i], at[0] + view.getWidth() * (i + 1) / 5f,
                    at[1] + view.getHeight() * (i % 2 + 1) / 3f, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** The top screen's options menu item with that title or id name. */
    private MenuItem menuItem(String name) {
        Screen top = top();
        Menu menu = top == null ? null : shadowOf(top.activity).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            // Only visible items count, matched by loose title or by id name.
            if (item.isVisible() && (matches(item.getTitle(), name, false)
                    || name.equals(idName(app.getResources(), item.getItemId())))) {
                return item;
            }
        }
        return null;
    }

    /** The resource name of an id, or null for an id that the code made. */
    private static String idName(android.content.res.Resources resources, int id) {
        // Resource ids carry a package byte at the top (0x7f0a0012 >>> 24 = 0x7f); ids such as
        // View.generateViewId's, below 0x01000000, have 0 there.
        if (id >>> 24 == 0) {
            return null;
        }
        try {
            return resources.getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Focuses the field and types the text on a keyboard, after pressing delete until the field is empty. */
    private void type(String id, String text) {
        View view = find(id, true);
        if (!(view instanceof EditText)) {
            System.out.println("cannot type into \"" + id + "\": no such field shows");
            return;
        }
        EditText field = (EditText) view;
        field.requestFocus();
        // The cursor goes to the end, so each delete removes one character before it; there is one
        // delete per character held.
        field.setSelection(field.length());
        List<KeyEvent> keys = new ArrayList<>();
        for (int i = field.length(); i > 0; i--) {
            keys.add(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            keys.add(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        // The virtual keyboard's key events for the text, as a soft keyboard types it.
        keys.addAll(java.util.Arrays.asList(
                KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())));
        for (KeyEvent key : keys) {
            field.getRootView().dispatchKeyEvent(key);
        }
    }

    /** Presses back on the topmost window: a showing dialog, else the screen. */
    private void back() {
        List<View> windows = windows();
        View root = windows.isEmpty() ? null : windows.get(windows.size() - 1);
        if (root == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // Sent to the topmost window, so a showing dialog gets the back key first; down and up are
        // 50 ms apart.
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    // ---- what the screen shows

    private void printScreen() {
        Screen top = top();
        if (top == null) {
            return;
        }
        System.out.println("== " + top.activity.getClass().getSimpleName());
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            // Windows after the first are the screen's dialogs and pop-ups.
            if (i > 0) {
                System.out.println("  -- dialog");
            }
            print(windows.get(i), "  ");
        }
        // Printed only when a toast was shown since the last print.
        if (ShadowToast.shownToastCount() != toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("  -- toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void print(View view, String indent) {
        // A hidden view is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            // A field shows its hint only while it is empty.
            System.out.println(indent + "[" + idName(field) + "] \"" + field.getText() + "\""
                    + (field.length() == 0 && field.getHint() != null ? " (" + field.getHint() + ")" : ""));
        } else if (view instanceof CompoundButton) {
            CompoundButton box = (CompoundButton) view;
            System.out.println(indent + (box.isChecked() ? "[x] " : "[ ] ") + box.getText());
        } else if (view instanceof WebView) {
            // The address of the page last loaded, or null before any load.
            System.out.println(indent + "(page " + ((Page) org.robolectric.shadow.api.Shadow.extract(view)).address + ")");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view.isClickable() && view.getContentDescription() != null) {
            System.out.println(indent + "(" + view.getContentDescription() + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children keep the same indent.
                print(group.getChildAt(i), indent);
            }
        }
    }
}
