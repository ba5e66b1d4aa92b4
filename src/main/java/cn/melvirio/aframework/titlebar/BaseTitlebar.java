package cn.melvirio.aframework.titlebar;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The title bar view an activity puts above its content.
 */
public abstract class BaseTitlebar extends LinearLayout {

    public BaseTitlebar(Context context) {
        super(context);
    }

    public interface OnClickMenuListener {
        void onClickMenu(View v);
    }
}
