/*
 * Lets the user search goods by keyword, page through the results and pick goods. The picks are
 * kept as a JSON array of objects keyed by "goodsNo", which arrives in the host activity's intent
 * and is sent back when the user confirms. initView reads the intent extras, parses the array and
 * wires the search key, pull-to-refresh, load-more and the two buttons. Each fetch goes through
 * getGoodsByUserId, whose success path hands the page to setAdapter, which merges it into dataBean
 * and marks goods already picked. PAGE is shared state: it is set to 1 for a new query or refresh,
 * incremented for load-more, and read again when the response arrives.
 */
package com.dorverex.yashiji.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.CommodityBankAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.entity.CommodityBean;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.SharedUtils;
import com.dorverex.yashiji.util.SoftInputUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索事件
 */

public class SearchFragment extends BaseDataFragment implements XRecyclerView.LoadingListener {
    /**
     * Current page number, starting at 1; it is sent as a string to the server and decides in
     * setAdapter whether results replace or extend the list.
     */
    private int PAGE = 1;

    private EditText et_commodity_bank;
    private XRecyclerView xRecyclerview;
    private CommodityBankAdapter adapter;
    private TextView tv_commodity_sure, tv_commodityBank_cancleSearch;
    private TextView tv_commodityBank_number;
    /**
     * Count of goods already added, from the intent with default 0; it is added to the picked
     * count for the 200 limit and the counter text.
     */
    private long isAddGoodsSize;
    private String rounds, jsonString;
    /**
     * Picked goods, one object with a "goodsNo" key per pick; clicks change it and confirm returns
     * it as a string.
     */
    private JSONArray jsonArray;
    private long liveId;
    private String userId;
    private LinearLayout ll_coupon_search;
    private int liveStatus;//直播状态
    /**
     * Last submitted keyword, reused by refresh and load-more so they repeat the submitted search
     * rather than whatever is now typed.
     */
    private String goodsName = "";
    /**
     * The same list instance is handed to the adapter, so changes here appear after
     * notifyDataSetChanged.
     */
    private List<CommodityBean.GoodslistBean> dataBean = new ArrayList<>();

    public static SearchFragment getInstance() {
        return new SearchFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        onFirstLoadSuccess();
        et_commodity_bank = bindView(R.id.et_commodity_bank);
        xRecyclerview = bindView(R.id.xRecyclerview);
        tv_commodity_sure = bindView(R.id.tv_commodity_sure);
        tv_commodityBank_cancleSearch = bindView(R.id.tv_commodityBank_cancleSearch);
        tv_commodityBank_number = bindView(R.id.tv_commodityBank_number);
        ll_coupon_search = bindView(R.id.ll_coupon_search);
        // Extras come from the host activity's intent, not from fragment arguments.
        isAddGoodsSize = getActivity().getIntent().getLongExtra("isAddGoodsSize", 0);
        rounds = getActivity().getIntent().getStringExtra("rounds");//轮数
        liveId = getActivity().getIntent().getLongExtra("liveId", 0);//直播Id
        userId = getActivity().getIntent().getStringExtra("userId");//用户Id
        liveStatus = getActivity().getIntent().getIntExtra("liveStatus", 0);
        jsonString = getActivity().getIntent().getStringExtra("jsonArray");
        try {
            jsonArray = new JSONArray(jsonString);
            // The counter is only set once the array has parsed, because setNumber reads
            // jsonArray.
            setNumber();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initRecyclerView(xRecyclerview, true, true, null);
        xRecyclerview.setLoadingListener(this);

        et_commodity_bank.setOnEditorActionListener((v, actionId, event) -> {
            boolean falg = false;
            // Only the search action of the keyboard is handled; returning true consumes it, and
            // empty input just shows a toast and returns false.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (TextUtils.isEmpty(et_commodity_bank.getText().toString())) {
                    ToastUtil.showToast(getActivity(), "请输入商品关键字");
                    return falg;
                }
                //隐藏输入法
                SoftInputUtil.hideSoftInput(getActivity(), et_commodity_bank);
                falg = true;
                // Resetting PAGE before the request makes setAdapter replace the old results
                // instead of appending to them.
                PAGE = 1;
                showLoadingText();
                goodsName = et_commodity_bank.getText().toString();
                getGoodsByUserId(et_commodity_bank.getText().toString());
            }
            return falg;
        });

        tv_commodityBank_cancleSearch.setOnClickListener(this);
        tv_commodity_sure.setOnClickListener(this);

    }

    private void getGoodsByUserId(String goods) {
        ControllerUtils.getAnchorControllerInstance().getGoodsByUserId("2", goods, userId, PAGE + "", new NetObserver<CommodityBean>(CommodityBean.class) {
            @Override
            protected void onSuccess(CommodityBean data) {
                hideLoadingText();
                onFirstLoadSuccess();
                loadFinish(PAGE, xRecyclerview);
                setAdapter(data.getGoodslist());
            }

            @Override
            protected void onError(String errorMsg) {
                // Network errors switch to the no-network placeholder. onFail ends the loading
                // state and shows the server message.
                onFirstLoadDataFailed("", R.drawable.icon_no_network);
            }

            // A server failure ends the loading state and shows the server message but leaves the
            // current list untouched.
            @Override
            protected void onFail(String errorCode, String errorMsg) {
                hideLoadingText();
                loadFinish(PAGE, xRecyclerview);
                ToastUtil.showToast(getActivity(), errorMsg);
            }
        });
    }

    private void setAdapter(List<CommodityBean.GoodslistBean> goodslist) {
        // Page 1 replaces the list and later pages append; for example, 10 existing items plus a
        // page 2 of 10 gives 20.
        if (PAGE == 1) {
            dataBean.clear();
            dataBean.addAll(goodslist);
        } else {
            dataBean.addAll(goodslist);
        }
        try {
            // Every loaded item is compared with every picked entry by goodsNo, so goods picked
            // earlier show as selected again after a new search; for example, a picked "A" marks
            // item A. This pass only sets the flag and never clears it.
            for (int i = 0; i < dataBean.size(); i++) {
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    if (dataBean.get(i).getGoodsNo().equals(jsonObject.getString("goodsNo"))) {
                        dataBean.get(i).setSelected(true);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no results the empty-search layout replaces the list.
        if (dataBean.size() == 0) {
            ll_coupon_search.setVisibility(View.VISIBLE);
            xRecyclerview.setVisibility(View.GONE);
        } else {
            xRecyclerview.setVisibility(View.VISIBLE);
            ll_coupon_search.setVisibility(View.GONE);
        }
        // The adapter is built once around dataBean; later pages only notify it.
        if (adapter == null) {
            adapter = new CommodityBankAdapter(getActivity(), dataBean, new CommodityBankAdapter.onClick() {
                @Override
                public void click(int position) {
                    // Goods with isAdd equal to 1 cannot be toggled here.
                    if (dataBean.get(position).getIsAdd() == 1) {
                        return;
                    }

                    if (dataBean.get(position).isSelected()) {
                        dataBean.get(position).setSelected(false);
                        // Deselecting removes the entry with the same goodsNo from the picked
                        // array.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                if (dataBean.get(position).getGoodsNo().equals(jsonObject.getString("goodsNo"))) {
                                    jsonArray.remove(i);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        setNumber();
                        adapter.notifyDataSetChanged();
                    } else {
                        // The sum of already-added and picked goods must stay below 200 before a
                        // pick is added; for example, 190 plus 9 allows one more pick, giving 200,
                        // and the next tap shows the limit toast.
                        if (isAddGoodsSize + jsonArray.length() < 200) {
                            dataBean.get(position).setSelected(true);
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject();
                                jsonObject.put("goodsNo", dataBean.get(position).getGoodsNo());
                                jsonArray.put(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            setNumber();
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(getActivity(), "每场直播仅限选择200件商品，不能再多了。");
                        }
                    }
                }

                @Override
                public void startGoodsDetail(CommodityBean.GoodslistBean goods) {
                    // If no user id came in the intent, the stored id is used for the detail
                    // screen.
                    if (TextUtils.isEmpty(userId)) {
                        userId = SharedUtils.getId();
                    }
                    // The detail screen gets true only for goods with isAdd equal to 1 that are
                    // also selected; every other case passes false.
                    if (goods.getIsAdd() == 1) {
                        if (goods.isSelected()) {
                            ActivityUtils.startGoodsDetailActivity(getActivity(), goods.getGoodsNo(), true, userId, rounds, String.valueOf(liveId), 1);
                        } else {
                            ActivityUtils.startGoodsDetailActivity(getActivity(), goods.getGoodsNo(), false, userId, rounds, String.valueOf(liveId), 1);
                        }
                    } else {
                        ActivityUtils.startGoodsDetailActivity(getActivity(), goods.getGoodsNo(), false, userId, rounds, String.valueOf(liveId), 1);
                    }
                }
            }, R.layout.commodity_bank_adapter);
            xRecyclerview.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void setNumber() {
        // Shows already-added plus picked out of 200; for example, 190 and 3 give
        // "已添加商品数：193/200".
        tv_commodityBank_number.setText("已添加商品数：" + (isAddGoodsSize + jsonArray.length()) + "/200");
    }

    @Override
    protected boolean onClickImageReload() {
        return false;
    }

    @Override
    protected void onReloadData(int whereToLoad) {

    }

    @Override
    public void onClick(View view) {
        // Both buttons act only when clickTime() returns true.
        if (clickTime()) {
            switch (view.getId()) {
                case R.id.tv_commodity_sure: {
                    Intent intent = new Intent();
                    // Confirm returns the picked array as a string with result code 0 and closes
                    // the activity; cancel closes it without result data.
                    intent.putExtra("jsonArray", jsonArray.toString());
                    getActivity().setResult(0, intent);
                    getActivity().finish();
                    break;
                }
                case R.id.tv_commodityBank_cancleSearch: {
                    getActivity().finish();
                    break;
                }
            }
        }
    }


    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Refresh goes back to page 1 with the last submitted keyword.
        PAGE = 1;
        getGoodsByUserId(goodsName);
    }

    @Override
    public void onLoadMore() {
        // PAGE is incremented before the request, so the response appends as the next page.
        PAGE++;
        getGoodsByUserId(goodsName);
    }
}
