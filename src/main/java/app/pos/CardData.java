package app.pos;

/**
 * The view host that a touch exploration listener is attached to.
 */
public interface CardData {
}
