package net.gartelix.aim.emv;

import android.os.Parcel;
import android.os.Parcelable;

public final class Point2 implements Parcelable {
	
	/**
	 * X coordinate
	 */
	public int x;
	/**
	 * Y coordinate
	 */
	public int y;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Compares two points.
	 * @return True if and only if the x and y fields of both points are equal.
	 */
	@Override
	public boolean equals(Object o) {
		// Equal only to another Point2 with the same x and y; consistent with hashCode.
		return ((o instanceof Point2)) ? x == ((Point2)o).x && y == ((Point2)o).y : false;
	}

	@Override
	public int hashCode() {
		// Equal points always give equal hashes, e.g. (1, 2) gives 32715; distinct points may also
		// collide.
		return x * 32713 + y;
	}

	@Override
	public String toString() {
	    return (new StringBuilder()).append("Point(").append(x).append(", ").append(y).append(")").toString();
	}

	@Override
	public void writeToParcel(Parcel parcel1, int i) {
		// Writes x then y; CREATOR must read them back in the same order.
		parcel1.writeInt(x);
		parcel1.writeInt(y);
	}

	public static final Parcelable.Creator<Point2> CREATOR = new androidx.activity.result.ParcelCreators(19);
}
