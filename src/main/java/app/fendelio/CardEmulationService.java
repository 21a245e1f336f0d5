/*
 * Abstract base for NFC host card emulation services; adds nothing to HostApduService.
 */
package app.fendelio;

import android.nfc.cardemulation.HostApduService;

public abstract class CardEmulationService extends HostApduService {
}
