package widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import actionmode.SoapRequest;

/**
 * Animation end listener, chosen by id. Id 7 belongs to a state-list animator (SoapRequest kind
 * 6): when its running animator ends, the running slot (target) is cleared.
 */
public final class AnimatorEndListener extends AnimatorListenerAdapter {
    public final int id;
    public final SoapRequest owner;

    public AnimatorEndListener(int id, SoapRequest owner) {
        this.id = id;
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        switch (id) {
            case 7:
                // Clears the slot only if it still holds this animation; an animator started after
                // it stays.
                if (owner.target == animation) {
                    owner.target = null;
                }
                return;
            // All other ids ignore the end.
            default:
                return;
        }
    }
}
