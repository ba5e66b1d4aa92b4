/*
 * Drives the account tab and the screens behind it: profile, collection, addresses, wallet,
 * withdrawal and bank cards, invites, poster and settings. Each test seeds data straight through
 * server.call and the server's setters. It opens the screen either through MainActivity or by
 * starting the activity directly, then acts through taps, typing, dialogs and wheel pickers.
 * Finally it checks the texts on screen and the records saved on the server. Robolectric only
 * records started activities and their results, so the helpers read the next started intent and
 * hand results back by hand with back(from, finished).
 */
package cn.melvirio.miaomall;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.miaomall.bean.UserAddressList;
import cn.melvirio.miaomall.bean.UserInfo;
import cn.melvirio.miaomall.event.LoginEvent;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.ui.third.ThirdFragment;
import cn.melvirio.miaomall.ui.third.activity.AddBankCardActivity;
import cn.melvirio.miaomall.ui.third.activity.UserAddressListActivity;
import cn.melvirio.miaomall.ui.third.activity.UserInviteActivity;
import cn.melvirio.miaomall.ui.third.activity.UserPosterActivity;
import cn.melvirio.miaomall.ui.third.activity.UserWalletActivity;
import cn.melvirio.miaomall.ui.third.activity.UserWithdrawalActivity;
import cn.melvirio.miaomall.ui.third.activity.WithdrawalRecordListActivity;
import zm.bus.event.BusProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 38 to 49, 55 and 56: the account tab, profile, collection, addresses, wallet, invite and settings. */
public class WalletJobsTest extends AppTestBase {

    /** Starts the app as a user does: splash, then MainActivity. */
    private static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // With permissions granted and is_agree stored in advance, the splash goes straight on
        // without its dialogs.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        API.getSharedPreferences(app).edit().putBoolean("is_agree", true).apply();
        StartActivity s = start(StartActivity.class);
        // the splash's config holds the service number; MainActivity fetches the regions the area pickers show
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null && API.getSharedPreferences(app).contains("app_config"));
        MainActivity main = (MainActivity) next(s);
        // The area pickers on the profile and address screens read these stored regions.
        waitFor(() -> API.getSharedPreferences(app).contains("app_region"));
        return main;
    }

    /** The account tab, opened. */
    private static View third(MainActivity main) {
        // Taps the tab, then looks the ThirdFragment up among all fragments; the AssertionError
        // fires when none exists.
        tap(main, R.id.tv_tab_third);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ThirdFragment) return f.getView();
        }
        throw new AssertionError("no account tab");
    }

    /** Taps the home tab's menu entry (0 钱包, 3 我的邀请) and returns the intent it starts. */
    private static Intent menu(MainActivity main, int position) {
        RecyclerView rv = main.findViewById(R.id.rv_menu);
        // The position counts laid-out children of rv_menu, so this waits until that child exists.
        // The started intent is consumed here and returned for the caller to start.
        waitFor(() -> rv.getChildCount() > position);
        click(rv.getChildAt(position));
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The 客服电话 dialog shows the number from the server's config, and 拨打 dials it. */
    private static void dialsServiceNumber(MainActivity main) {
        assertEquals("400-820-6688", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_message)).getText().toString());
        dialog(R.id.tv_hint_confirm);
        // An intent without a component comes back from started as its action, a space and its
        // data.
        assertEquals(Intent.ACTION_DIAL + " tel:400-820-6688", started(main));
    }

    private static void dialog(int id) {
        click(ShadowDialog.getLatestDialog().findViewById(id));
    }

    private static void wheels(View root, int... items) {
        // Sets the first items.length of the three wheels, in order. Two items leave the third
        // wheel untouched, as the year and month popup needs.
        int[] ids = {R.id.mWheelView1, R.id.mWheelView2, R.id.mWheelView3};
        for (int i = 0; i < items.length; i++) {
            ((WheelView) root.findViewById(ids[i])).setCurrentItem(items[i]);
        }
    }

    private static <T extends View> List<T> all(View root, Class<T> type) {
        // Depth-first, each view before its children, the root included. For example, all(root,
        // TextView.class) returns every text view in tree order.
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), type));
        }
        return out;
    }

    /** The list rows on the screen that hold the given id. */
    private static List<View> rows(Activity a, int id) {
        // Only children laid out at this moment count, gathered list by list and then child by
        // child, so a row out of view is not found.
        List<View> out = new ArrayList<>();
        for (RecyclerView rv : all(a.getWindow().getDecorView(), RecyclerView.class)) {
            for (int i = 0; i < rv.getChildCount(); i++) {
                if (rv.getChildAt(i).findViewById(id) != null) out.add(rv.getChildAt(i));
            }
        }
        return out;
    }

    private static String row(Activity a, int id, int index) {
        // Throws when fewer than index + 1 rows hold the id.
        return text(rows(a, id).get(index), id);
    }

    private static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Consumes the next started intent and reduces it to a string. It gives null when nothing
        // was started. An explicit intent gives its short class name, relative to the package,
        // e.g. .ui.LoginActivity. Anything else gives its action, a space and its data, e.g.
        // android.intent.action.DIAL tel:400-820-6688.
        return i == null ? null : i.getComponent() != null ? i.getComponent().getShortClassName() : i.getAction() + " " + i.getData();
    }

    /** Hands the result the finished screen set back to the one that started it. */
    private static void back(Activity from, Activity finished) {
        // Waits for the finish, then delivers the finished screen's result code and intent to
        // from, matched by the intent that started it. Then 600 ms of looper time pass for
        // whatever from does with the result.
        waitFor(finished::isFinishing);
        shadowOf(from).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static List<?> list(String name, String userId) {
        // Every list query here takes only the userId parameter.
        return (List<?>) server.call(name, params("userId", userId));
    }

    /** Registers a friend with the invite code; the friend buys one goods 1 (112.00), which pays the inviters. */
    private static JSONObject friendBuys(String inviteCode, String phone) {
        // Each step feeds the next. The code the server last sent to the phone registers it under
        // the inviter's code. The first address found then places an order for goods 1, count 1,
        // which markPaid settles. The fresh record returned carries the friend's own inviteCode,
        // for registering a second level.
        server.call("getSmsCode", params("phone", phone, "type", "0"));
        server.call("register", params("tel", phone, "code", server.lastCode(phone), "pwd", "123456", "inviteCode", inviteCode));
        String id = server.userByTel(phone).getString("id");
        server.call("saveUserAddr", params("userId", id, "shren", "好友", "shdh", phone, "shdz", "文三路2号"));
        String addr = ((JSONObject) list("userAddrPage", id).get(0)).getString("id");
        server.markPaid(((JSONObject) server.call("sureGoodsOrder", params("userId", id, "userAddrId", addr,
                "goodsInfo", "[{\"id\":\"1\",\"count\":1}]"))).getString("id"));
        return server.userByTel(phone);
    }

    private static String addCard(String userId, String cardNo) {
        server.call("saveUserBank", params("userId", userId, "bankId", "1", "cardNo", cardNo, "cardUserName", "张三"));
        List<?> cards = list("userBankList", userId);
        // Returns the id of the last card in the list, taking the newest card to be listed last.
        return ((JSONObject) cards.get(cards.size() - 1)).getString("id");
    }

    @Test
    public void accountTabLoggedOutThenIn() {
        MainActivity main = launch();
        View tab = third(main);
        assertEquals("请登录", text(tab, R.id.tv_user_name));
        int[] entries = {R.id.ll_user_info, R.id.tv_order_more, R.id.tv_user_order_01, R.id.tv_user_order_04, R.id.tv_user_collect,
                R.id.tv_user_address, R.id.tv_course_order, R.id.tv_about_us, R.id.tv_service_call, R.id.tv_setting};
        // All ten entries, profile through settings, open the login screen while logged out.
        for (int id : entries) {
            click(tab.findViewById(id));
            assertEquals(".ui.LoginActivity", started(main));
        }
        UserInfo user = loginAs("13900050001");
        // VIP level 2 and a signature are set on the server. The wait below then relies on the
        // posted LoginEvent(1) for the tab to show the login and these changes.
        server.setVip(user.id, "2");
        server.call("updateUser", params("id", user.id, "signature", "爱猫人士"));
        BusProvider.getInstance().post(new LoginEvent(1));
        // The phone number shows masked, 139****0001, while no nickname is set.
        waitFor(() -> text(tab, R.id.tv_user_name).equals("139****0001"));
        assertEquals("金卡会员", text(tab, R.id.tv_user_vip));
        assertEquals("爱猫人士", text(tab, R.id.tv_user_autograph));
        tab.findViewById(R.id.mScrollView).scrollTo(0, 100);
        // At a scroll of 100 the top bar's ColorDrawable has alpha 100.
        assertEquals(100, ((ColorDrawable) tab.findViewById(R.id.rl_top_bar).getBackground()).getAlpha());
        // Parallel to entries. The three order entries share a screen. The service call entry
        // gives null because it opens a dialog and starts nothing; dialsServiceNumber below then
        // handles that dialog.
        String[] screens = {".ui.third.activity.UserInfoActivity", ".ui.third.activity.UserOrderListActivity",
                ".ui.third.activity.UserOrderListActivity", ".ui.third.activity.UserOrderListActivity", ".base.BaseContainerActivity",
                ".ui.third.activity.UserAddressListActivity", ".ui.third.activity.CourseOrderListActivity", ".ui.WebContentActivity",
                null, ".ui.third.activity.SettingActivity"};
        for (int i = 0; i < entries.length; i++) {
            click(tab.findViewById(entries[i]));
            assertEquals(screens[i], started(main));
        }
        dialsServiceNumber(main);
        // 退出登录 and a new login leave the number in place
        click(tab.findViewById(R.id.tv_setting));
        // Logging out through settings, then logging in again through the login screen, must leave
        // the service number as it was.
        Activity settings = next(main);
        tap(settings, R.id.tv_logout_app);
        dialog(R.id.tv_hint_confirm);
        waitFor(settings::isFinishing);
        click(tab.findViewById(R.id.tv_service_call));
        Activity login = next(main);
        tap(login, R.id.tv_login_type);
        type(login, R.id.et_login_phone, "13900050001");
        type(login, R.id.et_login_pwd, "123456");
        tap(login, R.id.cb_login_agreement);
        tap(login, R.id.tv_login_confirm);
        waitFor(() -> login.isFinishing() && text(tab, R.id.tv_user_name).equals("139****0001"));
        click(tab.findViewById(R.id.tv_service_call));
        dialsServiceNumber(main);
    }

    @Test
    public void profileEditUploadsTheCroppedAvatar() throws Exception {
        // Logged in before launch, so MainActivity starts as this user.
        loginAs("13900050002");
        MainActivity main = launch();
        View tab = third(main);
        click(tab.findViewById(R.id.ll_user_info));
        Activity info = next(main);
        waitFor(() -> text(info, R.id.et_user_name).equals("139****0002"));
        // Saving is refused first for the missing avatar, before any other field is checked.
        tap(info, R.id.tv_menu);
        assertEquals("请上传头像", toast());
        // a 300x200 picture from the gallery comes back from the cropper 1:1
        tap(info, R.id.iv_user_avatar);
        dialog(R.id.tv_album);
        // The gallery pick is answered with a PNG file URI. The cropper it opens is the next
        // started activity, and back hands its result to the profile screen.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(info.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        back(info, next(info));
        Bitmap avatar = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.iv_user_avatar)).getDrawable()).getBitmap();
        // The 300 × 200 picture cropped to 1:1 becomes 200 × 200, the shorter side.
        assertEquals(200, avatar.getWidth());
        assertEquals(200, avatar.getHeight());
        // After the avatar, the checks run in order: empty nickname, then missing area.
        type(info, R.id.et_user_name, "");
        tap(info, R.id.tv_menu);
        assertEquals("请输入昵称", toast());
        type(info, R.id.et_user_name, "小喵");
        tap(info, R.id.tv_menu);
        assertEquals("请选择所在地区", toast());
        tap(info, R.id.tv_user_area);
        // Wheel items 2, 0, 1 read as 浙江省杭州市西湖区, and the server stores them as 330106.
        wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), 2, 0, 1);
        dialog(R.id.tv_dialog_confirm);
        assertEquals("浙江省杭州市西湖区", text(info, R.id.tv_user_area));
        type(info, R.id.et_user_autograph, "喜欢晒太阳");
        tap(info, R.id.tv_menu);
        waitFor(info::isFinishing);
        JSONObject saved = server.userByTel("13900050002");
        assertEquals("小喵", saved.getString("nickName"));
        assertEquals("330106", saved.getString("country"));
        assertEquals("喜欢晒太阳", saved.getString("signature"));
        assertTrue(saved.getString("headImg").startsWith("/upload/"));
        waitFor(() -> text(tab, R.id.tv_user_name).equals("小喵"));
        assertEquals("喜欢晒太阳", text(tab, R.id.tv_user_autograph));
        // The tab keeps the avatar's full address as a view tag: API.IMAGE_URL followed by the
        // uploaded /upload/ path.
        assertEquals(API.IMAGE_URL + saved.getString("headImg"), tab.findViewById(R.id.iv_user_avatar).getTag(R.id.af_image_url));
    }

    @Test
    public void collectionQuickAddAndDeleteTheSelected() {
        UserInfo user = loginAs("13900050004");
        // Three goods are collected before launch.
        for (String goods : new String[]{"1", "2", "3"}) {
            server.call("saveGoodsCollect", params("userId", user.id, "goodsId", goods));
        }
        MainActivity main = launch();
        click(third(main).findViewById(R.id.tv_user_collect));
        Activity c = next(main);
        waitFor(() -> rows(c, R.id.tv_goods_name).size() == 3);
        // The row's quick-add puts one item in the cart without opening the goods.
        click(rows(c, R.id.tv_goods_name).get(0).findViewById(R.id.iv_add_cart));
        waitFor(() -> list("goodsCartList", user.id).size() == 1);
        // Row 2 holds goods 1, the first collected, so the list shows the latest collection first.
        click(rows(c, R.id.tv_goods_name).get(2).findViewById(R.id.ll_goods_info));
        assertEquals("1", shadowOf(c).getNextStartedActivity().getStringExtra("id"));
        // The menu switches the list into selecting mode, and its text becomes 完成.
        tap(c, R.id.tv_menu);
        assertEquals("完成", text(c, R.id.tv_menu));
        tap(c, R.id.tv_delete);
        assertEquals("请选择要删除的收藏", toast());
        // Rows 0 and 1, goods 3 and 2, are selected and deleted after confirming, which leaves
        // goods 1.
        click(rows(c, R.id.tv_goods_name).get(0).findViewById(R.id.iv_select));
        click(rows(c, R.id.tv_goods_name).get(1).findViewById(R.id.iv_select));
        tap(c, R.id.tv_delete);
        dialog(R.id.tv_hint_confirm);
        waitFor(() -> rows(c, R.id.tv_goods_name).size() == 1);
        assertEquals("1", ((JSONObject) list("goodsCollectList", user.id).get(0)).getString("goodsId"));
    }

    private static void addAddress(Activity list, String name, String phone, int province) {
        // Each check is hit in turn. A 7-digit phone is refused, then the missing area; only the
        // third confirm saves and finishes the screen.
        tap(list, R.id.tv_menu);
        Activity add = next(list);
        assertEquals("添加收货地址", text(add, R.id.tv_title));
        type(add, R.id.et_address_name, name);
        type(add, R.id.et_address_phone, "1390005");
        tap(add, R.id.tv_address_confirm);
        assertEquals("请输入正确的手机号", toast());
        type(add, R.id.et_address_phone, phone);
        tap(add, R.id.tv_address_confirm);
        assertEquals("请选择所在地区", toast());
        tap(add, R.id.tv_address_area);
        // Uses the province item given by the caller, the first city and the second district.
        // Province 0 gives 北京市北京市朝阳区.
        wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), province, 0, 1);
        dialog(R.id.tv_dialog_confirm);
        type(add, R.id.et_address_info, "文三路2号");
        tap(add, R.id.tv_address_confirm);
        back(list, add);
    }

    @Test
    public void addressesAddEditDefaultDeleteAndPick() {
        UserInfo user = loginAs("13900050003");
        MainActivity main = launch();
        click(third(main).findViewById(R.id.tv_user_address));
        Activity list = next(main);
        addAddress(list, "张三", "13900050031", 0);
        waitFor(() -> rows(list, R.id.tv_address_name).size() == 1);
        assertEquals("北京市北京市朝阳区文三路2号", row(list, R.id.tv_address_info, 0));
        addAddress(list, "李四", "13900050032", 2);
        waitFor(() -> rows(list, R.id.tv_address_name).size() == 2);
        // 默认: the second becomes the default and moves first
        click(rows(list, R.id.tv_address_name).get(1).findViewById(R.id.tv_address_default));
        dialog(R.id.tv_hint_confirm);
        waitFor(() -> row(list, R.id.tv_address_name, 0).equals("李四"));
        // Row 1 is now 张三. The edit screen comes back with the stored area filled in, and only the
        // name is changed.
        click(rows(list, R.id.tv_address_name).get(1).findViewById(R.id.tv_address_edit));
        Activity edit = next(list);
        assertEquals("编辑收货地址", text(edit, R.id.tv_title));
        assertEquals("北京市北京市朝阳区", text(edit, R.id.tv_address_area));
        type(edit, R.id.et_address_name, "张三丰");
        tap(edit, R.id.tv_address_confirm);
        back(list, edit);
        waitFor(() -> row(list, R.id.tv_address_name, 1).equals("张三丰"));
        // Deleting row 1 leaves 李四, both on screen and on the server.
        click(rows(list, R.id.tv_address_name).get(1).findViewById(R.id.tv_address_del));
        dialog(R.id.tv_hint_confirm);
        waitFor(() -> rows(list, R.id.tv_address_name).size() == 1);
        assertEquals(1, list("userAddrPage", user.id).size());
        // checkout's contact block picks an address in return mode
        Activity pick = start(UserAddressListActivity.class, new Intent(list, UserAddressListActivity.class).putExtra("isReturn", true));
        waitFor(() -> rows(pick, R.id.tv_address_name).size() == 1);
        click(rows(pick, R.id.tv_address_name).get(0).findViewById(R.id.ll_address));
        assertTrue(pick.isFinishing());
        assertEquals("李四", ((UserAddressList) shadowOf(pick).getResultIntent().getSerializableExtra("address")).shren);
    }

    @Test
    public void walletShowsBothRecordTabsAndTheFullList() {
        UserInfo me = loginAs("13900050010");
        // A friend invited by me buys, then a friend of that friend buys. After that come one
        // withdrawal of 10 and a balance set to 50.
        JSONObject friend = friendBuys(me.inviteCode, "13900050011");
        friendBuys(friend.getString("inviteCode"), "13900050012");
        String card = addCard(me.id, "6222020200112233445");
        server.call("doWithdrawal", params("userId", me.id, "userBankId", card, "money", "10"));
        server.setBalance(me.id, 50);
        MainActivity main = launch();
        Activity wallet = start(UserWalletActivity.class, menu(main, 0));
        // 11.20 and 5.60 are 10% and 5% of the 112.00 order. The asserted figures fit: 16.80
        // earned less the 10 withdrawn leaves the 6.80 income, and 50 + 6.80 gives 56.80.
        waitFor(() -> rows(wallet, R.id.tv_remark).size() == 3 && text(wallet, R.id.tv_user_money).equals("56.80"));
        assertEquals("收益余额 6.80", text(wallet, R.id.tv_user_income));
        assertEquals("50.00", text(wallet, R.id.tv_user_balance));
        assertEquals("56.80", text(wallet, R.id.tv_user_money));
        assertEquals("+5.60", row(wallet, R.id.tv_money, 0));
        assertEquals("+11.20", row(wallet, R.id.tv_money, 1));
        assertEquals("提现审核中", row(wallet, R.id.tv_title, 2));
        tap(wallet, R.id.iv_menu);
        assertEquals(".ui.WebContentActivity", started(wallet));
        // Each list is scrolled to its end so the 查看全部 links get laid out. The second such link
        // opens the record list showing pager page 1.
        for (RecyclerView rv : all(wallet.getWindow().getDecorView(), RecyclerView.class)) {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        List<TextView> more = new ArrayList<>();
        for (TextView tv : all(wallet.getWindow().getDecorView(), TextView.class)) {
            if (tv.getText().toString().equals("查看全部")) more.add(tv);
        }
        click(more.get(1));
        Activity records = next(wallet);
        waitFor(() -> rows(records, R.id.tv_remark).size() == 3);
        assertEquals(1, ((ViewPager) records.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void withdrawalLowersTheIncomeBalance() {
        UserInfo me = loginAs("13900050020");
        server.setIncome(me.id, 300);
        addCard(me.id, "6222020200112233445");
        MainActivity main = launch();
        // The controller is kept so the wallet can be paused and resumed after the withdrawal,
        // which the later waits need to see the new figures.
        ActivityController<UserWalletActivity> wc = Robolectric.buildActivity(UserWalletActivity.class, menu(main, 0)).setup();
        Activity wallet = wc.get();
        waitFor(() -> text(wallet, R.id.tv_user_income).equals("收益余额 300.00"));
        tap(wallet, R.id.rl_withdrawal);
        Activity w = next(wallet);
        // balance, limits and cards come in three answers
        waitFor(() -> text(w, R.id.tv_money).equals("可提现金额：300.00 元") && !text(w, R.id.tv_withdrawal_min).isEmpty()
                && page(w, "6222020200112233445") != null);
        assertEquals("最低提现金额：¥ 10.00 元", text(w, R.id.tv_withdrawal_min));
        // Withdraw-all fills in the whole 300.00 income.
        tap(w, R.id.tv_withdrawal_all);
        assertEquals("300.00", text(w, R.id.et_money));
        tap(w, R.id.tv_add_withdrawal);
        back(wallet, w);
        // After the result is handed back and the wallet is paused and resumed, the wallet shows
        // income 0.00 and a single record of -300.00.
        wc.pause().resume();
        waitFor(() -> text(wallet, R.id.tv_user_income).equals("收益余额 0.00"));
        waitFor(() -> rows(wallet, R.id.tv_remark).size() == 1);
        assertEquals("-300.00", row(wallet, R.id.tv_money, 0));
    }

    /** The card pager's page showing the number (the blank add page for ""), or null. */
    private static View page(Activity w, String cardNo) {
        // Walks every view under the pager but keeps only its direct children, the pages. It
        // compares each page's card number with spaces removed. The add page's number is blank, so
        // "" finds that page.
        for (View p : all(w.findViewById(R.id.bannerViewPager), View.class)) {
            if (p.getParent() == w.findViewById(R.id.bannerViewPager)
                    && text(p, R.id.tv_card_no).replace(" ", "").equals(cardNo)) return p;
        }
        return null;
    }

    private static void saveCard(Activity w, Activity add, int bank, String cardNo, String holder) {
        // A negative bank keeps the bank already shown, as when editing. Otherwise the bank wheel
        // is set to that item once its dialog shows.
        if (bank >= 0) {
            tap(add, R.id.tv_bank_name);
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.mWheelView)).setCurrentItem(bank);
            dialog(R.id.tv_dialog_confirm);
        }
        type(add, R.id.et_card_no, cardNo);
        type(add, R.id.et_user_name, holder);
        tap(add, R.id.tv_add_bank_card);
        back(w, add);
    }

    @Test
    public void bankCardsAddEditAndDeleteByLongPress() {
        UserInfo me = loginAs("13900050030");
        // Started with no cards, the screen offers rl_add_card for the first card.
        Activity w = start(UserWithdrawalActivity.class);
        tap(w, R.id.rl_add_card);
        Activity add = next(w);
        assertEquals("添加银行卡", text(add, R.id.tv_title));
        saveCard(w, add, 1, "6217000010001234567", "张三");
        waitFor(() -> page(w, "6217000010001234567") != null);
        assertEquals("中国建设银行", text(page(w, "6217000010001234567"), R.id.tv_bank_name));
        // Once a card exists the add row is gone, and the next card is added through the pager's
        // blank page.
        assertEquals(View.GONE, w.findViewById(R.id.rl_add_card).getVisibility());
        click(page(w, ""));
        saveCard(w, next(w), 3, "6225880011112222", "张三");
        waitFor(() -> page(w, "6225880011112222") != null);
        assertEquals("招商银行", text(page(w, "6225880011112222"), R.id.tv_bank_name));
        // Tapping a card opens 修改银行卡 with the card's bank loaded; only the holder is changed, to
        // 李四.
        click(page(w, "6217000010001234567"));
        Activity edit = next(w);
        assertEquals("修改银行卡", text(edit, R.id.tv_title));
        waitFor(() -> text(edit, R.id.tv_bank_name).equals("中国建设银行"));
        saveCard(w, edit, -1, "6217000010001234567", "李四");
        waitFor(() -> ((JSONObject) list("userBankList", me.id).get(0)).getString("cardUserName").equals("李四"));
        // A long press asks to delete the card. Afterwards two indicator dots remain, one for the
        // remaining card and one for the blank add page.
        page(w, "6225880011112222").performLongClick();
        dialog(R.id.tv_hint_confirm);
        waitFor(() -> list("userBankList", me.id).size() == 1);
        waitFor(() -> all(w.findViewById(R.id.ll_point), ImageView.class).size() == 2);
    }

    @Test
    public void withdrawalRecordsFilteredByMonth() {
        UserInfo me = loginAs("13900050050");
        server.setIncome(me.id, 300);
        String card = addCard(me.id, "6222020200112233445");
        // Two withdrawals, 10 and 20.5; the newer one, shown as 20.50, is on the top row.
        server.call("doWithdrawal", params("userId", me.id, "userBankId", card, "money", "10"));
        server.call("doWithdrawal", params("userId", me.id, "userBankId", card, "money", "20.5"));
        Activity w = start(UserWithdrawalActivity.class);
        tap(w, R.id.tv_menu);
        Activity records = next(w);
        waitFor(() -> rows(records, R.id.tv_remark).size() == 2);
        assertEquals("提现到中国工商银行", row(records, R.id.tv_remark, 0));
        assertEquals("20.50", row(records, R.id.tv_money, 0));
        // this month to this month keeps both, 2020-01 to 2020-12 none
        tap(records, R.id.tv_menu);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Two confirms with the wheels untouched pick the start month and then the end month.
        click(pop.findViewById(R.id.tv_dialog_confirm));
        click(pop.findViewById(R.id.tv_dialog_confirm));
        Object fragment = ((FragmentActivity) records).getSupportFragmentManager().getFragments().get(0);
        // The count is already 2 before the filter, so the list fragment's isLoading, read by
        // reflection, shows that the filtered reload has finished.
        waitFor(() -> !(boolean) ReflectionHelpers.getField(fragment, "isLoading") && rows(records, R.id.tv_remark).size() == 2);
        tap(records, R.id.tv_menu);
        // Start year item 120, month item 0. The end then takes year item 0 and month item 11,
        // which reads 2020-12.
        wheels(pop, 120, 0);
        click(pop.findViewById(R.id.tv_dialog_confirm));
        wheels(pop, 0, 11);
        click(pop.findViewById(R.id.tv_dialog_confirm));
        assertEquals("2020-12", text(pop, R.id.tv_end_time));
        waitFor(() -> rows(records, R.id.tv_remark).isEmpty());
    }

    @Test
    public void inviteCountsShareAndTeamIncome() {
        UserInfo me = loginAs("13900050060");
        // VIP level 1 shows as 银卡会员, as level 2 showed 金卡会员 on the account tab.
        server.setVip(me.id, "1");
        JSONObject friend = friendBuys(me.inviteCode, "13900050061");
        friendBuys(me.inviteCode, "13900050062");
        // Two direct friends and one friend of a friend give the counts 2 and 1.
        friendBuys(friend.getString("inviteCode"), "13900050063");
        MainActivity main = launch();
        Activity invite = start(UserInviteActivity.class, menu(main, 3));
        waitFor(() -> text(invite, R.id.tv_invite_friend_02).equals("1") && !text(invite, R.id.tv_invite_code).isEmpty());
        assertEquals("2", text(invite, R.id.tv_invite_friend_01));
        assertEquals("邀请码：" + me.inviteCode, text(invite, R.id.tv_invite_code));
        assertEquals("银卡会员", text(invite, R.id.tv_user_vip));
        tap(invite, R.id.tv_invite_recommend);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        tap(invite, R.id.tv_invite_poster);
        // The poster is started with the user as JSON in the invite extra, carrying the invite
        // code.
        assertEquals(me.inviteCode, JSON.parseObject(shadowOf(invite).getNextStartedActivity().getStringExtra("invite")).getString("inviteCode"));
        tap(invite, R.id.tv_invite_friend_02);
        Activity team = next(invite);
        // 22.40 is 2 × 11.20 from the direct friends, 5.60 comes from the second level, and 28.00
        // is their sum.
        waitFor(() -> rows(team, R.id.tv_user_phone).size() == 3 && !text(team, R.id.tv_money1).equals("0.00")
                && !text(team, R.id.tv_user_income).equals("0.00"));
        assertEquals("22.40", text(team, R.id.tv_money1));
        assertEquals("5.60", text(team, R.id.tv_money2));
        assertEquals("28.00", text(team, R.id.tv_user_income));
        assertEquals(1, ((ViewPager) team.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void posterSavesAPng() throws Exception {
        loginAs("13900050070");
        String invite = JSON.toJSONString(JSON.parseObject(server.userByTel("13900050070").toJSONString(), UserInfo.class));
        Activity poster = start(UserPosterActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserPosterActivity.class).putExtra("invite", invite));
        // The name line starts with the masked phone followed by （.
        assertTrue(text(poster, R.id.tv_user_name).startsWith("139****0070（"));
        tap(poster, R.id.tv_save_poster);
        assertTrue(toast(), toast().startsWith("生成海报成功\n已保存至"));
        // The path sits between 至 and the toast's last three characters, which are cut off.
        String path = toast().substring(toast().indexOf('至') + 1, toast().length() - 3);
        assertTrue(path.endsWith(".png") && new File(path).length() > 0);
    }

    @Test
    public void settingsClearCacheAndCheckForUpdate() throws Exception {
        loginAs("13900050080");
        MainActivity main = launch();
        // A 2048-byte file makes the cache size something other than 0.0Byte.
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "cached.bin"))) {
            out.write(new byte[2048]);
        }
        click(third(main).findViewById(R.id.tv_setting));
        Activity settings = next(main);
        assertNotEquals("0.0Byte", text(settings, R.id.tv_clear_cache));
        tap(settings, R.id.ll_clear_cache);
        assertEquals("0.0Byte", text(settings, R.id.tv_clear_cache));
        // The first clear resets the size and shows a toast whose view is an ImageView. A second
        // clear shows the text toast.
        assertTrue(ShadowToast.getLatestToast().getView() instanceof ImageView);
        tap(settings, R.id.ll_clear_cache);
        assertEquals("已清除全部缓存!", toast());
        // the server's version 1 is the installed one
        assertEquals("V1.0.0", text(settings, R.id.tv_version_name));
        waitFor(() -> settings.findViewById(R.id.tv_new).getVisibility() == View.INVISIBLE);
        tap(settings, R.id.ll_upgrade_app);
        assertEquals("已经是最新版！", toast());
        // an older install sees the badge and the dialog with the download link
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 0;
        click(third(main).findViewById(R.id.tv_setting));
        Activity older = next(main);
        waitFor(() -> older.findViewById(R.id.tv_new).getVisibility() == View.VISIBLE);
        tap(older, R.id.ll_upgrade_app);
        assertEquals("首个版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_message)).getText().toString());
        dialog(R.id.tv_hint_confirm);
        // The update dialog's confirm opens the server's /web/download.html and leaves settings
        // running.
        assertEquals(Intent.ACTION_VIEW + " " + server.url() + "/web/download.html", started(older));
        assertTrue(!older.isFinishing());
    }

    @Test
    public void withdrawalAmountChecks() {
        UserInfo me = loginAs("13900050090");
        server.setIncome(me.id, 6000);
        // With no card at all, submitting is refused before any amount is checked.
        Activity none = start(UserWithdrawalActivity.class);
        tap(none, R.id.tv_add_withdrawal);
        assertEquals("请添加银行卡", toast());
        addCard(me.id, "6222020200112233445");
        Activity w = start(UserWithdrawalActivity.class);
        ViewPager cards = w.findViewById(R.id.bannerViewPager);
        // Pager count 2 means the card plus the blank add page. Page 1 is the add page, so
        // submitting there asks for a card.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2
                && text(w, R.id.tv_money).equals("可提现金额：6000.00 元") && !text(w, R.id.tv_withdrawal_max).isEmpty());
        cards.setCurrentItem(1);
        tap(w, R.id.tv_add_withdrawal);
        assertEquals("请选择银行卡", toast());
        cards.setCurrentItem(0);
        // Checked in order. Empty comes first. 6000.01 is over the 6000 income and is reported as
        // insufficient before the 5000 maximum is checked. 9.99 is under the 10 minimum, and
        // 5000.01 is over the maximum.
        String[][] cases = {{"", "请输入提现金额"}, {"6000.01", "可提现金额不足"}, {"9.99", "最低提现金额：¥ 10.00 元"},
                {"5000.01", "最高提现金额：¥ 5000.00 元"}};
        for (String[] c : cases) {
            type(w, R.id.et_money, c[0]);
            tap(w, R.id.tv_add_withdrawal);
            assertEquals(c[1], toast());
        }
    }

    @Test
    public void cardNumberCheck() {
        loginAs("13900050095");
        Activity add = start(AddBankCardActivity.class);
        tap(add, R.id.tv_add_bank_card);
        assertEquals("请选择银行", toast());
        tap(add, R.id.tv_bank_name);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Confirming with the wheel untouched picks a bank, so the card checks can be reached.
        dialog(R.id.tv_dialog_confirm);
        // An empty number is refused first. A 15-digit number is refused as wrong even with a
        // holder, while 16 digits pass on to the holder-name check.
        String[][] cases = {{"", "", "请输入银行卡号"}, {"622202020011223", "张三", "请输入正确的银行卡号"},
                {"6222020200112233", "", "请输入开户姓名"}};
        for (String[] c : cases) {
            type(add, R.id.et_card_no, c[0]);
            type(add, R.id.et_user_name, c[1]);
            tap(add, R.id.tv_add_bank_card);
            assertEquals(c[2], toast());
        }
    }

    @Test
    public void datePickerEndMonthRunsFromTheStartToNow() {
        loginAs("13900050099");
        Activity records = start(WithdrawalRecordListActivity.class);
        tap(records, R.id.tv_menu);
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Calendar now = Calendar.getInstance();
        // The current month in the picker's yyyy-MM form.
        String month = String.format(Locale.US, "%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        // Start year item 120 with month item 2 reads 2020-03, and the popup then asks for the
        // end.
        wheels(pop, 120, 2);
        click(pop.findViewById(R.id.tv_dialog_confirm));
        assertEquals("2020-03", text(pop, R.id.tv_start_time));
        assertEquals("结束时间", text(pop, R.id.tv_dialog_title));
        // the end's first month is the start month, its last this month
        wheels(pop, 0, 0);
        click(pop.findViewById(R.id.tv_dialog_confirm));
        assertEquals("2020-03", text(pop, R.id.tv_end_time));
        // Reopening keeps 2020-03 as the start, and its confirm moves on to the end again.
        tap(records, R.id.tv_menu);
        assertEquals("2020-03", text(pop, R.id.tv_start_time));
        click(pop.findViewById(R.id.tv_dialog_confirm));
        // With the end's years counted from the start year 2020, year item now.YEAR - 2020 is this
        // year. The month wheel is then aimed one past this month's index. The end still reads
        // this month, the last the end allows.
        wheels(pop, now.get(Calendar.YEAR) - 2020, now.get(Calendar.MONTH));
        ((WheelView) pop.findViewById(R.id.mWheelView2)).setCurrentItem(now.get(Calendar.MONTH) + 1);
        click(pop.findViewById(R.id.tv_dialog_confirm));
        assertEquals(month, text(pop, R.id.tv_end_time));
    }
}
