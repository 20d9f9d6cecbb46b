// Stand-in for skin-support's SkinAppCompatDelegateImpl: one AppCompat delegate kept per activity.
package android.support.v7.app;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

public class SkinAppCompatDelegateImpl {
    private static final Map<Activity, AppCompatDelegate> delegates = new WeakHashMap<>();

    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        AppCompatDelegate delegate = delegates.get(activity);
        if (delegate == null) {
            // Builds a standard AppCompat delegate, where skin-support returns its own skin-aware
            // delegate.
            delegate = AppCompatDelegate.create(activity, callback);
            delegates.put(activity, delegate);
        }
        return delegate;
    }
}
