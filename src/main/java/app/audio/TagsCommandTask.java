package app.audio;

import java.util.Hashtable;

/**
 * Passes a table of read tags to the audio reader's listener: kind 2 as read tags, any other as
 * a response.
 */
public final class TagsCommandTask implements Runnable {
    public final int kind;
    public final Hashtable tags;

    public TagsCommandTask(Hashtable tags, int kind) {
        this.kind = kind;
        this.tags = tags;
    }

    @Override
    public final void run() {
        // Only kind 2 counts as read tags; every other value, 0 and 1 included, goes to
        // onResponse.
        if (kind == 2) {
            CardReader.session.onTagsRead(tags);
        } else {
            CardReader.session.onResponse(tags);
        }
    }
}
