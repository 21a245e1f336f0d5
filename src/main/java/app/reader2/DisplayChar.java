package app.reader2;

/**
 * Characters and currency symbols the reader can display for an amount; GlyphTable holds a bitmap
 * for each (as GlyphTable uses them).
 */
public enum DisplayChar {
    A,
    B,
    C,
    D,
    E,
    F,
    G,
    H,
    I,
    J,
    K,
    L,
    M,
    /**
     * The lower-case n is the constant's actual name, and references must use it as written.
     */
    n,
    O,
    P,
    Q,
    R,
    S,
    T,
    U,
    V,
    W,
    X,
    Y,
    Z,
    RUPEE,
    YEN,
    POUND,
    EURO,
    WON,
    DIRHAM,
    RIYAL,
    RIYAL_2,
    DOLLAR,
    SPACE,
    SLASH_AND_DOT,
    DOT,
    YUAN
}
