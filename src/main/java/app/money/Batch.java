/*
 * Serializable holder for a raw, untyped list of items that stays null until assigned.
 */
package app.money;

import java.io.Serializable;
import java.util.ArrayList;

public final class Batch implements Serializable {
    public ArrayList items;

    public Batch() {
    }
}
