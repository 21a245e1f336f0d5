package app.handler;

import android.os.Handler;
import android.os.Message;
import app.printer.MagTekSwiper;

/**
 * Takes the audio sampler's messages for the MagTek swiper: text in msg.obj is added to the
 * swiper's response buffer.
 */
public final class MagTekHandlerCallback implements Handler.Callback {
    public final MagTekSwiper swiper;

    public MagTekHandlerCallback(MagTekSwiper swiper) {
        this.swiper = swiper;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Anything but a String, null included, returns false, so the Handler's own handleMessage
        // gets the message.
        if (msg.obj instanceof String) {
            // Text only accumulates here; nothing in this class clears the buffer.
            swiper.responseBuffer = swiper.responseBuffer + msg.obj;
            return true;
        }
        return false;
    }
}
