/*
 * Lets the user pick a goods category from two lists, with top-level categories in rv_category1
 * and the chosen one's subcategories in rv_category2. initPop requests the categories from the
 * server. On a non-empty reply, setGoodsCategory adds an "全部" entry with an empty id at the front
 * of the top list and of every subcategory list. onItemClick tracks selections in index1 and
 * index2, swaps the second list when the top choice changes, and reports the pick through the
 * callback with code -1 before closing. Tapping line_bottom also closes it.
 */
package cn.melvirio.miaomall.pop;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.okgo.OkGoDatasListener;
import cn.melvirio.aframework.okgo.ZmOkGo;
import cn.melvirio.aframework.popwin.BasePopWin;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.adapter.GoodsCategoryAdapter1;
import cn.melvirio.miaomall.adapter.GoodsCategoryAdapter2;
import cn.melvirio.miaomall.bean.GoodsCategory1;
import cn.melvirio.miaomall.bean.GoodsCategory2;
import cn.melvirio.miaomall.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodsCategoryPop extends BasePopWin implements BaseQuickAdapter.OnItemClickListener {

    private RecyclerView rv_category1;
    private RecyclerView rv_category2;
    private View line_bottom;

    public GoodsCategoryPop(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @Override
    public PopupWindow initPop(Context context) {
        View view = View.inflate(context, R.layout.pop_goods_category, null);
        rv_category1 = (RecyclerView) view.findViewById(R.id.rv_category1);
        rv_category1.setLayoutManager(new LinearLayoutManager(context));
        rv_category2 = (RecyclerView) view.findViewById(R.id.rv_category2);
        rv_category2.setLayoutManager(new LinearLayoutManager(context));
        line_bottom = view.findViewById(R.id.line_bottom);
        // onClick dismisses for any view, and line_bottom is the only view wired to it.
        line_bottom.setOnClickListener(this);

        // The request starts while the popup is built, so both lists stay empty until the reply
        // arrives.
        getGoodsCategory();
        return initMatchWrapPop(view);
    }

    @Override
    public void onClick(View v) {
        dismissPop();
    }

    private void getGoodsCategory() {
        // The context must implement IBaseView, since it supplies the request tag and is handed to
        // the listener; the cast throws ClassCastException otherwise.
        IBaseView mView = (IBaseView) context;
        Map<String, String> map = API.getParams();
        ZmOkGo.request(API.getGoodsClasses, map)
                .tag(mView.getRequestTag())
                .execute(new OkGoDatasListener<GoodsCategory1>(mView, "商品分类", GoodsCategory1.class) {

                    @Override
                    public void onDatasResponse(List<GoodsCategory1> datas) {
                        // A null or empty reply leaves both lists untouched.
                        if (datas != null && datas.size() > 0) {
                            setGoodsCategory(datas);
                        }
                    }
                });
    }

    private List<GoodsCategory1> cateList;
    /**
     * index1 starts at 0 to match the top-level all entry created selected; index2 points into the
     * current top entry's children and is -1 while none is selected.
     */
    private int index1 = 0, index2 = -1;
    private GoodsCategoryAdapter1 adapter1;
    private GoodsCategoryAdapter2 adapter2;

    private void setGoodsCategory(List<GoodsCategory1> datas) {
        cateList = datas;
        if (cateList == null) {
            cateList = new ArrayList<GoodsCategory1>();
        }
        for (int i = 0; i < cateList.size(); i++) {
            GoodsCategory1 cate1 = cateList.get(i);
            if (cate1.childs == null) {
                cate1.childs = new ArrayList<GoodsCategory2>();
            }
            // The empty id marks "all under this parent", letting onItemClick report only the
            // parent; the inserted entry changes the reply's own lists.
            cate1.childs.add(0, new GoodsCategory2("", "全部"));
        }
        // The top-level all entry also has an empty id and starts selected.
        cateList.add(0, new GoodsCategory1("", "全部", true));
        adapter1 = new GoodsCategoryAdapter1(0, cateList);
        adapter1.setOnItemClickListener(this);
        rv_category1.setAdapter(adapter1);

        // The second list starts with the children of the all entry at position 0.
        adapter2 = new GoodsCategoryAdapter2(0, cateList.get(0).childs);
        adapter2.setOnItemClickListener(this);
        rv_category2.setAdapter(adapter2);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == adapter1) {
            // Clears the old top selection before marking the new one, so only one top entry stays
            // selected.
            cateList.get(index1).isSelected = false;
            index1 = position;
            GoodsCategory1 cate1 = cateList.get(index1);
            cate1.isSelected = true;
            // Choosing the top-level all entry reports empty ids with the label "全部分类" and closes
            // at once; the steps below still reset the second list.
            if (TextUtils.isEmpty(cate1.id)) {
                if (onCallbackListener != null) {
                    onCallbackListener.onCallback(-1, "", "", "全部分类");
                }
                dismissPop();
            }
            adapter1.notifyDataSetChanged();
            for (int i = 0; i < cate1.childs.size(); i++) {
                cate1.childs.get(i).isSelected = false;
            }
            // Reset because index2 pointed into the previous top entry's child list.
            index2 = -1;
            adapter2.setNewData(cate1.childs);
        } else if (adapter == adapter2) {
            GoodsCategory1 cate1 = cateList.get(index1);
            // Skips deselecting when no subcategory has been chosen under this top entry yet.
            if (index2 != -1) {
                cate1.childs.get(index2).isSelected = false;
            }
            index2 = position;
            GoodsCategory2 cate2 = cate1.childs.get(index2);
            cate2.isSelected = true;
            if (onCallbackListener != null) {
                // The all child reports the parent's id and name with an empty sub id; a real
                // child reports both ids and its own name.
                if (TextUtils.isEmpty(cate2.id)) {
                    onCallbackListener.onCallback(-1, cate1.id, "", cate1.name);
                } else {
                    onCallbackListener.onCallback(-1, cate1.id, cate2.id, cate2.name);
                }
            }
            dismissPop();
            // Refreshing after dismiss keeps the selection marks for the next time the popup is
            // shown.
            adapter2.notifyDataSetChanged();
        }
    }

}
