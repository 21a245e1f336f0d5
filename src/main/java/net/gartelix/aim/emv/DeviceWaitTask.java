package net.gartelix.aim.emv;

/**
 * An update waiting for the reader to be plugged in; once it is, the update is told the device is
 * back and resumed.
 */
public final class DeviceWaitTask {
    /**
     * Final, so each wait task resumes exactly one update.
     */
    public final UpdateTask process;

    public DeviceWaitTask(UpdateTask process) {
        this.process = process;
    }
}
