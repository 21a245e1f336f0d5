/*
 * Holds an owner and an opcode that is fixed at construction; run() carries out the one action
 * that the opcode selects. Opcodes 0 to 7, 9 to 23 and 25 to 28 each call one no-argument method
 * on the owner's b object, and any other value falls to d0(). Opcode 8 only calls getClass on it.
 * Opcode 24 is the connection path. For a BLUETOOTH_2 or BLUETOOTH_4 result from owner.f0(), it
 * builds an n0.b0_2 controller and stores it in the static z0_2.p. It starts the matching
 * connection only when the static mode n0.b0_2.w is NONE, and reports
 * INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE for the other listed modes.
 */
package p0;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Objects;

public final class ListenerCallRunnable implements Runnable {
    public final int a;
    public final z0_2 b;

    public ListenerCallRunnable(z0_2 owner, int opcode) {
        this.a = opcode;
        this.b = owner;
    }

    // Runs the listener callback or connection request selected by the opcode.
    @Override
    public final void run() {
        switch (a) {
            case 0:
                this.b.b.g0();
                return;
            case 1:
                this.b.b.g();
                return;
            case 2:
                this.b.b.Y();
                return;
            case 3:
                this.b.b.B();
                return;
            case 4:
                this.b.b.y();
                return;
            case 5:
                this.b.b.s0();
                return;
            case 6:
                this.b.b.w();
                return;
            case 7:
                this.b.b.a0();
                return;
            case 8:
                {
                    // Opcode 8 makes no callback. getClass only dereferences b, so a null b still
                    // throws a NullPointerException.
                    this.b.b.getClass();
                    return;
                }
            case 9:
                this.b.b.C();
                return;
            case 10:
                this.b.b.X0();
                return;
            case 11:
                this.b.b.h0();
                return;
            case 12:
                this.b.b.N();
                return;
            case 13:
                this.b.b.Z();
                return;
            case 14:
                this.b.b.l0();
                return;
            case 15:
                this.b.b.e0();
                return;
            case 16:
                this.b.b.X();
                return;
            case 17:
                this.b.b.F();
                return;
            case 18:
                this.b.b.d();
                return;
            case 19:
                this.b.b.f();
                return;
            case 20:
                this.b.b.I0();
                return;
            case 21:
                this.b.b.E();
                return;
            case 22:
                this.b.b.j();
                return;
            case 23:
                this.b.b.b();
                return;
            case 24:
                // Only BLUETOOTH_2 and BLUETOOTH_4 results start a connection. Any other value
                // from f0() makes opcode 24 do nothing.
                if (this.b.f0() == i0_2.BLUETOOTH_2) {
                    z0_2 owner = this.b;
                    n0.b0_2 controller = n0.b0_2.P(owner.a, new L.i_2(owner));
                    // The controller is kept in the static z0_2.p, which every owner shares, and
                    // each Bluetooth run of opcode 24 replaces it.
                    z0_2.p = controller;
                    this.b.e.getClass();
                    this.b.e.getClass();
                    controller.getClass();
                    // The connection mode is a static field of n0.b0_2, so this guard applies
                    // across all controllers. A Bluetooth 2 connection starts only from NONE.
                    if (n0.b0_2.w == n0.w_2.NONE) {
                        n0.b0_2.w = n0.w_2.BLUETOOTH_2;
                        n0.m0_2 manager = n0.b0_2.q;
                        // Setting q, clearing the two static fields and calling a(null) all happen
                        // under the manager's lock. Other code synchronized on the manager
                        // therefore never sees them half done.
                        synchronized (manager) {
                            manager.q = true;
                            n0.m0_2.Z = null;
                            n0.m0_2.Y = null;
                            manager.a(null);
                        }
                    } else if (n0.b0_2.w == n0.w_2.AUDIO) {
                        controller.X(app.fendelio.CardReaderError.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE,
                                "Cannot connect bluetooth while audio is started");
                    } else if (n0.b0_2.w == n0.w_2.BLUETOOTH_2) {
                        controller.X(app.fendelio.CardReaderError.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE,
                                "Cannot connect bluetooth again while bluetooth is connected");
                    } else if (n0.b0_2.w == n0.w_2.BLUETOOTH_4) {
                        controller.X(app.fendelio.CardReaderError.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE,
                                "Cannot connect bluetooth while bluetooth low energy is connected");
                    } else if (n0.b0_2.w == n0.w_2.SERIAL) {
                        controller.X(app.fendelio.CardReaderError.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE,
                                "Cannot connect bluetooth while serial is connected");
                    } else if (n0.b0_2.w == n0.w_2.USB) {
                        controller.X(app.fendelio.CardReaderError.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE,
                                "Cannot connect bluetooth while USB is connected");
                    }
                } else if (this.b.f0() == i0_2.BLUETOOTH_4) {
                    z0_2 owner = this.b;
                    z0_2.p = n0.b0_2.P(owner.a, new L.i_2(owner));
                    // For Bluetooth 4 a pipe is built first: connection.f gets a new
                    // PipedOutputStream, and a PipedInputStream is attached to it.
                    F0_2 connection = this.b.e;
                    connection.getClass();
                    PipedInputStream stream;
                    try {
                        connection.f = new PipedOutputStream();
                        stream = new PipedInputStream(connection.f);
                    } catch (Exception ex) {
                        u0_2 error = u0_2.FAIL_TO_START_BTV4;
                        connection.b.p(error, "");
                        stream = null;
                    }
                    if (stream != null) {
                        n0.b0_2 controller = z0_2.p;
                        this.b.e.getClass();
                        // The device object is read from the static F0_2.h and passed to manager.a
                        // when the connection starts.
                        Object device = F0_2.h;
                        controller.getClass();
                        Objects.toString(stream);
                        if (n0.b0_2.w == n0.w_2.NONE) {
                            // The mode is set to BLUETOOTH_4 only if the device reports the
                            // bluetooth_le system feature. Without it, BTV4_NOT_SUPPORTED is
                            // reported and the mode stays NONE.
                            if (!n0.b0_2.l.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
                                controller.X(app.fendelio.CardReaderError.BTV4_NOT_SUPPORTED, "");
                            } else {
                                n0.b0_2.w = n0.w_2.BLUETOOTH_4;
                                n0.m0_2 manager = n0.b0_2.q;
                                synchronized (manager) {
                                    // If manager.c is present, e and f are cleared, a(device)
                                    // starts the connection and the method returns at once.
                                    // Otherwise FAIL_TO_START_BT is reported through manager.a.X.
                                    if (manager.c != null) {
                                        manager.e = null;
                                        manager.f = null;
                                        manager.a(device);
                                        return;
                                    }
                                    manager.a.X(app.fendelio.CardReaderError.FAIL_TO_START_BT, "Cannot get the bluetooth adapter");
                                }
                            }
                        } else if (n0.b0_2.w == n0.w_2.AUDIO) {
                            controller.X(app.fendelio.CardReaderError.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE,
                                    "Cannot connect bluetooth low energy while audio is started");
                        } else if (n0.b0_2.w == n0.w_2.BLUETOOTH_2) {
                            controller.X(app.fendelio.CardReaderError.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE,
                                    "Cannot connect bluetooth low energy while bluetooth 2.0 is connected");
                        } else if (n0.b0_2.w == n0.w_2.BLUETOOTH_4) {
                            controller.X(app.fendelio.CardReaderError.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE,
                                    "Cannot connect bluetooth low energy again while bluetooth low energy is connected");
                        } else if (n0.b0_2.w == n0.w_2.SERIAL) {
                            controller.X(app.fendelio.CardReaderError.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE,
                                    "Cannot connect bluetooth low energy while serial is connected");
                        } else if (n0.b0_2.w == n0.w_2.USB) {
                            controller.X(app.fendelio.CardReaderError.INVALID_FUNCTION_IN_CURRENT_CONNECTION_MODE,
                                    "Cannot connect bluetooth low energy while USB is connected");
                        }
                    }
                }
                return;
            case 25:
                this.b.b.b0();
                return;
            case 26:
                this.b.b.O0();
                return;
            case 27:
                this.b.b.Q0();
                return;
            case 28:
                this.b.b.U();
                return;
            // Any opcode outside 0 to 28 lands here and calls d0(), so an unknown value still
            // triggers a callback instead of being ignored.
            default:
                this.b.b.d0();
                return;
        }
    }
}
