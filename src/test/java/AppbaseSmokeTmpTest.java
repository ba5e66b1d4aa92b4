import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.miaomall.MainActivity;
import cn.melvirio.miaomall.base.BaseContainerActivity;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.ui.first.FirstFragment;
import cn.melvirio.miaomall.ui.first.fragment.AllGoodsListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppbaseSmokeTmpTest {
    static ShopServer server = ShopServer.start(0);
    static { System.setProperty("miaomall.server", server.url()); }

    static void idle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50); }
    }

    @Test
    public void main() throws Exception {
        System.out.println("API.URL " + API.goodsPage);
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3000);
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            System.out.println("frag " + f.getClass().getSimpleName() + " hidden=" + f.isHidden());
        FirstFragment ff = (FirstFragment) a.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rv = (RecyclerView) ff.getView().findViewById(cn.melvirio.miaomall.R.id.refreshView);
        System.out.println("home items " + rv.getAdapter().getItemCount());
        System.out.println("region " + (API.getSharedPreferences(a).getString("app_region", "").length()));
        a.findViewById(cn.melvirio.miaomall.R.id.tv_tab_third).performClick();
        idle(300);
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            System.out.println("frag " + f.getClass().getSimpleName() + " hidden=" + f.isHidden());
        System.out.println("dialogs " + org.robolectric.shadows.ShadowDialog.getLatestDialog());

        Bundle b = new Bundle();
        android.content.Intent i = new android.content.Intent(RuntimeEnvironment.getApplication(), BaseContainerActivity.class)
                .putExtra("fragment", AllGoodsListFragment.class.getCanonicalName()).putExtra("title", "全部商品").putExtra("bundle", b);
        BaseContainerActivity c = Robolectric.buildActivity(BaseContainerActivity.class, i).setup().get();
        idle(3000);
        Fragment g = c.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rv2 = (RecyclerView) g.getView().findViewById(cn.melvirio.miaomall.R.id.refreshView);
        System.out.println("all goods items " + rv2.getAdapter().getItemCount());
        rv2.scrollBy(0, 100000);
        idle(3000);
        System.out.println("all goods after scroll " + rv2.getAdapter().getItemCount());
    }
}
