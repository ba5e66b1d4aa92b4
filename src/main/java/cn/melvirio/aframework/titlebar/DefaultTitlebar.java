/*
 * Title bar view inflated from af_titlebar, plus a Builder that fills it in. create makes a new
 * bar on each call and shows the back image only when one is set. It then sets the title and shows
 * the text menu and the image menu, each only when given. Both menus share one click handler,
 * which forwards to the builder's listener.
 */
package cn.melvirio.aframework.titlebar;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.miaomall.R;

/**
 * Back image, centred title, and a menu (text or image) on the right, over a divider line.
 */
public class DefaultTitlebar extends BaseTitlebar {

    /**
     * Public so screens can change the bar after create.
     */
    public ImageView iv_back, iv_menu;
    public TextView tv_title, tv_menu;
    public View tv_line;

    public DefaultTitlebar(Context context) {
        super(context);
        // Set before inflating, so the layout's children stack from top to bottom.
        setOrientation(VERTICAL);
        inflate(context, R.layout.af_titlebar, this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_menu = (TextView) findViewById(R.id.tv_menu);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        tv_line = findViewById(R.id.tv_line);
    }

    public static class Builder {

        private Context context;
        /**
         * Zero means unset for each of these, so a menu colour of 0 (fully transparent) cannot be
         * chosen and the layout's colour stays.
         */
        private int backImage, menuImage, menuTextColor;
        private String title, menuText;
        private OnClickMenuListener menuListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBackImage(int resId) {
            backImage = resId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMenuText(String menuText) {
            this.menuText = menuText;
            return this;
        }

        public Builder setMenuTextColor(int color) {
            menuTextColor = color;
            return this;
        }

        public Builder setMenuImage(int resId) {
            menuImage = resId;
            return this;
        }

        public Builder setMenuListener(OnClickMenuListener listener) {
            menuListener = listener;
            return this;
        }

        public DefaultTitlebar create() {
            final DefaultTitlebar titlebar = new DefaultTitlebar(context);
            if (backImage != 0) {
                titlebar.iv_back.setImageResource(backImage);
                titlebar.iv_back.setVisibility(VISIBLE);
                // Back closes the screen only when the builder's context is an Activity; otherwise
                // the tap does nothing.
                titlebar.iv_back.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                });
            }
            titlebar.tv_title.setText(title);
            // The handler reads menuListener from the builder at click time, so a listener set on
            // this builder after create still takes effect.
            OnClickListener menuClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener != null) {
                        menuListener.onClickMenu(v);
                    }
                }
            };
            // With empty text the text menu keeps its layout state; if both menuText and menuImage
            // are set, both menus are shown.
            if (!TextUtils.isEmpty(menuText)) {
                titlebar.tv_menu.setText(menuText);
                titlebar.tv_menu.setVisibility(VISIBLE);
                titlebar.tv_menu.setOnClickListener(menuClick);
                // The colour is applied only together with text, since it styles tv_menu.
                if (menuTextColor != 0) {
                    titlebar.tv_menu.setTextColor(menuTextColor);
                }
            }
            if (menuImage != 0) {
                titlebar.iv_menu.setImageResource(menuImage);
                titlebar.iv_menu.setVisibility(VISIBLE);
                titlebar.iv_menu.setOnClickListener(menuClick);
            }
            return titlebar;
        }
    }
}
