package model;

/**
 * Gateway user permissions. The login reply lists them by name; a name matches a constant when
 * they are equal ignoring case (for example "Mobile_Admin").
 */
public enum Permission {
    /**
     * Names are matched against the reply, so renaming a constant stops that permission being
     * recognized.
     */
    MOBILE_ADMIN,
    SUBMIT_REFUND,
    SUBMIT_UPDATE
}
