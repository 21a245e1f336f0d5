/*
 * Lists audio profile names; the constants carry no data or behaviour.
 */
package app.device;

public enum AudioProfile {

	NORMAL,

	MOTOROLA,

	NexusOneWithOldSwiper,

	DiffNew2K,

	DiffNew4K
}
