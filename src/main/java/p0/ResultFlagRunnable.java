/*
 * Delivers a result later. The constructor captures a boolean flag, a Hashtable of data and an
 * opcode, and run() passes the flag and the table unchanged to one two-argument method on the
 * owner's b object. Opcodes 0 to 10 each map to their own method; any other value, including
 * negatives, goes to Q.
 */
package p0;

import java.util.Hashtable;

public final class ResultFlagRunnable implements Runnable {
    public final int a;
    public final z0_2 d;
    public final boolean b;
    /**
     * The Hashtable is stored by reference, so any changes the caller makes later are visible when
     * run() executes.
     */
    public final Hashtable c;

    public ResultFlagRunnable(z0_2 owner, boolean flag, Hashtable params, int opcode) {
        this.a = opcode;
        this.d = owner;
        this.b = flag;
        this.c = params;
    }

    // Forwards the result flag and data to the listener callback selected by the opcode.
    @Override
    public final void run() {
        int opcode = this.a;
        Hashtable params = this.c;
        boolean flag = this.b;
        z0_2 owner = this.d;
        switch (opcode) {
            case 0:
                owner.b.o0(flag, params);
                return;
            case 1:
                owner.b.K0(flag, params);
                return;
            case 2:
                owner.b.V0(flag, params);
                return;
            case 3:
                owner.b.A0(flag, params);
                return;
            case 4:
                owner.b.k0(flag, params);
                return;
            case 5:
                owner.b.y0(flag, params);
                return;
            case 6:
                owner.b.s(flag, params);
                return;
            case 7:
                owner.b.v(flag, params);
                return;
            case 8:
                owner.b.D0(flag, params);
                return;
            case 9:
                owner.b.P0(flag, params);
                return;
            case 10:
                owner.b.J0(flag, params);
                return;
            default:
                owner.b.Q(flag, params);
                return;
        }
    }
}
