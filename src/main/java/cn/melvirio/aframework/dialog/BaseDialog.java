/*
 * Base for dialog wrappers. The constructor stores the context and the optional callback, then
 * calls the subclass's initDialog. That hook inflates a view and usually passes it to one of two
 * helpers, which build a title-less dialog that closes on an outside touch and size its window.
 * showDialog and dismissDialog act only when the state actually changes. Subclasses serve as the
 * click listener for their own buttons.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.melvirio.aframework.listener.OnCallbackListener;

/**
 * Wraps a Dialog: the constructor builds it through initDialog, before the subclass's own
 * constructor body and field initialisers run.
 */
public abstract class BaseDialog implements View.OnClickListener {

    protected Context context;
    protected OnCallbackListener onCallbackListener;
    /**
     * Set once in the constructor from initDialog; if initDialog returns null, showDialog and
     * dismissDialog do nothing.
     */
    public Dialog dialog;

    public BaseDialog(Context context) {
        this(context, null);
    }

    public BaseDialog(Context context, OnCallbackListener listener) {
        // The context and listener are assigned before initDialog, so the hook can already use
        // them. Any field a subclass assigns inside initDialog must have no initialiser of its
        // own, or that initialiser would overwrite it afterwards.
        this.context = context;
        this.onCallbackListener = listener;
        dialog = initDialog(context);
    }

    public abstract Dialog initDialog(Context context);

    /** A dialog in the middle of the screen, 80% of its width. */
    public Dialog initCenterToastDialog(View view, Context context) {
        Dialog dialog = createDialog(view, context);
        // The width is 80% of the screen width in pixels, truncated; for example, 1080 px gives
        // 864.
        setWindow(dialog, Gravity.CENTER, (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f));
        return dialog;
    }

    /** A dialog across the bottom of the screen that moves up with the keyboard. */
    public Dialog initBottomInputMethodDialog(View view, Context context) {
        Dialog dialog = createDialog(view, context);
        // MATCH_PARENT makes the sheet span the full screen width.
        setWindow(dialog, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    private Dialog createDialog(View view, Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Touching outside cancels the dialog, whichever of the two helpers built it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void setWindow(Dialog dialog, int gravity, int width) {
        Window window = dialog.getWindow();
        // The transparent background lets the content view's own shape show instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        // The height wraps the content; only the width comes from the caller.
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }
}
