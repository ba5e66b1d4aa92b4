/*
 * Horizontal quantity stepper with an add-to-cart button for one goods item. The minus and plus
 * buttons change the shown count and report the position, goods id and new count to the
 * OnCallbackListener. The cart button is ignored on fast repeat clicks. Otherwise it sends a
 * save-cart request with the current count, or opens LoginActivity when the user is not logged in.
 * After a successful save, the count resets to 1, a ShoppingCartEvent is posted on the bus, and
 * the listener is called again. setGoodsId must supply a non-empty id before the cart button does
 * anything.
 */
package cn.melvirio.miaomall.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.okgo.OkGoSuccessListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.event.ShoppingCartEvent;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.ui.LoginActivity;

import java.util.Map;

import zm.bus.event.BusProvider;

/**
 * 购物车商品数量
 */
public class ShoppingCartCountView extends LinearLayout implements View.OnClickListener {

    private ImageView iv_jian;
    private TextView tv_count;
    private ImageView iv_jia;
    private ImageView iv_add_cart;

    /**
     * Both shorter constructors chain into the three-argument one, so init runs once in every
     * case.
     */
    public ShoppingCartCountView(Context context) {
        this(context, null);
    }

    public ShoppingCartCountView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShoppingCartCountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflates the layout with this view as its parent and routes all three button clicks to this
     * class's onClick.
     */
    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View view = View.inflate(context, R.layout.layout_shopping_cart_count_view, this);
        iv_jian = view.findViewById(R.id.iv_jian);
        tv_count = view.findViewById(R.id.tv_count);
        iv_jia = view.findViewById(R.id.iv_jia);
        iv_add_cart = view.findViewById(R.id.iv_add_cart);
        iv_jian.setOnClickListener(this);
        iv_jia.setOnClickListener(this);
        iv_add_cart.setOnClickListener(this);
    }

    // 位置
    private int position;
    public int getPosition() {
        return position;
    }

    // 商品id
    private String goodsId;
    public String getGoodsId() {
        return goodsId;
    }

    /**
     * Binds this view to a list row and a goods item. The position is only echoed back in listener
     * callbacks and by getPosition.
     */
    public void setGoodsId(int position, String goodsId) {
        this.position = position;
        this.goodsId = goodsId;
    }

    // 商品数量
    private int count = 1;
    public int getCount() {
        return count;
    }

    /**
     * Keeps the field and the displayed text in step. No bounds are applied here, so the caller
     * decides the range.
     */
    public void setCount(int count) {
        this.count = count;
        tv_count.setText(String.valueOf(count));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_jian:
                // Minus acts only when count is above 1; for example, 2 becomes 1 and the listener
                // receives 1. At 1 the click is ignored and no callback fires.
                if (count > 1) {
                    setCount(count - 1);
                    if (onCallbackListener != null) {
                        onCallbackListener.onCallback(position, goodsId, count);
                    }
                }
                break;
            case R.id.iv_jia:
                // Plus has no upper limit; for example, 3 becomes 4 and the listener receives 4.
                setCount(count + 1);
                if (onCallbackListener != null) {
                    onCallbackListener.onCallback(position, goodsId, count);
                }
                break;
            case R.id.iv_add_cart:
                // Clicks that FastClickUtil flags as fast are dropped, so quick repeats do not
                // send duplicate add requests.
                if (!FastClickUtil.isFastClick()) {
                    if (API.isLogin()) {
                        addCart();
                    } else {
                        // When not logged in, the login screen opens instead and nothing is added.
                        getContext().startActivity(new Intent(getContext(), LoginActivity.class));
                    }
                }
                break;
        }
    }

    // 加入购物车
    private void addCart() {
        // No request is sent until setGoodsId has supplied a non-empty id.
        if (!TextUtils.isEmpty(goodsId)){
            // The hosting Context must implement IBaseView, or this cast throws
            // ClassCastException. That view supplies the request tag and the progress and error
            // handling.
            IBaseView mView = (IBaseView) getContext();
            if (mView != null) {
                Map<String, String> params = API.getParams();
                params.put("userId", API.getUserId());
                params.put("goodsId", goodsId);
                params.put("goodsCount", count + "");
                // Tagging the request with the view's request tag ties it to that screen. The
                // listener is also given the title, the progress text and the failure text for
                // this request.
                ZmOkGo.request(API.saveGoodsCart, params).tag(mView.getRequestTag()).execute(new OkGoSuccessListener(mView, "加入购物车", "正在加入购物车...", 3, "加入购物车失败，请稍后再试！") {
                    @Override
                    public void onSuccessResponse(String response) {
                        // Because count is reset before the callback below, the listener receives
                        // 1, not the quantity just added.
                        setCount(1); // 重置购买商品数量
                        // Posts a ShoppingCartEvent built with 0 on the shared bus so its
                        // subscribers can react to the cart change.
                        BusProvider.getInstance().post(new ShoppingCartEvent(0));
                        if (onCallbackListener != null) {
                            onCallbackListener.onCallback(position, goodsId, count);
                        }
                    }
                });
            }
        }
    }

    /**
     * Optional: every call site checks it for null, so without a listener the count changes are
     * only shown in this view.
     */
    private OnCallbackListener onCallbackListener;
    public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
        this.onCallbackListener = onCallbackListener;
    }
}
