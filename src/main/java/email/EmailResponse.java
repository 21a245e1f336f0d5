package email;

import app.api.RequestContext;
import reporting.ReportingResult;

/**
 * Reply to an email request: the result, the message codes and the session token.
 */
public class EmailResponse extends ReportingResult {
    private static final long serialVersionUID = 1L;

    public EmailResponse(RequestContext request, String xml) {
        // The reply XML is passed unchanged to ReportingResult.
        super(request, xml);
    }
}
