/*
 * Serializable holder of an order and a name; setOrder rebuilds the order through
 * LineItemStore.create from the given store's six fields, casting the last four to String.
 */
package app.cart;

import base.LineItemStore;

import java.io.Serializable;

public final class CartState implements Serializable {

    public LineItemStore order;
    public String        name;

    public void setOrder(LineItemStore o) {
        order = LineItemStore.create(o.first, o.second, (String) o.third, (String) o.fourth,
                (String) o.fifth, (String) o.sixth);
    }

    public void setName(String n) {
        name = new String(n);
    }
}
