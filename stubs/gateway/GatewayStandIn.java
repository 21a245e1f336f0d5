/*
 * Stand-in for the outside servers that the app talks to, on 127.0.0.1. The app reaches it when the
 * system property gateway.url holds its base address (see env.Environment2.local):
 * - the payment gateway's XML API (/xml/v1/request.api): merchant accounts with session tokens,
 *   mobile device registration and login, merchant details (each account's processor: Acme Processing), logout,
 *   sales by keyed card or reader
 *   track data, plain or a reader's TLV (Luhn and expiry checked), voids and refunds of the kept transactions, the unsettled
 *   list, the settled batches with their transactions, transaction details, and receipt emails,
 *   which are "sent" by a line on System.out;
 * - the catalog service (/retail/), see Catalog;
 * - the sandbox sign-up's SOAP service (/MobileService/GatewayAccount.svc/soap/v1): ProcessCaptcha
 *   answers with a plain placeholder image (any answer to a captcha it issued passes), and
 *   CreateGatewayAccount adds an account that can log in from the signing-up device.
 * Open transactions settle into a new batch once they are older than the system property
 * gateway.settleSeconds (default 60). Everything is kept in memory.
 * Start: java -cp target/classes:<gson jar> gateway.GatewayStandIn [port [loginId password]]
 * (defaults: a free port and the account "merchant" with password "password1"); it prints its base address.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public final class GatewayStandIn implements AutoCloseable {
    /** Track 1 (%B number ^ name ^ YYMM) or track 2 (; number = YYMM) card data. */
    private static final Pattern TRACK = Pattern.compile("(\\d{12,19})(?:\\^[^^]*\\^|=)(\\d\\d)(\\d\\d)");
    /** An expiry as YYYY-MM, MMYY, MM/YY or MMYYYY; a masked one ("XXXX") is not checked. */
    private static final Pattern EXPIRY = Pattern.compile("(\\d{4})-(\\d\\d)|(\\d\\d)/?(\\d\\d|\\d{4})");
    private static final String OK = "Successful.";

    static final class Account {
        final String loginId, password, name, zip, phone;
        final Set<String> devices = new HashSet<>();
        final List<Transaction> transactions = new ArrayList<>();
        /** Batch id to its settlement time. */
        final Map<String, Long> batches = new LinkedHashMap<>();
        final Catalog catalog;

        Account(String loginId, String password, String name, String zip, String phone, long number) {
            this.loginId = loginId;
            this.password = password;
            this.name = name;
            this.zip = zip;
            this.phone = phone;
            catalog = new Catalog(number, name);
        }
    }

    static final class Transaction {
        final String id, type, authCode, accountNumber, accountType, refId, tax, lineItems;
        final BigDecimal amount;
        final long time = System.currentTimeMillis();
        String status, batch;

        Transaction(String id, String type, String status, BigDecimal amount, String accountNumber, String accountType,
                    String refId, String tax, String lineItems) {
            this.id = id;
            this.type = type;
            this.status = status;
            this.amount = amount;
            this.accountNumber = accountNumber;
            this.accountType = accountType;
            this.refId = refId;
            this.tax = tax;
            this.lineItems = lineItems;
            authCode = String.format("%06X", new Random().nextInt(0x1000000));
        }
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new HashMap<>();
    final Map<String, Account> sessions = new HashMap<>();
    private final Set<String> captchas = new HashSet<>();
    private final long settleMillis = Long.getLong("gateway.settleSeconds", 60) * 1000;
    private long lastId = 60000000000L;

    private GatewayStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/xml/", exchange -> send(exchange, 200, "text/xml", xml(read(exchange))));
        server.createContext("/retail/", exchange -> Catalog.answer(this, exchange));
        server.createContext("/MobileService/", exchange -> send(exchange, 200, "text/xml",
                soap(exchange.getRequestHeaders().getFirst("SOAPAction"), read(exchange))));
    }

    /** A stand-in on port (0: a free one) that holds the merchant account loginId from the start. */
    public static GatewayStandIn start(int port, String loginId, String password) throws IOException {
        GatewayStandIn standIn = new GatewayStandIn(port);
        standIn.addAccount(loginId, password, loginId, "", "");
        standIn.server.start();
        return standIn;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        GatewayStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 2 ? args[1] : "merchant", args.length > 2 ? args[2] : "password1");
        System.out.println(standIn.baseUrl());
    }

    private Account addAccount(String loginId, String password, String name, String zip, String phone) {
        Account account = new Account(loginId, password, name, zip, phone, accounts.size() + 1);
        accounts.put(loginId, account);
        return account;
    }

    static String read(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Answers with status and body (none when null) of type. */
    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static Document parse(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /** The trimmed text of the first element called tag, or null. */
    private static String text(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
    }

    private static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String reply(String root, String code, String text, String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><" + root + "Response xmlns=\"urn:gartelix:gateway:xml:v1\">"
                + "<messages><resultCode>" + (code.startsWith("I") ? "Ok" : "Error") + "</resultCode><message><code>"
                + code + "</code><text>" + escape(text) + "</text></message></messages>" + body + "</" + root + "Response>";
    }

    /** The XML API: the request's merchant authentication is checked, then its type is carried out. */
    private String xml(String body) {
        Document request = parse(body);
        if (request == null) {
            return reply("Error", "E00003", "The request is not well-formed XML.", "");
        }
        String root = request.getDocumentElement().getTagName().replaceFirst("Request$", "");
        Account account = accounts.get(text(request, "name"));
        String token = text(request, "sessionToken");
        if (account == null || (token != null ? sessions.get(token) != account : !account.password.equals(text(request, "password")))) {
            return reply(root, "E00007", "User authentication failed due to invalid authentication values.", "");
        }
        settle(account);
        String device = String.valueOf(text(request, "mobileDeviceId"));
        Transaction transaction = find(account, text(request, "transId"));
        switch (root) {
            case "mobileDeviceRegistration":
                account.devices.add(device);
                return reply(root, "I00001", OK, "");
            case "mobileDeviceLogin":
                if (!account.devices.contains(device)) {
                    return reply(root, "E00054", "The mobile device is not registered with this merchant account.", "");
                }
                token = UUID.randomUUID().toString();
                sessions.put(token, account);
                return reply(root, "I00001", OK, "<sessionToken>" + token + "</sessionToken>" + merchant(account));
            case "getMerchantDetails":
                return reply(root, "I00001", OK, merchant(account));
            case "logout":
                sessions.remove(token);
                return reply(root, "I00001", OK, "");
            case "createTransaction":
                return transaction(account, request, body);
            case "getUnsettledTransactionList":
                return reply(root, "I00001", OK, list(account, null));
            case "getSettledBatchList":
                StringBuilder batches = new StringBuilder("<batchList>");
                for (Map.Entry<String, Long> batch : account.batches.entrySet()) {
                    batches.append("<batch><batchId>").append(batch.getKey()).append("</batchId><settlementTimeUTC>")
                            .append(time(batch.getValue())).append("</settlementTimeUTC><settlementState>settledSuccessfully"
                            + "</settlementState></batch>");
                }
                return reply(root, "I00001", OK, batches + "</batchList>");
            case "getTransactionList":
                String batch = text(request, "batchId");
                return account.batches.containsKey(batch) ? reply(root, "I00001", OK, list(account, batch))
                        : reply(root, "E00040", "The record cannot be found.", "");
            case "getTransactionDetails":
                return transaction == null ? reply(root, "E00040", "The record cannot be found.", "")
                        : reply(root, "I00001", OK, details(transaction));
            case "sendCustomerTransactionReceipt":
                String email = text(request, "customerEmail");
                if (transaction == null || email == null) {
                    return reply(root, "E00040", "The record cannot be found.", "");
                }
                System.out.println("Receipt email to " + email + ": transaction " + transaction.id + ", "
                        + transaction.type + " of " + transaction.amount + " by " + transaction.accountType + " "
                        + transaction.accountNumber + ", " + transaction.status + ", " + account.name);
                return reply(root, "I00001", OK, "");
            default:
                return reply(root, "E00003", "The request type " + root + " is not known.", "");
        }
    }

    private static String merchant(Account account) {
        StringBuilder permissions = new StringBuilder("<userPermissions>");
        for (String permission : new String[]{"Mobile_Admin", "Submit_Refund", "Submit_Update"}) {
            permissions.append("<permission><permissionName>").append(permission).append("</permissionName></permission>");
        }
        return "<merchantContact><merchantName>" + escape(account.name) + "</merchantName><merchantZip>" + escape(account.zip)
                + "</merchantZip><merchantPhone>" + escape(account.phone) + "</merchantPhone></merchantContact>" + permissions
                + "</userPermissions><merchantAccount><marketType>retail</marketType><gatewayId>" + account.catalog.storeId
                + "</gatewayId><merchantName>" + escape(account.name) + "</merchantName></merchantAccount>"
                + "<processors><processor><name>Acme Processing</name></processor></processors>";
    }

    private static Transaction find(Account account, String id) {
        for (Transaction transaction : account.transactions) {
            if (transaction.id.equals(id)) {
                return transaction;
            }
        }
        return null;
    }

    /** Open transactions older than the settle delay move to one new batch. */
    private void settle(Account account) {
        long now = System.currentTimeMillis();
        String batch = null;
        for (Transaction transaction : account.transactions) {
            if (transaction.batch == null && now - transaction.time >= settleMillis) {
                if (batch == null) {
                    account.batches.put(batch = String.valueOf(++lastId), now);
                }
                transaction.batch = batch;
                transaction.status = transaction.status.equals("capturedPendingSettlement") ? "settledSuccessfully"
                        : transaction.status.equals("refundPendingSettlement") ? "refundSettledSuccessfully" : transaction.status;
            }
        }
    }

    private static String time(long millis) {
        return Instant.ofEpochMilli(millis / 1000 * 1000).toString();
    }

    private static String settleAmount(Transaction transaction) {
        return transaction.status.equals("voided") ? "0.00" : transaction.amount.toPlainString();
    }

    /** The transactions of batch, or the open ones when batch is null. */
    private static String list(Account account, String batch) {
        StringBuilder list = new StringBuilder("<transactions>");
        for (Transaction transaction : account.transactions) {
            if (batch == null ? transaction.batch == null : batch.equals(transaction.batch)) {
                list.append("<transaction><transId>").append(transaction.id).append("</transId><submitTimeUTC>")
                        .append(time(transaction.time)).append("</submitTimeUTC><transactionStatus>").append(transaction.status)
                        .append("</transactionStatus><accountType>").append(transaction.accountType).append("</accountType>"
                        + "<accountNumber>").append(transaction.accountNumber).append("</accountNumber><settleAmount>")
                        .append(settleAmount(transaction)).append("</settleAmount></transaction>");
            }
        }
        return list + "</transactions>";
    }

    private static String details(Transaction transaction) {
        return "<transaction><transId>" + transaction.id + "</transId>"
                + (transaction.refId == null ? "" : "<refTransId>" + transaction.refId + "</refTransId>")
                + "<submitTimeUTC>" + time(transaction.time) + "</submitTimeUTC><transactionType>" + transaction.type
                + "</transactionType><transactionStatus>" + transaction.status + "</transactionStatus><responseCode>1"
                + "</responseCode><authCode>" + transaction.authCode + "</authCode><authAmount>" + transaction.amount.toPlainString()
                + "</authAmount><settleAmount>" + settleAmount(transaction) + "</settleAmount>" + transaction.tax
                + transaction.lineItems + "<payment><creditCard><cardNumber>" + transaction.accountNumber + "</cardNumber>"
                + "<expirationDate>XXXX</expirationDate><cardType>" + transaction.accountType + "</cardType></creditCard>"
                + "</payment></transaction>";
    }

    /** A sale, void or refund; the request's own XML keeps the tax, shipping and line items as sent. */
    private String transaction(Account account, Document request, String body) {
        String type = String.valueOf(text(request, "transactionType"));
        String amountText = String.valueOf(text(request, "amount"));
        BigDecimal amount = new BigDecimal(amountText.matches("\\d+(\\.\\d{1,2})?") ? amountText : "0");
        String number = String.valueOf(text(request, "cardNumber"));
        String expiry = text(request, "expirationDate");
        Matcher track = TRACK.matcher(readerTracks(String.valueOf(text(request, "track1"))));
        if (track.find()) {
            number = track.group(1);
            expiry = track.group(3) + track.group(2);
        }
        Transaction reference = find(account, text(request, "refTransId"));
        Transaction done = null;
        String error;
        if (amount.signum() <= 0) {
            error = "5 A valid amount is required.";
        } else if (type.equals("authCaptureTransaction")) {
            error = !luhn(number) ? "6 The credit card number is invalid."
                    : expired(expiry) ? "8 The credit card has expired." : null;
            if (error == null) {
                done = new Transaction(String.valueOf(++lastId), type, "capturedPendingSettlement", amount,
                        "XXXX" + number.substring(number.length() - 4), cardType(number), null,
                        fragment(body, "tax") + fragment(body, "shipping"), fragment(body, "lineItems"));
            }
        } else if (type.equals("voidTransaction")) {
            error = reference == null || reference.batch != null || !reference.status.endsWith("PendingSettlement")
                    ? "16 The transaction cannot be found." : null;
            if (error == null) {
                (done = reference).status = "voided";
            }
        } else if (type.equals("refundTransaction")) {
            BigDecimal refunded = amount;
            for (Transaction refund : account.transactions) {
                if (reference != null && reference.id.equals(refund.refId) && !refund.status.equals("voided")) {
                    refunded = refunded.add(refund.amount);
                }
            }
            error = reference == null || !reference.status.equals("settledSuccessfully")
                    || !number.endsWith(reference.accountNumber.substring(4))
                    ? "54 The referenced transaction does not meet the criteria for issuing a credit."
                    : refunded.compareTo(reference.amount) > 0
                    ? "55 The sum of credits against the referenced transaction would exceed original debit amount." : null;
            if (error == null) {
                done = new Transaction(String.valueOf(++lastId), type, "refundPendingSettlement", amount,
                        reference.accountNumber, reference.accountType, reference.id, "", "");
            }
        } else {
            error = "3 The transaction type " + type + " is not supported.";
        }
        if (done == null) {
            return reply("createTransaction", "E00027", "The transaction was unsuccessful.", "<transactionResponse>"
                    + "<responseCode>3</responseCode><errors><error><errorCode>" + error.replaceFirst(" .*", "")
                    + "</errorCode><errorText>" + escape(error.replaceFirst("^\\d+ ", "")) + "</errorText></error></errors>"
                    + "</transactionResponse>");
        }
        if (done != reference) {
            account.transactions.add(done);
        }
        return reply("createTransaction", "I00001", OK, "<transactionResponse><responseCode>1</responseCode><authCode>"
                + done.authCode + "</authCode><transId>" + done.id + "</transId>"
                + (done.refId == null ? "" : "<refTransID>" + done.refId + "</refTransID>") + "<accountNumber>"
                + done.accountNumber + "</accountNumber><accountType>" + done.accountType + "</accountType><messages>"
                + "<message><code>1</code><description>This transaction has been approved.</description></message>"
                + "</messages></transactionResponse>");
    }

    /**
     * Track data as a card reader's hex TLV: the swiped tracks (C2, which the stand-in reader leaves in the clear)
     * and a chip card's track 2 equivalent (57, "D" for "="); other track data as it stands.
     */
    private static String readerTracks(String data) {
        if (!data.matches("([0-9A-F]{2})+")) {
            return data;
        }
        byte[] bytes = HexFormat.of().parseHex(data);
        StringBuilder tracks = new StringBuilder();
        try {
            for (int at = 0; at < bytes.length; ) {
                int tag = bytes[at++] & 0xFF;
                if ((tag & 0x1F) == 0x1F) {
                    do {
                        tag = tag << 8 | bytes[at] & 0xFF;
                    } while ((bytes[at++] & 0x80) != 0);
                }
                int length = bytes[at++] & 0xFF;
                if (length > 0x80) {
                    int count = length & 0x7F;
                    for (length = 0; count > 0; count--) {
                        length = length << 8 | bytes[at++] & 0xFF;
                    }
                }
                byte[] value = Arrays.copyOfRange(bytes, at, at += length);
                if (tag == 0xC2) {
                    tracks.append(new String(value, StandardCharsets.ISO_8859_1)).append(' ');
                } else if (tag == 0x57) {
                    tracks.append(HexFormat.of().formatHex(value).toUpperCase().replace('D', '=')).append(' ');
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // data cut short: the tracks read so far
        }
        return tracks.toString();
    }

    private static String fragment(String xml, String tag) {
        Matcher matcher = Pattern.compile("(?s)<" + tag + ">.*?</" + tag + ">").matcher(xml);
        return matcher.find() ? matcher.group() : "";
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 0 ? digit : digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
        }
        return sum % 10 == 0;
    }

    private static boolean expired(String expiry) {
        Matcher date = EXPIRY.matcher(String.valueOf(expiry));
        if (!date.matches()) {
            return false;
        }
        int year = Integer.parseInt(date.group(1) != null ? date.group(1) : date.group(4)) % 100 + 2000;
        int month = Integer.parseInt(date.group(1) != null ? date.group(2) : date.group(3));
        return month < 1 || month > 12 || YearMonth.of(year, month).isBefore(YearMonth.now());
    }

    private static String cardType(String number) {
        return number.startsWith("4") ? "Visa" : number.matches("(5[1-5]|2[2-7]).*") ? "MasterCard"
                : number.matches("3[47].*") ? "AmericanExpress" : number.matches("6(011|5).*") ? "Discover"
                : number.startsWith("35") ? "JCB" : number.matches("3[068].*") ? "DinersClub" : "Unknown";
    }

    /** The sign-up's SOAP service: a captcha, or a new account checked against the captcha it answers. */
    private String soap(String action, String body) {
        Document request = parse(body);
        String operation = String.valueOf(action).replaceFirst(".*/", "");
        String code = "E00003", message = "The request is not known.", captcha = "";
        if (request != null && operation.equals("ProcessCaptcha")) {
            String view = UUID.randomUUID().toString();
            captchas.add(view);
            code = "I00001";
            message = OK;
            captcha = "<Captcha><View>" + view + "</View><Image>" + Base64.getEncoder().encodeToString(Base64.getEncoder()
                    .encode(placeholder(text(request, "mob1:Width"), text(request, "mob1:Height")))) + "</Image></Captcha>";
        } else if (request != null && operation.equals("CreateGatewayAccount")) {
            String loginId = text(request, "mob1:Login"), password = text(request, "mob1:Password");
            String name = text(request, "mob1:Name");
            if (!captchas.remove(String.valueOf(text(request, "mob1:View"))) || String.valueOf(text(request, "mob1:UserInput")).isEmpty()) {
                message = "The captcha answer is not valid.";
            } else if (loginId == null || loginId.isEmpty() || password == null || password.isEmpty() || name == null) {
                message = "A login ID, password and merchant name are required.";
            } else if (accounts.containsKey(loginId)) {
                code = "E00039";
                message = "The login ID " + loginId + " is already in use.";
            } else {
                addAccount(loginId, password, name, String.valueOf(text(request, "mob1:ZipCode")),
                        String.valueOf(text(request, "mob1:Phone"))).devices.add(String.valueOf(text(request, "mob1:DeviceID")));
                code = "I00001";
                message = "Your test account " + loginId + " has been created.";
            }
        }
        return "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><" + operation + "Response><"
                + operation + "Result><Status>" + (code.equals("I00001") ? "Ok" : "Error") + "</Status><Code>" + code
                + "</Code><Message>" + escape(message) + "</Message>" + captcha + "</" + operation + "Result></"
                + operation + "Response></s:Body></s:Envelope>";
    }

    /** A PNG of one solid colour, width by height pixels as asked (within 1 to 1000). */
    private static byte[] placeholder(String width, String height) {
        int w = Math.max(1, Math.min(1000, width == null || !width.matches("\\d+") ? 200 : Integer.parseInt(width)));
        int h = Math.max(1, Math.min(1000, height == null || !height.matches("\\d+") ? 60 : Integer.parseInt(height)));
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xC8D8F0));
        graphics.fillRect(0, 0, w, h);
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }
}
