/*
 * Paged article list whose category comes from an int passed in through fragment arguments. The
 * request adds the category, the current page number and a fixed page size of 10. Responses are
 * parsed into KnowledgeList items. A tap on an item's info area opens WebContentActivity with a
 * shifted type and the item's content field.
 */
package cn.melvirio.miaomall.ui.first.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.utils.FastClickUtil;
import cn.melvirio.miaomall.R;
import cn.melvirio.miaomall.adapter.KnowledgeListAdapter;
import cn.melvirio.miaomall.base.BaseRecyclerFragment;
import cn.melvirio.miaomall.bean.KnowledgeList;
import cn.melvirio.miaomall.net.API;
import cn.melvirio.miaomall.ui.WebContentActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class KnowledgeListFragment extends BaseRecyclerFragment<KnowledgeList> implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Factory that stores the type in the arguments bundle; initArguments reads it back into the
     * type field.
     */
    public static KnowledgeListFragment getInstance(int type) {
        KnowledgeListFragment fragment = new KnowledgeListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set from the arguments and read by both getArticleType and the click handler; it is 0 when
     * the argument is absent.
     */
    private int type;

    @Override
    public void initArguments(Bundle bundle) {
        type = bundle.getInt("type", 0);
    }

    @Override
    public RecyclerView.LayoutManager initLayoutManager() {
        return new LinearLayoutManager(mActivity);
    }

    @Override
    public BaseQuickAdapter<KnowledgeList, BaseViewHolder> initAdapter() {
        KnowledgeListAdapter mAdapter = new KnowledgeListAdapter(0, dataList);
        mAdapter.setOnItemChildClickListener(this);
        return mAdapter;
    }

    @Override
    public String setUrl() {
        return API.articlePage;
    }

    @Override
    public Map<String, String> setParams() {
        // pageindex comes from the base fragment, so each load asks for the page it currently
        // points at.
        Map<String, String> params = API.getParams("articleType", getArticleType());
        params.put("pageNo", pageindex + "");
        params.put("pageSize", "10");
        return params;
    }

    private String getArticleType() {
        // Maps the fragment type to the server's article type: 1 gives "3", 2 gives "1", and any
        // other value, including the default 0, sends an empty string.
        return type == 1 ? "3" : (type == 2 ? "1" : "");
    }

    @Override
    public List<KnowledgeList> filterResponse(String response) {
        // Returns null when API.filterJson rejects the response; otherwise it returns the parsed
        // list.
        return API.filterJson(response) ? API.parseJson(response, KnowledgeList.class) : null;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (FastClickUtil.isFastClick()) {
            return;
        }
        KnowledgeList item = dataList.get(position);
        switch (view.getId()) {
            case R.id.ll_knowledge_info:
                // The extra "type" is shifted by two, so type 1 opens with 3 and type 2 with 4.
                // The "id" extra carries the item's content field rather than an id.
                startActivity(new Intent(mActivity, WebContentActivity.class)
                        .putExtra("type", type + 2)
                        .putExtra("id", item.content));
                break;
        }
    }
}
