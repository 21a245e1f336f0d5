// Stand-in for the Epson ePOS2 SDK's LogoKeyCode: the two key codes of a logo stored in a printer.
package com.epson.epos2.printer;

public class LogoKeyCode {
    public final int key1;
    public final int key2;

    public LogoKeyCode(int key1, int key2) {
        this.key1 = key1;
        this.key2 = key2;
    }
}
