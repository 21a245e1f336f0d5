// Stand-in for AndroidX Preconditions (shrunk name)
package j1;

public class c_2 {
    /** checkNotNull */
    public static Object B(Object reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
