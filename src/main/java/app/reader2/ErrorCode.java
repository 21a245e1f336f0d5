package app.reader2;

public enum ErrorCode {

   /**
    * UNKNOWN has ordinal 0, so adding or reordering constants changes the ordinals of every
    * constant after it.
    */
   UNKNOWN,

   /**
    * Command not available in device
    */
   CMD_NOT_AVAILABLE,

   /**
    * Time out waiting for any response
    */
   TIMEOUT,

   /**
    * Device reset
    */
   @Deprecated
   DEVICE_RESET,

   /**
    * The device is busy.
    */
   DEVICE_BUSY,

   /**
    * Input value is out of range.
    */
   INPUT_OUT_OF_RANGE,

   /**
    * Input value is in invalid format.
    */
   INPUT_INVALID_FORMAT,

   /**
    * Input value consist of only 0's.
    */
   INPUT_ZERO_VALUES,

   /**
    * Input value is invalid.
    */
   INPUT_INVALID,

   /**
    * Cashback not supported
    */
   CASHBACK_NOT_SUPPORTED,

   /**
    * CRC error.
    */
   CRC_ERROR,

   /**
    * Communication error.
    */
   COMM_ERROR,

   /**
    * Starting the BTV2 link failed.
    */
   FAIL_TO_START_BTV2,

   /**
    * BTV4 is kept as a deprecated constant, and removing it would shift the ordinals of every
    * constant after it.
    */
   @Deprecated
   FAIL_TO_START_BTV4,

   /**
    * Starting the audio link failed.
    */
   FAIL_TO_START_AUDIO,

   /**
    * Calling an invalid function in current mode
    *
    */
   INVALID_FUNCTION_IN_CURRENT_MODE,

   /**
    * Communication link uninitialized
    *
    */
   COMM_LINK_UNINITIALIZED,

   /**
    * BTV2 already started
    */
   BTV2_ALREADY_STARTED,

   @Deprecated
   BTV4_ALREADY_STARTED,

   @Deprecated
   BTV4_NOT_SUPPORTED,

   /**
    * Starting the serial link failed. It is the last constant, so new constants placed after it
    * leave the existing ordinals unchanged.
    */
   FAIL_TO_START_SERIAL};
