/*
 * Banner subclass that adds nothing but the three view constructors, so code and layouts create it
 * like the library Banner.
 */
package cn.melvirio.miaomall.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.youth.banner.Banner;

/**
 * 轮播图
 */
public class MyBanner extends Banner {

    public MyBanner(Context context) {
        super(context);
    }

    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
