/*
 * Robolectric tests drive the mall's home tab, goods lists and goods details screens against a
 * test `server`, then check rendered rows, started intents, dialogs and the server's cart and
 * collect lists. Private helpers flatten visible RecyclerView children into strings such as "name
 * price xcount", find a row by name, or wait until a screen's asynchronous loads have landed. A
 * typical test starts an activity, clicks or searches, polls with `waitFor` until the views match,
 * and then reads the next started intent from the shadow. Started intents come off a queue in
 * order, so each check reads the intent that its own click produced. The last test checks price
 * selection on the parsed beans directly, with the user's VIP id stored in shared preferences.
 */
package cn.melvirio.miaomall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.miaomall.base.BaseContainerActivity;
import cn.melvirio.miaomall.bean.GoodsDetails;
import cn.melvirio.miaomall.bean.GoodsList;
import cn.melvirio.miaomall.bean.UserInfo;
import cn.melvirio.miaomall.event.LoginEvent;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.share.ShareData;
import cn.melvirio.miaomall.ui.LoginActivity;
import cn.melvirio.miaomall.ui.WebContentActivity;
import cn.melvirio.miaomall.ui.first.activity.CourseDetailsActivity;
import cn.melvirio.miaomall.ui.first.activity.GoodsDetailsActivity;
import cn.melvirio.miaomall.ui.first.activity.KnowledgeCollocationActivity;
import cn.melvirio.miaomall.ui.first.fragment.AllCourseListFragment;
import cn.melvirio.miaomall.ui.first.fragment.AllGoodsListFragment;
import cn.melvirio.miaomall.ui.second.SecondFragment;
import cn.melvirio.miaomall.ui.second.activity.AddOrderActivity;
import cn.melvirio.miaomall.ui.third.activity.UserInviteActivity;
import cn.melvirio.miaomall.ui.third.activity.UserOrderListActivity;
import cn.melvirio.miaomall.ui.third.activity.UserWalletActivity;
import cn.melvirio.miaomall.ui.third.fragment.UserOrderListFragment;
import cn.melvirio.miaomall.widget.SortView;
import cn.melvirio.wximageselector.ShowBigImageListActivity;
import zm.bus.event.BusProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab and goods jobs (8 to 19). */
@Config(qualifiers = "h1000dp")
public class GoodsJobsTest extends AppTestBase {


    /**
     * Robolectric's getNextStartedActivity removes the oldest unread started intent and returns
     * null when none is left, so each click is matched by one call.
     */
    private static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Inside the app package the short name is relative, e.g.
     * ".ui.first.activity.GoodsDetailsActivity". A null intent gives null rather than throwing.
     */
    private static String screen(Intent i) {
        return i == null ? null : i.getComponent().getShortClassName();
    }

    /** The goods names and counts the list shows, as "name x count". */
    private static List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // Only children holding a goods name view count, so header, menu and empty-view
            // children are skipped. Only laid-out children are seen, which is why tests scroll
            // before reading the last row.
            if (row.findViewById(R.id.tv_goods_name) != null) {
                // The price text already carries the currency sign, giving e.g. "瓦楞纸猫抓板 ¥ 38.00
                // x1".
                out.add(text(row, R.id.tv_goods_name) + " " + text(row, R.id.tv_goods_price) + " x" + text(row, R.id.tv_count));
            }
        }
        return out;
    }

    private static String last(RecyclerView rv) {
        List<String> rows = rows(rv);
        // Returns an empty string instead of throwing when no goods row is on screen, so polling
        // conditions can call endsWith or equals before loading finishes.
        return rows.isEmpty() ? "" : rows.get(rows.size() - 1);
    }

    /**
     * Matches the exact name among visible children only. The tests look the row up again before
     * every click rather than keeping one view.
     */
    private static View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View r = rv.getChildAt(i);
            if (r.findViewById(R.id.tv_goods_name) != null && text(r, R.id.tv_goods_name).equals(name)) {
                return r;
            }
        }
        // The message lists the visible rows, so a failure shows what was actually on screen.
        throw new AssertionError("no row " + name + " in " + rows(rv));
    }

    private static List<String> reversed(List<String> l) {
        // Works on a copy, so the source list, e.g. byPrice, stays in its order for later use.
        List<String> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    /** The texts of the given view in the list's rows, space-joined. */
    private static String texts(RecyclerView rv, int id) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // The separator goes only between entries, so three children give "全部 主食罐 冻干零食" with
            // no trailing space.
            b.append(b.length() > 0 ? " " : "").append(text(rv.getChildAt(i), id));
        }
        return b.toString();
    }

    /** All texts shown under the view, space-joined. */
    private static String texts(View v) {
        // A hidden or gone subtree adds nothing, and the recursion stops there.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Each TextView, EditText included, adds its text plus a trailing space before its
        // children's texts. Callers therefore use contains rather than equals.
        StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " " : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /**
     * Wraps the checked reflection exception so the read can sit inside a waitFor lambda.
     */
    private static ShareData shareData(Field f, Object dialog) {
        try {
            return (ShareData) f.get(dialog);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.refreshView);
    }

    /** MainActivity on its home tab, once the header (banners, events, ad) and the first goods page have loaded. */
    private static RecyclerView home(MainActivity m) {
        // The first fragment in MainActivity's manager is taken as the home tab. Its list has the
        // same id as the other screens' lists.
        RecyclerView rv = m.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.refreshView);
        // The header parts load separately from the goods page, so the wait covers all of them:
        // six adapter items, two bound event rows, an ad drawable and an attached banner adapter.
        // Waiting on the item count alone could return while header views are still empty.
        waitFor(() -> rv.getAdapter().getItemCount() == 6 && ((RecyclerView) rv.findViewById(R.id.rv_event)).getChildCount() == 2
                && ((ImageView) rv.findViewById(R.id.iv_goods_ad)).getDrawable() != null
                && ((ViewPager) rv.findViewById(R.id.bannerViewPager)).getAdapter() != null);
        return rv;
    }

    private static Activity open(Intent i) {
        try {
            // Loads the activity class that the intent names, so an intent captured from a click
            // can be launched as a real screen.
            return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    private static void search(Activity a, String key) {
        EditText et = a.findViewById(R.id.et_search);
        // The text must be in place before the editor action, because the search reads the field
        // when the action fires.
        et.setText(key);
        // Calling onEditorAction with IME_ACTION_SEARCH invokes the field's editor listener the
        // way a keyboard search key would.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static GoodsDetailsActivity details(String id) {
        GoodsDetailsActivity d = start(GoodsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("id", id));
        // A non-empty name view marks the details as loaded. Bad ids never get there, so
        // detailsMistakesAndLoginFirst starts those screens directly.
        waitFor(() -> text(d.getWindow().getDecorView(), R.id.tv_goods_name).length() > 0);
        return d;
    }

    private static JSONArray cart(UserInfo u) {
        // fastjson's toJSON turns whatever the server returns into its own structures. The cast
        // requires the cart to come back as a list.
        return (JSONArray) JSON.toJSON(server.call("goodsCartList", params("userId", u.id)));
    }

    /**
     * The short h470dp screen starts with the header filling the view, so the title stays hidden
     * until the list scrolls.
     */
    @Test
    @Config(qualifiers = "h470dp")
    public void homeFeedShowsHeaderAndRecommendedGoodsAndReloads() throws Exception {
        MainActivity m = start(MainActivity.class);
        RecyclerView rv = home(m);
        assertEquals(4, ((ViewPager) rv.findViewById(R.id.bannerViewPager)).getAdapter().getCount());
        RecyclerView menu = rv.findViewById(R.id.rv_menu);
        // Children 0 and 7 are the first and last menu entries, which rules out a short or
        // reordered menu.
        assertEquals("我的钱包 全部商品", text(menu.getChildAt(0), R.id.tv_menu_name) + " " + text(menu.getChildAt(7), R.id.tv_menu_name));
        assertEquals("新春囤货节", text(((RecyclerView) rv.findViewById(R.id.rv_event)).getChildAt(1), R.id.tv_event_name));
        TextView title = m.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_title);
        assertEquals(View.INVISIBLE, title.getVisibility());
        // one page of 5 recommended goods: the home asks for no more at its end
        rv.scrollBy(0, 20000);
        waitFor(() -> true);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("瓦楞纸猫抓板 ¥ 38.00 x1", last(rv));
        // One tap on plus raises only the local count from x1 to x2. No server cart is involved
        // while logged out.
        click(row(rv, "瓦楞纸猫抓板").findViewById(R.id.iv_jia));
        assertEquals("瓦楞纸猫抓板 ¥ 38.00 x2", last(rv));
        // pull to refresh reloads the rows from the server
        SwipeRefreshLayout refresh = m.findViewById(R.id.refreshLayout);
        // SwipeRefreshLayout has no public way to fire its listener, so the private mListener
        // field is read by reflection.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Setting refreshing first means the later wait on !isRefreshing proves that the reload
        // finished and cleared it.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(refresh)).onRefresh();
        // After the reload the row is back to x1, so the local bump was replaced by server data.
        waitFor(() -> !refresh.isRefreshing() && last(rv).endsWith("x1"));
        click(row(rv, "瓦楞纸猫抓板").findViewById(R.id.iv_jia));
        // A LoginEvent also reloads the feed, again dropping the local bump to x2.
        BusProvider.getInstance().post(new LoginEvent(1));
        waitFor(() -> last(rv).equals("瓦楞纸猫抓板 ¥ 38.00 x1"));
        // Still six items, so reloads replace the rows rather than appending to them.
        assertEquals(6, rv.getAdapter().getItemCount());
    }

    @Test
    public void bannersAndAdOpenByType() {
        MainActivity m = start(MainActivity.class);
        ViewPager vp = home(m).findViewById(R.id.bannerViewPager);
        List<String> opened = new ArrayList<>();
        for (int k = 0; k < 4; k++) {
            // Jumps without animation, so the page's left edge lines up with scrollX straight
            // away.
            vp.setCurrentItem(k, false);
            waitFor(() -> true);
            for (int c = 0; c < vp.getChildCount(); c++) {
                // Only the child whose left edge equals the scroll offset is the page on screen.
                // Neighbouring pages are also attached children.
                if (vp.getChildAt(c).getLeft() == vp.getScrollX()) {
                    click(vp.getChildAt(c));
                }
            }
            Intent i = started(m);
            // An intent with a data URI is recorded as that link. Otherwise the screen, the "type"
            // extra (default 0) and the "id" extra are recorded.
            opened.add(i.getData() != null ? i.getData().toString()
                    : screen(i) + " " + i.getIntExtra("type", 0) + " " + i.getStringExtra("id"));
        }
        assertEquals(".ui.first.activity.GoodsDetailsActivity 0 1", opened.get(0));
        // A type 9 banner carries HTML in its "id" extra for WebContentActivity to show.
        assertEquals(".ui.WebContentActivity 9 <h3>新人福利</h3><p>新用户注册即享会员价购买全部商品。</p>", opened.get(1));
        assertEquals(".ui.first.activity.CourseDetailsActivity 0 1", opened.get(2));
        assertEquals(server.url() + "/web/download.html", opened.get(3));
        click(m.findViewById(R.id.rl_goods_ad));
        Intent ad = started(m);
        assertEquals(GoodsDetailsActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("3", ad.getStringExtra("id"));
    }

    @Test
    public void menuOpensItsScreensAndLoginFirst() {
        MainActivity m = start(MainActivity.class);
        RecyclerView menu = home(m).findViewById(R.id.rv_menu);
        // While logged out, the first five menu entries each open LoginActivity instead of their
        // screen.
        for (int k = 0; k < 5; k++) {
            click(menu.getChildAt(k));
            assertEquals(LoginActivity.class.getName(), started(m).getComponent().getClassName());
        }
        click(menu.getChildAt(5));
        Intent i = started(m);
        // Appending the int type to the class name compares both in one assertion.
        assertEquals(KnowledgeCollocationActivity.class.getName() + 1, i.getComponent().getClassName() + i.getIntExtra("type", 0));
        click(menu.getChildAt(6));
        assertEquals(2, started(m).getIntExtra("type", 0));
        click(menu.getChildAt(7));
        i = started(m);
        // The container screen gets the fragment's class name and a title as extras.
        assertEquals(AllGoodsListFragment.class.getName() + " 全部商品", i.getStringExtra("fragment") + " " + i.getStringExtra("title"));
        loginAs("13900020101");
        String[] expect = {UserWalletActivity.class.getName(), AllCourseListFragment.class.getName(), UserOrderListFragment.class.getName(),
                UserInviteActivity.class.getName(), UserOrderListActivity.class.getName()};
        for (int k = 0; k < 5; k++) {
            click(menu.getChildAt(k));
            i = started(m);
            // A container intent is checked by its fragment extra, any other intent by its
            // component class.
            assertEquals(expect[k], i.hasExtra("fragment") ? i.getStringExtra("fragment") : i.getComponent().getClassName());
            // Entry 2 is opened for real to check that the container's fragment gets type 3 and
            // the shown title.
            if (k == 2) {
                BaseContainerActivity c = (BaseContainerActivity) open(i);
                waitFor(() -> text(c.getWindow().getDecorView(), R.id.tv_title).equals("物流信息") && list(c).getChildCount() == 1);
                Fragment f = c.getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
                assertTrue(f instanceof UserOrderListFragment);
                assertEquals(3, f.getArguments().getInt("type"));
            }
        }
    }

    @Test
    public void eventsAndEventGoods() {
        MainActivity m = start(MainActivity.class);
        RecyclerView rv = home(m);
        click(((RecyclerView) rv.findViewById(R.id.rv_event)).getChildAt(1));
        Activity e = next(m);
        assertEquals("活动商品", text(e.getWindow().getDecorView(), R.id.tv_title));
        // The second event's goods, in server order.
        waitFor(() -> rows(list(e)).equals(Arrays.asList("三文鱼冻干 80g ¥ 39.00 x1", "幼猫奶糕罐 12罐装 ¥ 69.00 x1")));
        search(e, "奶糕");
        waitFor(() -> rows(list(e)).equals(Arrays.asList("幼猫奶糕罐 12罐装 ¥ 69.00 x1")));
        search(e, "猫砂");
        // No match leaves one child, the empty view, whose first child shows "暂无数据".
        waitFor(() -> rows(list(e)).isEmpty() && list(e).getChildCount() == 1);
        assertEquals("暂无数据", ((TextView) ((ViewGroup) list(e).getChildAt(0)).getChildAt(0)).getText().toString());
        click(rv.findViewById(R.id.tv_event_more));
        Activity all = next(m);
        assertEquals("热门活动", text(all.getWindow().getDecorView(), R.id.tv_title));
        waitFor(() -> list(all).getChildCount() == 2);
        assertEquals("双十二年终特惠", text(list(all).getChildAt(0), R.id.tv_event_name));
        click(list(all).getChildAt(0));
        // The first entry in the full event list opens a different event, whose goods differ from
        // those of the home row.
        Activity e1 = next(all);
        waitFor(() -> rows(list(e1)).equals(Arrays.asList("三文鱼成猫粮 5kg ¥ 199.00 x1", "鸡胸肉冻干 100g ¥ 29.90 x1")));
    }

    @Test
    public void recommendedGoodsSearchAndSort() {
        MainActivity m = start(MainActivity.class);
        click(home(m).findViewById(R.id.tv_goods_more));
        Activity g = next(m);
        assertEquals("推荐商品", text(g.getWindow().getDecorView(), R.id.tv_title));
        // Six rows before the search.
        waitFor(() -> rows(list(g)).size() == 6);
        search(g, "猫");
        List<String> byDate = Arrays.asList("无谷幼猫粮 2kg ¥ 112.00 x1", "豆腐猫砂 6L ¥ 29.00 x1", "瓦楞纸猫抓板 ¥ 38.00 x1", "幼猫奶糕罐 12罐装 ¥ 69.00 x1");
        waitFor(() -> rows(list(g)).equals(byDate));
        // By price ascending: 29.00, 38.00, 69.00, 112.00 are byDate items 1, 2, 3 and 0.
        List<String> byPrice = Arrays.asList(byDate.get(1), byDate.get(2), byDate.get(3), byDate.get(0));
        // a tap first sorts up, the next one down; each order differs from the one before, so a late answer can't pass for it
        List<List<String>> orders = Arrays.asList(byPrice, reversed(byPrice), byDate, reversed(byDate));
        // Price is tapped twice, then time twice. The switch to time starts from its first
        // direction again, giving byDate.
        int[] columns = {R.id.sortViewPrice, R.id.sortViewPrice, R.id.sortViewTime, R.id.sortViewTime};
        for (int k = 0; k < 4; k++) {
            click(g.findViewById(columns[k]));
            List<String> expect = orders.get(k);
            waitFor(() -> rows(list(g)).equals(expect));
        }
    }

    @Test
    public void allGoodsPagesToTheEndAndFiltersByCategory() {
        MainActivity m = start(MainActivity.class);
        click(((RecyclerView) home(m).findViewById(R.id.rv_menu)).getChildAt(7));
        Activity g = next(m);
        RecyclerView rv = list(g);
        // A full first page holds ten goods.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        // a full page asks for the next one at the end of the list, a short one ends the paging
        rv.scrollBy(0, 20000);
        // The second page brought only one item; being short, it stops the paging.
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        rv.scrollBy(0, 20000);
        waitFor(() -> last(rv).equals("封闭式猫砂盆 ¥ 149.00 x1"));
        // Still eleven after the second scroll, so no third page was requested.
        assertEquals(11, rv.getAdapter().getItemCount());
        // the category column: a parent's 全部, one child, then the top 全部
        String[][] picks = {{"2", "0", "零食罐头", "金枪鱼主食罐 6罐装 鸡胸肉冻干 100g 三文鱼冻干 80g 幼猫奶糕罐 12罐装"},
                {"2", "2", "冻干零食", "鸡胸肉冻干 100g 三文鱼冻干 80g"}, {"0", null, "全部分类", null}};
        for (String[] pick : picks) {
            click(g.findViewById(R.id.sortViewCate));
            PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            RecyclerView parents = pop.getContentView().findViewById(R.id.rv_category1);
            RecyclerView childs = pop.getContentView().findViewById(R.id.rv_category2);
            // Four parent categories, the first being the top "全部".
            waitFor(() -> parents.getChildCount() == 4);
            click(parents.getChildAt(Integer.parseInt(pick[0])));
            if (pick[1] != null) {
                // Parent 2's children begin with its own "全部", which filters to every child at
                // once.
                assertEquals("全部 主食罐 冻干零食", texts(childs, R.id.tv_category_name));
                click(childs.getChildAt(Integer.parseInt(pick[1])));
            }
            // Picking a category closes the popup.
            assertTrue(!pop.isShowing());
            SortView cate = g.findViewById(R.id.sortViewCate);
            assertEquals(pick[2], cate.getSortName());
            String names = pick[3];
            waitFor(() -> names == null ? rv.getAdapter().getItemCount() == 10 : names.equals(texts(rv, R.id.tv_goods_name)));
        }
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void quickAddFromGoodsRow() {
        MainActivity m = start(MainActivity.class);
        RecyclerView rv = home(m);
        rv.scrollBy(0, 20000);
        waitFor(() -> true);
        // Count trace: 1, plus to 2, plus to 3, minus to 2, minus to 1, minus stays 1 at the
        // floor, plus to 2.
        click(row(rv, "瓦楞纸猫抓板").findViewById(R.id.iv_jia));
        click(row(rv, "瓦楞纸猫抓板").findViewById(R.id.iv_jia));
        click(row(rv, "瓦楞纸猫抓板").findViewById(R.id.iv_jian));
        click(row(rv, "瓦楞纸猫抓板").findViewById(R.id.iv_jian));
        click(row(rv, "瓦楞纸猫抓板").findViewById(R.id.iv_jian));
        click(row(rv, "瓦楞纸猫抓板").findViewById(R.id.iv_jia));
        assertEquals("瓦楞纸猫抓板 ¥ 38.00 x2", last(rv));
        click(row(rv, "瓦楞纸猫抓板").findViewById(R.id.iv_add_cart));
        // While logged out, the cart button opens login without changing the count.
        assertEquals(LoginActivity.class.getName(), started(m).getComponent().getClassName());
        UserInfo u = loginAs("13900020102");
        assertEquals(0, cart(u).size());
        // Adding sends the row's count of 2 for goods 9, and the row then resets to x1.
        click(row(rv, "瓦楞纸猫抓板").findViewById(R.id.iv_add_cart));
        waitFor(() -> last(rv).endsWith("x1"));
        assertEquals("9 2", cart(u).getJSONObject(0).getString("goodsId") + " " + cart(u).getJSONObject(0).getString("goodsCount"));
    }

    @Test
    @Config(qualifiers = "h470dp")
    public void goodsDetailsFromARow() {
        UserInfo u = loginAs("13900020103");
        // Puts one cart entry on the server first, so the details badge has "1" to show.
        server.call("saveGoodsCart", params("userId", u.id, "goodsId", "4", "goodsCount", "1"));
        MainActivity m = start(MainActivity.class);
        RecyclerView rv = home(m);
        rv.scrollBy(0, 20000);
        waitFor(() -> true);
        click(row(rv, "瓦楞纸猫抓板").findViewById(R.id.ll_goods_info));
        Activity d = next(m);
        View v = d.getWindow().getDecorView();
        waitFor(() -> text(v, R.id.tv_goods_name).equals("瓦楞纸猫抓板"));
        // "1/2" says the first of two images. The same two appear in the big-image list below.
        assertEquals("¥ 38.00 ¥ 45.00 已售30件 库存60件 0 1/2", text(v, R.id.tv_goods_price) + " " + text(v, R.id.tv_goods_old_price) + " "
                + text(v, R.id.tv_goods_sales) + " " + text(v, R.id.tv_goods_stock) + " " + text(v, R.id.tv_goods_collect) + " " + text(v, R.id.numIndicator));
        // The description reaches the WebView through loadDataWithBaseURL, so it is read from the
        // shadow's last such load.
        assertTrue(shadowOf((WebView) d.findViewById(R.id.mWebView)).getLastLoadDataWithBaseURL().data.contains("高密度瓦楞纸"));
        waitFor(() -> d.findViewById(R.id.tv_cart_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(v, R.id.tv_cart_count));
        ViewPager images = d.findViewById(R.id.bannerViewPager);
        click(images.getChildAt(0));
        Intent big = started(d);
        assertEquals(ShowBigImageListActivity.class.getName(), big.getComponent().getClassName());
        assertEquals(Arrays.asList(server.url() + "/images/goods/9.png", server.url() + "/images/goods/9a.png"), big.getStringArrayListExtra("images"));
    }

    @Test
    public void detailsMistakesAndLoginFirst() {
        Intent empty = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("id", "");
        // An empty id makes the details screen finish at once.
        assertTrue(start(GoodsDetailsActivity.class, empty).isFinishing());
        // goods the shop doesn't have never load, so the buttons do nothing
        Activity none = start(GoodsDetailsActivity.class, new Intent(empty).putExtra("id", "999"));
        waitFor(() -> "商品不存在或已下架".equals(toast()));
        for (int id : new int[]{R.id.tv_goods_collect, R.id.tv_add_cart, R.id.tv_add_order, R.id.rl_goods_cart}) {
            click(none.findViewById(id));
        }
        // Neither a started screen nor a dialog followed any of the four taps.
        assertNull(started(none));
        assertNull(ShadowDialog.getLatestDialog());
        Activity d = details("11");
        // Buy-now is left out here; the other three buttons each lead to login while logged out.
        for (int id : new int[]{R.id.tv_goods_collect, R.id.tv_add_cart, R.id.rl_goods_cart}) {
            click(d.findViewById(id));
            assertEquals(LoginActivity.class.getName(), started(d).getComponent().getClassName());
        }
        assertEquals("¥ 149.00", text(d.getWindow().getDecorView(), R.id.tv_goods_price));
        // The cart badge stays INVISIBLE while logged out.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.tv_cart_count).getVisibility());
    }

    @Test
    public void collectAndUncollect() {
        UserInfo u = loginAs("13900020104");
        Activity d = details("2");
        View v = d.getWindow().getDecorView();
        click(d.findViewById(R.id.tv_goods_collect));
        // The collect text is a count, going from 0 to 1, and its top drawable switches to the
        // selected icon.
        waitFor(() -> text(v, R.id.tv_goods_collect).equals("1"));
        assertEquals(R.drawable.goods_collect_selected, shadowOf(((TextView) d.findViewById(R.id.tv_goods_collect)).getCompoundDrawables()[1]).getCreatedFromResId());
        JSONArray collects = (JSONArray) JSON.toJSON(server.call("goodsCollectList", params("userId", u.id)));
        assertEquals("2", collects.getJSONObject(0).getString("goodsId"));
        click(d.findViewById(R.id.tv_goods_collect));
        waitFor(() -> text(v, R.id.tv_goods_collect).equals("0"));
        assertEquals(R.drawable.goods_collect_normal, shadowOf(((TextView) d.findViewById(R.id.tv_goods_collect)).getCompoundDrawables()[1]).getCreatedFromResId());
        // Uncollecting removes the entry on the server too, not only the icon.
        assertEquals(0, ((List<?>) server.call("goodsCollectList", params("userId", u.id))).size());
    }

    @Test
    public void addToCartWithinStock() {
        UserInfo u = loginAs("13900020105");
        Activity d = details("8");
        click(d.findViewById(R.id.tv_add_cart));
        Dialog spec = ShadowDialog.getLatestDialog();
        assertEquals("逗猫棒套装 ¥ 25.00", text(spec.getWindow().getDecorView(), R.id.tv_goods_name) + " " + text(spec.getWindow().getDecorView(), R.id.tv_goods_price));
        // 1 is the least, the stock of 5 the most
        for (int id : new int[]{R.id.iv_jian, R.id.iv_jia, R.id.iv_jia, R.id.iv_jia, R.id.iv_jia, R.id.iv_jia, R.id.iv_jia, R.id.iv_jian}) {
            spec.findViewById(id).performClick();
        }
        assertEquals("4", text(spec.getWindow().getDecorView(), R.id.tv_count));
        click(spec.findViewById(R.id.tv_dialog_confirm));
        assertTrue(!spec.isShowing());
        // The badge counts distinct goods in the cart, here 1, while the server holds a count of
        // 4.
        waitFor(() -> "1".equals(text(d.getWindow().getDecorView(), R.id.tv_cart_count)));
        assertEquals("8 4", cart(u).getJSONObject(0).getString("goodsId") + " " + cart(u).getJSONObject(0).getString("goodsCount"));
    }

    @Test
    public void buyNowOpensTheOrder() {
        loginAs("13900020106");
        Activity d = details("5");
        click(d.findViewById(R.id.tv_add_order));
        Dialog spec = ShadowDialog.getLatestDialog();
        // One plus raises the dialog's count from 1 to 2.
        spec.findViewById(R.id.iv_jia).performClick();
        click(spec.findViewById(R.id.tv_dialog_confirm));
        Intent i = started(d);
        // Type 2 marks an order made from one goods item rather than from the cart.
        assertEquals(AddOrderActivity.class.getName() + " 2", i.getComponent().getClassName() + " " + i.getIntExtra("type", 0));
        // The "goods" extra is a JSON array holding the picked item with its id, count and unit
        // price.
        assertEquals("5 2 29.90", JSON.parseArray(i.getStringExtra("goods")).getJSONObject(0).getString("goodsId") + " "
                + JSON.parseArray(i.getStringExtra("goods")).getJSONObject(0).getString("goodsCount") + " "
                + JSON.parseArray(i.getStringExtra("goods")).getJSONObject(0).getString("price"));
        Activity order = open(i);
        // Total 2 × 29.90 = 59.80 once the order screen has loaded.
        waitFor(() -> texts(order.findViewById(android.R.id.content)).contains("合计：¥ 59.80"));
        assertTrue(texts(order.findViewById(android.R.id.content)).contains("鸡胸肉冻干 100g"));
    }

    @Test
    public void cartOpensFromDetails() {
        UserInfo u = loginAs("13900020107");
        server.call("saveGoodsCart", params("userId", u.id, "goodsId", "6", "goodsCount", "3"));
        Activity d = details("6");
        click(d.findViewById(R.id.rl_goods_cart));
        Intent i = started(d);
        // The cart opens as SecondFragment in a container, with isBack true in the "bundle" extra.
        assertEquals(SecondFragment.class.getName() + " true", i.getStringExtra("fragment") + " " + i.getBundleExtra("bundle").getBoolean("isBack"));
        Activity c = open(i);
        waitFor(() -> texts(c.findViewById(android.R.id.content)).contains("三文鱼冻干 80g"));
        // With isBack set, the cart shows its back arrow.
        assertEquals(View.VISIBLE, c.findViewById(R.id.iv_cart_back).getVisibility());
    }

    @Test
    public void shareBuildsTheInviteLink() throws Exception {
        Activity d = details("1");
        // Share needs a login first.
        click(d.findViewById(R.id.iv_menu));
        assertEquals(LoginActivity.class.getName(), started(d).getComponent().getClassName());
        UserInfo u = loginAs("13900020108");
        // a tap before the config has come back has no link to share
        d.findViewById(R.id.iv_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_qq).performClick();
        assertEquals("没有分享链接", toast());
        click(d.findViewById(R.id.iv_menu));
        Dialog share = ShadowDialog.getLatestDialog();
        View wx = share.findViewById(R.id.tv_share_wx);
        // The share button's click listener is the dialog object itself, so its private "data"
        // field holds what will be shared.
        Object dialog = shadowOf(wx).getOnClickListener();
        Field f = dialog.getClass().getDeclaredField("data");
        f.setAccessible(true);
        // The data arrives with the config, so it is polled until set.
        waitFor(() -> shareData(f, dialog) != null);
        ShareData data = shareData(f, dialog);
        // The link is API.SHARE_URL followed by the user's invite code.
        assertEquals("喵喵商城邀请您 " + server.url() + "/images/config/share.png " + API.SHARE_URL + u.inviteCode,
                data.title + " " + data.imageUrl + " " + data.url);
        click(wx);
        waitFor(() -> true);
        assertTrue(!share.isShowing());
        // the stand-in shares nothing and the dialog ignores the outcome: no further toast
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size());
    }

    @Test
    public void priceIsActivityThenSpecialThenVipThenOriginal() {
        // Original price 128.00, with VIP prices for vip ids 0 and 2 only.
        String vip = "\"originalPrice\":\"128.00\",\"vipPrices\":[{\"vipId\":\"0\",\"price\":\"118.00\"},{\"vipId\":\"2\",\"price\":\"98.00\"}]";
        // Each case is {stored vip id, JSON body, expected price}. Activity beats special (tj),
        // special beats VIP, and a vip id with no entry, here 1, falls back to the original price.
        String[][] cases = {
                {"0", vip + ",\"tjFlag\":\"1\",\"tjPrice\":\"80.00\",\"activityFlag\":\"1\",\"activityPrice\":\"70.00\"", "70.00"},
                {"0", vip + ",\"tjFlag\":\"1\",\"tjPrice\":\"80.00\",\"activityFlag\":\"0\",\"activityPrice\":\"70.00\"", "80.00"},
                {"0", vip + ",\"tjFlag\":\"0\",\"tjPrice\":\"80.00\"", "118.00"},
                {"2", vip, "98.00"},
                {"1", vip, "128.00"},
                {"0", "\"activityFlag\":\"1\"", "0.00"}};
        for (String[] c : cases) {
            // The VIP id is stored before each case, since the expected price depends on it.
            SpUtils.putData(RuntimeEnvironment.getApplication(), "user_vip_id", c[0]);
            assertEquals(c[2], JSON.parseObject("{" + c[1] + "}", GoodsList.class).getGoodsPrice());
            // Both bean classes must pick prices the same way, so the list and details screens
            // agree.
            assertEquals(c[2], JSON.parseObject("{" + c[1] + "}", GoodsDetails.class).getGoodsPrice());
        }
    }
}
