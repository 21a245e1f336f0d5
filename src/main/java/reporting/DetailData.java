package reporting;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import app.api.RequestContext;
import app.history.ReceiptItem;
import app.payment.PaymentInfo;
import card.CardDetails;
import app.xml.XmlUtils;
import model.CartInfo;
import model.CartItem;
import transaction.ItemView;
import result.ResultCode;
import transaction.TransactionStatus;

/**
 * Reply to a reporting request. The reporting details (batches, transactions, and for a details
 * request the one transaction with its id) are one object that data, response, info,
 * details and itemList all name; detail holds the receipt lines of that transaction, and items is
 * the list of message codes under another name.
 */
public class DetailData extends ReportingResult {
    private static final long serialVersionUID = 1L;

    /** What a reporting reply lists. */
    public static class Details implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<BatchEntry> batches = new ArrayList<>();
        /** The listed transactions, or the one transaction of a details request; items and entries name it too. */
        public ArrayList<ItemView> transactions = new ArrayList<>();
        /**
         * items and entries are the same list object as transactions, not copies, so anything
         * added through one shows in all three.
         */
        public ArrayList items = transactions;
        public ArrayList entries = transactions;
        public String id;
        public String transactionId;
        public String invoiceNumber;
    }

    /** Receipt lines of a reported transaction. */
    public static class Receipt implements Serializable {
        private static final long serialVersionUID = 1L;
        public ArrayList<ReceiptItem> items = new ArrayList<>();
    }

    public ArrayList<ResultCode> items;
    public Receipt detail;
    public Details data;
    public Details response;
    public Details info;
    public Details details;
    public Details itemList;

    public DetailData(RequestContext request, String xml) {
        super(request, xml);
        // items is the superclass's resultCodes list under another name.
        items = resultCodes;
        detail = new Receipt();
        Details read = new Details();
        // One Details object sits behind all five names, so a change made through any of them is
        // seen through all.
        data = response = info = details = itemList = read;
        // Without a parsed root the reply keeps empty lists and null ids.
        if (root == null) {
            return;
        }
        Element batchList = XmlUtils.getChild(root, "batchList", false);
        for (Element batch : XmlUtils.getChildren(batchList, "batch")) {
            BatchEntry entry = new BatchEntry();
            entry.batchId = XmlUtils.getChildText(batch, "batchId", false);
            entry.settlementState = XmlUtils.getChildText(batch, "settlementState", false);
            entry.settlementTime = XmlUtils.getChildText(batch, "settlementTimeUTC", false);
            read.batches.add(entry);
        }
        Element transactionList = XmlUtils.getChild(root, "transactions", false);
        for (Element transaction : XmlUtils.getChildren(transactionList, "transaction")) {
            read.transactions.add(toItem(transaction));
        }
        Element transaction = XmlUtils.getChild(root, "transaction", false);
        if (transaction != null) {
            ItemView item = toItem(transaction);
            // The single transaction of a details reply is appended after any listed ones, so it
            // is the last entry.
            read.transactions.add(item);
            ReceiptItem receiptItem = new ReceiptItem();
            receiptItem.authCode = item.authCode;
            receiptItem.total = item.amount;
            receiptItem.originalTotal = item.authorizedAmount;
            receiptItem.status = item.status;
            detail.items.add(receiptItem);
            // The details screen shows and emails the transaction under invoiceNumber.
            read.transactionId = read.id = read.invoiceNumber = XmlUtils.getChildText(transaction, "transId", false);
        }
    }

    private static ItemView toItem(Element transaction) {
        ItemView item = new ItemView();
        item.transactionId = XmlUtils.getChildText(transaction, "transId", false);
        item.authCode = XmlUtils.getChildText(transaction, "authCode", false);
        item.description = XmlUtils.getChildText(XmlUtils.getChild(transaction, "order", false),
                "description", false);
        String status = XmlUtils.getChildText(transaction, "transactionStatus", false);
        // There is no break, so if several statuses match, the last one wins. A missing status
        // matches nothing and leaves item.status unset.
        for (TransactionStatus known : TransactionStatus.values()) {
            if (known.value().equalsIgnoreCase(status)) {
                item.status = known;
            }
        }
        BigDecimal settled = amount(XmlUtils.getChildText(transaction, "settleAmount", false));
        BigDecimal authorized = amount(XmlUtils.getChildText(transaction, "authAmount", false));
        // authorizedAmount falls back from authAmount to settleAmount and then to 0; amount
        // prefers settleAmount. Settle 8.00 with auth 10.00 gives amount 8.00 and authorizedAmount
        // 10.00. Auth 10.00 alone gives 10.00 for both.
        item.authorizedAmount = authorized != null ? authorized : settled != null ? settled : BigDecimal.ZERO;
        item.amount = settled != null ? settled : item.authorizedAmount;
        // the details' receipt reads the paid and the voided amount, the tax and the shipping under these names
        item.amountPaid = item.amount;
        item.voidedAmount = item.authorizedAmount;
        CartInfo totals = (CartInfo) item.order.cartInfo;
        BigDecimal tax = amount(XmlUtils.getChildText(XmlUtils.getChild(transaction, "tax", false), "amount", false));
        BigDecimal shipping = amount(XmlUtils.getChildText(XmlUtils.getChild(transaction, "shipping", false), "amount", false));
        // Missing or unreadable tax becomes 0.
        totals.tax = tax != null ? tax : BigDecimal.ZERO;
        totals.shipping = totals.totalAmount = shipping != null ? shipping : BigDecimal.ZERO;
        // the order's lines, from which the details' receipt adds up the subtotal
        Element lines = XmlUtils.getChild(transaction, "lineItems", false);
        // getElementsByTagName finds lineItem elements at any depth below lineItems, in document
        // order.
        NodeList lineItems = lines == null ? null : lines.getElementsByTagName("lineItem");
        for (int i = 0; lineItems != null && i < lineItems.getLength(); i++) {
            Element line = (Element) lineItems.item(i);
            CartItem cartItem = CartItem.create();
            cartItem.id = XmlUtils.getChildText(line, "itemId", false);
            cartItem.name = XmlUtils.getChildText(line, "name", false);
            cartItem.description = XmlUtils.getChildText(line, "description", false);
            BigDecimal quantity = amount(XmlUtils.getChildText(line, "quantity", false));
            BigDecimal price = amount(XmlUtils.getChildText(line, "unitPrice", false));
            // A line without a quantity counts once; a line without a unitPrice is priced at 0.
            cartItem.quantity = quantity != null ? quantity : BigDecimal.ONE;
            cartItem.price = price != null ? price : BigDecimal.ZERO;
            ((java.util.List) item.order.items).add(cartItem);
        }
        String cardNumber = XmlUtils.getChildText(XmlUtils.getChild(transaction, "payment", true), "cardNumber", true);
        if (cardNumber != null) {
            item.payment = new PaymentInfo();
            item.payment.card = CardDetails.create();
            item.payment.card.cardNumber = cardNumber;
        }
        String time = XmlUtils.getChildText(transaction, "submitTimeUTC", false);
        // Only the first 19 characters are parsed, as UTC, so fractional seconds and any zone
        // suffix are ignored. Shorter or unparseable text leaves the date unset.
        if (time != null && time.length() >= 19) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                item.date = format.parse(time.substring(0, 19));
            } catch (ParseException e) {
            }
        }
        return item;
    }

    private static BigDecimal amount(String text) {
        try {
            // Whitespace is trimmed. Null or non-numeric text gives null rather than an exception.
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
