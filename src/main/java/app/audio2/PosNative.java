/*
 * Binds native methods to the "pos" library, which loads once when the class initialises; if it
 * can't load, UnsatisfiedLinkError is thrown.
 */
package app.audio2;

public final class PosNative {
    static {
        System.loadLibrary("pos");
    }

    public final native int a();

    public final native int b(int arg1, int arg2);

    public final native int c(int arg1, String arg2);

    public final native int d();

    /** 1 when the native reader library answers. */
    public final native int probe();
}
