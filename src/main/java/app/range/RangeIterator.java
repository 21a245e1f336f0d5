/*
 * Iterates an arithmetic sequence from first toward last, advancing by step, and yields the last
 * value itself. Iteration ends at the first produced value that equals end. If step points away
 * from last, the iterator starts out empty. Elements come out as ints through nextInt or boxed
 * through next, and removal always throws.
 */
package app.range;

import java.util.Iterator;
import java.util.NoSuchElementException;

import app.markers.Range;

public final class RangeIterator implements Iterator, Range {
   public final int step;
   public final int end;
   public boolean hasNext;
   public int next;

   public RangeIterator(int first, int last, int step) {
      this.step = step;
      this.end = last;
      boolean hasNext = true;
      // A positive step needs first ≤ last, and a zero or negative step needs first ≥ last;
      // otherwise no element is produced.
      if (step > 0 ? first > last : first < last) {
         hasNext = false;
      }

      this.hasNext = hasNext;
      // An empty iterator parks next on end, so nextInt takes the end branch, sees hasNext false
      // and throws.
      this.next = hasNext ? first : last;
   }

   public final int nextInt() {
      int value = this.next;
      // Reaching end yields that value one last time and clears hasNext. For first 0, last 6 and
      // step 2, the values are 0, 2, 4 and 6.
      if (value == this.end) {
         if (!this.hasNext) {
            throw new NoSuchElementException();
         }

         this.hasNext = false;
      } else {
         this.next = this.step + value;
      }

      return value;
   }
   @Override
   public final boolean hasNext() {
      return this.hasNext;
   }
   @Override
   public final Object next() {
      return this.nextInt();
   }
   @Override
   public final void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
