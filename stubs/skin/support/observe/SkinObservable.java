// Stand-in for skin-support's SkinObservable: keeps observers and tells them of a skin change.
package skin.support.observe;

import java.util.ArrayList;
import java.util.List;

public class SkinObservable {
    private final List<SkinObserver> observers = new ArrayList<>();

    public synchronized void addObserver(SkinObserver observer) {
        // A null observer is ignored here, while the library's SkinObservable throws a
        // NullPointerException.
        if (observer != null && !observers.contains(observer)) observers.add(observer);
    }

    public synchronized void deleteObserver(SkinObserver observer) {
        observers.remove(observer);
    }

    public void notifyUpdateSkin(Object arg) {
        List<SkinObserver> copy;
        synchronized (this) {
            copy = new ArrayList<>(observers);
        }
        for (SkinObserver observer : copy) observer.updateSkin(this, arg);
    }
}
