/*
 * Holds one card reader's settings (name, EMV capability, EMV check flag, selection flag and
 * connection type) and moves them through an Android Parcel. The Parcel constructor reads fields
 * in exactly the order writeToParcel writes them: name, selected, EMV reader, EMV checked, then
 * connection type. A new config always starts unselected, and only setSelected and setEMVChecked
 * change it after construction. equals compares every one of these fields, so selecting a reader
 * also changes what it is equal to.
 */
package net.gartelix.mobilemerchantandroid.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

import net.gartelix.aim.emv.ConnectionType;

public final class ReaderConfig implements Parcelable {

    public static final Parcelable.Creator<ReaderConfig> CREATOR = new androidx.activity.result.ParcelCreators(21);

    private boolean mIsEMVChecked;

    private boolean mIsEMVReader;

    private boolean mIsSelected;

    private String mReaderName;

    ConnectionType mConnectionType;

    public ReaderConfig(String readerName, boolean isEMVReader, boolean isEMVChecked, ConnectionType connectionType) {
        mReaderName = readerName;
        mIsSelected = false;
        mIsEMVReader = isEMVReader;
        mIsEMVChecked = isEMVChecked;
        mConnectionType = connectionType;
    }

    /**
     * Must stay in step with writeToParcel: reordering either side shifts every later value into
     * the wrong field.
     */
    public ReaderConfig(Parcel parcel) {
        mReaderName = parcel.readString();
        // Any nonzero byte counts as true, though writeToParcel only ever writes 1 or 0.
        mIsSelected = parcel.readByte() != 0;
        mIsEMVReader = parcel.readByte() != 0;
        mIsEMVChecked = parcel.readByte() != 0;

        mConnectionType = (ConnectionType) parcel.readSerializable();
    }

    public final String getReaderName() {
        return mReaderName;
    }

    public final ConnectionType getConnectionType() {
        return mConnectionType;
    }

    public final boolean isEMVChecked() {
        return mIsEMVChecked;
    }

    public final boolean isEMVReader() {
        return mIsEMVReader;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public final boolean isSelected() {
        return mIsSelected;
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof ReaderConfig) {
            ReaderConfig readerConfig = (ReaderConfig) o;

            // The non-short-circuit & evaluates every comparison even after one fails; a null name
            // on the other object throws NullPointerException here.
            boolean isEqual = true & readerConfig.mReaderName.equals(mReaderName) & readerConfig.mIsSelected == mIsSelected;
            isEqual = isEqual & readerConfig.mIsEMVReader == mIsEMVReader & readerConfig.mIsEMVChecked == mIsEMVChecked;
            // Connection types are compared by reference with ==, not by equals.
            isEqual = isEqual & readerConfig.mConnectionType == mConnectionType;

            return isEqual;
        }
        return false;
    }

    public final void setEMVChecked(boolean emvChecked) {
        mIsEMVChecked = emvChecked;
    }

    public final void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mReaderName);
        parcel.writeByte((byte) (mIsSelected ? 1 : 0));
        parcel.writeByte((byte) (mIsEMVReader ? 1 : 0));
        parcel.writeByte((byte) (mIsEMVChecked ? 1 : 0));

        // Written as a Serializable, which the Parcel constructor casts back to ConnectionType.
        parcel.writeSerializable(mConnectionType);
    }
}
