/*
 * Receives an export task's result code and file name when it finishes.
 */
package app.input;

public interface ExportCallback
{
    public abstract void onExportFinished(int i, String s);
}
