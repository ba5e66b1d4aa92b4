/*
 * Explains a permission request in a hint dialog and, on consent, asks Android through a
 * RequestFragment that has no view, added to the activity. The fragment receives the result and
 * removes itself. It then either tells the listener or reopens the explanation with the same
 * permissions, so the loop ends only on a grant or on leaving the app.
 */
package cn.melvirio.miaomall.dialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.DefaultHintDialogListener;
import cn.melvirio.aframework.permissions.PermissionUtils;

import java.util.Arrays;

/**
 * Says why the permissions are needed, then asks Android for them. Only when all are granted does
 * the listener hear of it; a refusal brings the explanation back, and "退出应用" closes the activity.
 */
public class RequestPermissionsDialog {

    private Context context;
    private DefaultHintDialog dialogHint;

    public RequestPermissionsDialog(Context context) {
        this.context = context;
    }

    public void showRequestPermissionsDialog(final Activity activity, final String[] permissions,
                                             final OnRequestPermissionsListener listener) {
        // The hint dialog is built once and reused on every re-ask; it cannot be cancelled, so
        // back cannot skip the choice.
        if (dialogHint == null) {
            dialogHint = new DefaultHintDialog(context);
            dialogHint.dialog.setCancelable(false);
        }
        dialogHint.showHintDialog2("退出应用", "去授权", "权限申请",
                "为了保存图片和查找附近的课程，示例优选需要存储和定位权限，请在接下来的提示中允许",
                new DefaultHintDialogListener() {

                    @Override
                    public void clickConfirmButton() {
                        // The result comes back to a fragment without a view, so the activity
                        // needs no onRequestPermissionsResult of its own.
                        RequestFragment fragment = new RequestFragment();
                        fragment.dialog = RequestPermissionsDialog.this;
                        fragment.listener = listener;
                        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                                .add(fragment, "request_permissions").commitNow();
                        fragment.requestPermissions(permissions, 1);
                    }

                    @Override
                    public void clickCancelButton() {
                        activity.finish();
                    }
                });
    }

    public static class RequestFragment extends Fragment {

        private RequestPermissionsDialog dialog;
        private OnRequestPermissionsListener listener;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            Activity activity = getActivity();
            // Removed with commitAllowingStateLoss, since the result may arrive after the activity
            // saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // The current permission state is checked instead of grantResults, and all requested
            // permissions must be held.
            if (PermissionUtils.hasPermission(activity, Arrays.asList(permissions))) {
                listener.onRequestPermissionsSuccess();
            } else {
                // Any refusal, even of one permission, reopens the dialog with the same list.
                dialog.showRequestPermissionsDialog(activity, permissions, listener);
            }
        }
    }

    public interface OnRequestPermissionsListener {
        void onRequestPermissionsSuccess();
    }
}
