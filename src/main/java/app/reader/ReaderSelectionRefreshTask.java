/*
 * Posted task that redraws the reader list on the reader-selection screen through its adapter;
 * modes 0 and 1 come from checkbox and selection changes, and both refresh alike.
 */
package app.reader;

public final class ReaderSelectionRefreshTask implements Runnable
{
    public final int mode;
    public final ReaderSelectionListener listener;

    public ReaderSelectionRefreshTask(ReaderSelectionListener listener, int mode)
    {
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:
                listener.activity.readerAdapter.notifyDataSetChanged();
                break;
            default:
                listener.activity.readerAdapter.notifyDataSetChanged();
        }
    }
}
