package app.widget;

import java.util.List;

/**
 * A downloadable font request: the provider's authority and package, the query, and the
 * provider's certificate sets.
 */
public final class FontFamilyEntry {
    public final String providerAuthority;
    public final String providerPackage;
    public final String query;
    public final List certificates;

    /**
     * The certificate list is stored as passed, not copied.
     */
    public FontFamilyEntry(String providerAuthority, String providerPackage, String query, List certificates) {
        this.providerAuthority = providerAuthority;
        this.providerPackage = providerPackage;
        this.query = query;
        this.certificates = certificates;
    }
}
