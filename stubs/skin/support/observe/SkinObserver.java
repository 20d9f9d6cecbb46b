// Stand-in for skin-support's SkinObserver (the library is not served for android.support).
package skin.support.observe;

public interface SkinObserver {
    void updateSkin(SkinObservable observable, Object o);
}
