package app.bluetooth;

/**
 * EMV start options: normal, or with online processing forced (as EnumSwitchMaps2, PosListener,
 * TransactionTask use them).
 */
public enum EmvOption {
    START,
    START_WITH_FORCE_ONLINE
}
