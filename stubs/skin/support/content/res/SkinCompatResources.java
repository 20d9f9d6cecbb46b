// Stand-in for skin-support's SkinCompatResources: resolves a resource to its "_<skin>" twin
// when a built-in skin is loaded and the twin exists.
package skin.support.content.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

public class SkinCompatResources {
    private static String skinSuffix = "";

    public static void setSkin(Context context, String skinName) {
        skinSuffix = TextUtils.isEmpty(skinName) ? "" : "_" + skinName;
    }

    static int getTargetId(Context context, int resId) {
        if (skinSuffix.isEmpty() || resId == 0) return resId;
        android.content.res.Resources res = context.getResources();
        int id = res.getIdentifier(res.getResourceEntryName(resId) + skinSuffix,
                res.getResourceTypeName(resId), res.getResourcePackageName(resId));
        return id == 0 ? resId : id;
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, getTargetId(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, getTargetId(context, resId));
    }
}
