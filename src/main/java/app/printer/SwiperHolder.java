/*
 * A lazily created singleton holding the SwiperController singleton, so code reaching the
 * controller through either getInstance gets the same object.
 */
package app.printer;

public final class SwiperHolder {

    public static SwiperHolder instance;

    public SwiperController swiperController;

    public static SwiperHolder getInstance() {
        if (instance == null) {
            instance = new SwiperHolder();
            instance.swiperController = SwiperController.getInstance();
        }
        return instance;
    }

}
