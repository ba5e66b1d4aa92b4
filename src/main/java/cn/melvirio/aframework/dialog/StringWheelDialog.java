/*
 * Bottom sheet with a title and a WheelView. showStringWheelDialog loads the list into the wheel
 * starting at the first item, and confirm reports the chosen index and string together with the
 * type given at construction.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.aframework.widget.wheel.adapter.ArrayWheelAdapter;
import cn.melvirio.miaomall.R;

/**
 * Picks one string from a wheel; confirm calls back (type, position, item).
 */
public class StringWheelDialog extends BaseDialog {

    private TextView tv_dialog_title;
    private WheelView mWheelView;
    private List<String> items;
    /**
     * type is assigned after super() returns, so initDialog cannot see it; it is read only on
     * click.
     */
    private int type;

    public StringWheelDialog(Context context, OnCallbackListener listener, int type) {
        super(context, listener);
        this.type = type;
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.af_dialog_wheel, null);
        tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        mWheelView = (WheelView) view.findViewById(R.id.mWheelView);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        return initBottomInputMethodDialog(view, context);
    }

    public void showStringWheelDialog(String title, List<String> items) {
        this.items = items;
        tv_dialog_title.setText(title);
        // The wheel gets an array copy of the list, while items keeps the list itself for the
        // lookup on confirm.
        mWheelView.setAdapter(new ArrayWheelAdapter<String>(context, items.toArray(new String[items.size()])));
        // Each show resets the selection to the first item.
        mWheelView.setCurrentItem(0);
        showDialog();
    }

    @Override
    public void onClick(View v) {
        // There is no callback without a listener or with an empty list, which also keeps
        // items.get in range, but the dialog still closes. Example: with items a, b, c and the
        // wheel on 2, the call is onCallback(type, 2, "c").
        if (v.getId() == R.id.tv_dialog_confirm && onCallbackListener != null && !items.isEmpty()) {
            int position = mWheelView.getCurrentItem();
            onCallbackListener.onCallback(type, position, items.get(position));
        }
        dismissDialog();
    }
}
