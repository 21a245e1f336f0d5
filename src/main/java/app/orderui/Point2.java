/*
 * A mutable pair of integer coordinates that can be passed through a Parcel, written as x then y.
 * Equality and hashing both use the two fields.
 */
package app.orderui;

import android.os.Parcel;
import android.os.Parcelable;

import device.ReaderStatus;

public final class Point2 implements Parcelable {
    /**
     * CREATOR must read x and then y, in the same order that writeToParcel writes them.
     */
    public static final Parcelable.Creator<Point2> CREATOR = new androidx.activity.result.ParcelCreators(20);
    public int x;
    public int y;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public final boolean equals(Object o) {
        if (!(o instanceof Point2)) {
            return false;
        }
        Point2 point = (Point2) o;
        if (this.x != point.x || this.y != point.y) {
            return false;
        }
        return true;
    }

    public final int hashCode() {
        // Both coordinates are combined, and equal points always hash equally because equals
        // compares exactly x and y.
        return this.y + (this.x * 32713);
    }

    public final String toString() {
        return ReaderStatus.appendIntAndString(new StringBuilder("Point(").append(this.x).append(", "), this.y, ")");
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel dest, int i) {
        dest.writeInt(this.x);
        dest.writeInt(this.y);
    }
}
