// Stand-in for AndroidX ProfileInstaller's DiagnosticsCallback (shrunk b0.e_2): receives diagnostics and install results.
package b0;

public interface e_2 {
    void e0();

    void j0(int code, Object data);
}
