// Stand-in for AndroidX emoji2's MetadataRepoLoader (shrunk i_2): a(callback) loads the emoji metadata and reports to the callback.
package androidx.emoji2.text;

import app.allreceipts.login.ReceiptPrinter;

public interface i_2 {
    void a(ReceiptPrinter callback);
}
