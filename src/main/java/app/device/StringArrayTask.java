package app.device;

/**
 * Runs one of two calls on the shared pin handler, chosen by mode; mode 0 passes the EMV load
 * log, any other value the EMV transaction log.
 */
public final class StringArrayTask implements Runnable
{
    public final int mode;
    public final String[] args;

    public StringArrayTask(String[] args, int mode)
    {
        this.mode = mode;
        this.args = args;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:
                DeviceController.pinHandler.onReturnEmvLoadLog(args);
                break;
            default:
                DeviceController.pinHandler.onReturnEmvTransactionLog(args);
        }
    }
}
