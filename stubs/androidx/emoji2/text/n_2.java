// Stand-in for AndroidX emoji2's TypefaceEmojiRasterizer (shrunk n_2): one emoji of a metadata repository, read from its metadata item.
package androidx.emoji2.text;

import actionmode.SoapRequest;
import flatbuffer.EmojiMetadataList;
import flatbuffer.FlatTable;

public final class n_2 {
    /** Field of an emoji item that holds its code points. */
    public static final int CODEPOINTS_FIELD = 16;
    public final SoapRequest a;
    public final int b;

    public n_2(SoapRequest repo, int index) {
        this.a = repo;
        this.b = index;
    }

    /** Number of code points of the emoji. */
    public final int b() {
        return c().vectorLength(CODEPOINTS_FIELD);
    }

    /** The emoji's metadata item. */
    public final FlatTable c() {
        return ((EmojiMetadataList) a.callback).item(b);
    }

    /** The code point at the index. */
    public final int codepointAt(int index) {
        FlatTable item = c();
        // An item without this field is not checked for here, unlike emoji2's reader, which gives
        // 0.
        int o = item.offset(CODEPOINTS_FIELD);
        int at = item.position + o;
        int vector = at + item.buffer.getInt(at) + 4;
        return item.buffer.getInt(vector + index * 4);
    }
}
