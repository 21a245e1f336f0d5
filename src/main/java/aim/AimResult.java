package aim;

import app.api.RequestContext;
import reporting.ReportingResult;

/**
 * Reply to a payment transaction; approved when the response code says so. The transaction id,
 * authorization code and masked account come with the base reply.
 */
public class AimResult extends ReportingResult {
    private static final long serialVersionUID = 1L;

    public AimResult(RequestContext request, String xml) {
        super(request, xml);
    }
}
