/*
 * Drives the app's shopping cart, checkout and goods-order screens under Robolectric and checks
 * each step against the records held by the test server. Each test logs in its own phone number
 * and seeds state directly through server calls: cart rows, addresses, orders, balance and pay
 * password. It then opens the screens and acts on them with taps, typed text and dialog buttons.
 * Finally it compares what the views show with what the server holds. Screens are told to reload
 * by posting cart and order events on the shared bus, and every list is read through its
 * RecyclerView with id refreshView.
 */
package cn.melvirio.miaomall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.squareup.otto.Subscribe;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.melvirio.miaomall.base.BasePayActivity;
import cn.melvirio.miaomall.bean.UserInfo;
import cn.melvirio.miaomall.event.LoginEvent;
import cn.melvirio.miaomall.event.ShoppingCartEvent;
import cn.melvirio.miaomall.event.UserOrderEvent;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.ui.first.FirstFragment;
import cn.melvirio.miaomall.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.miaomall.ui.second.SecondFragment;
import cn.melvirio.miaomall.ui.second.activity.AddOrderActivity;
import cn.melvirio.miaomall.ui.third.ThirdFragment;
import cn.melvirio.miaomall.ui.third.activity.SeeCourierActivity;
import cn.melvirio.miaomall.ui.third.activity.UpdatePayPwdActivity1;
import cn.melvirio.miaomall.ui.third.activity.UserOrderDetailsActivity;
import cn.melvirio.miaomall.wxapi.WXPayEntryActivity;
import zm.bus.event.BusProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 20 to 31: the cart, checkout and goods orders, against the replacement server. */
@Config(qualifiers = "w400dp-h2400dp")
public class OrderJobsTest extends AppTestBase {

    // ---- cart (20 to 23) ----

    @Test
    public void viewCartJob() {
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.tv_tab_second);
        SecondFragment cart = fragment(main, SecondFragment.class);
        View root = cart.getView();
        // Before any login the cart's edit button is not shown.
        assertFalse(root.findViewById(R.id.tv_cart_edit).isShown());
        UserInfo u = loginAs("13900030001");
        // Posting a LoginEvent makes the already-created cart fragment react to the login made
        // just above.
        BusProvider.getInstance().post(new LoginEvent(1));
        assertTrue(root.findViewById(R.id.tv_cart_price).isShown());
        // The price bar shows at first and is hidden once the empty cart has loaded, so waiting
        // for it confirms the first list request finished.
        waitFor(() -> !root.findViewById(R.id.tv_cart_price).isShown());
        click(root.findViewById(R.id.tv_go_main));
        // The go-shopping button starts an activity with index extra 1 and makes the first tab the
        // visible fragment.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("index", 0));
        assertTrue(cart.isHidden() && !fragment(main, FirstFragment.class).isHidden());

        tap(main, R.id.tv_tab_second);
        addCart(u, "3", 2);
        addCart(u, "4", 1);
        // Rows are seeded on the server and a ShoppingCartEvent asks the fragment to reload, so
        // the count reaches 2 without restarting MainActivity.
        BusProvider.getInstance().post(new ShoppingCartEvent(0));
        waitFor(() -> count(cart) == 2);
        View r = row(cart, 0);
        // Row 0 is goods 3 at 85.00 with count 2; nothing starts selected, so the total shows zero
        // items and 0.00.
        assertEquals("鸡肉成猫粮 1.5kg ¥ 85.00 2", text(r, R.id.tv_goods_name) + " " + text(r, R.id.tv_goods_price) + " " + text(r, R.id.tv_goods_count));
        assertEquals("共0件商品，合计：¥ 0.00", text(root, R.id.tv_cart_price));
        assertTrue(root.findViewById(R.id.tv_cart_edit).isShown());
    }

    @Test
    public void selectCartJob() {
        SecondFragment cart = cartOf(loginAs("13900030002"), "3", 2, "4", 1);
        View root = cart.getView();
        // Selecting row 0 adds its quantity 2 × 85.00 = 170.00 but reports 1 item, so the item
        // count is rows, not quantities.
        click(row(cart, 0).findViewById(R.id.iv_select));
        assertEquals("共1件商品，合计：¥ 170.00", text(root, R.id.tv_cart_price));
        // Select-all adds row 1 (goods 4, 1 × 50.00), giving 2 items and 220.00; a second press
        // clears every row back to zero.
        click(root.findViewById(R.id.tv_selected_all));
        assertEquals("共2件商品，合计：¥ 220.00", text(root, R.id.tv_cart_price));
        assertTrue(selected(row(cart, 1).findViewById(R.id.iv_select)));
        click(root.findViewById(R.id.tv_selected_all));
        assertEquals("共0件商品，合计：¥ 0.00", text(root, R.id.tv_cart_price));
        assertFalse(selected(row(cart, 0).findViewById(R.id.iv_select)));
    }

    @Test
    public void cartQuantityJob() {
        UserInfo u = loginAs("13900030003");
        SecondFragment cart = cartOf(u, "3", 2, "4", 1);
        click(row(cart, 1).findViewById(R.id.iv_select));
        // Plus on the selected row 1 writes the new count to the server, and the total follows: 2
        // × 50.00 = 100.00.
        click(row(cart, 1).findViewById(R.id.iv_cart_jia));
        waitFor(() -> text(row(cart, 1), R.id.tv_goods_count).equals("2"));
        assertEquals("2", cart(u).getJSONObject(1).getString("goodsCount"));
        assertEquals("共1件商品，合计：¥ 100.00", text(cart.getView(), R.id.tv_cart_price));
        click(row(cart, 1).findViewById(R.id.iv_cart_jian));
        waitFor(() -> text(row(cart, 1), R.id.tv_goods_count).equals("1"));
        // Minus at count 1 changes neither the server row nor the shown count, so 1 is the lower
        // bound.
        click(row(cart, 1).findViewById(R.id.iv_cart_jian));
        assertEquals("1", cart(u).getJSONObject(1).getString("goodsCount"));
        assertEquals("1", text(row(cart, 1), R.id.tv_goods_count));
    }

    @Test
    public void deleteCartJob() {
        UserInfo u = loginAs("13900030004");
        SecondFragment cart = cartOf(u, "3", 2, "4", 1);
        View root = cart.getView();
        // Edit mode relabels the button and swaps the checkout button for the delete button.
        click(root.findViewById(R.id.tv_cart_edit));
        assertEquals("完成", text(root, R.id.tv_cart_edit));
        assertTrue(root.findViewById(R.id.tv_cart_delete).isShown() && !root.findViewById(R.id.tv_cart_confirm).isShown());
        // Delete with nothing selected only shows a toast; with row 0 selected it asks in a hint
        // dialog first.
        click(root.findViewById(R.id.tv_cart_delete));
        assertEquals("请选择要删除的商品", toast());
        click(row(cart, 0).findViewById(R.id.iv_select));
        click(root.findViewById(R.id.tv_cart_delete));
        assertEquals("确定删除所选商品？", dialogText(R.id.tv_hint_message));
        click(dialog().findViewById(R.id.tv_hint_confirm));
        // After confirming, only goods 4 is left on the server, and the total falls to zero
        // because the deleted row was the only selected one.
        waitFor(() -> count(cart) == 1);
        assertEquals("4", cart(u).getJSONObject(0).getString("goodsId"));
        assertEquals("共0件商品，合计：¥ 0.00", text(root, R.id.tv_cart_price));
    }

    // ---- checkout (24) ----

    @Test
    public void checkoutFromCartPaidByBalance() {
        UserInfo u = loginAs("13900030005");
        // Balance 500 and the pay password are set on the server before the cart opens, so the
        // order screen can take payment from the balance.
        server.setBalance(u.id, 500);
        payPwd(u, "135790");
        SecondFragment cart = cartOf(u, "3", 2, "4", 1);
        // Checkout with nothing selected is refused with a toast; after select-all, the next
        // started activity is the order screen for 85.00 × 2 + 50.00 = 220.00.
        click(cart.getView().findViewById(R.id.tv_cart_confirm));
        assertEquals("请选择要结算的商品", toast());
        click(cart.getView().findViewById(R.id.tv_selected_all));
        click(cart.getView().findViewById(R.id.tv_cart_confirm));
        Activity order = next(cart.getActivity());
        assertEquals("合计：¥ 220.00", text(order.getWindow().getDecorView(), R.id.tv_order_price));
        tap(order, R.id.tv_add_order);
        // Submitting without an address is refused.
        assertEquals("请添加收货地址", toast());

        tap(order, R.id.tv_add_address);
        Activity add = next(order);
        type(add, R.id.et_address_name, "张三");
        type(add, R.id.et_address_phone, "13912345678");
        type(add, R.id.et_address_info, "幸福路1号");
        // the area picker shows the regions MainActivity fetched
        waitFor(() -> API.getSharedPreferences(add).contains("app_region"));
        tap(add, R.id.tv_address_area);
        click(dialog().findViewById(R.id.tv_dialog_confirm));
        tap(add, R.id.tv_address_confirm);
        waitFor(add::isFinishing);
        // The address screen's result code and intent are handed to the order screen by hand
        // through receiveResult.
        shadowOf(order).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The order screen needs both the new address and the fetched balance of 500 before the
        // balance dialog is used.
        loaded(order, 500);
        assertEquals("张三", text(order.getWindow().getDecorView(), R.id.tv_order_contact_name));

        // All 220 comes from the balance, so submitting asks only for the pay password.
        payBalance(order, "220");
        tap(order, R.id.tv_add_order);
        // A wrong password still leaves an order on the server in status 0, so the order exists
        // before payment succeeds.
        password("111111");
        waitFor(() -> "支付密码错误".equals(toast()));
        assertEquals("0", orders(u).getJSONObject(0).getString("orderStatus"));
        tap(order, R.id.tv_add_order);
        // The right password closes the screen and moves the order to the awaiting-shipment label.
        // The balance drops to 500 − 220 = 280.00 and the paid rows leave the cart.
        password("135790");
        waitFor(order::isFinishing);
        assertEquals("待发货", orders(u).getJSONObject(0).getString("orderStatusLabel"));
        assertEquals("280.00", server.userByTel(u.tel).getString("money"));
        waitFor(() -> count(cart) == 0);
    }

    @Test
    public void buyNowLeftUnpaidByAlipay() {
        UserInfo u = loginAs("13900030006");
        server.setBalance(u.id, 100);
        // Two addresses are saved; the order screen starts with 张三.
        address(u, "张三");
        address(u, "李四");
        // Goods 6 is opened by its id extra; a filled price field marks the detail load as
        // finished.
        Activity goods = start(GoodsDetailsActivity.class, intent(GoodsDetailsActivity.class).putExtra("id", "6"));
        waitFor(() -> text(goods.getWindow().getDecorView(), R.id.tv_goods_price).length() > 0);
        tap(goods, R.id.tv_add_order);
        // Plus in the quantity dialog, then confirm, starts the order screen directly, with a
        // total of 78.00.
        click(dialog().findViewById(R.id.iv_jia));
        click(dialog().findViewById(R.id.tv_dialog_confirm));
        Activity order = next(goods);
        View root = order.getWindow().getDecorView();
        loaded(order, 100);
        assertEquals("合计：¥ 78.00 张三", text(root, R.id.tv_order_price) + " " + text(root, R.id.tv_order_contact_name));

        tap(order, R.id.ll_order_contact);
        Activity list = next(order);
        waitFor(() -> count(list) == 2);
        click(row(list, 1).findViewById(R.id.ll_address));
        // Picking row 1 in the address list and delivering that result switches the contact to 李四.
        shadowOf(order).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("李四", text(root, R.id.tv_order_contact_name));

        // 30 of the 78.00 comes from the balance of 100, which needs a pay password the user has
        // not set yet.
        payBalance(order, "30");
        tap(order, R.id.tv_add_order);
        assertEquals("还没有设置支付密码，立即设置？", dialogText(R.id.tv_hint_message));
        // Confirming the hint starts the pay-password screen; the password is then set on the
        // server rather than through that screen.
        click(dialog().findViewById(R.id.tv_hint_confirm));
        assertEquals(UpdatePayPwdActivity1.class.getName(), shadowOf(order).getNextStartedActivity().getComponent().getClassName());
        payPwd(u, "246810");
        tap(order, R.id.tv_add_order);
        password("246810");
        // After the password, the remaining 78.00 − 30 = 48.00 goes to the external-payment
        // dialog.
        assertEquals("支付 ¥ 48.00", dialogText(R.id.tv_pay_confirm));
        click(dialog().findViewById(R.id.btn_pay_ali));
        click(dialog().findViewById(R.id.tv_pay_confirm));
        waitFor(order::isFinishing);
        // The Alipay attempt ends in the failure toast. The order stays in status 0 with 30.00
        // wallet and 48.00 other, and the balance is still 100.00, so the wallet part is not taken
        // on its own.
        assertEquals("支付失败", toast());
        JSONObject o = orders(u).getJSONObject(0);
        assertEquals("李四 0 30.00 48.00", o.getString("shren") + " " + o.getString("orderStatus") + " " + o.getString("walletPrice") + " " + o.getString("otherPrice"));
        assertEquals("100.00", server.userByTel(u.tel).getString("money"));
    }

    // ---- goods orders (25 to 31) ----

    @Test
    public void orderTabsJob() {
        UserInfo u = loginAs("13900030007");
        // ids[s] holds an order in status s.
        String[] ids = ordersByStatus(u);
        FragmentActivity list = orderList(R.id.tv_user_order_02);
        List<Fragment> tabs = list.getSupportFragmentManager().getFragments();
        // Entering through this shortcut opens the list on page 2.
        assertEquals(2, ((ViewPager) list.findViewById(R.id.viewPager)).getCurrentItem());
        // Tabs in fragment-manager order hold all orders, then statuses 0, 1, 2 and 3. The
        // cancelled order appears only under all, so the first tab has 5 and each other tab has 1.
        waitFor(() -> counts(tabs).equals("5 1 1 1 1"));
        // Rows are newest first, so row 0 is the cancelled ids[4] and row 4 is the unpaid ids[0];
        // each status label is followed by its visible buttons.
        String[] shown = {"已取消 delete", "已完成 delete", "待收货 courier confirm", "待发货", "待付款 cancel pay"};
        for (int i = 0; i < 5; i++) {
            assertEquals(shown[i], text(row(tabs.get(0), i), R.id.tv_order_status) + buttons(row(tabs.get(0), i)));
        }
        // Shipping ids[1] on the server and posting a UserOrderEvent moves it from page 2 to page
        // 3, turning 5 1 1 1 1 into 5 1 0 2 1.
        server.shipOrder(ids[1], "ZTO", "ZT1");
        BusProvider.getInstance().post(new UserOrderEvent(0, ids[1]));
        waitFor(() -> counts(tabs).equals("5 1 0 2 1"));
    }

    @Test
    public void orderDetailsJob() {
        UserInfo u = loginAs("13900030008");
        server.setBalance(u.id, 50);
        payPwd(u, "778899");
        // Two of goods 6 at 39.00 plus one of goods 5 at 29.90 make 107.90, with 20 taken from the
        // wallet.
        String id = order(u, address(u, "王五"), "[{\"id\":\"6\",\"count\":\"2\"},{\"id\":\"5\",\"count\":\"1\"}]", "20");
        FragmentActivity list = orderList(R.id.tv_order_more);
        Fragment all = list.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> count(all) == 1);
        // Tapping the row opens the details; the order number filling in marks the load as done.
        click(row(all, 0));
        Activity d = next(list);
        View r = d.getWindow().getDecorView();
        waitFor(() -> text(r, R.id.tv_order_no).length() > 0);
        assertEquals("王五 北京市北京市朝阳区幸福路1号 ¥ 20.00 共3件商品，合计：¥ 107.90 待付款",
                text(r, R.id.tv_order_contact_name) + " " + text(r, R.id.tv_order_contact_address) + " " + text(r, R.id.tv_pay_balance)
                        + " " + text(r, R.id.tv_order_price) + " " + text(r, R.id.tv_order_status));
        assertEquals(orders(u).getJSONObject(0).getString("orderNo"), text(r, R.id.tv_order_no));

        tap(d, R.id.tv_order_pay);
        password("778899");
        // Paying from the details asks for the password first, then for 107.90 − 20 = 87.90.
        assertEquals("支付 ¥ 87.90", dialogText(R.id.tv_pay_confirm));
        click(dialog().findViewById(R.id.btn_pay_ali));
        click(dialog().findViewById(R.id.tv_pay_confirm));
        waitFor(() -> "支付失败".equals(toast()));
        // The failed Alipay attempt leaves the order unpaid and the balance at 50.00.
        assertEquals("0", status(id));
        assertEquals("50.00", server.userByTel(u.tel).getString("money"));
    }

    @Test
    public void cancelOrderJob() {
        UserInfo u = loginAs("13900030009");
        String a = address(u, "王五");
        String first = order(u, a, "[{\"id\":\"1\",\"count\":\"1\"}]", "0");
        order(u, a, "[{\"id\":\"7\",\"count\":\"2\"}]", "0");
        List<Fragment> tabs = orderList(R.id.tv_user_order_01).getSupportFragmentManager().getFragments();
        // Page 1 lists both unpaid orders newest first, so row 1 is the first order.
        waitFor(() -> count(tabs.get(1)) == 2);
        row(tabs.get(1), 1).findViewById(R.id.tv_order_cancel).performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(600));
        // Confirm is pressed through performClick after the clock moves 600 ms on; with no reason
        // chosen, it only shows a toast.
        dialog().findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals("请选择取消订单理由", toast());
        RecyclerView reasons = dialog().findViewById(R.id.rv_reason);
        // Reason 3 needs typed text: choosing it and confirming with the field empty is refused
        // with a second toast.
        waitFor(() -> reasons.findViewHolderForAdapterPosition(3) != null);
        click(reasons.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_reason));
        click(dialog().findViewById(R.id.tv_dialog_confirm));
        assertEquals("请输入取消订单理由", toast());
        ((TextView) dialog().findViewById(R.id.et_reason)).setText("买错了");
        click(dialog().findViewById(R.id.tv_dialog_confirm));
        // With text entered, the order leaves page 1, and the server holds status 4 with the typed
        // reason.
        waitFor(() -> count(tabs.get(1)) == 1);
        assertEquals("4 买错了", status(first) + " " + orderJson(first).getString("cancelReason"));
    }

    @Test
    public void payPendingOrderJob() {
        UserInfo u = loginAs("13900030010");
        server.setBalance(u.id, 100);
        payPwd(u, "112233");
        String a = address(u, "王五");
        // byWechat costs 2 × 85.00 = 170.00 with no wallet part; byBalance takes 29 from the
        // balance of 100.
        String byWechat = order(u, a, "[{\"id\":\"3\",\"count\":\"2\"}]", "0");
        String byBalance = order(u, a, "[{\"id\":\"7\",\"count\":\"1\"}]", "29");
        List<Fragment> tabs = orderList(R.id.tv_user_order_01).getSupportFragmentManager().getFragments();
        waitFor(() -> count(tabs.get(1)) == 2);
        // Row 0 is byBalance, the newer order; a wrong password is refused.
        click(row(tabs.get(1), 0).findViewById(R.id.tv_order_pay));
        password("000000");
        waitFor(() -> "支付密码错误".equals(toast()));
        // the stored hash, which login and userDetail hand out, is no pay password either
        String hash = server.userByTel(u.tel).getString("payPwd");
        assertEquals("支付密码错误", assertThrows(RuntimeException.class,
                () -> server.call("payGoodsOrder", params("id", byBalance, "payPwd", hash, "payType", ""))).getMessage());
        // Neither refused attempt changed the order.
        assertEquals("0", status(byBalance));
        click(row(tabs.get(1), 0).findViewById(R.id.tv_order_pay));
        password("112233");
        // With the right password, byBalance moves from page 1 to page 2 (2 1 1 0 0), reaches
        // status 1, and the balance drops to 100 − 29 = 71.00.
        waitFor(() -> counts(tabs).equals("2 1 1 0 0"));
        assertEquals("1 71.00", status(byBalance) + " " + server.userByTel(u.tel).getString("money"));

        // The remaining row is byWechat: with no wallet part, the pay dialog comes up without a
        // password for 170.00. Its default choice ends in failure or cancel and leaves status 0.
        click(row(tabs.get(1), 0).findViewById(R.id.tv_order_pay));
        assertEquals("支付 ¥ 170.00", dialogText(R.id.tv_pay_confirm));
        click(dialog().findViewById(R.id.tv_pay_confirm));
        waitFor(() -> "支付失败".equals(toast()) || "支付取消".equals(toast()));
        assertEquals("0", status(byWechat));
    }

    /** WeChat's part, played here alone: its answer reaches the screen that started the payment. */
    @Test
    public void wechatAnswerReachesThePayScreen() {
        UserInfo u = loginAs("13900030017");
        String id = order(u, address(u, "王五"), "[{\"id\":\"3\",\"count\":\"1\"}]", "0");
        List<Fragment> tabs = orderList(R.id.tv_user_order_01).getSupportFragmentManager().getFragments();
        waitFor(() -> count(tabs.get(1)) == 1);
        // With no wallet part, pay goes straight to the pay dialog; confirming its default choice
        // gives the failure toast.
        click(row(tabs.get(1), 0).findViewById(R.id.tv_order_pay));
        click(dialog().findViewById(R.id.tv_pay_confirm));
        waitFor(() -> "支付失败".equals(toast()));
        // The anonymous subscriber records each UserOrderEvent as type and order id; unregistering
        // it in finally keeps it from hearing later tests' events.
        List<String> posted = new ArrayList<>();
        Object bus = new Object() {
            @Subscribe
            public void on(UserOrderEvent e) {
                posted.add(e.type + " " + e.order_id);
            }
        };
        BusProvider.getInstance().register(bus);
        try {
            WXPayEntryActivity wx = start(WXPayEntryActivity.class);
            // WXPayEntryActivity finishes as soon as it starts, and onResp is then called on it
            // directly with a built PayResp.
            assertTrue(wx.isFinishing());
            PayResp resp = new PayResp();
            resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            // A user cancel shows the cancel toast and posts nothing.
            wx.onResp(resp);
            assertEquals("支付取消 []", toast() + " " + posted);
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            // ERR_OK shows the success toast and posts a type-2 event carrying the id of the order
            // whose payment was started above.
            wx.onResp(resp);
            assertEquals("支付成功 [2 " + id + "]", toast() + " " + posted);
        } finally {
            BusProvider.getInstance().unregister(bus);
        }
        // The client-side answer does not change the server: the order is still listed unpaid, in
        // status 0.
        waitFor(() -> count(tabs.get(1)) == 1);
        assertEquals("0", status(id));
    }

    @Test
    public void confirmReceiptJob() {
        UserInfo u = loginAs("13900030011");
        // shipped returns a paid and shipped order of three goods 4, listed on page 3.
        String id = shipped(u, "[{\"id\":\"4\",\"count\":\"3\"}]");
        List<Fragment> tabs = orderList(R.id.tv_user_order_03).getSupportFragmentManager().getFragments();
        waitFor(() -> count(tabs.get(3)) == 1);
        click(row(tabs.get(3), 0).findViewById(R.id.tv_order_confirm));
        assertEquals("确认现在收货？", dialogText(R.id.tv_hint_message));
        // Confirming moves the order to page 4 (1 0 0 0 1) and to status 3.
        click(dialog().findViewById(R.id.tv_hint_confirm));
        waitFor(() -> counts(tabs).equals("1 0 0 0 1"));
        assertEquals("3", status(id));
    }

    @Test
    public void deleteOrderJob() {
        UserInfo u = loginAs("13900030012");
        String id = shipped(u, "[{\"id\":\"1\",\"count\":\"1\"}]");
        // Receipt is confirmed on the server, so the order is in status 3 and listed on page 4.
        server.call("receiptGoodsOrder", params("id", id));
        FragmentActivity list = orderList(R.id.tv_user_order_04);
        List<Fragment> tabs = list.getSupportFragmentManager().getFragments();
        waitFor(() -> count(tabs.get(4)) == 1);
        click(row(tabs.get(4), 0));
        Activity d = next(list);
        // The delete button is only shown once the details have loaded.
        waitFor(() -> d.findViewById(R.id.tv_order_delete).isShown());
        tap(d, R.id.tv_order_delete);
        assertEquals("确认删除订单？", dialogText(R.id.tv_hint_message));
        click(dialog().findViewById(R.id.tv_hint_confirm));
        // Confirming the deletion closes the details and empties the server list and every page.
        waitFor(d::isFinishing);
        assertTrue(orders(u).isEmpty());
        waitFor(() -> counts(tabs).equals("0 0 0 0 0"));
    }

    @Test
    public void seeCourierJob() {
        UserInfo u = loginAs("13900030013");
        // Three of goods 4 plus one of goods 5 make 4 items, shipped with courier code SF and
        // number SF123456.
        shipped(u, "[{\"id\":\"4\",\"count\":\"3\"},{\"id\":\"5\",\"count\":\"1\"}]");
        FragmentActivity list = orderList(R.id.tv_user_order_03);
        Fragment tab = list.getSupportFragmentManager().getFragments().get(3);
        waitFor(() -> count(tab) == 1);
        click(row(tab, 0).findViewById(R.id.tv_order_courier));
        Activity c = next(list);
        assertEquals(SeeCourierActivity.class, c.getClass());
        View r = c.getWindow().getDecorView();
        // The screen shows the courier name and phone that belong to code SF, and the code itself
        // arrives as the courier_type extra.
        assertEquals("共4件商品 物流公司：顺丰速运 物流单号：SF123456 联系电话：95338", text(r, R.id.tv_goods_count) + " "
                + text(r, R.id.tv_courier_name) + " " + text(r, R.id.tv_courier_postid) + " " + text(r, R.id.tv_courier_phone));
        assertEquals("SF", c.getIntent().getStringExtra("courier_type"));
    }

    // ---- rules ----

    @Test
    public void cartTotalAndSelectAllRules() {
        UserInfo u = loginAs("13900030014");
        // Row 0 is goods 5 × 3 = 89.70 and row 1 is goods 4 × 1 = 50.00.
        SecondFragment cart = cartOf(u, "5", 3, "4", 1);
        TextView all = cart.getView().findViewById(R.id.tv_selected_all);
        // Select-all turns on only when every row is selected and off when any row is cleared;
        // with both rows selected the total is 139.70.
        click(row(cart, 0).findViewById(R.id.iv_select));
        assertFalse(selected(all));
        click(row(cart, 1).findViewById(R.id.iv_select));
        assertTrue(selected(all));
        assertEquals("共2件商品，合计：¥ 139.70", text(cart.getView(), R.id.tv_cart_price));
        click(row(cart, 1).findViewById(R.id.iv_select));
        assertFalse(selected(all));
        // Changing the count of an unselected row leaves the total at row 0's 89.70.
        click(row(cart, 1).findViewById(R.id.iv_cart_jia));
        waitFor(() -> text(row(cart, 1), R.id.tv_goods_count).equals("2"));
        assertEquals("共1件商品，合计：¥ 89.70", text(cart.getView(), R.id.tv_cart_price));
        // A reload after a third goods is added clears every selection, so the total returns to
        // zero.
        addCart(u, "2", 1);
        BusProvider.getInstance().post(new ShoppingCartEvent(0));
        waitFor(() -> count(cart) == 3);
        assertEquals("共0件商品，合计：¥ 0.00", text(cart.getView(), R.id.tv_cart_price));
    }

    @Test
    public void payBalanceCapRules() {
        UserInfo u = loginAs("13900030015");
        server.setBalance(u.id, 50);
        payPwd(u, "778899");
        address(u, "王五");
        // Type 2 with a goods JSON opens the order screen without the cart, for goods 5 at 29.90 ×
        // 3 = 89.70.
        Intent buy = intent(AddOrderActivity.class).putExtra("type", 2)
                .putExtra("goods", "[{\"goodsId\":\"5\",\"price\":\"29.90\",\"goodsCount\":\"3\"}]");
        Activity low = start(AddOrderActivity.class, buy);
        loaded(low, 50);
        // The balance field is capped at the balance, so 60 becomes 50.00; an empty field means no
        // balance is used.
        assertEquals("50.00", payBalance(low, "60"));
        assertEquals("0", payBalance(low, ""));
        // With no balance used, submitting goes straight to the pay dialog for the full 89.70,
        // without a password.
        tap(low, R.id.tv_add_order);
        assertEquals("支付 ¥ 89.70", dialogText(R.id.tv_pay_confirm));

        server.setBalance(u.id, 500);
        Activity high = start(AddOrderActivity.class, buy);
        loaded(high, 500);
        // With 500 in the account, the cap is the order total instead: 100 becomes 89.70, and
        // paying all of it from the balance leaves the order in status 1.
        assertEquals("89.70", payBalance(high, "100"));
        tap(high, R.id.tv_add_order);
        password("778899");
        waitFor(high::isFinishing);
        assertEquals("1 89.70", orders(u).getJSONObject(0).getString("orderStatus") + " " + orders(u).getJSONObject(0).getString("walletPrice"));
    }

    @Test
    public void orderDetailsByStatusRules() {
        UserInfo u = loginAs("13900030016");
        String[] ids = ordersByStatus(u);
        // Each entry is the visible buttons, then " |", then the visible time rows, for statuses 0
        // to 4. Unpaid orders offer cancel and pay, shipped ones courier and confirm, finished and
        // cancelled ones delete. Each later step adds a time row, and a cancelled order shows
        // none.
        String[] shown = {" cancel pay |", " | paid", " courier confirm | paid sent", " delete | paid sent received finished", " delete |"};
        for (int s = 0; s < 5; s++) {
            // The details are opened straight from the id extra, without the list.
            Activity d = start(UserOrderDetailsActivity.class,
                    intent(UserOrderDetailsActivity.class).putExtra("id", ids[s]));
            View r = d.getWindow().getDecorView();
            waitFor(() -> text(r, R.id.tv_order_no).length() > 0);
            assertEquals(shown[s], buttons(r) + times(r));
        }
    }

    // ---- helpers ----

    private static Intent intent(Class<?> type) {
        // Builds an explicit intent on the Robolectric application for the given screen class.
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    /** AddOrderActivity with its address and the balance (fetched on resume) in. */
    private static void loaded(Activity order, double balance) {
        // getBalance is compared for exact equality, so callers pass the same whole amount they
        // set on the server.
        waitFor(() -> order.findViewById(R.id.ll_order_contact).isShown() && ((BasePayActivity<?>) order).getBalance() == balance);
    }

    private static Dialog dialog() {
        // Returns the newest dialog seen by Robolectric, so the helpers always act on whichever
        // dialog opened last.
        return ShadowDialog.getLatestDialog();
    }

    private static String dialogText(int id) {
        // Searches the latest dialog's whole window for the view.
        return text(dialog().getWindow().getDecorView(), id);
    }

    private static void password(String pwd) {
        ((TextView) dialog().findViewById(R.id.mGridPasswordView)).setText(pwd);
    }

    /** Enters the amount in PayBalanceDialog and returns what the field then holds. */
    private static String payBalance(Activity order, String amount) {
        tap(order, R.id.tv_pay_balance);
        ((TextView) dialog().findViewById(R.id.et_money)).setText(amount);
        // The field is read back before confirming, so a value the dialog rewrote (such as the
        // cap) is what returns; an empty field returns "0".
        String shown = dialogText(R.id.et_money);
        click(dialog().findViewById(R.id.tv_pay_confirm));
        return shown.isEmpty() ? "0" : shown;
    }

    private static boolean selected(View v) {
        // The select-all button carries its mark as its left compound drawable and a row as its
        // ImageView drawable; both are matched by the resource they were created from.
        Drawable d = v instanceof TextView ? ((TextView) v).getCompoundDrawables()[0] : ((ImageView) v).getDrawable();
        return shadowOf(d).getCreatedFromResId() == R.drawable.cart_selected;
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        // Returns the first attached fragment of the type, and fails the test if there is none.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type);
    }

    private static RecyclerView list(Object in) {
        // Finds the refreshView list inside a fragment's view or an activity's window.
        return (in instanceof Fragment ? ((Fragment) in).getView() : ((Activity) in).getWindow().getDecorView()).findViewById(R.id.refreshView);
    }

    private static View row(Object in, int i) {
        // Position i must already have a bound holder or this throws, so callers wait on count
        // first.
        return list(in).findViewHolderForAdapterPosition(i).itemView;
    }

    /** Rows shown, not counting the empty view. */
    private static int count(Object in) {
        RecyclerView.Adapter a = list(in).getAdapter();
        // An adapter whose only item has view type 0x555 counts as 0; any other adapter gives its
        // item count.
        return a.getItemCount() == 1 && a.getItemViewType(0) == 0x555 ? 0 : a.getItemCount();
    }

    private static String counts(List<Fragment> tabs) {
        StringBuilder b = new StringBuilder();
        // Joins the per-tab counts with single spaces in fragment-manager order, such as "5 1 0 2
        // 1".
        for (Fragment f : tabs) b.append(b.length() > 0 ? " " : "").append(count(f));
        return b.toString();
    }

    private static String shown(View root, int[] ids, String[] names) {
        StringBuilder b = new StringBuilder();
        // Only VISIBLE views count; each adds a space and its name, so the result is empty or
        // starts with a space.
        for (int i = 0; i < ids.length; i++) if (root.findViewById(ids[i]).getVisibility() == View.VISIBLE) b.append(" ").append(names[i]);
        return b.toString();
    }

    private static String buttons(View root) {
        // The fixed order delete, courier, confirm, cancel, pay is the order the expected strings
        // use.
        return shown(root, new int[]{R.id.tv_order_delete, R.id.tv_order_courier, R.id.tv_order_confirm, R.id.tv_order_cancel, R.id.tv_order_pay},
                new String[]{"delete", "courier", "confirm", "cancel", "pay"});
    }

    private static String times(View root) {
        // The " |" is always there, so the buttons and times stay apart even when either is empty.
        return " |" + shown(root, new int[]{R.id.ll_pay_time, R.id.ll_send_time, R.id.ll_confirm_time, R.id.ll_finish_time},
                new String[]{"paid", "sent", "received", "finished"});
    }

    private static SecondFragment cartOf(UserInfo u, Object... goodsAndCounts) {
        // Arguments alternate a goods id as String and a count as Integer; the server rows exist
        // before MainActivity starts, so the first cart load finds them.
        for (int i = 0; i < goodsAndCounts.length; i += 2) addCart(u, (String) goodsAndCounts[i], (Integer) goodsAndCounts[i + 1]);
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.tv_tab_second);
        SecondFragment cart = fragment(main, SecondFragment.class);
        // Waits for one row per pair.
        waitFor(() -> count(cart) == goodsAndCounts.length / 2);
        return cart;
    }

    private static FragmentActivity orderList(int entry) {
        MainActivity main = start(MainActivity.class);
        tap(main, R.id.tv_tab_third);
        // entry chooses which order shortcut in the third tab opens the order list, and that
        // started activity is returned.
        click(fragment(main, ThirdFragment.class).getView().findViewById(entry));
        return (FragmentActivity) next(main);
    }

    private static void addCart(UserInfo u, String goodsId, int count) {
        server.call("saveGoodsCart", params("userId", u.id, "goodsId", goodsId, "goodsCount", "" + count));
    }

    private static JSONArray cart(UserInfo u) {
        // JSON.toJSON turns the server's return value into a JSONArray of cart rows.
        return (JSONArray) JSON.toJSON(server.call("goodsCartList", params("userId", u.id)));
    }

    /** Sets the pay password on the server and stores the user again, as the app does on reload. */
    private static void payPwd(UserInfo u, String pwd) {
        // A type-4 SMS code is requested, and the last code sent to that phone is used to set the
        // password.
        server.call("getSmsCode", params("phone", u.tel, "type", "4"));
        server.call("setOrChangePayPwd", params("id", u.id, "tel", u.tel, "code", server.lastCode(u.tel), "payPwd", pwd));
        // Round-tripping the server record through JSON builds a fresh UserInfo from its current
        // fields, which is then saved in the app.
        JSON.parseObject(server.userByTel(u.tel).toJSONString(), UserInfo.class).saveUserInfo(RuntimeEnvironment.getApplication());
    }

    private static String address(UserInfo u, String name) {
        // Every address shares the same phone, region codes and street; only the contact name
        // differs.
        server.call("saveUserAddr", params("userId", u.id, "shren", name, "shdh", "13912345678", "province", "110000",
                "city", "110100", "country", "110105", "shdz", "幸福路1号"));
        // Returns the id of the only row on a one-row first page.
        return ((JSONArray) JSON.toJSON(server.call("userAddrPage", params("userId", u.id, "pageNo", "1", "pageSize", "1"))))
                .getJSONObject(0).getString("id");
    }

    private static String order(UserInfo u, String addrId, String goodsInfo, String wallet) {
        // goodsCount is always sent as "1" whatever goodsInfo holds; wallet is the balance part as
        // a string; the new order's id is returned.
        return ((JSONObject) JSON.toJSON(server.call("sureGoodsOrder", params("userId", u.id, "userAddrId", addrId,
                "walletPrice", wallet, "goodsCount", "1", "goodsInfo", goodsInfo)))).getString("id");
    }

    private static String shipped(UserInfo u, String goodsInfo) {
        // Each call saves one more address.
        String id = order(u, address(u, "王五"), goodsInfo, "0");
        // Marked paid and then shipped, the order ends in status 2.
        server.markPaid(id);
        server.shipOrder(id, "SF", "SF123456");
        return id;
    }

    /** One order in each status 0 to 4, made in that order. */
    private static String[] ordersByStatus(UserInfo u) {
        String a = address(u, "王五");
        String[] ids = new String[5];
        // Five unpaid orders of one goods 3 each, all to the same address.
        for (int s = 0; s < 5; s++) ids[s] = order(u, a, "[{\"id\":\"3\",\"count\":\"1\"}]", "0");
        server.markPaid(ids[1]);
        // ids[1] is only paid, while ids[2] and ids[3] are also shipped with numbers SF2 and SF3.
        for (int s = 2; s < 4; s++) {
            server.markPaid(ids[s]);
            server.shipOrder(ids[s], "SF", "SF" + s);
        }
        // ids[3] moves on to received, and ids[4] is cancelled straight from unpaid.
        server.call("receiptGoodsOrder", params("id", ids[3]));
        server.call("cancleGoodsOrder", params("id", ids[4], "cancelReason", "不想买了"));
        return ids;
    }

    private static JSONArray orders(UserInfo u) {
        // An empty orderStatus asks for every status, 50 rows to the page.
        return (JSONArray) JSON.toJSON(server.call("goodsOrderPage", params("userId", u.id, "orderStatus", "", "pageNo", "1", "pageSize", "50")));
    }

    private static JSONObject orderJson(String id) {
        // Reads one order's full record, including its status and cancel reason.
        return (JSONObject) JSON.toJSON(server.call("goodsOrderDetail", params("id", id)));
    }

    private static String status(String id) {
        return orderJson(id).getString("orderStatus");
    }
}
