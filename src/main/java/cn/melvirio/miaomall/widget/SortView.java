/*
 * Clickable sort toggle made of a label and an icon, whose text color and image follow a sort
 * state: 0 is default, 1 is selected and any other value is normal. init inflates the layout,
 * reads the optional XML attributes with fallbacks, then applies the name, the icon margin and the
 * state. Each setter stores its value and repaints only the child it affects. A click not flagged
 * by FastClickUtil switches state 1 to 2 and any other state to 1, then reports the new state to
 * the OnSortChangedListener.
 */
package cn.melvirio.miaomall.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;

/**
 * 排序view
 */
public class SortView extends LinearLayout implements View.OnClickListener {

    private Context context;
    private TextView tv_sort;
    private ImageView iv_sort;

    // 排序状态：0默认，1选中，2普通
    private int sort;
    public int getSort() {
        return sort;
    }
    /**
     * Repaints both the text color and the image, because both depend on the state.
     */
    public void setSort(int sort) {
        this.sort = sort;
        setSortTextColor();
        setSortImage();
    }

    private String sortName;
    public String getSortName() {
        return sortName;
    }
    public void setSortName(String sortName) {
        this.sortName = sortName;
        // Skipped while tv_sort is still unbound; init calls this setter again once the child is
        // found.
        if (tv_sort != null) {
            tv_sort.setText(this.sortName);
        }
    }

    private int sortTextColorDefault;
    public int getSortTextColorDefault() {
        return sortTextColorDefault;
    }
    /**
     * Each single color setter re-applies the current state's color at once, even when the changed
     * color belongs to another state.
     */
    public void setSortTextColorDefault(int sortTextColorDefault) {
        this.sortTextColorDefault = sortTextColorDefault;
        setSortTextColor();
    }

    private int sortTextColorSelected;
    public int getSortTextColorSelected() {
        return sortTextColorSelected;
    }
    public void setSortTextColorSelected(int sortTextColorSelected) {
        this.sortTextColorSelected = sortTextColorSelected;
        setSortTextColor();
    }

    private int sortTextColorNormal;
    public int getSortTextColorNormal() {
        return sortTextColorNormal;
    }
    public void setSortTextColorNormal(int sortTextColorNormal) {
        this.sortTextColorNormal = sortTextColorNormal;
        setSortTextColor();
    }

    /**
     * Sets all three colors and then repaints once, instead of the three repaints the single
     * setters would cause.
     */
    public void setSortTextColor(int sortTextColorDefault, int sortTextColorSelected, int sortTextColorNormal) {
        this.sortTextColorDefault = sortTextColorDefault;
        this.sortTextColorSelected = sortTextColorSelected;
        this.sortTextColorNormal = sortTextColorNormal;
        setSortTextColor();
    }

    /**
     * Chooses the color by state: 0 gives default, 1 gives selected, and anything else, such as 2
     * or -1, gives normal.
     */
    private void setSortTextColor() {
        if (tv_sort != null) {
            tv_sort.setTextColor(sort == 0 ? sortTextColorDefault : sort == 1 ? sortTextColorSelected : sortTextColorNormal);
        }
    }

    /**
     * Left margin of the icon in pixels, as returned by getDimension. It falls back to 4 when the
     * XML omits it, but stays 0 when the view is built without attrs.
     */
    private float sortMargin;

    private Drawable sortImageDefault;
    public Drawable getSortImageDefault() {
        return sortImageDefault;
    }
    public void setSortImageDefault(Drawable sortImageDefault) {
        this.sortImageDefault = sortImageDefault;
        setSortImage();
    }

    private Drawable sortImageSelected;
    public Drawable getSortImageSelected() {
        return sortImageSelected;
    }
    public void setSortImageSelected(Drawable sortImageSelected) {
        this.sortImageSelected = sortImageSelected;
        setSortImage();
    }

    private Drawable sortImageNormal;
    public Drawable getSortImageNormal() {
        return sortImageNormal;
    }
    public void setSortImageNormal(Drawable sortImageNormal) {
        this.sortImageNormal = sortImageNormal;
        setSortImage();
    }

    /**
     * Replaces all three images and then repaints once.
     */
    public void setSortImage(Drawable sortImageDefault, Drawable sortImageSelected, Drawable sortImageNormal) {
        this.sortImageDefault = sortImageDefault;
        this.sortImageSelected = sortImageSelected;
        this.sortImageNormal = sortImageNormal;
        setSortImage();
    }

    /**
     * Resolves three drawable resource ids through ContextCompat, then repaints once.
     */
    public void setSortImage(int sortResIdDefault, int sortResIdSelected, int sortResIdNormal) {
        sortImageDefault = ContextCompat.getDrawable(getContext(), sortResIdDefault);
        sortImageSelected = ContextCompat.getDrawable(getContext(), sortResIdSelected);
        sortImageNormal = ContextCompat.getDrawable(getContext(), sortResIdNormal);
        setSortImage();
    }

    /**
     * Uses the same state mapping as the text color; a null drawable for the chosen state clears
     * the icon.
     */
    private void setSortImage() {
        if (iv_sort != null) {
            iv_sort.setImageDrawable(sort == 0 ? sortImageDefault : sort == 1 ? sortImageSelected : sortImageNormal);
        }
    }

    public float getSortMargin() {
        return sortMargin;
    }
    /**
     * The cast requires iv_sort's layout params to be LinearLayout.LayoutParams, or it throws
     * ClassCastException. Only the left margin is kept and the other three are set to 0. The float
     * is truncated, so 4.7 becomes 4.
     */
    public void setSortMargin(float sortMargin) {
        this.sortMargin = sortMargin;
        if (iv_sort != null) {
            LayoutParams params = (LayoutParams) iv_sort.getLayoutParams();
            params.setMargins((int) this.sortMargin, 0, 0, 0);
            iv_sort.setLayoutParams(params);
        }
    }

    /**
     * Shorter constructors chain to the three-argument one, so init always runs.
     */
    public SortView(@NonNull Context context) {
        this(context, null);
    }

    public SortView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SortView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Without attrs, every field keeps its Java default: sort 0, a null name, colors 0 (fully
     * transparent), null images and margin 0.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        View view = View.inflate(this.context, R.layout.sort_view, this);
        tv_sort = view.findViewById(R.id.tv_sort);
        iv_sort = view.findViewById(R.id.iv_sort);
        // XML fallbacks are: sort 0, theme colors from resources, null images and a margin of 4
        // pixels.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SortView);
            sort = array.getInteger(R.styleable.SortView_sort, 0);
            sortName = array.getString(R.styleable.SortView_sort_name);
            sortTextColorDefault = array.getColor(R.styleable.SortView_sort_text_color_default, ContextCompat.getColor(context, R.color.colorText));
            sortTextColorSelected = array.getColor(R.styleable.SortView_sort_text_color_selected, ContextCompat.getColor(context, R.color.colorTheme));
            sortTextColorNormal = array.getColor(R.styleable.SortView_sort_text_color_normal, ContextCompat.getColor(context, R.color.colorTextDarkerGray));
            sortImageDefault = array.getDrawable(R.styleable.SortView_sort_image_default);
            sortImageSelected = array.getDrawable(R.styleable.SortView_sort_image_selected);
            sortImageNormal = array.getDrawable(R.styleable.SortView_sort_image_normal);
            sortMargin = array.getDimension(R.styleable.SortView_sort_margin, 4);
            // All values must be read before this recycle, since the TypedArray cannot be used
            // afterwards.
            array.recycle();
        }
        // Replays the stored values through the public setters now that the children exist, so the
        // view shows them from the start.
        setSortName(sortName);
        setSortMargin(sortMargin);
        setSort(sort);
        // The whole view is the click target, not just the icon.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!FastClickUtil.isFastClick()) {
            // Toggle rule: 1 goes to 2, and 0, 2 or any other value goes to 1. For example, the
            // first click on a default view (state 0) selects it.
            setSort(sort == 1 ? 2 : 1);
            if (onSortChangedListener != null) {
                // The listener receives the state after the change, plus this view, so one
                // listener can serve several SortViews.
                onSortChangedListener.onSortChanged(this, sort);
            }
        }
    }

    /**
     * Optional: when it is null, clicks still toggle the view.
     */
    private OnSortChangedListener onSortChangedListener;
    public void setOnSortChangedListener(OnSortChangedListener onSortChangedListener) {
        this.onSortChangedListener = onSortChangedListener;
    }

    /**
     * Fired only from user clicks, never when setSort is called in code.
     */
    public interface OnSortChangedListener {
        void onSortChanged(SortView sortView, int sort);
    }
}
