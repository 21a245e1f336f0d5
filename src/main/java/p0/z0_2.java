package p0;

import android.content.Context;

import java.util.Hashtable;

/**
 * One reader session of the card-reader SDK: holds the context, the listener that ListenerCallRunnable and ResultFlagRunnable
 * report to, the Bluetooth link state and the controller in use.
 */
public final class z0_2 {
    /**
     * Static, so the latest controller built by any session is the one every session uses.
     */
    public static n0.b0_2 p;
    public final Context a;
    /**
     * Set once; the runnables call it without a null check, so a null listener makes every run
     * throw.
     */
    public final Listener b;
    public final F0_2 e;
    /**
     * Not final; opcode 24 reads it through f0 on each run, so a change affects later requests
     * only.
     */
    public i0_2 mode;

    public z0_2(Context context, Listener listener, i0_2 mode) {
        this.a = context;
        this.b = listener;
        this.mode = mode;
        // Passes this before the constructor ends; the F0_2 constructor only stores it.
        this.e = new F0_2(this);
    }

    /** The Bluetooth generation this session connects with. */
    public final i0_2 f0() {
        return mode;
    }

    /** Reports a link error of this session to its listener. */
    public final void p(u0_2 error, String message) {
        b.a(error, message);
    }

    /** Reports a controller error to the listener. */
    public final void c(Object error, String message) {
        b.a(error, message);
    }

    /** The session's callbacks, each called on the UI thread by ListenerCallRunnable or ResultFlagRunnable. */
    public interface Listener {
        /**
         * Receives both link errors and controller errors, so error may be of either type.
         */
        void a(Object error, String message);

        void B();
        void C();
        void E();
        void F();
        void I0();
        void N();
        void O0();
        void Q0();
        void U();
        void X();
        void X0();
        void Y();
        void Z();
        void a0();
        void b();
        void b0();
        void d();
        void d0();
        void e0();
        void f();
        void g();
        void g0();
        void h0();
        void j();
        void l0();
        void s0();
        void w();
        void y();
        void A0(boolean flag, Hashtable params);
        void D0(boolean flag, Hashtable params);
        void J0(boolean flag, Hashtable params);
        void K0(boolean flag, Hashtable params);
        void P0(boolean flag, Hashtable params);
        void Q(boolean flag, Hashtable params);
        void V0(boolean flag, Hashtable params);
        void k0(boolean flag, Hashtable params);
        void o0(boolean flag, Hashtable params);
        void s(boolean flag, Hashtable params);
        void v(boolean flag, Hashtable params);
        void y0(boolean flag, Hashtable params);
    }
}
