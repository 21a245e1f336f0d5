package net.gartelix.sku.model.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import java.math.BigDecimal;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Catalog models travel between the catalog screens as Parcelables in intent extras. */
@RunWith(RobolectricTestRunner.class)
public class CatalogModelParcelTest {

    private static byte[] bytes(Parcelable p) {
        Parcel out = Parcel.obtain();
        p.writeToParcel(out, 0);
        byte[] b = out.marshall();
        out.recycle();
        return b;
    }

    private static <T> T copy(Parcelable p, Parcelable.Creator<T> creator) {
        Parcel out = Parcel.obtain();
        p.writeToParcel(out, 0);
        out.setDataPosition(0);
        T t = creator.createFromParcel(out);
        out.recycle();
        return t;
    }

    /** Department has no build(); the app receives it only from a parcel (server data). */
    private static Department dept(int id, String name, String tax) {
        Parcel p = Parcel.obtain();
        p.writeInt(id);
        p.writeString(name);
        p.writeString("/departments/" + id);
        p.writeString(tax);
        p.setDataPosition(0);
        Department d = Department.CREATOR.createFromParcel(p);
        p.recycle();
        return d;
    }

    @Test
    public void salePriceKeepsEveryFieldThroughAParcel() {
        SalePrice price = new SalePrice.Builder().id(7).name("Retail").selfUrl("/prices/7").priceTierId(3)
                .amount(new BigDecimal("4.50")).priority(2).salePriceTypeEnum(SalePriceTypeEnum.WHOLE_SALE).build();
        SalePrice back = copy(price, SalePrice.CREATOR);
        assertEquals(price, back);
        // amount with its scale, tier, priority and type come back as written
        assertArrayEquals(bytes(price), bytes(back));
    }

    @Test
    public void saleItemKeepsItsPriceTiersThroughAParcel() {
        java.util.ArrayList<Tiers> tiers = new java.util.ArrayList<>();
        tiers.add(new com.google.gson.Gson().fromJson("{\"Name\":\"Gold\"}", Tiers.class));
        SaleItem item = new SaleItem.Builder().name("Muffin").amount(new BigDecimal("2.00")).priceTiers(tiers).build();
        SaleItem back = copy(item, SaleItem.CREATOR);
        assertEquals("Gold", back.getPriceTiers().get(0).getName());
        assertEquals(new BigDecimal("2.00"), back.getAmount());
    }

    @Test
    public void storeAndDepartmentSurviveAnIntentBundle() {
        Store store = new Store.Builder().id(1).name("Main St").selfUrl("/stores/1")
                .departmentsUrl("/stores/1/departments").build();
        Department dept = dept(4, "Produce", "8.25");
        Bundle extras = new Bundle();
        extras.putParcelable("store", store);
        extras.putParcelable("department", dept);
        Parcel p = Parcel.obtain();
        extras.writeToParcel(p, 0);
        p.setDataPosition(0);
        Bundle read = p.readBundle(getClass().getClassLoader());
        p.recycle();
        Store s = read.getParcelable("store");
        Department d = read.getParcelable("department");
        assertEquals("Main St", s.toString());
        assertEquals(store.hashCode(), s.hashCode());
        assertArrayEquals(bytes(store), bytes(s));
        assertEquals(dept, d);
        assertArrayEquals(bytes(dept), bytes(d));
        assertEquals("8.25", d.getTax());
        assertNull(read.getParcelable("missing"));
    }

    @Test
    public void storesMatchByNameAndIdAndDepartmentsByNameAndTax() {
        Store a = new Store.Builder().id(1).name("Main").taxesUrl("/a").build();
        assertEquals(a, new Store.Builder().id(1).name("Main").taxesUrl("/b").build());
        assertNotEquals(a, new Store.Builder().id(2).name("Main").build());
        Department d = dept(1, "Deli", "5");
        assertEquals(d, dept(9, "Deli", "5"));
        assertNotEquals(d, dept(1, "Deli", "6"));
    }
}
