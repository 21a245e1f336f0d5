// Stand-in for AndroidX ViewModel
package androidx.lifecycle;

public abstract class ViewModel {
    public ViewModel() {
    }

    /** Called when the view model is no longer used and will be destroyed. */
    protected void onCleared() {
    }
}
