/*
 * Holds a lookup table from CurrencyCode constants to byte arrays, filled once by a static
 * initializer when the class is first loaded. Callers read it through the public static field and
 * must cast each value to byte[], because the table is a raw Hashtable. Hashtable methods are
 * synchronized, so concurrent reads and writes are serialized on the table.
 */
package app.fendelio;

import java.util.Hashtable;

/**
 * Declared abstract so it cannot be instantiated; its only member is the static table.
 */
public abstract class CurrencyBytes {

    /**
     * The final reference cannot be reassigned, but the table itself stays mutable, so any caller
     * can put or replace entries; Hashtable rejects null keys and values with a
     * NullPointerException.
     */
    public static final Hashtable symbols;

    static {
        symbols = new Hashtable();
        // Each put allocates a separate array instance rather than sharing one, and replaces any
        // earlier value stored under an equal key.
        symbols.put(CurrencyCode.A, new byte[] {});
        symbols.put(CurrencyCode.B, new byte[] {});
        symbols.put(CurrencyCode.C, new byte[] {});
        symbols.put(CurrencyCode.D, new byte[] {});
        symbols.put(CurrencyCode.E, new byte[] {});
        symbols.put(CurrencyCode.F, new byte[] {});
        symbols.put(CurrencyCode.G, new byte[] {});
        symbols.put(CurrencyCode.H, new byte[] {});
        symbols.put(CurrencyCode.I, new byte[] {});
        symbols.put(CurrencyCode.J, new byte[] {});
        symbols.put(CurrencyCode.K, new byte[] {});
        symbols.put(CurrencyCode.L, new byte[] {});
        symbols.put(CurrencyCode.M, new byte[] {});
        symbols.put(CurrencyCode.N, new byte[] {});
        symbols.put(CurrencyCode.O, new byte[] {});
        symbols.put(CurrencyCode.P, new byte[] {});
        symbols.put(CurrencyCode.Q, new byte[] {});
        symbols.put(CurrencyCode.R, new byte[] {});
        symbols.put(CurrencyCode.S, new byte[] {});
        symbols.put(CurrencyCode.T, new byte[] {});
        symbols.put(CurrencyCode.U, new byte[] {});
        symbols.put(CurrencyCode.V, new byte[] {});
        symbols.put(CurrencyCode.W, new byte[] {});
        symbols.put(CurrencyCode.X, new byte[] {});
        symbols.put(CurrencyCode.Y, new byte[] {});
        symbols.put(CurrencyCode.Z, new byte[] {});
        symbols.put(CurrencyCode.RUPEE, new byte[] {});
        symbols.put(CurrencyCode.YEN, new byte[] {});
        symbols.put(CurrencyCode.POUND, new byte[] {});
        symbols.put(CurrencyCode.EURO, new byte[] {});
        symbols.put(CurrencyCode.WON, new byte[] {});
        symbols.put(CurrencyCode.DIRHAM, new byte[] {});
        symbols.put(CurrencyCode.RIYAL, new byte[] {});
        symbols.put(CurrencyCode.RIYAL_2, new byte[] {});
        symbols.put(CurrencyCode.DOLLAR, new byte[] {});
        symbols.put(CurrencyCode.SPACE, new byte[] {});
        symbols.put(CurrencyCode.SLASH_AND_DOT, new byte[] {});
        symbols.put(CurrencyCode.DOT, new byte[] {});
        symbols.put(CurrencyCode.YUAN, new byte[] {});
        symbols.put(CurrencyCode.NEW_SHEKEL, new byte[] {});
    }

}
