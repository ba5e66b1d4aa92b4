/*
 * Static helpers with no shared state, grouped by use: toasts and logging, reading and checking
 * TextView text and phone numbers, number formatting, opening the browser or dialer, status-bar
 * and pixel sizes, cache folder size and cleanup, and the installed version. The cache helpers
 * walk folders recursively through getFolderSize and deleteDir, and getTotalCacheSize turns the
 * byte total into text through getFormatSize. The browser and dialer helpers catch a missing
 * handler app and show a short toast instead.
 */
package cn.melvirio.aframework.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.util.Locale;

import cn.melvirio.aframework.activity.AfActivity;

public class AtyUtils {

    public static void showShort(Context context, CharSequence text, boolean isCenter) {
        showToast(context, text, Toast.LENGTH_SHORT, isCenter);
    }

    public static void showLong(Context context, CharSequence text, boolean isCenter) {
        showToast(context, text, Toast.LENGTH_LONG, isCenter);
    }

    /**
     * Both public toast helpers end here; centring uses zero x and y offsets, otherwise the
     * system's default placement is kept.
     */
    private static void showToast(Context context, CharSequence text, int duration, boolean isCenter) {
        Toast toast = Toast.makeText(context, text, duration);
        if (isCenter) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** The trimmed text. */
    public static String getText(TextView tv) {
        return tv.getText().toString().trim();
    }

    /**
     * Whitespace-only text counts as empty, since getText trims first.
     */
    public static boolean isTextEmpty(TextView tv) {
        return TextUtils.isEmpty(getText(tv));
    }

    /**
     * Both texts are trimmed before comparing, so "abc " and "abc" match.
     */
    public static boolean isSameText(TextView tv1, TextView tv2) {
        return TextUtils.equals(getText(tv1), getText(tv2));
    }

    /** 11 digits starting with 1. */
    public static boolean isMobile(String mobile) {
        // matches needs the whole string to fit: "12345678901" passes, while the 10-digit
        // "1234567890" or a number with spaces fails.
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** The stored number without spaces, so it still passes isMobile. */
    public static String formatMobile(String mobile) {
        // Only plain spaces are removed, so "123 4567 8901" becomes "12345678901"; null gives "".
        return mobile == null ? "" : mobile.replace(" ", "");
    }

    /** Two decimals with a '.', e.g. 12.5 -> "12.50". */
    public static String get2Point(double value) {
        // Locale.US keeps the dot as separator where the device locale would use a comma; 2 gives
        // "2.00".
        return String.format(Locale.US, "%.2f", value);
    }

    /** A text that is no number counts as 0. */
    public static String get2Point(String value) {
        try {
            // Null throws NullPointerException and "abc" throws NumberFormatException; both are
            // caught and give "0.00".
            return get2Point(Double.parseDouble(value));
        } catch (Exception e) {
            return get2Point(0);
        }
    }

    /** Two digits: 1 -> "01". */
    public static String formatInt(int value) {
        // Wider numbers are not cut: 123 stays "123".
        return String.format(Locale.US, "%02d", value);
    }

    public static void openBrowser(Activity activity, String url) {
        // A null or empty URL does nothing, not even a toast.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            // startActivity throws ActivityNotFoundException when no app handles ACTION_VIEW for
            // the URI; the catch turns that into a toast.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            showShort(activity, "没有可以打开链接的浏览器", false);
        }
    }

    /** Opens the dialer with the number; the user places the call. */
    public static void callPhone(AfActivity activity, String phone) {
        try {
            // ACTION_DIAL only fills in the dialer, so no call permission is needed.
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        } catch (ActivityNotFoundException e) {
            showShort(activity, "没有可以拨打电话的应用", false);
        }
    }

    /** Moves the view's content below the status bar (the view grows by as much if its height is fixed). */
    public static void setPaddingTop(Context context, View view) {
        int height = getStatusHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed pixel height grows; MATCH_PARENT and WRAP_CONTENT are negative and skipped.
        // For example, 48px with a 24px bar becomes 72px, so the content area keeps its 48px.
        if (lp != null && lp.height > 0) {
            lp.height += height;
            view.setLayoutParams(lp);
        }
        // This adds to the existing top padding, so calling twice shifts the content by two
        // status-bar heights.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static int getStatusHeight(Context context) {
        // Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0
        // when it is missing, and the method then returns 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest value: 5dp at density 1.5 is 7.5,
        // which becomes 8 rather than 7.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** No long-press menu (copy, select) on the view. */
    public static void cancelLongClick(View view) {
        view.setLongClickable(false);
        // setOnLongClickListener makes the view long-clickable again, so it is this listener
        // returning true that consumes the press and keeps the menu from opening.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /** Size of the app's caches, e.g. "0.0Byte", "12.34KB". */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // The external cache counts only while external storage is mounted; a null external dir
        // counts as 0 in getFolderSize.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        // A null or missing path counts as 0 bytes, a plain file gives its length, and a folder
        // sums its children recursively.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for an unreadable folder, which then counts as empty.
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    // Empties the folder, keeping the folder itself.
    private static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are emptied first because File.delete fails on a non-empty folder; a
                // failed delete is ignored.
                deleteDir(f);
                f.delete();
            }
        }
    }

    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Below 1024 bytes the raw double is printed, so 0 gives "0.0Byte" and 500 gives
        // "500.0Byte".
        if (kiloByte < 1) {
            return size + "Byte";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        int i = 0;
        // Each step divides by 1024 and stops at TB: 5,242,880 bytes is 5120 KB, then 5 MB.
        while (kiloByte >= 1024 && i < units.length - 1) {
            kiloByte /= 1024;
            i++;
        }
        // Rounds half up to two places: 1536 bytes gives 1.5, then "1.50KB".
        return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Looks up this app's own package with flags 0; NameNotFoundException gives null,
            // which both callers above turn into "" or 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Lets the gallery see a saved file. */
    public static void scanFile(Context context, String path) {
        // With null MIME types the scanner infers the type from the file extension, and with a
        // null callback nothing is told when the scan ends.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
