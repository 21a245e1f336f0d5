package net.gartelix.aim.emv;

/**
 * Base of the EMV reader screens. The card-reader controller is shared by all of them, so it is
 * static; it stays null until a screen opens the reader.
 */
public abstract class ReaderBaseActivity extends app.activity.ReaderBaseActivity {

    /**
     * Shared by every reader screen, and null until one opens the reader.
     */
    public static n0.b0_2 deviceController;
}
