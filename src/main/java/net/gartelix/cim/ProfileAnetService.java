package net.gartelix.cim;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Element;

import app.api.RequestContext;
import app.customer.CustomerRecord;
import app.customer.ProfileInfo;
import app.profile.CimResponse;
import app.xml.XmlUtils;

/**
 * Runs one customer information manager request in the background. The intent carries the request
 * under PROFILE_TRANSACTION and the receiver under RECEIVER_TAG. The receiver gets code 1 when the
 * request starts, then code 0 with the CimResponse under EXTRA_CIM_RESULT, or code 2 with
 * ERROR_MESSAGE and, when there is one, the response or the EXCEPTION.
 */
public class ProfileAnetService extends IntentService {

    public ProfileAnetService() {
        super("ProfileAnetService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        ResultReceiver receiver = intent.getParcelableExtra("RECEIVER_TAG");
        // With no receiver, nobody can be told the outcome, so the intent is dropped.
        if (receiver == null) {
            return;
        }
        Serializable extra = intent.getSerializableExtra("PROFILE_TRANSACTION");
        Bundle bundle = new Bundle();
        // A missing extra, an extra of another type or a request without a merchant fails with
        // code 2, and code 1 is never sent.
        if (!(extra instanceof RequestContext) || ((RequestContext) extra).merchant == null) {
            bundle.putString("ERROR_MESSAGE", "Insufficient information. Profile transaction missing in Intent object");
            receiver.send(2, bundle);
            return;
        }
        RequestContext transaction = (RequestContext) extra;
        // Code 1 is sent only once the request has passed the checks.
        receiver.send(1, new Bundle());
        try {
            // This runs on the IntentService worker thread, so it may block; further intents wait
            // their turn.
            Object result = transaction.merchant.execute(transaction);
            if (!(result instanceof CimResponse)) {
                bundle.putString("ERROR_MESSAGE", "Unexpected error");
                receiver.send(2, bundle);
                return;
            }
            CimResponse response = (CimResponse) result;
            // The response is parsed for failures as well, so the receiver gets a filled response
            // either way.
            readProfiles(response);
            bundle.putSerializable("EXTRA_CIM_RESULT", response);
            if (response.isSuccessful()) {
                receiver.send(0, bundle);
            } else {
                // The first message text becomes ERROR_MESSAGE; an empty list or a null first text
                // gives "Unexpected error".
                String message = response.messageTexts.isEmpty() ? null : response.messageTexts.get(0);
                bundle.putString("ERROR_MESSAGE", message != null ? message : "Unexpected error");
                receiver.send(2, bundle);
            }
        } catch (Exception exception) {
            // An exception from execute or from readProfiles sends code 2 with the exception
            // itself.
            bundle.putSerializable("EXCEPTION", exception);
            bundle.putString("ERROR_MESSAGE", "Unexpected error");
            receiver.send(2, bundle);
        }
    }

    /**
     * Fills the response's id lists, payment profiles and customer profile from its XML.
     */
    public static void readProfiles(CimResponse response) {
        // All five lists are replaced by empty ones first, so every call starts over and the lists
        // are non-null even when the XML does not parse.
        response.customerProfileIds = new ArrayList();
        response.paymentProfileIds = new ArrayList();
        response.shippingAddressIds = new ArrayList();
        response.paymentProfiles = new ArrayList();
        response.shippingAddresses = new ArrayList();
        Element root = XmlUtils.parse(response.transport);
        // Unparseable XML leaves the lists empty and profileInfo untouched.
        if (root == null) {
            return;
        }
        addText(response.customerProfileIds, XmlUtils.getChildText(root, "customerProfileId", false));
        addText(response.paymentProfileIds, XmlUtils.getChildText(root, "customerPaymentProfileId", false));
        // The single id and the id list fill the same list; duplicates are dropped, so an id found
        // in both appears once.
        addList(response.paymentProfileIds, XmlUtils.getChild(root, "customerPaymentProfileIdList", false));
        addText(response.shippingAddressIds, XmlUtils.getChildText(root, "customerAddressId", false));
        addList(response.shippingAddressIds, XmlUtils.getChild(root, "customerShippingAddressIdList", false));

        Element profile = XmlUtils.getChild(root, "profile", false);
        // Top-level paymentProfile elements come first, then the profile's paymentProfiles, and
        // paymentProfiles keeps that order.
        ArrayList<Element> paymentElements = new ArrayList<>(XmlUtils.getChildren(root, "paymentProfile"));
        if (profile != null) {
            ProfileInfo info = ProfileInfo.create();
            info.customerProfileId = XmlUtils.getChildText(profile, "customerProfileId", false);
            info.merchantCustomerId = XmlUtils.getChildText(profile, "merchantCustomerId", false);
            info.description = XmlUtils.getChildText(profile, "description", false);
            info.email = XmlUtils.getChildText(profile, "email", false);
            response.profileInfo = info;
            // The profile's id joins customerProfileIds unless it is already there.
            addText(response.customerProfileIds, info.customerProfileId);
            paymentElements.addAll(XmlUtils.getChildren(profile, "paymentProfiles"));
        }
        for (Element element : paymentElements) {
            CustomerRecord record = new CustomerRecord();
            record.paymentProfileId = XmlUtils.getChildText(element, "customerPaymentProfileId", false);
            CimResponse.parseBillingAddress(element, record);
            CimResponse.parsePayment(element, record);
            response.paymentProfiles.add(record);
        }
    }

    private static void addText(ArrayList list, String text) {
        // Null, empty and repeated texts are skipped and first-seen order is kept: "12", "12", ""
        // gives [12].
        if (text != null && text.length() > 0 && !list.contains(text)) {
            list.add(text);
        }
    }

    private static void addList(ArrayList list, Element parent) {
        // Each numericString text is trimmed first, so " 34 " is stored as "34".
        for (Element child : XmlUtils.getChildren(parent, "numericString")) {
            addText(list, child.getTextContent().trim());
        }
    }
}
