package app.bluetooth;

// The enum switch tables in this class are produced by the compiler.
public abstract class EnumSwitchMaps {
}
