package codec;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.audio.ApplicationData;
import app.audio.BatteryLevel;
import app.audio.CardInfo;
import app.audio.CardReadStatus;
import app.audio.DeviceStatus;
import app.audio.EmvResult;
import app.audio.ErrorCode;
import app.audio.InputMode;
import app.audio.OperationResult;
import app.audio.TerminalListener;
import app.audio.TlvParseResult;
import app.audio.TransactionInfo;
import app.audio.UiMessage;
import magtek.ConfigDocument;
import magtek.ConfigItem;
import magtek.ConfigModel;
import magtek.DeviceEntry;
import net.gartelix.aim.emv.EmvDisplayFragment;

/**
 * The audio reader's listener for the EMV display screen: the reader events that the screen shows
 * go to EmvDisplayFragment.instance, the others are not shown. Also reads the MagTek swiper's
 * configuration XML (parseConfig).
 */
public final class TlvCodec implements TerminalListener {
    /**
     * id is stored but not read by any method here.
     */
    public final int id;

    public TlvCodec(int id) {
        this.id = id;
    }

    /**
     * Fills the configuration document in model from the XML: the root's "version", its
     * "setting" elements (name, value) as global settings, and one device entry per "device"
     * element, with its "platform" and "model" (model properties 3 and 5), its "sdkVersion" (SDK
     * property 3) and its "param" elements (name, value) as features. Names and values are read
     * from attributes, or else from child elements of that name. Returns "OK", or an error text.
     */
    public static String parseConfig(Document document, ConfigModel model) {
        Element root = document.getDocumentElement();
        // A document with no root element gets the error text instead of an exception.
        if (root == null) {
            return "Error: Setting Configuration Result: empty configuration";
        }
        // Throws ClassCastException unless model.content is a ConfigDocument.
        ConfigDocument config = (ConfigDocument) model.content;
        // read returns "" when the value is absent, so version and every other field are never
        // null.
        config.version = read(root, "version");
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            // Text, comment and whitespace nodes between elements are skipped.
            if (!(node instanceof Element)) {
                continue;
            }
            Element element = (Element) node;
            String name = element.getTagName();
            // Tag names match case-insensitively, and elements other than setting and device are
            // ignored.
            if (name.equalsIgnoreCase("setting")) {
                // A missing name or value is stored as "", not null.
                config.settings.put(read(element, "name"), read(element, "value"));
            } else if (name.equalsIgnoreCase("device")) {
                DeviceEntry entry = new DeviceEntry();
                entry.modelProperties.setProperty(3, read(element, "platform"));
                entry.modelProperties.setProperty(5, read(element, "model"));
                entry.sdkProperties.setProperty(3, read(element, "sdkVersion"));
                // Only direct children named param count; deeper ones are not searched.
                NodeList params = element.getChildNodes();
                for (int j = 0; j < params.getLength(); j++) {
                    Node param = params.item(j);
                    if (param instanceof Element && ((Element) param).getTagName().equalsIgnoreCase("param")) {
                        entry.features.addElement(new ConfigItem(read((Element) param, "name"), read((Element) param, "value")));
                    }
                }
                // Devices are added in document order.
                config.devices.addElement(entry);
            }
        }
        // "OK" is returned even when no setting or device was found.
        return "OK";
    }

    /** The attribute of that name, else the text of the first child element of that name, else "". */
    static String read(Element element, String name) {
        // An attribute wins over a child element of the same name, and values are trimmed.
        if (element.hasAttribute(name)) {
            return element.getAttribute(name).trim();
        }
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            // Only direct children are checked, and the first match wins.
            if (node instanceof Element && ((Element) node).getTagName().equalsIgnoreCase(name)) {
                return node.getTextContent().trim();
            }
        }
        return "";
    }

    /**
     * Read on every call. Each handler does nothing when there is no screen.
     */
    static EmvDisplayFragment screen() {
        return EmvDisplayFragment.instance;
    }

    /**
     * The empty handlers leave the screen unchanged for their events.
     */
    @Override
    public void onResult(Hashtable data) {
    }

    @Override
    public void onOpen() {
        if (screen() != null) screen().showConnecting();
    }

    /**
     * Closing, card removal and idle all return the screen to its idle view.
     */
    @Override
    public void onClose() {
        if (screen() != null) screen().showIdle();
    }

    /**
     * Both onError and onErrorMessage go to the same error view.
     */
    @Override
    public void onError(String error) {
        if (screen() != null) screen().showError(error);
    }

    /** The reader asks for the amount (see ReaderCommands: set amount comes as the start event). */
    @Override
    public void onBegin() {
        if (screen() != null) screen().showAmountEntry();
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onList(List list) {
        // The list is copied into a new ArrayList, so later changes to the reader's list do not
        // reach the screen.
        if (screen() != null) screen().showDeviceList(new ArrayList(list));
    }

    @Override
    public void onCheck(boolean success, Hashtable data) {
    }

    @Override
    public void onRemoved() {
        if (screen() != null) screen().showIdle();
    }

    @Override
    public void onConfirm(boolean success) {
    }

    @Override
    public void onNotify(String tag) {
    }

    /**
     * Warnings and prompts share the hint view.
     */
    @Override
    public void onWarning(String warning) {
        if (screen() != null) screen().showHint(warning);
    }

    @Override
    public void onEmvOutcome(EmvResult emvResult, Hashtable data) {
    }

    @Override
    public void onPowerChanged(boolean isOn) {
    }

    @Override
    public void onDeviceInfo(Hashtable data) {
    }

    /**
     * Info, messages and status text all go to the same status line.
     */
    @Override
    public void onInfo(String info) {
        if (screen() != null) screen().showStatus(info);
    }

    @Override
    public void onTransactionRequest(CardInfo cardInfo) {
    }

    @Override
    public void onCardData(CardReadStatus cardData, Hashtable data) {
        if (screen() != null) screen().showCardInfo(cardData, data);
    }

    @Override
    public void onToggle(boolean success) {
    }

    /**
     * The PIN block and its KSN length are not passed to the screen.
     */
    @Override
    public void onPinResult(boolean isOnline, String pinBlock, int ksnLength) {
    }

    @Override
    public void onEmvTagsUpdated(Hashtable data) {
    }

    @Override
    public void onDetail(String ksn, int status, String bitmask, boolean isTripleDES) {
    }

    @Override
    public void onLog(String log) {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onApplicationSelected(ApplicationData selectedApp) {
    }

    @Override
    public void onDeviceStatus(DeviceStatus status, String extendedDeviceStatus, int statusAPITag) {
    }

    @Override
    public void onErrorCode(ErrorCode errCode, String message) {
        if (screen() != null) screen().showCardDetails(errCode, message);
    }

    @Override
    public void onResponse(Hashtable data) {
    }

    @Override
    public void onErrorMessage(String errMsg) {
        if (screen() != null) screen().showError(errMsg);
    }

    @Override
    public void onTagsRead(Hashtable data) {
    }

    @Override
    public void onTlvResult(TlvParseResult tlvParseResult) {
    }

    @Override
    public void onTlvError(TlvParseResult tlvParseResult, String tag) {
    }

    @Override
    public void onDataReceived(String data, boolean success) {
    }

    @Override
    public void onUpdateResult(String message, boolean success) {
    }

    @Override
    public void onOptions(String[] options) {
    }

    @Override
    public void onOperationResult(OperationResult result, String message) {
    }

    @Override
    public void onCommandResult(String result, boolean success) {
    }

    /** The reader asks for the terminal time; the screen has nothing to show for it. */
    @Override
    public void onCancel() {
    }

    /** The reader asks for the final confirmation. */
    @Override
    public void onTimeout() {
        if (screen() != null) screen().showConfirmation();
    }

    @Override
    public void onMessage(String message) {
        if (screen() != null) screen().showStatus(message);
    }

    /** The reader asks to clear its display. */
    @Override
    public void onStop() {
        if (screen() != null) screen().clearDisplay();
    }

    @Override
    public void onTransactionInfo(TransactionInfo transactionInfo) {
    }

    @Override
    public void onPrompt(String prompt) {
        if (screen() != null) screen().showHint(prompt);
    }

    @Override
    public void onStatusText(String text) {
        if (screen() != null) screen().showStatus(text);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
    }

    @Override
    public void onText(String text) {
    }

    /**
     * Progress is hidden whether success is true or false.
     */
    @Override
    public void onCompleted(boolean success) {
        if (screen() != null) screen().hideProgress();
    }

    @Override
    public void onDisplayText(String text) {
        if (screen() != null) screen().showBanner(text);
    }

    @Override
    public void onEntryMode(InputMode cardEntryMode) {
        if (screen() != null) screen().showReaderState(cardEntryMode);
    }

    @Override
    public void onKeyResult(boolean success, String data, int length) {
    }

    @Override
    public void onValues(String[] values) {
    }

    /**
     * Unlike onList, the entries are handed over without copying.
     */
    @Override
    public void onEntries(ArrayList entries) {
        if (screen() != null) screen().showDeviceList(entries);
    }

    @Override
    public void onIdle() {
        if (screen() != null) screen().showIdle();
    }

    @Override
    public void onUiMessage(UiMessage message) {
        if (screen() != null) screen().showTransactionResult(message);
    }

    @Override
    public void onBatteryWarning(BatteryLevel level) {
        if (screen() != null) screen().showAccountPicker(level);
    }
}
