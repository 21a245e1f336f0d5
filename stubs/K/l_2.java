// Stand-in for an AndroidX core.view callback interface (shrunk name) that the app's adapter implements; no member of it is called
package K;

public interface l_2 {
}
