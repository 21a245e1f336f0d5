package androidx.emoji2.text;

import android.util.SparseArray;

/**
 * A node of the emoji trie: children keyed by code point; the node where an emoji's code point
 * sequence ends holds that emoji.
 */
public final class EmojiTrieNode {
    public final SparseArray<EmojiTrieNode> a;
    public n_2 b;

    public EmojiTrieNode(int initialChildren) {
        this.a = new SparseArray<>(initialChildren);
    }

    /** Adds the emoji's code points start..end (inclusive) below this node. */
    public final void a(n_2 emoji, int start, int end) {
        int codepoint = emoji.codepointAt(start);
        EmojiTrieNode child = a.get(codepoint);
        if (child == null) {
            // A new child starts sized for one entry, and SparseArray grows as needed.
            child = new EmojiTrieNode(1);
            a.put(codepoint, child);
        }
        // Recursion depth equals the sequence length. If end is below start, only start's code
        // point is added.
        if (end > start) {
            child.a(emoji, start + 1, end);
        } else {
            // A later emoji ending at the same node replaces this one.
            child.b = emoji;
        }
    }
}
