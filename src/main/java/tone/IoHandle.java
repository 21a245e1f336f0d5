package tone;

/**
 * The tones the tone player can hold a track for.
 */
public enum IoHandle {
    /**
     * One audio track is built per tone; switching tones discards it.
     */
    T_2400Hz,
    T_2000Hz
}
