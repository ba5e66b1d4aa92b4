/*
 * Checks runtime permissions through ContextCompat and stops at the first one that is not granted.
 */
package cn.melvirio.aframework.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.List;

public class PermissionUtils {

    /** True when every permission is granted. */
    public static boolean hasPermission(Context context, List<String> permissions) {
        // An empty list counts as granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
