/*
 * Drives the app from the launcher through the splash. Which dialog is up is told by its confirm
 * button's text: 去授权 for the permission step, 同意并继续 for the agreement, 返回授权 after declining it,
 * 立即更新 for an update. Each test presses buttons or back, then checks the next text, the stored
 * preferences and the activities started. Expected values such as the config and the province tree
 * are fetched through server.call from the same test server the app talks to, so the assertions
 * follow whatever data it holds.
 */
package cn.melvirio.miaomall;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.melvirio.miaomall.app.MyApplication;
import cn.melvirio.miaomall.bean.MyProvinceList;
import cn.melvirio.miaomall.event.MainEvent;
import cn.melvirio.miaomall.net.API;
import zm.bus.event.BusProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-2: the app started from the launcher (splash, permissions, agreement) and MainActivity's tabs and startup work. */
public class StartJobsTest extends AppTestBase {

    private static SharedPreferences prefs() {
        // The app's own preferences, where the tests find app_config, service_call, is_agree and
        // app_region after the splash and MainActivity have run.
        return API.getSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static void grantPermissions() {
        // With these granted up front, the splash skips the permission dialog and opens on the
        // agreement, as disagreeThenBackToAgreementThenExit relies on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The hint dialog (title, message, two buttons) on screen, if any. */
    private static Dialog hint() {
        // Dismissed dialogs stay in the shown list, so only one still showing counts, and the
        // confirm button marks it as a hint dialog. The first match wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_hint_confirm) != null) {
                return d;
            }
        }
        return null;
    }

    /** The confirm button's text of the hint dialog on screen; null when none shows. */
    private static String confirm() {
        // Returns null rather than failing, so a test can assert that no hint dialog is up.
        return hint() == null ? null : text(hint().getWindow().getDecorView(), R.id.tv_hint_confirm);
    }

    /** Back, as the user presses it on the dialog on screen. */
    private static void back() {
        // Requires a hint dialog on screen. The tests expect the same dialog to be up again after
        // this, at every step where they use it.
        hint().onBackPressed();
    }

    @Test
    public void agreeOpensHomeWhereTabsSwitch() throws Exception {
        // A GPS fix registered before launch; MyApplication.latitude and longitude are later
        // checked against these two numbers.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.657);
        here.setLongitude(104.066);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Activity start = RunApp.launch();
        assertTrue(start instanceof StartActivity && app instanceof MyApplication);
        assertEquals(View.VISIBLE, start.findViewById(R.id.iv_start).getVisibility());
        JSONObject config = (JSONObject) server.call("getConfig", params());
        // Waiting for app_config makes sure the splash's config fetch has been stored before
        // service_call is compared with the server's serviceTel.
        waitFor(() -> prefs().contains("app_config"));
        assertEquals(config.getString("serviceTel"), prefs().getString("service_call", ""));
        // splash over, the permissions are missing: asked for, and the grant moves on to the agreement
        assertEquals("去授权", confirm());
        RunApp.click(R.id.tv_hint_confirm);
        RunApp.answerPermissions(start, true);
        assertEquals("同意并继续", confirm());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_message);
        // The agreement message carries clickable spans. The first two open the user agreement and
        // the privacy agreement with the type extra 1 and 2. Each page's WebView must end up
        // loading the matching html from the config.
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        String[] pages = {"userAgreement", "privacyAgreement"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(message);
            Activity page = next(start);
            assertEquals(i + 1, page.getIntent().getIntExtra("type", 0));
            WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.fl_fragment)).getChildAt(0);
            String html = config.getString(pages[i]);
            // Checked with endsWith, so anything loaded before the config's html still passes.
            waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null && shadowOf(web).getLastLoadDataWithBaseURL().data.endsWith(html));
        }
        RunApp.click(R.id.tv_hint_confirm);
        // Confirming the agreement stores is_agree and finishes the splash with the start_alpha
        // enter animation.
        assertTrue(prefs().getBoolean("is_agree", false) && start.isFinishing());
        assertEquals(R.anim.start_alpha, shadowOf(start).getPendingTransitionEnterAnimationResourceId());

        // Kept so the wait below can tell a newer dialog, MainActivity's ad dialog with
        // iv_goods_ad, from the agreement.
        Dialog agreement = ShadowDialog.getLatestDialog();
        MainActivity main = (MainActivity) next(start);
        // Three things must all arrive: the stored regions, the location taken from the fix set
        // above, and the new dialog.
        waitFor(() -> prefs().contains("app_region") && MyApplication.latitude == 30.657 && ShadowDialog.getLatestDialog() != agreement);
        assertTrue(ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.iv_goods_ad) != null);
        assertNull(confirm()); // the server's version is the installed one: no update offered
        assertEquals(104.066, MyApplication.longitude, 0);
        List<MyProvinceList> region = JSON.parseArray(prefs().getString("app_region", ""), MyProvinceList.class);
        JSONArray provinces = (JSONArray) server.call("getProvinces", params());
        // The stored region list must match the server's tree in size. As a sample, it must also
        // match the first city name under province 1's first child.
        assertEquals(provinces.size(), region.size());
        assertEquals(provinces.getJSONObject(1).getJSONArray("child").getJSONObject(0).getJSONArray("child").getJSONObject(0).getString("cityName"),
                region.get(1).child.get(0).child.get(0).cityName);
        List<Fragment> tabs = main.getSupportFragmentManager().getFragments();
        int[] ids = {R.id.tv_tab_first, R.id.tv_tab_second, R.id.tv_tab_third};
        // Visits tabs 0, 2, 1, 0. Tab 0 is reached by posting MainEvent(1) on the bus rather than
        // by a tap. After each step exactly the selected fragment is shown and the other two are
        // hidden.
        for (int tab : new int[]{0, 2, 1, 0}) {
            if (tab == 0) {
                BusProvider.getInstance().post(new MainEvent(1));
                waitFor(() -> true);
            } else {
                tap(main, ids[tab]);
            }
            for (int i = 0; i < 3; i++) {
                assertEquals(i == tab, !tabs.get(i).isHidden());
            }
        }
    }

    @Test
    public void disagreeThenBackToAgreementThenExit() throws Exception {
        grantPermissions();
        Activity start = RunApp.launch();
        // Two rounds. Back leaves the agreement up, cancel brings the 返回授权 dialog, and back leaves
        // that up too. The first round's confirm returns to the agreement; the second round's
        // cancel exits.
        for (int round = 0; round < 2; round++) {
            back();
            assertEquals("同意并继续", confirm());
            RunApp.click(R.id.tv_hint_cancel);
            back();
            assertEquals("返回授权", confirm());
            RunApp.click(round == 0 ? R.id.tv_hint_confirm : R.id.tv_hint_cancel);
        }
        // Exiting means the splash finishes with no dialog left and nothing started. is_agree is
        // not stored at all, not even as false.
        assertTrue(start.isFinishing());
        assertNull(confirm());
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(prefs().contains("is_agree"));
    }

    @Test
    public void refusedPermissionsAskAgainThenExitOrGrant() throws Exception {
        // Each pass has its own launch. After a denial and a back press the permission dialog is
        // still up. The denying pass then exits through cancel; the granting pass moves on to the
        // agreement.
        for (boolean grant : new boolean[]{false, true}) {
            Activity start = RunApp.launch();
            RunApp.click(R.id.tv_hint_confirm);
            RunApp.answerPermissions(start, false);
            back();
            assertEquals("去授权", confirm());
            if (grant) {
                RunApp.click(R.id.tv_hint_confirm);
                RunApp.answerPermissions(start, true);
                assertEquals("同意并继续", confirm());
            } else {
                RunApp.click(R.id.tv_hint_cancel);
                assertTrue(start.isFinishing());
                assertNull(confirm());
            }
        }
    }

    @Test
    public void laterLaunchSkipsAgreementAndOlderVersionIsOfferedUpdate() throws Exception {
        grantPermissions();
        // With permissions granted and the agreement accepted on this first launch, the second
        // launch shows no dialog and finishes at once.
        RunApp.launch();
        RunApp.click(R.id.tv_hint_confirm);
        Activity later = RunApp.launch();
        assertNull(confirm());
        assertTrue(later.isFinishing());
        // installed version 0, the server's is newer: its update is offered and 立即更新 opens the download page
        Context app = RuntimeEnvironment.getApplication();
        // Set before MainActivity is built from the later launch's intent, so its version check
        // sees an install older than the server's.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        MainActivity main = (MainActivity) next(later);
        JSONObject config = (JSONObject) server.call("getConfig", params());
        // The update dialog's title comes from androidtitle. Its confirm opens an ACTION_VIEW for
        // androidfilepath while MainActivity keeps running.
        waitFor(() -> "立即更新".equals(confirm()));
        assertEquals(config.getString("androidtitle"), text(hint().getWindow().getDecorView(), R.id.tv_hint_title));
        hint().findViewById(R.id.tv_hint_confirm).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(config.getString("androidfilepath"), browser.getDataString());
        assertFalse(main.isFinishing());
    }
}
