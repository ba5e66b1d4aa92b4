/*
 * The static starters pack a fragment class name, a title and a Bundle into an intent for this
 * activity, and initIntent unpacks them. initTitlebar and initContent then pick a title bar or a
 * translucent full-screen page from the title, and initData creates and shows the fragment. Paying
 * is left to the pay base class: addOrder passes the chosen pay type to a hosted
 * UserOrderListFragment, and a successful payment is announced on the event bus.
 */
package cn.melvirio.miaomall.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.event.UserOrderEvent;
import cn.melvirio.miaomall.ui.third.fragment.UserOrderListFragment;

import zm.bus.event.BusProvider;

/**
 * Hosts one fragment, named by its canonical class name, with the Bundle as its arguments. An
 * empty title shows no title bar: the fragment then draws its own under a translucent status bar.
 * It is a pay activity for the order list it may host.
 */
public class BaseContainerActivity extends BasePayActivity<BasePresenter> {

    public static void startContainerActivity(Fragment fragment, String className) {
        startContainerActivity(fragment, className, null, null);
    }

    public static void startContainerActivity(Fragment fragment, String className, String title) {
        startContainerActivity(fragment, className, title, null);
    }

    public static void startContainerActivity(Fragment fragment, String className, String title, Bundle bundle) {
        // Uses the fragment's activity as the intent context but starts from the fragment itself.
        fragment.startActivity(getContainerIntent(fragment.getActivity(), className, title, bundle));
    }

    public static void startContainerActivity(Activity activity, String className, String title, Bundle bundle) {
        activity.startActivity(getContainerIntent(activity, className, title, bundle));
    }

    private static Intent getContainerIntent(Context context, String className, String title, Bundle bundle) {
        // The extra keys must match those read back in initIntent.
        return new Intent(context, BaseContainerActivity.class)
                .putExtra("fragment", className)
                .putExtra("title", title)
                .putExtra("bundle", bundle);
    }

    private String className;
    private String title;
    private Bundle bundle;
    private Fragment fragment;

    @Override
    public void initIntent(Intent intent) {
        // These fields are filled only here, so the title bar, content and fragment hooks rely on
        // it having run first.
        className = intent.getStringExtra("fragment");
        title = intent.getStringExtra("title");
        bundle = intent.getBundleExtra("bundle");
    }

    @Override
    public BaseTitlebar initTitlebar() {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        return new DefaultTitlebar.Builder(this)
                .setBackImage(R.drawable.back_black)
                .setTitle(title)
                .create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        if (TextUtils.isEmpty(title)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void initData() {
        // className must name a Fragment class that Fragment.instantiate can create through its
        // public no-argument constructor; a null bundle leaves the fragment without arguments.
        fragment = Fragment.instantiate(mActivity, className, bundle);
        // replace keeps a single fragment in R.id.fl_fragment; the commit runs asynchronously.
        mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
    }

    @Override
    protected void getUserBalance() {
        // Most hosted lists are open to guests, who have no balance to ask for.
        if (isLogin()) {
            super.getUserBalance();
        }
    }

    @Override
    protected void addOrder(int payType) {
        // Any other hosted fragment ignores the pay type.
        if (fragment instanceof UserOrderListFragment) {
            ((UserOrderListFragment) fragment).addOrder(payType, order_id);
        }
    }

    @Override
    protected void paySuccess(String order_id) {
        // Subscribers of UserOrderEvent receive code 2 with the paid order's id.
        BusProvider.getInstance().post(new UserOrderEvent(2, order_id));
    }

    @Override
    protected void payFailed() {
    }

    @Override
    protected void payFinish() {
    }
}
