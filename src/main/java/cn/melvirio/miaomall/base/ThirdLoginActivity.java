/*
 * Handles the result of a QQ or WeChat authorization through ShareSDK callbacks and turns an
 * authorized account into a login call on the presenter. Each callback ignores every action except
 * fetching user info. Each one switches to the UI thread with runOnUiThread and closes the loading
 * indicator before showing a toast or logging in.
 */
package cn.melvirio.miaomall.base;

import android.text.TextUtils;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.miaomall.presenter.ThirdLoginPresenter;
import cn.melvirio.miaomall.view.ThirdLoginView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.HashMap;

public abstract class ThirdLoginActivity<P extends ThirdLoginPresenter> extends VerifyCodeActivity<P>
        implements ThirdLoginView, PlatformActionListener {

    @Override
    public void onCancel(Platform platform, int action) {
        // Only a cancelled user-info request gets a toast; other actions are silent.
        if (action == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    AtyUtils.showShort(mActivity, "取消授权", false);
                }
            });
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        if (action == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    // Even on error, an account id already stored in the platform's database is
                    // enough to go on with the login instead of reporting failure.
                    if (platform != null && platform.getDb() != null &&
                            !TextUtils.isEmpty(platform.getDb().getUserId())) {
                        thirdLogin(platform);
                    } else {
                        AtyUtils.showShort(mActivity, "授权失败", false);
                    }
                }
            });
        }
    }

    @Override
    public void onComplete(Platform platform, int action, final HashMap<String, Object> hashMap) {
        if (action == Platform.ACTION_USER_INFOR) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();
                    AtyUtils.showShort(mActivity, "授权成功，正在登录...", false);
                    thirdLogin(platform);
                }
            });
        }
    }

    /**
     * Reads the id, name and avatar saved by the platform and maps QQ to login type 1 and WeChat
     * to 2. Any other platform, or a missing presenter, sends nothing.
     */
    protected void thirdLogin(Platform platform) {
        if (platform != null) {
            PlatformDb platDB = platform.getDb();
            String userId = platDB.getUserId();
            String nickName = platDB.getUserName();
            String userPic = platDB.getUserIcon();
            if (mPresenter != null) {
                if (TextUtils.equals(QQ.NAME, platform.getName())) {
                    mPresenter.thirdLogin(1, userId, nickName, userPic);
                } else if (TextUtils.equals(Wechat.NAME, platform.getName())) {
                    mPresenter.thirdLogin(2, userId, nickName, userPic);
                }
            }
        }
    }
}
