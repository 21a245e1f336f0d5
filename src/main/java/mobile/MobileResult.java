package mobile;

import java.util.ArrayList;

import org.w3c.dom.Element;

import app.account.AccountInfo;
import app.account.AccountType;
import app.api.ApiError;
import app.api.RequestContext;
import model.Permission;
import app.xml.XmlUtils;
import base.LineItemStore;
import cards.CardCode;
import results.ReportingResult;

/**
 * Reply to a mobile device request, and the base of the transaction replies. Besides the base
 * reply it carries, for transactions, the transaction id, authorization code, masked account and
 * errors (apiErrors and reasons are one list), and for login and merchant details the merchant
 * contact, the user's permissions, the account details, the processors (as card codes) and the
 * test mode flag.
 */
public class MobileResult extends ReportingResult {
    private static final long serialVersionUID = 1L;

    /** Market type and identity of the merchant's account. */
    public static class AccountDetails implements java.io.Serializable {
        private static final long serialVersionUID = 1L;
        public AccountType type;
        public AccountInfo info;
    }

    public ArrayList<ApiError> apiErrors = new ArrayList<>();
    /**
     * The same list object as apiErrors, so an add to either shows in both; assigning a new list
     * to one breaks that link.
     */
    public ArrayList<ApiError> reasons = apiErrors;

    public String transactionId;
    public String authCode;
    public String accountNumber;
    public String cardType;

    public LineItemStore lineItemStore;
    public ArrayList permissions = new ArrayList();
    public AccountDetails accountDetails;
    /** Processors of the account, as CardCode entries. */
    public ArrayList recentItems = new ArrayList();
    /** Set when the account is in test mode. */
    public boolean loaded;

    /**
     * Leaves every field at its default: empty lists, null strings and a false flag.
     */
    public MobileResult() {
    }

    /**
     * Each section below is read on its own, so a reply may carry any mix of them.
     */
    public MobileResult(RequestContext request, String xml) {
        super(request, xml);
        // Without a parsed root nothing below is filled.
        if (root == null) {
            return;
        }
        Element transaction = XmlUtils.getChild(root, "transactionResponse", false);
        if (transaction != null) {
            transactionId = XmlUtils.getChildText(transaction, "transId", false);
            authCode = XmlUtils.getChildText(transaction, "authCode", false);
            accountNumber = XmlUtils.getChildText(transaction, "accountNumber", false);
            // The reply's accountType is stored as cardType.
            cardType = XmlUtils.getChildText(transaction, "accountType", false);
            Element errorList = XmlUtils.getChild(transaction, "errors", false);
            for (Element error : XmlUtils.getChildren(errorList, "error")) {
                apiErrors.add(new ApiError(XmlUtils.getChildText(error, "errorCode", false),
                        XmlUtils.getChildText(error, "errorText", false)));
            }
        }

        Element contact = XmlUtils.getChild(root, "merchantContact", false);
        if (contact != null) {
            lineItemStore = LineItemStore.create(XmlUtils.getChildText(contact, "merchantName", false),
                    XmlUtils.getChildText(contact, "merchantAddress", false),
                    XmlUtils.getChildText(contact, "merchantCity", false),
                    XmlUtils.getChildText(contact, "merchantState", false),
                    XmlUtils.getChildText(contact, "merchantZip", false),
                    XmlUtils.getChildText(contact, "merchantPhone", false));
        }
        Element permissionList = XmlUtils.getChild(root, "userPermissions", false);
        for (Element permission : XmlUtils.getChildren(permissionList, "permission")) {
            String name = XmlUtils.getChildText(permission, "permissionName", false);
            // A name that matches no constant adds nothing; a name repeated in the reply is added
            // once per repeat.
            for (Permission known : Permission.values()) {
                if (known.name().equalsIgnoreCase(name)) {
                    permissions.add(known);
                }
            }
        }
        Element account = XmlUtils.getChild(root, "merchantAccount", false);
        if (account != null) {
            accountDetails = new AccountDetails();
            accountDetails.type = AccountType.findByValue(XmlUtils.getChildText(account, "marketType", false));
            AccountInfo info = new AccountInfo();
            info.id = XmlUtils.getChildText(account, "gatewayId", false);
            // This merchantName is the one under merchantAccount, separate from the contact's
            // merchantName.
            info.name = XmlUtils.getChildText(account, "merchantName", false);
            accountDetails.info = info;
        }
        Element processors = XmlUtils.getChild(root, "processors", false);
        for (Element processor : XmlUtils.getChildren(processors, "processor")) {
            // Only the processor's name is kept, as the card code.
            CardCode code = new CardCode();
            code.code = XmlUtils.getChildText(processor, "name", false);
            recentItems.add(code);
        }
        // Only text equal to true, ignoring case, sets the flag; missing or other text leaves it
        // false.
        loaded = "true".equalsIgnoreCase(XmlUtils.getChildText(root, "isTestMode", false));
    }
}
