package app.callbacks;

import app.reporting.Transaction;

/**
 * Receives type 3 results; onError gets the exception message or a fallback.
 */
public interface ReportListener {
    void onReport(Transaction transaction);

    void onError(String trim);
}
