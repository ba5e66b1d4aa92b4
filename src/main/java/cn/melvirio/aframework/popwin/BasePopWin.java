/*
 * Base for popup wrappers. The constructor stores the context and listener, then calls initPop,
 * which usually returns initMatchWrapPop around an inflated view. Showing and dismissing act only
 * when the state actually changes. Subclasses handle their own clicks.
 */
package cn.melvirio.aframework.popwin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.melvirio.aframework.listener.OnCallbackListener;

/**
 * Wraps a PopupWindow: the constructor builds it through initPop.
 */
public abstract class BasePopWin implements View.OnClickListener {

    protected Context context;
    protected OnCallbackListener onCallbackListener;
    private PopupWindow popupWindow;

    public BasePopWin(Context context, OnCallbackListener listener) {
        this.context = context;
        this.onCallbackListener = listener;
        // Assigned after the context and listener are set, so initPop can use them; the methods
        // below need a non-null popup.
        popupWindow = initPop(context);
    }

    public abstract PopupWindow initPop(Context context);

    /** Full width, as high as its content; taps outside close it. */
    public PopupWindow initMatchWrapPop(View view) {
        // Passing focusable as true lets the popup take touch and key input.
        PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background keeps the content view's own look.
        pop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pop.setOutsideTouchable(true);
        return pop;
    }

    public void showAsDown(View anchor) {
        if (!popupWindow.isShowing()) {
            // Opens below the anchor, lined up with its left edge.
            popupWindow.showAsDropDown(anchor);
        }
    }

    public void dismissPop() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }
}
