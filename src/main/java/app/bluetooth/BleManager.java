package app.bluetooth;

import java.util.UUID;

/**
 * GATT identifiers of the Bluetooth LE readers. Writes to the acknowledged characteristic wait
 * for the reader's confirmation between chunks.
 */
public final class BleManager {
    /**
     * Matched against each discovered characteristic's UUID; a reader without it is disconnected.
     */
    public static final UUID ackedWriteUuid = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3");

    private BleManager() {
    }
}
