/*
 * Receives detail report data, an error message, or a bare start signal.
 */
package app.callbacks;

import reporting.DetailData;

public interface ReportResultListener {
    void onReport2(DetailData detailData);

    void onError4(String trim);

    void onStart();
}
