package androidx.activity.result;

import android.os.Parcel;
import android.os.Parcelable;

import net.gartelix.mobilemerchantandroid.settings.model.ReaderConfig;

/**
 * The Parcelable.Creator of several app classes in one, chosen by id: 19 makes
 * net.gartelix.aim.emv.Point2, 20 app.orderui.Point2 and 21 ReaderConfig, each read back in the
 * order its writeToParcel writes.
 */
public final class ParcelCreators implements Parcelable.Creator {
    public final int id;

    public ParcelCreators(int id) {
        this.id = id;
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        switch (id) {
            case 19: {
                net.gartelix.aim.emv.Point2 point = new net.gartelix.aim.emv.Point2();
                // x is read before y, so the Point2 writers must write them in that order.
                point.x = parcel.readInt();
                point.y = parcel.readInt();
                return point;
            }
            case 20: {
                app.orderui.Point2 point = new app.orderui.Point2();
                point.x = parcel.readInt();
                point.y = parcel.readInt();
                return point;
            }
            case 21:
                // ReaderConfig reads its own fields from the parcel.
                return new ReaderConfig(parcel);
            default:
                // Any id other than 19, 20 or 21 throws. The constructor accepts any id, so a bad
                // one shows only at first use.
                throw new IllegalStateException("No parcelable class for creator " + id);
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (id) {
            case 19:
                return new net.gartelix.aim.emv.Point2[size];
            case 20:
                return new app.orderui.Point2[size];
            case 21:
                return new ReaderConfig[size];
            default:
                throw new IllegalStateException("No parcelable class for creator " + id);
        }
    }
}
