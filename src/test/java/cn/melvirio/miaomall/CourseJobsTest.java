/*
 * Drives the course, course order, article, web page and map screens under Robolectric against the
 * shared test server, checking what the user sees and what the server stores. Each test first sets
 * up state through loginAs, direct server calls or a faked GPS fix. It then starts MainActivity or
 * a single screen, taps, and uses waitFor to idle the main looper until the server's answers are
 * shown. The helpers read back rows, web page data, titles, dialogs and started intents. The
 * server, MyApplication.latitude and the event bus are static and outlive each test, so tests that
 * log in register distinct phone numbers and query orders only by their own user id.
 */
package cn.melvirio.miaomall;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.miaomall.app.MyApplication;
import cn.melvirio.miaomall.base.BaseContainerActivity;
import cn.melvirio.miaomall.base.BaseRecyclerFragment;
import cn.melvirio.miaomall.event.CourseOrderEvent;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.ui.LoginActivity;
import cn.melvirio.miaomall.ui.first.activity.AddCourseOrderActivity;
import cn.melvirio.miaomall.ui.first.activity.CourseDetailsActivity;
import cn.melvirio.miaomall.ui.first.activity.KnowledgeCollocationActivity;
import cn.melvirio.miaomall.ui.first.activity.SeeAddressActivity;
import cn.melvirio.miaomall.ui.first.fragment.AllCourseListFragment;
import cn.melvirio.miaomall.ui.third.activity.CourseOrderDetailsActivity;
import cn.melvirio.miaomall.widget.SortView;
import zm.bus.event.BusProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Courses, sign-up and course orders, articles and web pages, the map screen (jobs 32-37, 57). */
public class CourseJobsTest extends AppTestBase {

    /**
     * Collects the course order events posted on the bus while job34 submits its form.
     */
    public static class Events {
        final List<String> got = new ArrayList<>();

        @Subscribe
        public void on(CourseOrderEvent e) {
            // String concatenation turns a null order id into the text "null", so an event of type
            // 0 with no id is recorded as "0:null".
            got.add(e.type + ":" + e.order_id);
        }
    }

    /**
     * The fix goes into the shadow LocationManager as the last known GPS location, so it must be
     * set before the screen that reads it starts; callers then wait until MyApplication.latitude
     * equals the given latitude.
     */
    static void locate(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** Taps the home menu item and returns the screen it opens. */
    static Activity homeMenu(MainActivity m, int position) {
        // The first fragment of MainActivity holds the menu, whose rows are filled by a network
        // answer, so the wait for more than position children must come before the click. next
        // then builds the screen the click started; in these tests position 0 opens the wallet, 1
        // the course list, and 5 and 6 the article screens.
        RecyclerView menu = m.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.rv_menu);
        waitFor(() -> menu.getChildCount() > position);
        menu.getChildAt(position).performClick();
        return next(m);
    }

    static RecyclerView list(Activity a) {
        return a.findViewById(R.id.refreshView);
    }

    /** The given text of every row shown. */
    static List<String> rows(RecyclerView rv, int id) {
        // Only the rows currently laid out as children are read, not the whole adapter, and
        // children without the given view are skipped, so the result can be shorter than the child
        // count.
        List<String> l = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(id);
            if (v != null) l.add(text(rv.getChildAt(i), id));
        }
        return l;
    }

    /**
     * Returns "" for an empty list, so waitFor conditions can compare with equals before the first
     * page arrives.
     */
    static String first(RecyclerView rv) {
        List<String> l = rows(rv, R.id.tv_course_name);
        return l.isEmpty() ? "" : l.get(0);
    }

    static Dialog dialog() {
        // The latest dialog shown by any screen; callers use it right after the tap that opens it.
        return ShadowDialog.getLatestDialog();
    }

    static String web(Activity a) {
        // Detail screens hold the WebView as mWebView; screens hosting a fragment have it as the
        // first child of fl_fragment.
        View v = a.findViewById(R.id.mWebView);
        WebView wv = (WebView) (v != null ? v : ((ViewGroup) a.findViewById(R.id.fl_fragment)).getChildAt(0));
        // Returns "" until loadDataWithBaseURL has been called, so contains and endsWith checks
        // keep failing until the page text arrives.
        return shadowOf(wv).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(wv).getLastLoadDataWithBaseURL().data;
    }

    static String title(Activity a) {
        // The title is read from the decor view, so it works whether the title bar sits in the
        // activity layout or in a hosted fragment's view.
        return text(a.getWindow().getDecorView(), R.id.tv_title);
    }

    /** A map app that takes Baidu navigation links. */
    static void mapApp() throws Exception {
        // Registers a stand-alone activity with ACTION_VIEW, the default category and the baidumap
        // scheme, so an intent with a baidumap URI resolves to an installed handler and the
        // navigation choice can start it.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName c = new ComponentName("map.app", "map.app.Navigate");
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        f.addDataScheme("baidumap");
        pm.addIntentFilterForActivity(c, f);
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, not its superclasses; it is used
        // here to read the map's private overlays and center and a marker's position.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static JSONArray courseOrders(String uid, String status) {
        // Asks the server directly, bypassing the app. An empty status returns every order of the
        // user; in these tests status "0" holds the unpaid ones.
        return (JSONArray) JSONArray.toJSON(server.call("courseOrderPage", params("userId", uid, "courseOrderStatus", status)));
    }

    static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    @Test
    public void job32_courseListSearchesAndSortsByTheDevicePlace() {
        loginAs("13900040321");
        locate(39.90, 116.40);
        MainActivity m = start(MainActivity.class);
        // The fix reaches MyApplication through the main looper, so the sort by distance is only
        // meaningful after this wait.
        waitFor(() -> MyApplication.latitude == 39.90);
        Activity c = homeMenu(m, 1);
        assertEquals("课程/课期", title(c));
        RecyclerView rv = list(c);
        // The unsorted list comes first; each sort below waits for its own first row, so a stale
        // list cannot satisfy the check.
        waitFor(() -> first(rv).equals("新手养猫入门课"));

        tap(c, R.id.sortViewDistance);
        // nearest to Beijing first
        waitFor(() -> first(rv).equals("猫咪行为训练课"));
        // The params the list fragment sends carry the device place; Double.toString drops the
        // trailing zero, so 39.90 becomes "39.9".
        Map<String, String> sent = ((BaseRecyclerFragment<?>) ((BaseContainerActivity) c).getSupportFragmentManager().getFragments().get(0)).setParams();
        assertEquals("39.9/116.4", sent.get("lat") + "/" + sent.get("lng"));

        tap(c, R.id.sortViewPrice);
        waitFor(() -> first(rv).equals("线上喂养答疑课"));
        EditText search = c.findViewById(R.id.et_search);
        search.setText("猫咪");
        // The search runs on the keyboard's search action, not on the text change, so setting the
        // text alone would not reload the list.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(rv, R.id.tv_course_name).equals(Arrays.asList("秋季猫咪护理沙龙", "猫咪营养搭配讲座", "猫咪行为训练课")));
        // The first matching row shows the lecturer and the combined time and fee texts.
        assertEquals("主讲人：李医生", text(rv.getChildAt(0), R.id.tv_course_user));
        assertEquals("时间：2026-10-12 14:00-2026-10-12 16:00 费用：¥49.00", text(rv.getChildAt(0), R.id.tv_course_price));
    }

    @Test
    public void job33_courseDetailsCallAndNavigate() throws Exception {
        loginAs("13900040331");
        locate(31.20, 121.50);
        MainActivity m = start(MainActivity.class);
        waitFor(() -> MyApplication.latitude == 31.20);
        Activity c = homeMenu(m, 1);
        waitFor(() -> list(c).getChildCount() > 1);
        // Row index 1, the second course of the default list, is the one whose details are checked
        // below.
        list(c).getChildAt(1).performClick();
        Activity d = next(c);
        View root = d.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tv_course_name).equals("猫咪营养搭配讲座"));
        assertEquals("¥ 199.00", text(root, R.id.tv_course_price));
        assertEquals("联系人：赵老师", text(root, R.id.tv_course_contact));
        assertEquals("上海市上海市徐汇区漕溪北路100号", text(root, R.id.tv_course_address));
        assertEquals("活动时间：2027-01-22 09:30-2027-01-22 12:00", text(root, R.id.tv_course_time2));
        assertTrue(web(d).endsWith("<p>不同年龄段的营养需求与食谱设计。</p>"));

        // Tapping the contact shows the number in a confirmation dialog; only confirming it starts
        // ACTION_DIAL with a tel URI.
        tap(d, R.id.tv_course_contact);
        assertEquals("021-66668888", text(dialog().getWindow().getDecorView(), R.id.tv_hint_message));
        dialog().findViewById(R.id.tv_hint_confirm).performClick();
        Intent dial = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:021-66668888", dial.getAction() + " " + dial.getDataString());

        // Without a resolvable baidumap handler the navigation option would start no intent to
        // check.
        mapApp();
        tap(d, R.id.tv_course_address);
        dialog().findViewById(R.id.tv_map_baidu).performClick();
        String nav = shadowOf(d).getNextStartedActivity().getDataString();
        // Both ends are formatted with six decimals: the device fix 31.20,121.50 as the origin and
        // the course's coordinates as the destination.
        assertTrue(nav, nav.contains("origin=latlng:31.200000,121.500000|") && nav.contains("destination=latlng:31.188000,121.437000|"));

        // an online course has no coordinates
        Activity online = start(CourseDetailsActivity.class, intent(CourseDetailsActivity.class).putExtra("id", "5"));
        // Course 5 is an online course whose address text stands in place of coordinates, so
        // navigation is refused with a toast and starts nothing.
        waitFor(() -> text(online.getWindow().getDecorView(), R.id.tv_course_address).equals("线上直播"));
        tap(online, R.id.tv_course_address);
        assertEquals("经纬度不合法", toast());
    }

    @Test
    public void job34_signUpSendsAreaNamesAndEndsUnpaid() {
        String uid = loginAs("13900040341").id;
        start(MainActivity.class);
        // The area picker's wheels are filled from the app_region preference, which MainActivity
        // stores after a network answer.
        waitFor(() -> API.getSharedPreferences(RuntimeEnvironment.getApplication()).contains("app_region"));
        Activity d = start(CourseDetailsActivity.class, intent(CourseDetailsActivity.class).putExtra("id", "3"));
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_course_name).length() > 0);
        tap(d, R.id.tv_buy_course);
        Activity o = next(d);
        assertEquals("立即支付（¥ 299.00）", text(o.getWindow().getDecorView(), R.id.tv_buy_course));
        Events events = new Events();
        // Registered before the submit so the event posted on success is caught; the finally block
        // unregisters it because the bus is static and would keep the subscriber for later tests.
        BusProvider.getInstance().register(events);
        try {
            // Each step is the toast expected after tapping buy, and the text typed first (null
            // types nothing); text starting with "139" goes into the phone field, other text into
            // the name field. Trace: empty form asks for a name, "张三" then asks for a phone,
            // "1390004" is rejected as a wrong number, and "13900040342" passes on to ask for the
            // city.
            String[][] steps = {{"请输入姓名", null}, {"请输入手机号码", "张三"}, {"请输入正确的手机号码", "1390004"}, {"请选择所在城市", "13900040342"}};
            for (String[] step : steps) {
                if (step[1] != null) type(o, step[1].startsWith("139") ? R.id.et_phone : R.id.et_name, step[1]);
                tap(o, R.id.tv_buy_course);
                assertEquals(step[0], toast());
            }
            tap(o, R.id.tv_area);
            // 浙江省 → 宁波市 → 鄞州区: each wheel refills the next one
            ((WheelView) dialog().findViewById(R.id.mWheelView1)).setCurrentItem(2);
            ((WheelView) dialog().findViewById(R.id.mWheelView2)).setCurrentItem(1);
            ((WheelView) dialog().findViewById(R.id.mWheelView3)).setCurrentItem(1);
            dialog().findViewById(R.id.tv_dialog_confirm).performClick();
            // A condition that is already true still idles the main looper for 620 ms, enough for
            // the dialog's choice to reach the form.
            waitFor(() -> true);
            assertEquals("浙江省宁波市鄞州区", text(o.getWindow().getDecorView(), R.id.tv_area));
            tap(o, R.id.tv_buy_course);
            assertEquals("请输入详细地址", toast());
            // None of the rejected taps may have created an order on the server.
            assertEquals(0, courseOrders(uid, "").size());

            type(o, R.id.et_address, "天童南路1号");
            tap(o, R.id.tv_buy_course);
            // A valid form creates an unpaid order and closes the screen; payment then fails in
            // the test setting, leaving the order with status "0" and one event of type 0 with no
            // order id.
            waitFor(o::isFinishing);
            assertEquals("支付失败", toast());
            JSONObject order = courseOrders(uid, "0").getJSONObject(0);
            assertEquals(Arrays.asList("0:null"), events.got);
            assertEquals("3 张三 13900040342 浙江省 宁波市 鄞州区 天童南路1号 1", String.join(" ", order.getString("courseId"),
                    order.getString("userName"), order.getString("userTel"), order.getString("province"), order.getString("city"),
                    order.getString("country"), order.getString("address"), order.getString("payType")));
        } finally {
            BusProvider.getInstance().unregister(events);
        }
    }

    private static View tab(ViewPager vp, int i) {
        // The page's view comes from the fragment the adapter returns for that index; it is null
        // if that fragment has no view.
        return ((FragmentPagerAdapter) vp.getAdapter()).getItem(i).getView();
    }

    @Test
    public void job35_courseOrdersTabsDetailsCancelAndPay() {
        String uid = loginAs("13900040351").id;
        // Three orders are placed straight on the server for courses 1 to 3, all unpaid.
        for (String course : new String[]{"1", "2", "3"}) {
            server.call("sureCourseOrder", params("userId", uid, "courseId", course, "userName", "李四", "userTel", "13900040352",
                    "province", "上海市", "city", "上海市", "country", "徐汇区", "address", "漕溪北路" + course + "号", "count", "1"));
        }
        MainActivity m = start(MainActivity.class);
        tap(m, R.id.tv_tab_third);
        tap(m, R.id.tv_course_order);
        Activity c = next(m);
        ViewPager vp = c.findViewById(R.id.viewPager);
        RecyclerView all = (RecyclerView) tab(vp, 0).findViewById(R.id.refreshView);
        waitFor(() -> all.getChildCount() > 1);
        List<CharSequence> tabs = new ArrayList<>();
        for (int i = 0; i < vp.getAdapter().getCount(); i++) tabs.add(vp.getAdapter().getPageTitle(i));
        assertEquals("[全部, 待付款, 未开始, 已结束, 已取消]", tabs.toString());
        // The list shows the last placed order first: row 0 is course 3, whose detail below shows
        // address 漕溪北路3号 and ¥ 299.00.
        assertEquals(Arrays.asList("猫咪行为训练课", "猫咪营养搭配讲座"), rows(all, R.id.tv_course_name).subList(0, 2));

        all.getChildAt(0).performClick();
        Activity d = next(c);
        View root = d.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.tv_order_status).equals("待付款"));
        assertEquals("李四 上海市上海市徐汇区漕溪北路3号 ¥ 299.00", text(root, R.id.tv_order_contact_name) + " "
                + text(root, R.id.tv_order_contact_address) + " " + text(root, R.id.tv_course_price));
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_order_button).getVisibility());

        // performClick bypasses the click helper, so this idle first moves the clock past
        // FastClickUtil's interval; without it the tap could be dropped.
        waitFor(() -> true);
        all.getChildAt(0).findViewById(R.id.tv_order_cancel).performClick();
        // The confirm button is pressed only after the reasons list has loaded its rows.
        waitFor(() -> dialog().findViewById(R.id.rv_reason) != null && ((RecyclerView) dialog().findViewById(R.id.rv_reason)).getChildCount() > 0);
        dialog().findViewById(R.id.tv_dialog_confirm).performClick();
        // Once cancelled, row 0 loses its button bar and appears in the fifth tab.
        waitFor(() -> rows(all, R.id.tv_order_status).get(0).equals("已取消"));
        assertEquals(View.GONE, all.getChildAt(0).findViewById(R.id.ll_order_button).getVisibility());
        RecyclerView cancelled = (RecyclerView) tab(vp, 4).findViewById(R.id.refreshView);
        waitFor(() -> rows(cancelled, R.id.tv_course_name).equals(Arrays.asList("猫咪行为训练课")));

        waitFor(() -> true);
        // Row 1 is course 2; the dialog shows its ¥ 199.00 before a payment channel is chosen.
        all.getChildAt(1).findViewById(R.id.tv_order_pay).performClick();
        assertEquals("支付 ¥ 199.00", text(dialog().getWindow().getDecorView(), R.id.tv_pay_confirm));
        dialog().findViewById(R.id.btn_pay_wx).performClick();
        waitFor(() -> true);
        dialog().findViewById(R.id.tv_pay_confirm).performClick();
        waitFor(() -> "支付失败".equals(toast()));
        JSONArray pending = courseOrders(uid, "0");
        // The failed payment leaves courses 1 and 2 unpaid, with the chosen channel stored as
        // payType "2" on the first of them.
        assertEquals(2, pending.size());
        assertEquals("2", pending.getJSONObject(0).getString("payType"));
        RecyclerView unpaid = (RecyclerView) tab(vp, 1).findViewById(R.id.refreshView);
        waitFor(() -> rows(unpaid, R.id.tv_course_name).equals(Arrays.asList("猫咪营养搭配讲座", "新手养猫入门课")));
    }

    @Test
    public void job36_shopInfoAndProductNotesOpenTheirArticles() {
        MainActivity m = start(MainActivity.class);
        // Per screen: home menu position, screen title, the two tab titles, and the heading
        // expected in each tab's second article.
        String[][] screens = {{"5", "店铺资料", "宣传资料", "案例库", "门店开业", "肠胃调理案例"}, {"6", "产品说明", "产品资料", "产品搭配", "冻干零食怎么喂", "幼猫一日三餐"}};
        for (String[] s : screens) {
            Activity k = homeMenu(m, Integer.parseInt(s[0]));
            assertEquals(s[1], title(k));
            ViewPager vp = k.findViewById(R.id.viewPager);
            for (int i = 0; i < 2; i++) {
                assertEquals(s[2 + i], vp.getAdapter().getPageTitle(i));
                RecyclerView rv = (RecyclerView) tab(vp, i).findViewById(R.id.refreshView);
                // Each tab shows exactly two rows, and the second one is opened.
                waitFor(() -> rv.getChildCount() == 2);
                View row = rv.getChildAt(1);
                View info = row.findViewById(R.id.ll_knowledge_info);
                (info != null ? info : row).performClick();
                Activity w = next(k);
                assertEquals("详情", title(w));
                assertTrue(web(w).contains("<h3>" + s[4 + i] + "</h3>"));
                // Idles past the tap guard before the next tab's click.
                waitFor(() -> true);
            }
        }
    }

    /** Opens the page, waits for its text and checks its title. */
    private static void page(Activity from, String title, String text) {
        // The page is built from the intent the tap started, then its web data is awaited before
        // the title is checked.
        Activity w = next(from);
        waitFor(() -> web(w).contains(text));
        assertEquals(title, title(w));
    }

    @Test
    public void job37_policyAndInfoPagesShowTheServersTexts() {
        loginAs("13900040371");
        MainActivity m = start(MainActivity.class);
        tap(m, R.id.tv_tab_third);
        tap(m, R.id.tv_about_us);
        page(m, "关于我们", "喵喵商城为宠物主人精选口粮");
        tap(m, R.id.tv_setting);
        Activity s = next(m);
        tap(s, R.id.tv_app_agreement);
        page(s, "用户协议", "注册即表示您同意遵守本协议");
        tap(s, R.id.tv_app_privacy);
        page(s, "隐私政策", "我们仅收集提供服务所必需的信息");
        // Menu position 0 opens the wallet, whose menu icon opens the earnings explanation page.
        Activity wallet = homeMenu(m, 0);
        tap(wallet, R.id.iv_menu);
        page(wallet, "收益说明", "收益余额来自邀请好友消费的奖励");
        ViewPager banner = m.findViewById(R.id.mBanner).findViewById(R.id.bannerViewPager);
        // The banner's pages come from a network answer; its second child is the one opened.
        waitFor(() -> banner.getChildCount() > 1);
        banner.getChildAt(1).performClick();
        page(m, "详情", "新用户注册即享会员价购买全部商品");
    }

    @Test
    public void job57_seeAddressKeepsTheMarkerRecentresAndNavigates() throws Exception {
        locate(22.54, 114.06);
        mapApp();
        // Target coordinates arrive as text extras; the device fix set above is elsewhere, so
        // centre changes can be told apart.
        SeeAddressActivity a = start(SeeAddressActivity.class, intent(SeeAddressActivity.class)
                .putExtra("address", "杭州市西湖区文三路88号").putExtra("lat", "30.2770").putExtra("lng", "120.1330"));
        waitFor(() -> MyApplication.latitude == 22.54);
        Object map = ((com.baidu.mapapi.map.MapView) a.findViewById(R.id.mMapView)).getMap();
        List<?> overlays = (List<?>) field(map, "overlays");
        // Exactly one marker, placed on the target, with the map first centred there too.
        assertEquals(1, overlays.size());
        assertEquals("30.277,120.133", at(field(overlays.get(0), "position")));
        assertEquals("30.277,120.133", at(field(map, "center")));
        assertEquals("杭州市西湖区文三路88号", text(a.getWindow().getDecorView(), R.id.tv_address));

        // The current-place button centres on the device fix; tapping the address returns to the
        // marker.
        tap(a, R.id.iv_current);
        assertEquals("22.54,114.06", at(field(map, "center")));
        tap(a, R.id.tv_address);
        assertEquals("30.277,120.133", at(field(map, "center")));
        tap(a, R.id.iv_navigation);
        dialog().findViewById(R.id.tv_map_baidu).performClick();
        String nav = shadowOf(a).getNextStartedActivity().getDataString();
        assertTrue(nav, nav.contains("origin=latlng:22.540000,114.060000|") && nav.contains("destination=latlng:30.277000,120.133000|"));
        // Idles past the tap guard, so the back tap is not dropped.
        waitFor(() -> true);
        tap(a, R.id.iv_back);
        assertTrue(a.isFinishing());
    }

    private static String at(Object latLng) {
        com.baidu.mapapi.model.LatLng l = (com.baidu.mapapi.model.LatLng) latLng;
        // Double.toString drops trailing zeros, so the extra "30.2770" reads back as "30.277".
        return l.latitude + "," + l.longitude;
    }

    @Test
    public void sortColumnsSendTheirOrderByCodesOneAtATime() {
        // The list fragment is hosted on its own, with no login or location, to check only the
        // orderBy param.
        Activity c = start(BaseContainerActivity.class, intent(BaseContainerActivity.class)
                .putExtra("fragment", AllCourseListFragment.class.getCanonicalName()).putExtra("title", "课程/课期"));
        BaseRecyclerFragment<?> f = (BaseRecyclerFragment<?>) ((BaseContainerActivity) c).getSupportFragmentManager().getFragments().get(0);
        assertEquals("", f.setParams().get("orderBy"));
        // Each column alternates between its own two codes and starts again at its first code
        // after another column was tapped. Trace: time gives 1 then 2, distance 3 then 4, price 5
        // then 6, and time again 1, making "1234561".
        int[] taps = {R.id.sortViewTime, R.id.sortViewTime, R.id.sortViewDistance, R.id.sortViewDistance, R.id.sortViewPrice, R.id.sortViewPrice, R.id.sortViewTime};
        StringBuilder sent = new StringBuilder();
        for (int id : taps) {
            tap(c, id);
            sent.append(f.setParams().get("orderBy"));
        }
        assertEquals("1234561", sent.toString());
        // only the column tapped last stays highlighted
        assertEquals("1 0 0", ((SortView) c.findViewById(R.id.sortViewTime)).getSort() + " "
                + ((SortView) c.findViewById(R.id.sortViewDistance)).getSort() + " " + ((SortView) c.findViewById(R.id.sortViewPrice)).getSort());
    }

    @Test
    public void screensCloseOnAMissingIdOrBadCoordinatesAndAskForLogin() {
        // Each screen without its required extras closes at once; the address screen lacks lng and
        // also shows the coordinate toast.
        assertTrue(start(CourseDetailsActivity.class).isFinishing());
        assertTrue(start(AddCourseOrderActivity.class, intent(AddCourseOrderActivity.class).putExtra("price", "99.00")).isFinishing());
        assertTrue(start(CourseOrderDetailsActivity.class).isFinishing());
        assertTrue(start(KnowledgeCollocationActivity.class).isFinishing());
        assertTrue(start(SeeAddressActivity.class, intent(SeeAddressActivity.class).putExtra("address", "x").putExtra("lat", "30.2770")).isFinishing());
        assertEquals("经纬度不合法", toast());

        Activity d = start(CourseDetailsActivity.class, intent(CourseDetailsActivity.class).putExtra("id", "1"));
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_course_name).length() > 0);
        // With no stored login, buying opens LoginActivity instead of the order form.
        tap(d, R.id.tv_buy_course);
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }
}
