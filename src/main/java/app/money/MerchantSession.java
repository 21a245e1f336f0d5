/*
 * Holds a name, value and version under a kind fixed by the constructor. For kind 1, toString
 * joins the three with colons, so create("a", "b", "c") prints "a:b:c".
 */
package app.money;

public final class MerchantSession {
    public final int kind;
    public String name, value, version;

    /**
     * Version stays null here, so toString ends in ":null" unless create or a caller sets it.
     */
    public MerchantSession(String s, String s1) {
        this.kind = 1;
        this.name = s;
        this.value = s1;
    }

    public static MerchantSession create(String name, String value, String version) {
        MerchantSession merchantSession = new MerchantSession(name, value);
        merchantSession.name = name;
        merchantSession.value = value;
        merchantSession.version = version;
        return merchantSession;
    }

    @Override
    public final String toString() {
        switch (this.kind) {
            case 1:
                return this.name + ":" + this.value + ":" + this.version;
            default:
                return super.toString();
        }
    }

    /**
     * Sets kind 0 with a preset version, so toString falls back to the default Object form.
     */
    public MerchantSession(String s, String s1, int i) {
        this.kind = 0;
        this.name = s;
        this.value = s1;
        this.version = "3.3";
    }
}
