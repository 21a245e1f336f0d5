/*
 * Stops an audio-jack MagtekReader session when the phone's audio route changes. An instance with
 * kind 0 reacts to the becoming-noisy broadcast, and any other kind reacts to headset plug events.
 * In both cases, stopReader on the owning MagTekSwiper runs only when the reader is in mode 1 and
 * active.
 */
package app.printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import magtek.MagtekReader;

public final class AudioRouteReceiver extends BroadcastReceiver {

    public final int kind;
    public final MagTekSwiper owner;

    /**
     * kind is fixed per instance and picks which of the two broadcasts is checked in onReceive.
     */
    public AudioRouteReceiver(MagTekSwiper magTekSwiper, int kind) {
        this.kind = kind;
        this.owner = magTekSwiper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.kind) {
            case 0:
                if ("android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
                    MagtekReader magTekReader = owner.reader;
                    if (magTekReader.mode == 1 && magTekReader.active) {
                        owner.stopReader();
                    }
                }
                return;
            default:
                try {
                    if (intent.getAction().compareTo("android.intent.action.HEADSET_PLUG") == 0) {
                        int state = intent.getIntExtra("state", 0);
                        int microphone = intent.getIntExtra("microphone", 0);
                        // Only a plug reported as present with a microphone (state 1, microphone
                        // 1) keeps the read running. For example, state 0 (unplugged) or state 1
                        // with microphone 0 stops it.
                        if (state != 1 || microphone != 1) {
                            MagtekReader magTekReader = owner.reader;
                            if (magTekReader.mode == 1 && magTekReader.active) {
                                owner.stopReader();
                            }
                        }
                    }
                    return;
                } catch (Exception s) {
                    break;
                }
        }
    }
}
