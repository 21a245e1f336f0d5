package aim;

import app.api.RequestContext;
import reporting.ReportingResult;

/**
 * Reply to a payment transaction; approved when the response code says so. The transaction id,
 * authorization code and masked account come with the base reply. The payer's name comes from
 * the card of the request, and cardNumber is the masked account the gateway returned.
 */
public class AimResult extends ReportingResult {
    private static final long serialVersionUID = 1L;

    public String payerName;
    public String cardNumber;

    public AimResult(RequestContext request, String xml) {
        super(request, xml);
        // accountNumber is filled by the super constructor, so this copy has to come after it.
        cardNumber = accountNumber;
        // payerName stays null for other request types and for a request without card details.
        if (request instanceof AimRequest && ((AimRequest) request).cardDetails != null) {
            payerName = ((AimRequest) request).cardDetails.cardholderName;
        }
    }
}
