// Stand-in for skin-support's SkinCompatManager. Strategy 1 (built-in skin) makes SkinCompatResources
// answer with the resource named "<name>_<skin>" where one exists; observers are told of each change.
package skin.support;

import android.app.Application;
import android.content.Context;

import skin.support.content.res.SkinCompatResources;
import skin.support.observe.SkinObservable;
import skin.support.utils.SkinPreference;

public class SkinCompatManager extends SkinObservable {
    public static final int SKIN_LOADER_STRATEGY_BUILD_IN = 1;
    private static volatile SkinCompatManager instance;
    private final Context context;

    private SkinCompatManager(Context context) {
        this.context = context.getApplicationContext();
        SkinPreference.init(this.context);
    }

    public static SkinCompatManager withoutActivity(Application application) {
        instance = new SkinCompatManager(application);
        return instance;
    }

    public static SkinCompatManager getInstance() {
        return instance;
    }

    /** Loads the skin saved by the last loadSkin call. */
    public void loadSkin() {
        SkinCompatResources.setSkin(context, SkinPreference.getInstance().getSkinName());
        notifyUpdateSkin(null);
    }

    public void loadSkin(String skinName, int strategy) {
        SkinPreference.getInstance().setSkinName(skinName);
        loadSkin();
    }

    public void restoreDefaultTheme() {
        loadSkin("", SKIN_LOADER_STRATEGY_BUILD_IN);
    }
}
