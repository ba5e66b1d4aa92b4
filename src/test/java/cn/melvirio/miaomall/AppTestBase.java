package cn.melvirio.miaomall;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.miaomall.bean.UserInfo;
import shopserver.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the replacement server, started once on a free port of this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static ShopServer server;
    private final List<Activity> created = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("miaomall.server", server.url());
        }
    }

    /** The tap guard's last time and the bus's subscribers are static: they outlive the test before. */
    @Before
    public void trackScreens() throws Exception {
        Field last = FastClickUtil.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{Application.ActivityLifecycleCallbacks.class}, (p, m, a) -> {
                    if (m.getName().equals("onActivityCreated")) {
                        created.add((Activity) a[0]);
                    }
                    return null;
                }));
    }

    /** Destroys this test's screens, so that they leave the bus before the next test posts on it. */
    @After
    public void destroyScreens() {
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        for (Activity a : created) {
            if (!a.isDestroyed()) {
                in.callActivityOnPause(a);
                in.callActivityOnStop(a);
                in.callActivityOnDestroy(a);
            }
        }
    }

    /** Idles the main looper (network callbacks land there) until the condition holds, at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
            if (condition.getAsBoolean()) {
                // one more frame, so that what the answer changed is laid out too
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the given one started, created and shown. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            fail("no activity started");
        }
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    protected static void tap(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Clicks and idles past FastClickUtil's interval, so that the next tap counts. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Registers the phone on the server and stores the user as LoginActivity does; returns the user. */
    protected static UserInfo loginAs(String phone) {
        server.call("getSmsCode", params("phone", phone, "type", "0"));
        server.call("register", params("tel", phone, "code", server.lastCode(phone), "pwd", "123456"));
        UserInfo user = JSON.parseObject(server.userByTel(phone).toJSONString(), UserInfo.class);
        user.saveUserInfo(RuntimeEnvironment.getApplication());
        SpUtils.putData(RuntimeEnvironment.getApplication(), "is_login", true);
        return user;
    }
}
