/*
 * Posted task that redraws the Bluetooth reader list by notifying its adapter; mode 0 follows a
 * checkbox change and mode 1 a selection, and every mode performs the same refresh.
 */
package app.reader;

public final class ReaderRefreshTask implements Runnable
{
    public final int mode;
    public final BluetoothReaderListener listener;

    public ReaderRefreshTask(BluetoothReaderListener listener, int mode)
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
                listener.activity.readersAdapter.notifyDataSetChanged();
                break;
            default:
                listener.activity.readersAdapter.notifyDataSetChanged();
        }
    }
}
