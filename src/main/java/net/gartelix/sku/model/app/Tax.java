/*
 * Holds one tax: a base tax id, a rate, a method (standard or compound), a total rate and a rate
 * count, on top of BaseAppModel's id, name and self URL. Builder collects the values and build()
 * copies them into a new Tax. A Tax can also be rebuilt from a Parcel through CREATOR, and the
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them, base fields
 * first.
 */
package net.gartelix.sku.model.app;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.util.ArrayList;

public class Tax extends BaseAppModel {

    private int    baseTaxId;
    private BigDecimal rate;
    private TaxRateMethodEnum taxRateMethodEnum;
    private BigDecimal totalRate;
    private int rateCount;

    /**
     * Copies the builder's values without checks; int fields never set stay 0 and objects never
     * set stay null.
     */
    private Tax(final Builder builder) {
        super.id = builder.id;
        super.name = builder.name;
        super.selfUrl = builder.selfUrl;
        // baseTaxId is copied from the value set through the builder's baseTaxId().
        this.baseTaxId = builder.baseTaxId;
        this.rate = builder.rate;
        this.taxRateMethodEnum = builder.taxRateMethodEnum;
        this.rateCount = builder.rateCount;
        this.totalRate = builder.totalRate;
    }

    private Tax(Parcel in) {
        super(in);
        this.baseTaxId = in.readInt();
        // Both BigDecimal fields are read from their toString() text, which keeps the scale, e.g.
        // a rate written as "0.075" comes back as 0.075.
        this.rate = new BigDecimal(in.readString());
        // valueOf needs the constant name, such as "COMPOUND", not the label returned by
        // getValue().
        this.taxRateMethodEnum = TaxRateMethodEnum.valueOf(in.readString());
        this.totalRate = new BigDecimal(in.readString());
        this.rateCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getBaseTaxId() {
        return baseTaxId;
    }

    public BigDecimal getRate() {
        return rate;
    }

    public int getRateCount() {
        return rateCount;
    }

    public TaxRateMethodEnum getTaxRateMethodEnum() {
        return taxRateMethodEnum;
    }

    public BigDecimal getTotalRate() {
        return totalRate;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first to match super(in); rate, taxRateMethodEnum and totalRate must be
        // non-null here because toString() and name() are called on them.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.baseTaxId);
        dest.writeString(this.rate.toString());
        // Written as the constant name so that valueOf() can read it back
        dest.writeString(this.taxRateMethodEnum.name());
        dest.writeString(this.totalRate.toString());
        dest.writeInt(this.rateCount);
    }

    /**
     * Overrides the base setters to return this Builder, so chained calls can reach the
     * tax-specific setters.
     */
    public static class Builder extends BaseAppModel.Builder {
        private int    baseTaxId;
        private BigDecimal rate;
        private TaxRateMethodEnum taxRateMethodEnum;
        private BigDecimal totalRate;
        private ArrayList<ArrayList<Tiers>> tiers;
        private int rateCount;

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

        @Override
        public Builder selfUrl(final String selfUrl) {
            super.selfUrl = selfUrl;
            return this;
        }

        public Builder baseTaxId(final int baseTaxId) {
            this.baseTaxId = baseTaxId;
            return this;
        }

        public Tax build() {
            return new Tax(this);
        }

        public Builder rate(final BigDecimal rate) {
            this.rate = rate;
            return this;
        }

        public Builder rateCount(int rateCount) {
            this.rateCount = rateCount;
            return this;
        }

        /**
         * Sets the field named taxRateMethodEnum even though this setter is called taxRateMethod.
         */
        public Builder taxRateMethod(final TaxRateMethodEnum taxRateMethodEnum) {
            this.taxRateMethodEnum = taxRateMethodEnum;
            return this;
        }

        public Builder tiers(ArrayList<ArrayList<Tiers>> tiers) {
            this.tiers = tiers;
            return this;
        }

        public Builder totalRate(final BigDecimal totalRate) {
            this.totalRate = totalRate;
            return this;
        }
    }

    public static final Parcelable.Creator<Tax> CREATOR
            = new Parcelable.Creator<Tax>() {
        public Tax createFromParcel(Parcel record) {
            return new Tax(record);
        }

        public Tax[] newArray(int numRecords) {
            return new Tax[numRecords];
        }
    };
}
