/*
 * Launches the app through its manifest's launcher entry under Robolectric and walks the splash
 * screen's permission and agreement dialogs. It then builds MainActivity from the intent the
 * splash started and prints the home tab's banners, menu, events and recommended goods. A
 * class-level setup makes sure the miaomall.server property names a shop server before any
 * activity starts. The helpers launch, click and answerPermissions are also called from the other
 * test classes here, which drive the same dialogs.
 */
package cn.melvirio.miaomall;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does and prints its home screen (a plain mvn test skips it):
 * mvn -B -q test -Dtest=RunApp [-Dmiaomall.server=http://127.0.0.1:8080]; without the setting it starts the shop server.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @BeforeClass
    public static void server() {
        // Runs once before the test. A value given with -D wins; otherwise the started server's
        // url is stored, so later reads of the property, including the printout in run, see that
        // address.
        if (System.getProperty("miaomall.server") == null) {
            System.setProperty("miaomall.server", ShopServer.start(0).url());
        }
    }

    /** The launcher's intent (MAIN + LAUNCHER) resolved through the manifest, its activity shown. */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // The package is set so only this app's launcher entry can match the MAIN + LAUNCHER
        // intent.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        intent.setClassName(app, name);
        // The explicit component set just above lets the activity receive the launcher's intent.
        // setup() takes it through create, start, resume and visible, as a real launch would.
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Idles the main looper (network answers land there) until the condition holds, at most 10 s. */
    static void idle(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds. Each advances the main looper's clock by 100 ms, then sleeps 50 ms
        // of real time so background network threads can post their answers. So 200 × 50 ms gives
        // the 10 s of wall time, and 200 × 100 ms gives 20 s of looper time. The condition is
        // checked before each round, so one that already holds costs nothing. A timeout returns
        // quietly.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** Taps a view of the latest dialog. */
    static void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Runs whatever the click posted to the main looper, so what it leads to, such as the next
        // dialog, is on screen when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the permission request RequestPermissionsDialog made: all granted or all denied. */
    static void answerPermissions(Activity a, boolean grant) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        int[] results = new int[r.requestedPermissions.length];
        // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED, one entry for each
        // requested permission.
        Arrays.fill(results, grant ? 0 : -1);
        if (grant) {
            // The grant is recorded on the shadow application before the callback runs. A
            // permission check made inside onRequestPermissionsResult then sees the permissions as
            // held; a denial leaves them as they were.
            shadowOf(a.getApplication()).grantPermissions(r.requestedPermissions);
        }
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
    }

    static CharSequence title() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_title)).getText();
    }

    /** Each data row of a list as its adapter draws it: the given text views. */
    static List<String> rows(View root, int listId, int... textIds) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Only view type 0 counts as a data row; other types are skipped. Each row gets a
            // fresh holder bound off screen, so rows that are not laid out are still read. Their
            // text views' texts are joined with spaces, e.g. a name and a price give "name price".
            // A list without an adapter yields an empty list.
            if (adapter.getItemViewType(i) == 0) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
                adapter.bindViewHolder(holder, i);
                String row = "";
                for (int id : textIds) {
                    row += ((TextView) holder.itemView.findViewById(id)).getText() + " ";
                }
                rows.add(row.trim());
            }
        }
        return rows;
    }

    @Test
    public void run() throws Exception {
        Activity start = launch();
        System.out.println(start.getClass().getSimpleName() + ": " + title());
        click(R.id.tv_hint_confirm);
        answerPermissions(start, true);
        System.out.println("permissions granted: " + title());
        click(R.id.tv_hint_confirm);
        // The splash's startActivity is only recorded by Robolectric, so MainActivity is built by
        // hand from that recorded intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // The first fragment is taken as the home tab.
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        ViewPager banner = (ViewPager) home.findViewById(R.id.bannerViewPager);
        // Home data arrives over the network. This waits until the banner pager has an adapter and
        // both the event list and the goods list have a data row, or until idle gives up.
        idle(() -> banner.getAdapter() != null && !rows(home, R.id.rv_event, R.id.tv_event_name).isEmpty()
                && !rows(home, R.id.refreshView, R.id.tv_goods_name).isEmpty());
        // After a timeout the printout still runs, showing 0 banners and empty lists for whatever
        // has not arrived.
        System.out.println("MainActivity, home tab (server " + System.getProperty("miaomall.server") + ")\nbanners: "
                + (banner.getAdapter() == null ? 0 : banner.getAdapter().getCount())
                + "\nmenu: " + rows(home, R.id.rv_menu, R.id.tv_menu_name)
                + "\nevents: " + rows(home, R.id.rv_event, R.id.tv_event_name)
                + "\nrecommended goods:\n  " + String.join("\n  ", rows(home, R.id.refreshView, R.id.tv_goods_name, R.id.tv_goods_price)));
    }
}
