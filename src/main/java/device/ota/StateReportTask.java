/*
 * Sends one state report through LrcChecksum.reportState on whichever thread runs it, mapping the
 * integer state to a word. States 0 to 4 send "started", 5 sends "completed", 6 sends "aborted"
 * and any other value sends "failed". Every branch catches and drops any exception from
 * reportState, so a failed report never reaches the thread that runs the task.
 */
package device.ota;

public final class StateReportTask implements Runnable {
   public final int state;
   public final LrcChecksum session;
   public final String message;

   /**
    * The arguments come in the order session, message, state, which differs from the field order;
    * nothing is sent until run is called.
    */
   public StateReportTask(LrcChecksum session, String reportMessage, int state) {
      this.state = state;
      this.session = session;
      this.message = reportMessage;
   }

   @Override
   public final void run() {
      // Values outside 0 to 6, such as 7 or -1, fall to the default branch and are reported as
      // "failed".
      switch (this.state) {
         case 0:
            try {
               LrcChecksum.reportState(this.session, "started", this.message);
            } catch (Exception e) {
            }
            break;
         case 1:
            try {
               LrcChecksum.reportState(this.session, "started", this.message);
            } catch (Exception e) {
            }
            break;
         case 2:
            try {
               LrcChecksum.reportState(this.session, "started", this.message);
            } catch (Exception e) {
            }
            break;
         case 3:
            try {
               LrcChecksum.reportState(this.session, "started", this.message);
            } catch (Exception e) {
            }
            break;
         case 4:
            try {
               LrcChecksum.reportState(this.session, "started", this.message);
            } catch (Exception e) {
            }
            break;
         case 5:
            try {
               LrcChecksum.reportState(this.session, "completed", this.message);
            } catch (Exception e) {
            }
            break;
         case 6:
            try {
               LrcChecksum.reportState(this.session, "aborted", this.message);
            } catch (Exception e) {
            }
            break;
         default:
            try {
               LrcChecksum.reportState(this.session, "failed", this.message);
            } catch (Exception e) {
            }
      }
   }
}
