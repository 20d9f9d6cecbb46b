// Stand-in for skin-support's SkinPreference: the chosen skin name, kept in SharedPreferences.
package skin.support.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * getInstance returns null until init runs; an unset name reads back as empty.
 */
public class SkinPreference {
    private static SkinPreference instance;
    private final SharedPreferences preferences;

    private SkinPreference(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("skin_support", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new SkinPreference(context);
    }

    public static SkinPreference getInstance() {
        return instance;
    }

    public String getSkinName() {
        return preferences.getString("skin_name", "");
    }

    public SkinPreference setSkinName(String name) {
        preferences.edit().putString("skin_name", name).apply();
        return this;
    }
}
