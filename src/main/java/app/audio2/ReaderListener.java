package app.audio2;

import java.util.Hashtable;
import java.util.List;

/**
 * Callbacks from the reader controller. ParamTask calls onJob and onUnlock, and ArrayTask calls
 * onBatch and onUpdateBatch.
 */
public interface ReaderListener {
    void onExit();

    void onTags(List list);

    void onYText(String text);

    void onActive(boolean active);

    void onYCode(int code);

    void onStop();

    void onBegin(Hashtable data);

    void onSleep();

    void onKill();

    void onLoop();

    void onWarning(BatteryLevel level);

    void onWait();

    void onHeader(String header);

    void onConnect();

    void onNewState(Hashtable state);

    void onDisconnect();

    void onEntryMode(CheckCardMode mode);

    void onGo();

    void onZone(String zone);

    void onZoneResult(PinEntryResult result, String value);

    void onVoid();

    void onZoneEvent(TransactionOutcome outcome);

    void onLoad();

    void onFlush();

    void onGroup(String group);

    void onLock(boolean locked);

    void onHandle(int code, boolean handled);

    void onOpen(OutcomeResult result, String message);

    /**
     * Called by ParamTask for any kind other than 0.
     */
    void onUnlock(String text, boolean flag);

    void onKeyEvent(CardData data);

    void onOperation(ContactlessResult result, Hashtable data);

    /**
     * Called by ParamTask when kind is 0.
     */
    void onJob(String text, boolean flag);

    void onEnterPin();

    void onQueueEmpty();

    void onXmlData(String xml);

    void onErrorCode(ErrorCode error, String message);

    /**
     * Called by ArrayTask when kind is 0.
     */
    void onBatch(String[] values);

    /**
     * Overloads the no-argument onLoad, so implementers must provide both.
     */
    void onLoad(boolean success, Hashtable data);

    void onUpdateBatch(String[] values);

    void onMute();

    void onMessage(String message);

    void onAlertText(String text);

    void onPrinted(Hashtable data);

    void onReaderType(CardCallback source);

    void onCardDetected(ContactlessResult result, String data);

    void onRelease(boolean released);

    void onMenu();

    void onSuccess(boolean success, Hashtable data);

    void onCancelFlag(boolean cancelled);

    void onVisible(boolean visible);

    void onInitResult(boolean success, Hashtable data);

    void onQuit(boolean quit);

    void onBypassStatus(boolean bypassed, Hashtable data);

    void onFinish(boolean success, Hashtable data);

    void onQuery(Hashtable data);

    void onHold();

    void onDisplayStart();

    void onYield();

    void onReset();

    void onUpdate(Hashtable data);

    void onAttach(OutcomeResult result);

    void onDeviceFlag(boolean flag);

    void onWrite(PinCallback callback);

    void onReaderResult(ReaderResult result);

    void onKeyStatus(boolean status);

    void onDisplayEnd();

    void onConfig(Hashtable config);

    void onOutcome(DataEvent event, Hashtable data);

    void onTimeout();

    /**
     * Overloads onSuccess(boolean, Hashtable), so implementers must provide both.
     */
    void onSuccess();

    void onFailure(String message);

    void onPrompt(boolean success, Hashtable data);

    void onEntryList(List list);

}
