package magtek;

/**
 * Stand-in for the MagTek reader SDK: the result of a config parse: its kind and the parsed content.
 */
public final class ConfigModel {
    public final int kind;
    public Object content;

    public ConfigModel(int kind) {
        this.kind = kind;
    }
}
