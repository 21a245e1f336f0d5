/*
 * Receives controller status, error, completion, device-info and progress events; all except
 * onProgress carry an OtaStatus.
 */
package device.ota;

import java.util.Hashtable;

public interface OtaListener {
   public abstract void onStatus(OtaStatus status, String message);

   public abstract void onError(OtaStatus status, String message);

   public abstract void onDeviceInfo(OtaStatus status, Hashtable deviceInfo);

   public abstract void onDone(OtaStatus status, String message);

   public abstract void onProgress(double progress);
}
