/*
 * Center dialog that shows one goods ad image, loaded from API.IMAGE_URL joined with the ad's logo
 * path. showGoodsAdDialog stores the ad and opens the dialog only when the ad is non-null. Tapping
 * either the close icon or the image dismisses it, and fast repeated taps are ignored.
 */
package cn.melvirio.miaomall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.bean.GoodsAd;
import cn.melvirio.miaomall.net.API;

public class GoodsAdDialog extends BaseDialog {

    private ImageView iv_close_dialog, iv_goods_ad;
    private GoodsAd dataBean;

    public GoodsAdDialog(Context context) {
        super(context);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_goods_ad, null);
        iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
        iv_goods_ad = (ImageView) view.findViewById(R.id.iv_goods_ad);
        iv_close_dialog.setOnClickListener(this);
        iv_goods_ad.setOnClickListener(this);
        return initCenterToastDialog(view, context);
    }

    /**
     * A null ad leaves the dialog hidden, though dataBean is still overwritten with null.
     */
    public void showGoodsAdDialog(GoodsAd data) {
        dataBean = data;
        if (dataBean != null) {
            AfApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.logo, iv_goods_ad);
            showDialog();
        }
    }

    @Override
    public void onClick(View v) {
        if (!FastClickUtil.isFastClick()) {
            switch (v.getId()) {
                case R.id.iv_close_dialog:
                    break;
                case R.id.iv_goods_ad:
                    if (dataBean != null) {
                    }
                    break;
                default:
                    // Clicks from any view other than the two images return early, so the dialog
                    // stays open.
                    return;
            }
            dismissDialog();
        }
    }
}
