/*
 * Bottom dialog for choosing a purchase quantity of one goods item, with minus and plus buttons
 * bounded by 1 and the item's stock. showGoodsSpecDialog fills the image, name and price, resets
 * the count and records a caller-chosen type. Confirm passes that type and the count to the
 * OnCallbackListener and dismisses. Count and stock persist between shows until the next non-null
 * data resets them.
 */
package cn.melvirio.miaomall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.GoodsDetails;
import cn.melvirio.miaomall.net.API;

public class GoodsSpecDialog extends BaseDialog {

    private ImageView iv_goods_image, iv_jian, iv_jia;
    private TextView tv_goods_name, tv_goods_price, tv_count, tv_dialog_confirm;
    private int count = 1;// 数量
    private int stock = 0;// 库存
    /**
     * Caller-supplied value echoed back unchanged as the callback's first argument.
     */
    private int type;
    private GoodsDetails dataBean;

    public GoodsSpecDialog(Context context, OnCallbackListener listener) {
        super(context, listener);
        // Until data carrying a stock arrives, the plus button is effectively unbounded.
        stock = Integer.MAX_VALUE;// 默认库存无限
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_goods_spec, null);
        iv_goods_image = (ImageView) view.findViewById(R.id.iv_goods_image);
        tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
        tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
        iv_jian = (ImageView) view.findViewById(R.id.iv_jian);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
        iv_jia = (ImageView) view.findViewById(R.id.iv_jia);
        tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        iv_jian.setOnClickListener(this);
        iv_jia.setOnClickListener(this);
        tv_dialog_confirm.setOnClickListener(this);
        return initBottomInputMethodDialog(view, context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_jian:
                // The count never drops below 1.
                if (count > 1) {
                    count--;
                    tv_count.setText(String.valueOf(count));
                }
                break;
            case R.id.iv_jia:
                // The count stays within stock: with stock 3, plus goes 1, 2, 3 and then ignores
                // taps, while stock 0 or 1 leaves it at 1.
                if (count < stock) {
                    count++;
                    tv_count.setText(String.valueOf(count));
                }
                break;
            case R.id.tv_dialog_confirm:
                if (onCallbackListener != null) {
                    onCallbackListener.onCallback(type, count);
                }
                dismissDialog();
                break;
        }
    }

    /**
     * Writes to tv_count here, so the views from initDialog must already exist; null data keeps
     * the previous count, stock and views but still shows the dialog.
     */
    public void showGoodsSpecDialog(int type, GoodsDetails data) {
        this.type = type;
        this.dataBean = data;
        if (dataBean != null) {
            count = 1;
            tv_count.setText(String.valueOf(count));
            stock = dataBean.stockNo;
            AfApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.goodsImg, iv_goods_image);
            tv_goods_name.setText(dataBean.goodsName);
            tv_goods_price.setText(API.setGoodsPrice(dataBean.getGoodsPrice()));
        }
        showDialog();
    }
}
