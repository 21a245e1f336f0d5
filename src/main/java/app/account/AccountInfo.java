package app.account;

import java.io.Serializable;

/**
 * Identity of a merchant account: its gateway id and its name.
 */
public class AccountInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * ApiClient sets this to the login id.
     */
    public String id;
    public String name;
}
