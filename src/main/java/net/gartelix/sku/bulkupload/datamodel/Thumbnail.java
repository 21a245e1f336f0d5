/*
 * Gson model of an image attached to an item that also implements Parcelable. It holds the image
 * content as a string, a width and height as doubles, a thumbnail flag, an id and file and display
 * names. The private Parcel constructor hands off to readFromParcel. readFromParcel must follow
 * writeToParcel's order: a string, two doubles, a byte, an int, then two strings. CREATOR is the
 * entry point Android uses, and SaleItems reaches it through readParcelable.
 */
package net.gartelix.sku.bulkupload.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Thumbnail implements Parcelable {
    @Expose
    @SerializedName("ImageData")
    private String imageData;
    /**
     * Width and height are doubles taken from the Width and Height keys, and both default to 0.0
     * when those keys are missing.
     */
    @Expose
    @SerializedName("Width")
    private double imageWidth;
    @Expose
    @SerializedName("Height")
    private double imageHeight;
    @Expose
    @SerializedName("IsThumbnail")
    private boolean isThumbnail;
    /**
     * A primitive int, so it is 0 when the Id key is absent.
     */
    @Expose
    @SerializedName("Id")
    private int id;
    @Expose
    @SerializedName("FileName")
    private String fileName;
    @Expose
    @SerializedName("DisplayName")
    private String displayName;
    @Expose
    @SerializedName("Name")
    private String name;

    public Thumbnail() {
    }

    /**
     * Called only from CREATOR; all field reads happen in readFromParcel.
     */
    private Thumbnail(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * The order is imageData, width, height, thumbnail byte, id, fileName, displayName. Swapping
     * the two doubles would make the image's width and height change places, with no error raised.
     */
    private void readFromParcel(Parcel in) {
        imageData = in.readString();
        imageWidth = in.readDouble();
        imageHeight = in.readDouble();
        // Any nonzero byte becomes true, matching the 1 or 0 that writeToParcel stores.
        isThumbnail = in.readByte() != 0;
        id = in.readInt();
        fileName = in.readString();
        displayName = in.readString();
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFileName() {
        return fileName;
    }

    public int getId() {
        return id;
    }

    public String getImageData() {
        return imageData;
    }

    public double getImageHeight() {
        return imageHeight;
    }

    public double getImageWidth() {
        return imageWidth;
    }

    public String getName() {
        return name;
    }

    public boolean isThumbnail() {
        return isThumbnail;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageData(String imageData) {
        this.imageData = imageData;
    }

    public void setImageHeight(double imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(double imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setThumbnail(boolean thumbnail) {
        isThumbnail = thumbnail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match readFromParcel exactly; adding a field means adding it at
        // the same position on both sides.
        dest.writeString(imageData);
        dest.writeDouble(imageWidth);
        dest.writeDouble(imageHeight);
        dest.writeByte((byte) (isThumbnail ? 1 : 0));
        dest.writeInt(id);
        dest.writeString(fileName);
        dest.writeString(displayName);
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds Thumbnail objects, including
     * the ones nested inside parcelled SaleItems.
     */
    public static final Parcelable.Creator<Thumbnail> CREATOR = new Parcelable.Creator<Thumbnail>() {
        public Thumbnail createFromParcel(Parcel in) {
            return new Thumbnail(in);
        }

        public Thumbnail[] newArray(int size) {
            return new Thumbnail[size];
        }
    };
}
