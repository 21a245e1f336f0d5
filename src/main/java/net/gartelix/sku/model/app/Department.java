/*
 * Models a department with its tax as a string, carried through a Parcel by appending the tax
 * after the base fields and reading it back at the same place. Equality and hashing use only the
 * name and the tax, so departments with different ids or self URLs still compare equal. toString
 * returns the name.
 */
package net.gartelix.sku.model.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This is the app model Department class and inherits the Base App Model.
 * A Department item contains information regarding one department and it's tax including the id, selfUrl,
 * name, and tax
 */
public class Department extends BaseAppModel {
    private String tax;

    private Department(Builder builder) {
        id = builder.id;
        name = builder.name;
        selfUrl = builder.selfUrl;
        tax = builder.tax;
    }

    /**
     * super(in) reads the base fields first, so tax is the next string in the parcel.
     */
    private Department(Parcel in) {
        super(in);
        this.tax = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof, so an instance of a subclass can equal a Department; name and tax are
        // compared with compareTo, and id and selfUrl are ignored.
        if (o != null && o instanceof Department) {
            Department that = (Department) o;
            return name.compareTo(that.name) == 0 && tax.compareTo(that.tax) == 0;
        } else {
            return false;
        }
    }

    /**
     * Same result as the inherited getter.
     */
    public String getName() {
        return name;
    }

    public String getTax() {
        return tax;
    }

    @Override
    public int hashCode() {
        // Folds the name and tax, the fields equals compares.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (tax != null ? tax.hashCode() : 0);
        return result;
    }

    public String toString() {
        return getName();
    }

    /**
     * tax stays last, matching where the Parcel constructor reads it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(tax);
    }

    /**
     * Each setter returns this Builder so calls can be chained; the values are read by the private
     * constructor.
     */
    public static class Builder extends BaseAppModel.Builder {
        private String tax;

        @Override
        public Builder id(int id) {
            this.id = id;
            return this;
        }

        @Override
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        @Override
        public Builder selfUrl(String selfUrl) {
            this.selfUrl = selfUrl;
            return this;
        }

        public Builder tax(String tax) {
            this.tax = tax;
            return this;
        }
    }

    /**
     * Parcel calls createFromParcel with the parcel positioned at the start of a Department's
     * data.
     */
    public static final Parcelable.Creator<Department> CREATOR = new Parcelable.Creator<Department>() {
        public Department createFromParcel(Parcel source) {
            return new Department(source);
        }

        public Department[] newArray(int size) {
            return new Department[size];
        }
    };
}
