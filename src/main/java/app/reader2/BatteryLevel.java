package app.reader2;

/**
 * There are only two levels, and both mean the battery is low.
 */
public enum BatteryLevel {
   /**
    * Battery level is low
    */
   LOW,
   /**
    * Battery level is critically low
    */
   CRITICALLY_LOW};
