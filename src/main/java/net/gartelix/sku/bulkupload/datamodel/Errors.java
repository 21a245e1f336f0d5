/*
 * Carries one error reported for an item: a code, the field it concerns, a message and a reason
 * code, all read from capitalised JSON keys. It is Parcelable so that error lists can travel
 * inside ImportDataSaleItem between Android components. The parcel order differs from the order of
 * the declarations, but the write side and the read side match each other.
 */
package net.gartelix.sku.bulkupload.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Errors implements Parcelable {

    public static final Creator<Errors> CREATOR = new Creator<Errors>() {
        @Override
        public Errors createFromParcel(Parcel in) {
            return new Errors(in);
        }

        @Override
        public Errors[] newArray(int size) {
            return new Errors[size];
        }
    };
    @SerializedName("ErrorCode")
    @Expose
    private String errorCode;
    @SerializedName("Field")
    @Expose
    private String field;
    @SerializedName("Message")
    @Expose
    private String message;
    /**
     * The field is named responseCode but is filled from the "ReasonCode" key.
     */
    @SerializedName("ReasonCode")
    @Expose
    private String responseCode;

    public Errors() {
    }

    private Errors(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Both sides use the order field, errorCode, responseCode, message. Keeping the two methods in
     * step is what keeps each string in its own field, because a parcel stores only the values.
     */
    private void readFromParcel(Parcel in) {
        field = in.readString();
        errorCode = in.readString();
        responseCode = in.readString();
        message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(field);
        dest.writeString(errorCode);
        dest.writeString(responseCode);
        dest.writeString(message);
    }


    public String getErrorCode() {
        return errorCode;
    }

    public String getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }
}
