// Stand-in for the card-reader SDK's device-controller listener (shrunk n0.q_2): the controller reports connection, card, PIN, display and result events through it.
package n0;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public interface q_2 {
    void B();
    void A0(app.fendelio.V_2 status);
    void a(Hashtable hashtable);
    void A(String value, boolean flag);
    void C();
    void L0(app.fendelio.D_2 status);
    void H(boolean flag);
    void Q(n0.p_2 status);
    void i(String value);
    void r0();
    void Y();
    void b();
    void f0(n0.u_2 status, Hashtable hashtable);
    void E0(List list);
    void N(double level);
    void o0(n0.r_2 batteryStatus);
    void b0(app.fendelio.Q_2 status);
    void J(boolean flag);
    void P(String value, boolean flag);
    void h0(app.fendelio.CardReaderError error, String message);
    void d();
    void p(List list);
    void k(String value);
    void f();
    void g();
    void c(boolean connected);
    void D(int value, boolean flag);
    void O(boolean flag);
    void e(String value, boolean flag);
    void l(String value);
    void s(boolean flag, Hashtable hashtable);
    void j();
    void Z();
    void d0(BluetoothDevice bluetoothDevice);
    void w();
    void M(Hashtable hashtable);
    void u(String value, int index, String value2, boolean flag);
    void c0(app.fendelio.c0_2 status);
    void a0();
    void K0();
    void x(ArrayList arrayList);
    void n(Hashtable hashtable);
    void h(boolean flag);
    void v(boolean flag, Hashtable hashtable);
    void o(String value);
    void n0(n0.t_2 status);
    void x0();
    void q0(app.fendelio.U_2 status);
    void z0(app.fendelio.P_2 status);
    void m(boolean flag);
    void y();
    void r(String value);
    void p0(app.fendelio.O_2 status, Hashtable hashtable);
    void H0(app.fendelio.N_2 status, String value);
    void e0();
    void q(boolean flag);
}
