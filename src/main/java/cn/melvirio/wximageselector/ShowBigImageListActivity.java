/*
 * Builds one ImageView per url from the intent, each closing the screen on tap, and pages them in
 * a ViewPager through ZmViewAdapter. A 1-based counter in tv_page follows the selected page.
 * finish is overridden so that closing plays no animation.
 */
package cn.melvirio.wximageselector;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.aframework.adapter.ZmViewAdapter;
import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.miaomall.R;

/**
 * Full-screen pager over the "images" urls, opened at "page"; a tap closes it.
 */
public class ShowBigImageListActivity extends Activity {

    private TextView tv_page;
    private ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.af_activity_show_big_image);
        images = getIntent().getStringArrayListExtra("images");
        // A missing list becomes empty, so the loop and the counter still work; the pager then has
        // no pages and the counter stays blank.
        if (images == null) {
            images = new ArrayList<>();
        }
        int page = getIntent().getIntExtra("page", 0);
        tv_page = (TextView) findViewById(R.id.tv_page);
        List<View> views = new ArrayList<>();
        for (String url : images) {
            ImageView iv = new ImageView(this);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            AfApplication.imageLoader.loadImage(url, iv);
            views.add(iv);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ZmViewAdapter(views));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // ViewPager clamps an out-of-range page, so page 9 over 3 images opens the third.
        viewPager.setCurrentItem(page);
        // The counter reads getCurrentItem, because opening at item 0 fires no page-selected
        // callback and a clamped page differs from the requested one.
        showPage(viewPager.getCurrentItem());
    }

    private void showPage(int position) {
        // Example: position 1 with 3 images shows 2/3.
        tv_page.setText(images.isEmpty() ? "" : (position + 1) + "/" + images.size());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
