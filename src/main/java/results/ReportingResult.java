package results;

import java.util.ArrayList;

import org.w3c.dom.Element;

import app.api.RequestContext;
import app.xml.XmlUtils;
import gateway.GatewayResponse;
import result.ResultCode;

/**
 * A gateway reply, and the base of all reply types: the result ("Ok" or "Error"), the message
 * codes with their texts, and the session token the gateway issued. resultCode repeats status;
 * resultCodes, errors, messages and errorCodes are one list of message codes under four names.
 */
public class ReportingResult implements GatewayResponse {
    private static final long serialVersionUID = 1L;

    public static final String OK = "Ok";
    public static final String ERROR = "Error";

    /** The request this replies to. */
    public transient RequestContext request;
    /** The reply's document element; only available in the process that read the reply. */
    protected transient Element root;
    /** The raw XML reply. */
    public String transport;
    /**
     * Both fields start as Error, so a reply that fails to parse is never successful.
     */
    public String status = ERROR;
    public String resultCode = ERROR;
    public String sessionToken;
    public ArrayList<ResultCode> resultCodes = new ArrayList<>();
    /**
     * These names alias one list object. Adding through any one adds to all, but assigning a new
     * list to one field separates it from the rest.
     */
    public ArrayList<ResultCode> errors = resultCodes;
    public ArrayList<ResultCode> messages = resultCodes;
    public ArrayList<ResultCode> errorCodes = resultCodes;
    /** Texts of the messages, in the order of resultCodes. */
    public ArrayList<String> messageTexts = new ArrayList<>();

    public ReportingResult() {
    }

    /**
     * Reads xml as the reply to request. A null or unreadable reply gives an Error result with the
     * E00000 code.
     */
    public ReportingResult(RequestContext request, String xml) {
        this.request = request;
        this.transport = xml;
        root = XmlUtils.parse(xml);
        if (root == null) {
            resultCodes.add(ResultCode.E00000);
            // The text is added together with the code to keep messageTexts and resultCodes the
            // same length.
            messageTexts.add(xml == null ? "No response from the gateway" : "Unreadable response from the gateway");
            return;
        }
        Element messagesElement = XmlUtils.getChild(root, "messages", false);
        // Anything but "Ok" in any case, including a missing resultCode, counts as Error. status
        // and resultCode always agree here.
        status = resultCode = OK.equalsIgnoreCase(XmlUtils.getChildText(messagesElement, "resultCode", false))
                ? OK : ERROR;
        for (Element message : XmlUtils.getChildren(messagesElement, "message")) {
            ResultCode code = ResultCode.findByName(XmlUtils.getChildText(message, "code", false));
            // An unknown code is kept as E00000 so that each message still lines up with its text.
            resultCodes.add(code != null ? code : ResultCode.E00000);
            messageTexts.add(XmlUtils.getChildText(message, "text", false));
        }
        sessionToken = XmlUtils.getChildText(root, "sessionToken", false);
    }

    @Override
    public boolean isSuccessful() {
        // This class only ever sets status to OK or ERROR, so the exact comparison matches what
        // the constructor read.
        return OK.equals(status);
    }

    public boolean isSuccess() {
        return isSuccessful();
    }
}
