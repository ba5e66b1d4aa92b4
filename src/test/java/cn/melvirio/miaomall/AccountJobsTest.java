/*
 * Drives the login, registration, password, third-party login and account-setting screens under
 * Robolectric, against the in-process test server held in server. The tests check toasts, stored
 * preferences and server records. Each test starts logged out, since the @Before method clears
 * SpUtils data. The helpers open screens from MainActivity's account tab, read SMS codes with
 * server.lastCode, and hand activity results back by hand with receiveResult. The last four tests
 * cover the local input checks and server refusals that the jobs rely on.
 */
package cn.melvirio.miaomall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

import cn.melvirio.aframework.utils.Md5Utils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.miaomall.bean.UserInfo;
import cn.melvirio.miaomall.ui.LoginActivity;
import cn.melvirio.miaomall.ui.third.activity.UpdatePayPwdActivity2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3-7 and 50-54: log in, register, find password, third-party login, settings of the account. */
public class AccountJobsTest extends AppTestBase {

    /**
     * The MainActivity that fromAccountTab opened; tests read its user name label after the later
     * screens close.
     */
    private MainActivity main;

    @Before
    public void loggedOut() {
        // Clears the stored login state, so in every test is_login reads false and user_id reads
        // empty until a login writes them.
        SpUtils.clearData(RuntimeEnvironment.getApplication());
    }

    private static Object pref(String key) {
        // Reads a preference with a default of the matching type: false for is_login and "" for
        // every other key. Unset values therefore compare equal to false or "".
        return SpUtils.getData(RuntimeEnvironment.getApplication(), key, "is_login".equals(key) ? (Object) false : "");
    }

    private static String shown(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static void register(String phone, String pwd) {
        // Registration needs a code the server really issued: a type 0 request, then lastCode
        // reads the code recorded for that phone.
        server.call("getSmsCode", params("phone", phone, "type", "0"));
        server.call("register", params("tel", phone, "code", server.lastCode(phone), "pwd", pwd));
    }

    /** The account tab; its setting entry opens LoginActivity while logged out, SettingActivity after. */
    private Activity fromAccountTab() {
        // Extra index 3 makes MainActivity start on the account tab.
        main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("index", 3));
        tap(main, R.id.tv_setting);
        return next(main);
    }

    private Activity settings(String phone) {
        // Login state is set before MainActivity starts, so the setting entry leads to
        // SettingActivity.
        loginAs(phone);
        Activity s = fromAccountTab();
        // Waits until the account tab has replaced its 请登录 placeholder, so later checks of
        // tv_user_name see a change and not the initial text.
        waitFor(() -> !"请登录".equals(shown(main, R.id.tv_user_name)));
        return s;
    }

    /** The code request's answer has reached the screen (VerifyCodeActivity keeps it in code). */
    private static boolean answered(Activity a) {
        return ReflectionHelpers.getField(a, "code") != null;
    }

    /** Asks for a code and waits until the server sent it, the screen has its answer and the countdown runs. */
    private static String getCode(Activity a, String phone) {
        type(a, R.id.et_login_phone, phone);
        tap(a, R.id.tv_login_code);
        // All three conditions matter: the server stored a code, the screen holds the answer and
        // will accept a confirm, and the disabled button shows the countdown started.
        waitFor(() -> server.lastCode(phone) != null && answered(a) && !a.findViewById(R.id.tv_login_code).isEnabled());
        return server.lastCode(phone);
    }

    /** The running timer threads (VerifyCodeActivity counts down on one). */
    private static List<Thread> timers() {
        // Matches threads named Timer-…, the default name of java.util.Timer threads; job3
        // compares the list before and after asking for a code to find the countdown thread.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toList());
    }

    private static void tick(Activity a) {
        // performClick toggles the box, so a second tick unticks the agreement.
        a.findViewById(R.id.cb_login_agreement).performClick();
    }

    /** RegisterActivity filled with a fresh code, the password twice and the agreement ticked. */
    private static void fillRegister(Activity r, String phone, String pwd) {
        // The code is requested from r itself, so the stored answer and the countdown belong to
        // the form that confirms.
        type(r, R.id.et_login_code, getCode(r, phone));
        type(r, R.id.et_login_pwd, pwd);
        type(r, R.id.et_login_pwd2, pwd);
        tick(r);
    }

    /** Confirms on RegisterActivity and hands its result back to LoginActivity, as Android does. */
    private static void confirmBack(LoginActivity login, Activity r) {
        tap(r, R.id.tv_login_confirm);
        waitFor(r::isFinishing);
        // Hands r's result code and intent to LoginActivity, as onActivityResult would, and
        // LoginActivity then finishes itself.
        shadowOf(login).receiveResult(r.getIntent(), shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
        waitFor(login::isFinishing);
    }

    private static String wrong(String code) {
        // Always returns a six-digit code that differs from the given one: 000000, or 111111 when
        // the real code is 000000.
        return "000000".equals(code) ? "111111" : "000000";
    }

    // ---- one test per job ----

    @Test
    public void job3LogInByCode() throws InterruptedException {
        register("13900010001", "pw");
        LoginActivity a = (LoginActivity) fromAccountTab();
        // The code field stays hidden until a code has been requested.
        assertEquals(View.GONE, a.findViewById(R.id.ll_login_code).getVisibility());
        List<Thread> before = timers();
        String code = getCode(a, "13900010001");
        // Threads that were not in before belong to the countdown, and exactly one must have
        // started.
        List<Thread> countdown = timers().stream().filter(t -> !before.contains(t)).collect(Collectors.toList());
        assertEquals(1, countdown.size());
        // Right after the answer the label reads 再次获取60s, so the countdown starts at 60 seconds.
        assertEquals("再次获取60s", shown(a, R.id.tv_login_code));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_login_code).getVisibility());
        type(a, R.id.et_login_code, code);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_login_confirm).getVisibility());
        tick(a);
        tap(a, R.id.tv_login_confirm);
        waitFor(a::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals(true, pref("is_login"));
        // user_id must equal the server's id for that phone.
        assertEquals(server.userByTel("13900010001").getString("id"), pref("user_id"));
        // The account tab masks the middle digits, so 13900010001 shows as 139****0001.
        waitFor(() -> "139****0001".equals(shown(main, R.id.tv_user_name)));
        // the finished login screen goes, and its countdown with it, before the 60 s are up
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(a);
        // join waits at most 2 s; the thread must end long before its 60 s, which shows that
        // destroying the screen stops the timer.
        countdown.get(0).join(2000);
        assertFalse(countdown.get(0).isAlive());
    }

    @Test
    public void job4LogInByPassword() {
        register("13900010011", "abc123");
        // A second code lets the test give the account a pay password on the server, so the login
        // has one to store.
        server.call("getSmsCode", params("phone", "13900010011", "type", "4"));
        server.call("setOrChangePayPwd", params("id", server.userByTel("13900010011").getString("id"), "tel", "13900010011",
                "code", server.lastCode("13900010011"), "payPwd", "135246"));
        LoginActivity a = (LoginActivity) fromAccountTab();
        // tv_login_type switches to password login, and the menu then offers code login.
        tap(a, R.id.tv_login_type);
        assertEquals("密码登录", shown(a, R.id.tv_login_title));
        assertEquals("验证码登录", shown(a, R.id.tv_menu));
        type(a, R.id.et_login_phone, "13900010011");
        type(a, R.id.et_login_pwd, "abc123");
        tick(a);
        tap(a, R.id.tv_login_confirm);
        waitFor(a::isFinishing);
        assertEquals("13900010011", pref("user_phone"));
        assertEquals(true, pref("is_login"));
        // the pay password the user record holds is kept only as its hash
        assertEquals(Md5Utils.GetMD5Code32(server.userByTel("13900010011").getString("payPwd")), pref("user_pay_pwd"));
    }

    @Test
    public void job5RegisterWithInviteCode() {
        register("13900010020", "pw");
        // The inviter's code comes from its server record and is later typed into the new user's
        // form.
        String invite = server.userByTel("13900010020").getString("inviteCode");
        LoginActivity a = (LoginActivity) fromAccountTab();
        tap(a, R.id.tv_menu);
        Activity r = next(a);
        // The LoginActivity menu opens the form in plain register mode.
        assertEquals("注册并登录", shown(r, R.id.tv_login_confirm));
        fillRegister(r, "13900010021", "pa55");
        type(r, R.id.et_login_invite, invite);
        confirmBack(a, r);
        assertEquals("13900010021", pref("user_phone"));
        // The new user's inviteId must point at the inviter's id.
        assertEquals(server.userByTel("13900010020").getString("id"), server.userByTel("13900010021").getString("inviteId"));
        // Logging in with pa55 checks that the chosen password was stored.
        server.call("login", params("tel", "13900010021", "pwd", "pa55"));
    }

    @Test
    public void job6FindPasswordLogsInWithTheNewOne() {
        register("13900010031", "old");
        LoginActivity a = (LoginActivity) fromAccountTab();
        tap(a, R.id.tv_login_type);
        // The first tap switches to password login, and the second starts the find-password form.
        tap(a, R.id.tv_login_type);
        Activity r = next(a);
        // The find-password form hides the invite field.
        assertEquals(View.GONE, r.findViewById(R.id.ll_login_invite).getVisibility());
        fillRegister(r, "13900010031", "new1");
        confirmBack(a, r);
        assertEquals("13900010031", pref("user_phone"));
        // Logging in with new1 shows that the reset took effect on the server.
        server.call("login", params("tel", "13900010031", "pwd", "new1"));
    }

    @Test
    public void job7ThirdPartyLoginFailsAndBindingFormBindsTheOpenId() {
        LoginActivity a = (LoginActivity) fromAccountTab();
        // ShareSDK authorisation cannot complete in this test, so both QQ and WeChat report 授权失败
        // and nothing is stored.
        tap(a, R.id.tv_login_qq);
        assertEquals("授权失败", toast());
        // Reset so that the second check cannot pass on the first toast.
        ShadowToast.reset();
        tap(a, R.id.tv_login_wx);
        assertEquals("授权失败", toast());
        assertEquals(false, pref("is_login"));
        assertFalse(a.isFinishing());
        // the open id a sign-in would give, as wxlogin answers it: a user without a phone
        UserInfo user = JSON.parseObject(server.call("wxlogin", params("openId", "wx-open-41")).toString(), UserInfo.class);
        // Calls the success callback directly with the user that wxlogin returned; because that
        // user has no phone, it opens the binding form instead of logging in.
        a.thirdLoginSuccess(2, "wx-open-41", "nick", "photo", user);
        Activity r = next(a);
        assertEquals("绑定并登录", shown(r, R.id.tv_login_confirm));
        fillRegister(r, "13900010041", "bind");
        confirmBack(a, r);
        assertEquals("13900010041", pref("user_phone"));
        // Binding writes the open id onto the phone's account, and the stored user_id stays the
        // one that wxlogin returned.
        assertEquals("wx-open-41", server.userByTel("13900010041").getString("openId"));
        assertEquals(user.id, pref("user_id"));
    }

    @Test
    public void job50ChangePhone() {
        Activity s = settings("13900010051");
        tap(s, R.id.tv_update_phone);
        Activity u = next(s);
        // The account logged in by settings is expected to have login password 123456; job51
        // relies on the same password.
        type(u, R.id.et_login_pwd, "123456");
        // The code is requested for the new number, not the old one.
        type(u, R.id.et_login_code, getCode(u, "13900010151"));
        tap(u, R.id.tv_login_confirm);
        waitFor(u::isFinishing);
        assertEquals("13900010151", pref("user_phone"));
        // The old phone no longer finds a user, while the same id now answers to the new phone.
        assertNull(server.userByTel("13900010051"));
        assertEquals(pref("user_id"), server.userByTel("13900010151").getString("id"));
    }

    @Test
    public void job51ChangeLoginPassword() {
        Activity s = settings("13900010061");
        tap(s, R.id.tv_update_pwd);
        Activity u = next(s);
        type(u, R.id.et_login_pwd, "123456");
        type(u, R.id.et_login_pwd1, "新密码2");
        tap(u, R.id.tv_login_confirm);
        waitFor(u::isFinishing);
        // The new password goes back to the caller in the result extra pwd.
        assertEquals("新密码2", shadowOf(u).getResultIntent().getStringExtra("pwd"));
        server.call("login", params("tel", "13900010061", "pwd", "新密码2"));
    }

    @Test
    public void job52SetPayPassword() {
        Activity s = settings("13900010071");
        tap(s, R.id.tv_update_pay_pwd);
        Activity p1 = next(s);
        // The phone field is filled from the stored user_phone; the last test empties it to reach
        // the no-phone refusal.
        assertEquals("13900010071", shown(p1, R.id.et_login_phone));
        tap(p1, R.id.tv_login_code);
        // This screen's code button switches to a 重新获取验证码 text, not the login screen's 再次获取 form.
        waitFor(() -> answered(p1) && shown(p1, R.id.tv_login_code).startsWith("重新获取验证码"));
        type(p1, R.id.mGridPasswordView, server.lastCode("13900010071"));
        tap(p1, R.id.tv_login_confirm);
        // Confirming checks the code on the server, so the next step starts only after the answer
        // arrives.
        waitFor(() -> shadowOf(p1).peekNextStartedActivity() != null);
        Activity p2 = next(p1);
        assertEquals("设置支付密码", shown(p2, R.id.tv_update_pay_pwd_type));
        // Six digits complete the grid and open the confirm step by themselves, without a button.
        type(p2, R.id.mGridPasswordView, "908172");
        Activity p3 = next(p2);
        assertEquals("确认支付密码", shown(p3, R.id.tv_update_pay_pwd_type));
        type(p3, R.id.mGridPasswordView, "908172");
        waitFor(p3::isFinishing);
        // Results travel back one step at a time, p3 to p2 and then p2 to p1, as the back stack
        // would deliver them; both earlier screens finish on them.
        shadowOf(p2).receiveResult(p3.getIntent(), shadowOf(p3).getResultCode(), shadowOf(p3).getResultIntent());
        shadowOf(p1).receiveResult(p2.getIntent(), shadowOf(p2).getResultCode(), shadowOf(p2).getResultIntent());
        assertTrue(p2.isFinishing() && p1.isFinishing());
        assertEquals(Md5Utils.GetMD5Code32("908172"), pref("user_pay_pwd"));
        // The server's copy is compared with the local MD5 hash while ignoring the case of the hex
        // digits.
        assertTrue(Md5Utils.GetMD5Code32("908172").equalsIgnoreCase(server.userByTel("13900010071").getString("payPwd")));
    }

    @Test
    public void job53Deregister() {
        Activity s = settings("13900010081");
        tap(s, R.id.tv_del_user);
        // Confirms through the hint dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
        waitFor(s::isFinishing);
        assertEquals("注销账号成功", toast());
        assertNull(server.userByTel("13900010081"));
        // Deregistering clears the local id as well as the server user, and the account tab
        // returns to 请登录.
        assertEquals("", pref("user_id"));
        assertEquals("请登录", shown(main, R.id.tv_user_name));
    }

    @Test
    public void job54LogOut() {
        Activity s = settings("13900010091");
        tap(s, R.id.tv_logout_app);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm).performClick();
        // is_login is already false right after the confirm, before the screen finishes.
        assertEquals(false, pref("is_login"));
        waitFor(s::isFinishing);
        assertEquals("退出成功", toast());
        assertEquals("请登录", shown(main, R.id.tv_user_name));
        // Logout leaves the server account in place, unlike job53.
        assertTrue(server.userByTel("13900010091") != null);
    }

    // ---- the checks the jobs rest on ----

    @Test
    public void verifyCodeRulesStopBeforeAnythingIsSent() {
        LoginActivity a = (LoginActivity) fromAccountTab();
        // Ticked first, so only the phone and code checks can fail until the second tick unticks
        // it.
        tick(a);
        tap(a, R.id.tv_login_code);
        assertEquals("请输入手机号", toast());
        // Ten digits fail the phone format check, and no code is issued for that number.
        type(a, R.id.et_login_phone, "1390001010");
        tap(a, R.id.tv_login_code);
        assertEquals("请输入正确的手机号", toast());
        assertNull(server.lastCode("1390001010"));
        type(a, R.id.et_login_code, "123456");
        tap(a, R.id.tv_login_confirm);
        // A typed code without a requested one is refused locally.
        assertEquals("请先获取验证码", toast());
        register("13900010101", "pw");
        String code = getCode(a, "13900010101");
        type(a, R.id.et_login_phone, "13900010102");
        // Changing the phone after a code was sent requires a new code.
        tap(a, R.id.tv_login_confirm);
        assertEquals("更换手机号需重新获取验证码", toast());
        type(a, R.id.et_login_phone, "13900010101");
        type(a, R.id.et_login_code, "");
        tap(a, R.id.tv_login_confirm);
        assertEquals("请输入验证码", toast());
        type(a, R.id.et_login_code, code);
        // This second tick unticks the agreement, so the agreement check is the one that fails.
        tick(a);
        tap(a, R.id.tv_login_confirm);
        assertEquals("请阅读并同意《用户协议》和《隐私政策》", toast());
        assertFalse(a.isFinishing());
        assertEquals(false, pref("is_login"));
    }

    @Test
    public void passwordLoginAndRegisterChecksInOrder() {
        LoginActivity a = (LoginActivity) fromAccountTab();
        tap(a, R.id.tv_login_type);
        // Each row is a phone, a password and the expected toast, and the rows follow the order in
        // which the checks run. For example, 2390001011 passes the empty check but fails the
        // format check.
        String[][] steps = {{"", "", "请输入手机号"}, {"2390001011", "", "请输入正确的手机号"},
                {"13900010111", "", "请输入密码"}, {"13900010111", "pw", "请阅读并同意《用户协议》和《隐私政策》"}};
        for (String[] step : steps) {
            type(a, R.id.et_login_phone, step[0]);
            type(a, R.id.et_login_pwd, step[1]);
            tap(a, R.id.tv_login_confirm);
            assertEquals(step[2], toast());
        }
        // The first menu tap switches back to code login, where the menu reads 注册; the second tap
        // opens the register form.
        tap(a, R.id.tv_menu);
        assertEquals("注册", shown(a, R.id.tv_menu));
        tap(a, R.id.tv_menu);
        Activity r = next(a);
        type(r, R.id.et_login_code, getCode(r, "13900010112"));
        // Rows of password, repeated password and expected toast for the register form, in check
        // order.
        String[][] pwds = {{"", "", "请设置登录密码"}, {"p1", "", "请再次输入登录密码"}, {"p1", "p2", "两次输入的密码不一致"},
                {"p1", "p1", "请阅读并同意《用户协议》和《隐私政策》"}};
        for (String[] step : pwds) {
            type(r, R.id.et_login_pwd, step[0]);
            type(r, R.id.et_login_pwd2, step[1]);
            tap(r, R.id.tv_login_confirm);
            assertEquals(step[2], toast());
        }
        assertFalse(r.isFinishing());
        // None of the refused attempts created an account.
        assertNull(server.userByTel("13900010112"));
    }

    @Test
    public void serverRefusesWrongCodeOrPasswordOnLogin() {
        register("13900010121", "right");
        LoginActivity a = (LoginActivity) fromAccountTab();
        tick(a);
        // wrong guarantees a code that differs from the one issued.
        type(a, R.id.et_login_code, wrong(getCode(a, "13900010121")));
        tap(a, R.id.tv_login_confirm);
        // waitFor is needed because this refusal comes from the server, unlike the local checks,
        // which are asserted at once.
        waitFor(() -> "验证码错误".equals(toast()));
        // Switches to password mode; the phone typed for the code stays filled in.
        tap(a, R.id.tv_login_type);
        type(a, R.id.et_login_pwd, "wrong");
        tap(a, R.id.tv_login_confirm);
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals(false, pref("is_login"));
    }

    @Test
    public void settingsScreensCheckAndTheServerRefuses() {
        Activity s = settings("13900010131");
        tap(s, R.id.tv_update_phone);
        Activity u = next(s);
        tap(u, R.id.tv_login_confirm);
        assertEquals("请输入登录密码", toast());
        type(u, R.id.et_login_pwd, "bad");
        type(u, R.id.et_login_code, getCode(u, "13900010132"));
        tap(u, R.id.tv_login_confirm);
        // A bad login password passes the local checks and is refused by the server.
        waitFor(() -> "登录密码错误".equals(toast()));
        tap(s, R.id.tv_update_pwd);
        u = next(s);
        tap(u, R.id.tv_login_confirm);
        assertEquals("请输入原密码", toast());
        type(u, R.id.et_login_pwd, "bad");
        tap(u, R.id.tv_login_confirm);
        assertEquals("请输入新密码", toast());
        type(u, R.id.et_login_pwd1, "x");
        tap(u, R.id.tv_login_confirm);
        // The old password is checked only by the server: bad with the new password x passes
        // locally and is refused as 原密码错误.
        waitFor(() -> "原密码错误".equals(toast()));
        tap(s, R.id.tv_update_pay_pwd);
        Activity p1 = next(s);
        tap(p1, R.id.tv_login_confirm);
        assertEquals("请输入验证码", toast());
        tap(p1, R.id.tv_login_code);
        // asked is a final copy of p1 for the lambda, since p1 is reassigned further down.
        Activity asked = p1;
        waitFor(() -> answered(asked));
        type(p1, R.id.mGridPasswordView, wrong(server.lastCode("13900010131")));
        tap(p1, R.id.tv_login_confirm);
        waitFor(() -> "验证码错误".equals(toast()));
        // A wrong code starts no next step.
        assertNull(shadowOf(p1).peekNextStartedActivity());
        // the confirm step as the new-password step opens it
        Activity p3 = start(UpdatePayPwdActivity2.class, new Intent(p1, UpdatePayPwdActivity2.class)
                .putExtra("type", 2).putExtra("pwd", "111111").putExtra("phone", "13900010131"));
        // A mismatch clears the grid and keeps the screen open, and the server's pay password
        // stays empty.
        type(p3, R.id.mGridPasswordView, "222222");
        assertEquals("两次输入的密码不一致", toast());
        assertEquals("", shown(p3, R.id.mGridPasswordView));
        assertFalse(p3.isFinishing());
        assertEquals("", server.userByTel("13900010131").getString("payPwd"));
        // With user_phone emptied, the pay password screen refuses to request a code.
        SpUtils.putData(RuntimeEnvironment.getApplication(), "user_phone", "");
        tap(s, R.id.tv_update_pay_pwd);
        p1 = next(s);
        tap(p1, R.id.tv_login_code);
        assertEquals("请先绑定手机号", toast());
    }
}
