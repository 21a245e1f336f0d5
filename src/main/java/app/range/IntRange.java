/*
 * Inclusive range of ints from first to last. The step is passed on to Progression, but equality,
 * hashing and the text form use only the bounds. Any range whose first value exceeds its last
 * counts as empty, and all empty ranges are equal to one another.
 */
package app.range;

public final class IntRange extends Progression {
   /**
    * The bounds 1..0 make this range empty.
    */
   public static final IntRange EMPTY = new IntRange(1, 0, 1);

   public IntRange(int first, int last, int step) {
      super(first, last, step);
   }
   @Override
   public final boolean equals(Object other) {
      boolean result;
      if (other instanceof IntRange) {
         // When both ranges are empty, the bounds are not compared, so 3..1 equals 1..0.
         if (!this.isEmpty() || !((IntRange)other).isEmpty()) {
            Progression progression = (Progression)other;
            if (this.first != progression.first || this.last != progression.last) {
               return false;
            }
         }

         result = true;
      } else {
         result = false;
      }

      return result;
   }
   @Override
   public final int hashCode() {
      int hash;
      if (this.isEmpty()) {
         hash = -1;
      } else {
         // For example, 2..5 hashes to 2·31 + 5 = 67. Every empty range hashes to -1, which
         // matches the equality rule.
         hash = this.first * 31 + this.last;
      }

      return hash;
   }
   @Override
   public final boolean isEmpty() {
      boolean empty;
      if (this.first > this.last) {
         empty = true;
      } else {
         empty = false;
      }

      return empty;
   }
   @Override
   public final String toString() {
      return this.first + ".." + this.last;
   }

}
