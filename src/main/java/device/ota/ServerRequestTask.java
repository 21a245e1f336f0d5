/*
 * Runs one server step chosen by mode. Mode 1 builds a JSON login body from LrcChecksum's login
 * fields and sends it to serverUrl with "Login" appended. Mode 0, and any value other than 1 or 2,
 * calls LrcChecksum.worker.proceed().
 */
package device.ota;

import org.json.JSONException;
import org.json.JSONObject;

public final class ServerRequestTask implements Runnable {
   public final int mode;
   public final LrcChecksum session;

   public ServerRequestTask(LrcChecksum session, int mode) {
      this.mode = mode;
      this.session = session;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 0:
            LrcChecksum.worker.proceed();
            break;
         case 1:
            JSONObject obj = new JSONObject();

            // A JSONException from put is ignored, and the body is still sent with whatever keys
            // were stored.
            try {
               obj.put("VendorID", LrcChecksum.loginVendorId);
               obj.put("VendorSecret", LrcChecksum.loginVendorSecret);
               obj.put("AppID", LrcChecksum.loginAppId);
               obj.put("AppSecret", LrcChecksum.loginAppSecret);
            } catch (JSONException e) {
            }

            this.session.sendRequest(LrcChecksum.serverUrl.concat("Login"), obj, 0);
            break;
         case 2:
            throw null;
         default:
            LrcChecksum.worker.proceed();
      }
   }
}
