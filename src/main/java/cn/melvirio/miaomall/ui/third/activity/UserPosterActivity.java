/*
 * Builds an invitation poster from user data passed as JSON in the "invite" extra and saves a
 * snapshot of it as a PNG. initData fills the name, the optional VIP label and the invite-code
 * image, and wires up the save button. The button draws the poster layout into a bitmap with
 * getViewBitmap and writes it with saveBitmapToFile, which then hands the path to
 * AtyUtils.scanFile. The bitmap is kept in a field so onDestroy can recycle it.
 */
package cn.melvirio.miaomall.ui.third.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.base.BaseActivity;
import cn.melvirio.miaomall.bean.UserInfo;

import com.alibaba.fastjson.JSON;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import cn.melvirio.miaomall.net.API;

public class UserPosterActivity extends BaseActivity {

    private UserInfo dataBean;

    private LinearLayout ll_user_poster;

    private TextView tv_user_name;
    private TextView tv_user_vip;

    private ImageView iv_invite_code;

    private TextView tv_save_poster;

    /**
     * Last snapshot, replaced on each save and recycled in onDestroy.
     */
    private Bitmap bitmap;

    @Override
    public void initIntent(Intent intent) {
        String invite = intent.getStringExtra("invite");
        if (TextUtils.isEmpty(invite)) {
            finish();
        }
        dataBean = JSON.parseObject(invite, UserInfo.class);
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(this).setTitle("生成海报").setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_user_poster);
    }

    @Override
    public void initView() {
        super.initView();
        ll_user_poster = (LinearLayout) findViewById(R.id.ll_user_poster);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_vip = (TextView) findViewById(R.id.tv_user_vip);
        iv_invite_code = (ImageView) findViewById(R.id.iv_invite_code);
        tv_save_poster = (TextView) findViewById(R.id.tv_save_poster);
    }

    @Override
    public void initData() {
        if (dataBean != null) {
            // The name line shows the nickname followed by the invite code in full-width brackets.
            tv_user_name.setText(dataBean.nickName + "（" + dataBean.inviteCode + "）");
            // The VIP label appears only when a name is present; otherwise it keeps its layout
            // visibility.
            if (!TextUtils.isEmpty(dataBean.vipName)) {
                tv_user_vip.setText(dataBean.vipName);
                tv_user_vip.setVisibility(View.VISIBLE);
            }
            // Image paths from the user data are relative and need API.IMAGE_URL in front.
            AfApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.inviteCodeImg, iv_invite_code);
            tv_save_poster.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    downloadPic(ll_user_poster);
                }
            });
        }
    }

    private void downloadPic(View view) {
        if (!FastClickUtil.isFastClick()) {
            bitmap = getViewBitmap(view);
            if (bitmap != null) {
                File file = saveBitmapToFile(mActivity, bitmap);
                // saveBitmapToFile returns a File even when writing failed, and it deletes that
                // file after a compress failure, so the exists check keeps the success message
                // from showing in that case.
                if (file != null && file.exists()) {
                    AtyUtils.showLong(mActivity, "生成海报成功\n已保存至" + file.getPath() + "文件夹", false);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    // 把view转成bitmap
    public static Bitmap getViewBitmap(View view) {
        Bitmap shareBitmap = null;
        if (view != null) {
            // Uses the measured size, so the view must already be measured; Bitmap.createBitmap
            // throws an IllegalArgumentException for a zero width or height.
            shareBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(shareBitmap);
            // Drawing onto a canvas backed by the bitmap copies the view's current look, including
            // the loaded invite image.
            view.draw(canvas);
        }
        return shareBitmap;
    }

    // 获取指定的bitmap转成文件，save to sdcard
    public static File saveBitmapToFile(Context context, Bitmap bitmap) {
        // Files go to DCIM/Camera under external storage and are named by the current time in
        // milliseconds plus .png.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "DCIM/Camera", System.currentTimeMillis() + ".png");
        File parent = file.getParentFile();
        // Creates any missing folders. If that does not succeed, the FileOutputStream below throws
        // FileNotFoundException, which is only printed, and the method still returns the file,
        // which then does not exist.
        parent.mkdirs();
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // A false return from compress is turned into an IOException so the catch below
            // deletes the partly written file.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)) {
                throw new IOException("compress failed");
            }
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        } finally {
            if (bos != null) {
                try {
                    bos.flush();
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (file != null) {
                // The scan request is sent in every case, including after a failed write.
                AtyUtils.scanFile(context, file.getAbsolutePath());
            }
        }
        return file;
    }
}
