/*
 * Lists two printer properties: model name and firmware version.
 */
package printer;

public enum PrinterProperty {

    /**
     * 機器名称
     */
    MODEL_NAME,

    /**
     * 機器のファームウェアバージョン
     */
    FW_VERSION;

}
