package reader;

/**
 * Characters and currency symbols the reader can display for an amount (as EnumSwitchMaps uses
 * them).
 */
public enum CurrencyCharacter {
    /**
     * Letters A to Z come first. Currency symbols and punctuation follow, each as a separate
     * constant.
     */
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
    N,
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
    NEW_SHEKEL,
    YUAN
}
