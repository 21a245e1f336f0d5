package app.reader2;

/**
 * swipe modes
 */
public enum SwipeMode {
   /**
    * Perform EMV transaction if insert is detected, or perform magstripe if no insert is detected.
    */
   SWIPE_OR_INSERT,
   /**
    * Perform a magstripe transaction only.
    */
   SWIPE,
   /**
    * Perform an EMV transaction only.
    */
   INSERT,
   /**
    * Perform a contactless transaction only.
    */
   TAP};
