/*
 * Lists the swiper back ends, each with a label string returned by getFieldName; UNKNOWN is the
 * controller's starting and reset value.
 */
package app.printer;

public enum SwiperType {
    ID_TECH("IdTech"), MAGTEK("MagTek"), ANYWHERE_COMMERCE("Anywhere Commerce"), UNKNOWN("OnKnown");

    private final String swiperType;

    private SwiperType(String fieldName) {
        this.swiperType = fieldName;
    }

    public String getFieldName() {
        return swiperType;
    }
}
