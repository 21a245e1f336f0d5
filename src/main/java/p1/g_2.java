package p1;

/**
 * Key of a coroutine context element; elements are looked up by key.
 */
public interface g_2 {}
