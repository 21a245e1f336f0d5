/*
 * compareTo orders items by label, ignoring case. It throws if obj is not a NamedItem or if either
 * label is null.
 */
package app.reader2;

import java.util.List;

public final class NamedItem implements Comparable {
   public String label;
   public String name;
   /** The value of a TLV row (see app.util.TlvCodec). */
   public String summary;
   public boolean selected;
   public List children;

   @Override
   public final int compareTo(Object obj) {
      NamedItem other = (NamedItem) obj;
      return this.label.compareToIgnoreCase(other.label);
   }
}
