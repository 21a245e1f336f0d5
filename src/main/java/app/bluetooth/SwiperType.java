/*
 * Five swiper variants as plain constants, with no fields or methods.
 */
package app.bluetooth;

public enum SwiperType {
  NORMAL,
  MOTOROLA,
  NexusOneWithOldSwiper,
  DiffNew2K,
  DiffNew4K
}
