package app.carousel;

/**
 * One item of the carousel whose outline the decoration draws.
 */
public final class CardData {
}
