/*
 * Carries the results of a customer-information request and offers static helpers that copy data
 * out of its XML elements into a CustomerRecord. The constructor hands the request context and raw
 * XML to the reporting superclass, and the public lists are filled from outside. The receivers in
 * this package read customerProfileIds and paymentProfileIds as Strings and paymentProfiles as
 * CustomerRecord objects. The two parse methods work independently: one sets a record's billing
 * address, the other appends card data to its payment list.
 */
package app.profile;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.api.RequestContext;
import app.api.XmlElement;
import app.bank.BankAccountType;
import card.CardDetails;
import app.customer.CustomerRecord;
import app.customer.ProfileInfo;
import app.payment.BillingAddress;
import app.payment.PaymentInfo;
import reporting.ReportingResult;
import app.xml.XmlUtils;

/**
 * Stores the Response from Customer Information Manager.
 */
public final class CimResponse extends ReportingResult {
  /**
   * Raw list; the receivers cast its first element to String and compare or forward it as the
   * customer profile ID.
   */
  public ArrayList customerProfileIds;
  public ArrayList paymentProfileIds;
  public ArrayList shippingAddressIds;
  /**
   * Holds CustomerRecord entries; the payment-profile receiver takes element 0 and reads its
   * paymentInfos.
   */
  public ArrayList paymentProfiles;
  public ArrayList shippingAddresses;
  public ProfileInfo profileInfo;

  /**
   * No parsing happens here; the raw XML is only passed on to the superclass.
   */
  public CimResponse(RequestContext requestContext, String rawXmlResponse) {
    super(requestContext, rawXmlResponse);
  }

  public static void parseBillingAddress(Element profileElement, CustomerRecord profile) {

    // getElementsByTagName searches all descendants, not only direct children, so a bill-to
    // element nested anywhere below counts.
    NodeList _billing_address_list = profileElement.getElementsByTagName(
            XmlElement.ELEMENT_BILL_TO.getFieldName());

    // Exactly one match is required: with zero, two or more bill-to elements the record's billTo
    // keeps its earlier value.
    if (_billing_address_list.getLength() == 1) {
      Element element_billing_address = (Element) _billing_address_list.item(0);

      BillingAddress billingAddress = new BillingAddress();

      billingAddress.firstName = XmlUtils.getChildText(element_billing_address,
              XmlElement.ELEMENT_FIRST_NAME.getFieldName(), false);
      billingAddress.lastName = XmlUtils.getChildText(element_billing_address,
              XmlElement.ELEMENT_LAST_NAME.getFieldName(), false);
      billingAddress.company = XmlUtils.getChildText(element_billing_address,
              XmlElement.ELEMENT_COMPANY.getFieldName(), false);
      billingAddress.address = XmlUtils.getChildText(element_billing_address,
              XmlElement.ELEMENT_ADDRESS.getFieldName(), false);
      billingAddress.city = XmlUtils.getChildText(element_billing_address,
              XmlElement.ELEMENT_CITY.getFieldName(), false);
      billingAddress.province = XmlUtils.getChildText(element_billing_address,
              XmlElement.ELEMENT_STATE.getFieldName(), false);
      billingAddress.zipCode = XmlUtils.getChildText(element_billing_address,
              XmlElement.ELEMENT_ZIP.getFieldName(), false);
      billingAddress.country = XmlUtils.getChildText(element_billing_address,
              XmlElement.ELEMENT_COUNTRY.getFieldName(), false);

      // The address is attached only after all eight fields are read, and it replaces any earlier
      // billTo.
      profile.billTo = billingAddress;
    }

  }

  public static void parsePayment(Element paymentProfile, CustomerRecord customerRecord) {

    // Reads the card and bank account data of a payment profile.
    NodeList _payment_list = paymentProfile.getElementsByTagName(
            XmlElement.ELEMENT_PAYMENT.getFieldName());

    // Without a payment element the record is left untouched.
    if (_payment_list.getLength() == 0) {
      return;
    }

    // Only the first payment element is used; any later ones are ignored.
    Element el_payment = (Element) _payment_list.item(0);

    NodeList _card_list = el_payment.getElementsByTagName(
            XmlElement.ELEMENT_CREDIT_CARD.getFieldName());

    if (_card_list.getLength() != 0) {
      Element element_card = (Element) _card_list.item(0);
      // A new card instance is made per call, so repeated calls add separate entries.
      CardDetails cardDetails = CardDetails.create();
      String cardNumber = XmlUtils.getChildText(element_card,
              XmlElement.ELEMENT_CREDIT_CARD_NUMBER.getFieldName(), false);
      // rawCardData is cleared so the card carries only the number and expiry read from the XML.
      cardDetails.rawCardData = null;
      cardDetails.cardNumber = cardNumber;
      cardDetails.setExpirationDate(XmlUtils.getChildText(element_card, XmlElement.ELEMENT_CREDIT_CARD_EXPIRY.
              getFieldName(), false));

      PaymentInfo paymentInfo = new PaymentInfo();
      paymentInfo.card = cardDetails;

      // The list is created lazily on the first card, so a record whose payment has no card keeps
      // paymentInfos as null.
      if (customerRecord.paymentInfos == null) {
        customerRecord.paymentInfos = new ArrayList<>();
      }

      // Appends rather than replaces: calling this twice for the same record yields two
      // PaymentInfo entries.
      customerRecord.paymentInfos.add(paymentInfo);
    }

    NodeList _bank_acc_list = el_payment.getElementsByTagName(
            XmlElement.ELEMENT_BANK_ACCOUNT.getFieldName());

    if (_bank_acc_list.getLength() != 0) {
      Element element_bank_acc = (Element) _bank_acc_list.item(0);

      // The account type is looked up from its text through BankAccountType.findByValue; the
      // remaining fields are read as plain strings from the first bank account element.
      BankAccountType accountType = BankAccountType.findByValue(XmlUtils.getChildText(element_bank_acc,
              XmlElement.ELEMENT_ACCOUNT_TYPE.getFieldName(), false));
      String routingNumber = XmlUtils.getChildText(element_bank_acc,
              XmlElement.ELEMENT_ROUTING_NUMBER.getFieldName(), false);
      String accountNumber = XmlUtils.getChildText(element_bank_acc,
              XmlElement.ELEMENT_ACCOUNT_NUMBER.getFieldName(), false);
      String nameOnAccount = XmlUtils.getChildText(element_bank_acc,
              XmlElement.ELEMENT_NAME_ON_ACCOUNT.getFieldName(), false);
      String bankName = XmlUtils.getChildText(element_bank_acc,
              XmlElement.ELEMENT_BANK_NAME.getFieldName(), false);
    }

  }

}
