/*
 * Center dialog where the user picks an order-cancel reason from a list fetched over the network,
 * or types one after choosing the "其他原因" item. The reason field is shared state: the fetched list
 * preselects its first item, item taps overwrite it, the text watcher updates it while typing, and
 * confirm reads it. Confirm, or the keyboard send action, passes the reason to the
 * OnCallbackListener with code -1 and dismisses the dialog. An empty reason shows a hint toast
 * instead, and cancel just dismisses.
 */
package cn.melvirio.miaomall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.CancelOrderReason;
import cn.melvirio.miaomall.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class CancelOrderDialog extends BaseDialog implements TextView.OnEditorActionListener {

    private RecyclerView rv_reason;
    private EditText et_reason;
    private TextView tv_dialog_cancel, tv_dialog_confirm;

    /**
     * Reason sent on confirm; null or empty means nothing is chosen yet, and that blocks confirm.
     */
    private String reason;// 取消理由

    public CancelOrderDialog(Context context, OnCallbackListener listener) {
        super(context, listener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_cancel_order, null);
        rv_reason = (RecyclerView) view.findViewById(R.id.rv_reason);
        et_reason = (EditText) view.findViewById(R.id.et_reason);
        tv_dialog_cancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        et_reason.setOnEditorActionListener(this);
        et_reason.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps reason in step with the typed text; the setText(null) done when switching
                // to the other-reason item also lands here and yields an empty string.
                reason = TextUtils.isEmpty(editable) ? "" : editable.toString();
            }
        });
        rv_reason.setLayoutManager(new LinearLayoutManager(context));
        tv_dialog_cancel.setOnClickListener(this);
        tv_dialog_confirm.setOnClickListener(this);
        // The request starts while the dialog is being built, so until it returns the list is
        // empty and reason stays null.
        getCancelOrderReason();
        return initCenterToastDialog(view, context);
    }

    private void getCancelOrderReason() {
        // The context must implement IBaseView or this cast throws ClassCastException; its request
        // tag ties the request to that screen.
        IBaseView iBaseView = (IBaseView) context;
        Map<String, String> map = API.getParams("type", "cancle_reason");
        ZmOkGo.request(API.getDict, map).tag(iBaseView.getRequestTag()).execute(new OkGoDatasListener<CancelOrderReason>(iBaseView, "取消订单原因", CancelOrderReason.class) {

            @Override
            public void onDatasResponse(List<CancelOrderReason> datas) {
                // A null or empty result leaves the adapter unset, so no reasons appear and
                // confirm can only show the select hint.
                if (datas != null && datas.size() > 0) {
                    setCancelOrderReason(datas);
                }
            }
        });
    }

    private void setCancelOrderReason(final List<CancelOrderReason> datas) {
        if (datas != null && datas.size() > 0) {
            // The first reason is preselected so confirm works without a tap; for a list [A, B],
            // reason becomes A's label.
            CancelOrderReason reason = datas.get(0);
            reason.isSelected = true;
            this.reason = reason.label;
        }
        rv_reason.setAdapter(new BaseQuickAdapter<CancelOrderReason, BaseViewHolder>(R.layout.item_cancel_order_reason, datas) {

            @Override
            protected void convert(BaseViewHolder helper, final CancelOrderReason item) {
                TextView tv_reason = helper.getView(R.id.tv_reason);
                tv_reason.setText(item.label);
                tv_reason.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isSelected ? R.drawable.ic_selected : R.drawable.ic_normal, 0);
                tv_reason.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!FastClickUtil.isFastClick()) {
                            if (!item.isSelected) {
                                // Clears every selection so only the tapped item stays marked,
                                // then the full refresh redraws each item's icon.
                                for (int i = 0; i < mData.size(); i++) {
                                    mData.get(i).isSelected = false;
                                }
                                item.isSelected = true;
                                notifyDataSetChanged();
                                // Picking "其他原因" clears reason, shows the text box and forces the
                                // keyboard up, so the user must type a reason; any other item
                                // hides the box and keyboard and uses its own label.
                                if (TextUtils.equals(item.label, "其他原因")) {
                                    reason = "";
                                    et_reason.setText(null);
                                    et_reason.setVisibility(View.VISIBLE);
                                    et_reason.requestFocus();
                                    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                                } else {
                                    reason = item.label;
                                    et_reason.setVisibility(View.GONE);
                                    InputMethodManager imm = ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE));
                                    imm.hideSoftInputFromWindow(et_reason.getWindowToken(), 0); // 强制隐藏键盘
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The send key acts like tapping confirm and consumes the event; other editor actions fall
        // through.
        if (v.getId() == R.id.et_reason && actionId == EditorInfo.IME_ACTION_SEND) {
            onClick(tv_dialog_confirm);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are ignored; cancel falls through to dismiss, and unknown view ids
        // return without dismissing.
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.tv_dialog_cancel:
                    break;
                case R.id.tv_dialog_confirm:
                    // The hint depends on whether the text box is visible: visible means the user
                    // chose to type a reason but left it blank.
                    if (TextUtils.isEmpty(reason)) {
                        if (et_reason.getVisibility() == View.VISIBLE) {
                            AtyUtils.showShort(context, "请输入取消订单理由", false);
                        } else {
                            AtyUtils.showShort(context, "请选择取消订单理由", false);
                        }
                        return;
                    }
                    if (onCallbackListener != null) {
                        onCallbackListener.onCallback(-1, reason);
                    }
                    break;
                default:
                    return;
            }
            dismissDialog();
        }
    }
}
