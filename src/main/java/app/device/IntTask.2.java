package app.device;

/**
 * Starts or stops the shared pin handler; mode 0 starts it and any other value stops it.
 */
public final class IntTask implements Runnable
{
    public final int mode;

    public IntTask(int mode)
    {
        this.mode = mode;
    }

    @Override
    public final void run()
    {
        switch (mode)
        {
            case 0:
                DeviceController.pinHandler.start();
                break;
            default:
                DeviceController.pinHandler.stop();
        }
    }
}
