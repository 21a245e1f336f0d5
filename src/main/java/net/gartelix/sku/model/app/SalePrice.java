/*
 * Holds one sale price: an amount tied to a price tier id, with a priority and a retail or
 * wholesale type, on top of the id, name and self URL kept by BaseAppModel. It is made either by
 * Builder, whose build() copies the builder's fields across, or by CREATOR from a Parcel. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them, base fields
 * first, since a Parcel is read back in sequence.
 */
package net.gartelix.sku.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;

public class SalePrice extends BaseAppModel {

    private int priceTierId;

    private BigDecimal amount;

    private int priority;

    private SalePriceTypeEnum salePriceTypeEnum;

    /**
     * Copies the builder's fields without checks, so a priceTierId or priority never set stays 0
     * and an amount or type never set stays null.
     */
    private SalePrice(final Builder builder) {
        super.id = builder.id;
        super.name = builder.name;
        super.selfUrl = builder.selfUrl;
        this.priceTierId = builder.priceTierId;
        this.amount = builder.amount;
        this.priority = builder.priority;
        this.salePriceTypeEnum = builder.salePriceTypeEnum;
    }

    private SalePrice(Parcel in) {
        // Base fields were written first by super.writeToParcel, so they must be read before this
        // class's own fields.
        super(in);
        this.priceTierId = in.readInt();
        // The amount travels as its toString() text, which new BigDecimal(String) parses back with
        // its scale kept, e.g. 12.50 is written as "12.50" and read back as 12.50, not 12.5.
        this.amount = new BigDecimal(in.readString());
        this.priority = in.readInt();
        this.salePriceTypeEnum = SalePriceTypeEnum.valueOf(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // amount and salePriceTypeEnum must be non-null by this point, because toString() and
        // name() are called on them.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.priceTierId);
        dest.writeString(this.amount.toString());
        dest.writeInt(this.priority);
        // Written as the constant name so that valueOf() can read it back
        dest.writeString(this.salePriceTypeEnum.name());
    }

    /**
     * Overrides the base setters to return this Builder, so a chain such as id(...).amount(...)
     * can go on to the setters only this class has.
     */
    public static class Builder extends BaseAppModel.Builder {

        private int priceTierId;

        private BigDecimal amount;

        private int priority;

        private SalePriceTypeEnum salePriceTypeEnum;

        @Override
        public Builder id(final int id) {
            super.id = id;
            return this;
        }

        @Override
        public Builder name(final String name) {
            super.name = name;
            return this;
        }

        public Builder amount(final BigDecimal amount) {
            this.amount = amount;
            return this;
        }

        @Override
        public Builder selfUrl(final String selfUrl) {
            super.selfUrl = selfUrl;
            return this;
        }

        public SalePrice build() {
            return new SalePrice(this);
        }

        public Builder priceTierId(int priceTierId) {
            this.priceTierId = priceTierId;
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder salePriceTypeEnum(SalePriceTypeEnum salePriceTypeEnum) {
            this.salePriceTypeEnum = salePriceTypeEnum;
            return this;
        }
    }

    public static final Parcelable.Creator<SalePrice> CREATOR
            = new Parcelable.Creator<SalePrice>() {
        public SalePrice createFromParcel(Parcel record) {
            return new SalePrice(record);
        }

        public SalePrice[] newArray(int numRecords) {
            return new SalePrice[numRecords];
        }
    };
}
