/*
 * Holds the id, name and self URL shared by the app models and carries them through an Android
 * Parcel. writeToParcel writes the three fields in the order the Parcel constructor reads them,
 * and the subclasses call super first in both directions, so these fields lead the parcel. equals
 * and hashCode cover the same three fields.
 */
package net.gartelix.sku.model.app;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * BaseAppModel acts as a base class for all app models.
 * By implementing Parcelable, the models can be passed
 * between activities by Bundle.
 */
public class BaseAppModel implements Parcelable {
    protected int id;
    protected String name;
    protected String selfUrl;

    public BaseAppModel() {
    }

    /**
     * Reads id, name, then selfUrl, the order writeToParcel writes them; changing one order
     * without the other shifts every later field.
     */
    public BaseAppModel(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.selfUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BaseAppModel that = (BaseAppModel) o;

        if (id != that.id) {
            return false;
        }
        // name and selfUrl may be null, for example when read from a parcel without them.
        if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }
        return selfUrl != null ? selfUrl.equals(that.selfUrl) : that.selfUrl == null;

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSelfUrl() {
        return selfUrl;
    }

    /**
     * Folds id, name and selfUrl with the 31 multiplier, counting a null string as 0, which keeps
     * it consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (selfUrl != null ? selfUrl.hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(selfUrl);
    }

    /**
     * Subclass builders override each setter to return their own Builder type, so chained calls
     * keep access to the subclass setters.
     */
    public abstract static class Builder {
        protected int id;
        protected String name;
        protected String selfUrl;

        public abstract Builder id(int id);
        public abstract Builder name(String name);
        public abstract Builder selfUrl(String selfUrl);
    }

    /**
     * Rebuilds a plain BaseAppModel; each subclass has its own CREATOR to get its own type back.
     */
    public static final Parcelable.Creator<BaseAppModel> CREATOR = new Parcelable.Creator<BaseAppModel>() {
        public BaseAppModel createFromParcel(Parcel source) {
            return new BaseAppModel(source);
        }

        public BaseAppModel[] newArray(int size) {
            return new BaseAppModel[size];
        }
    };
}
