/*
 * Lists an anchor's goods in pages and lets the user pick goods for a live session. Picks are kept
 * as a JSON array of objects that each hold only a goodsNo. The array starts from the hosting
 * activity's intent extras, is marked onto each fetched page in setAdapter, and is edited as rows
 * are tapped. Selected plus already-added goods are capped at 200. Fetches are paged by the shared
 * PAGE counter, where 1 replaces the list and higher values append. commitCommodity hands the
 * array back as an activity result, opens the next live screen, or posts it to the server, chosen
 * by the intent's type extra.
 */
package com.dorverex.yashiji.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.CommodityBankAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.entity.AnchorInformationBean;
import com.dorverex.yashiji.entity.CommodityBean;
import com.dorverex.yashiji.event.CommodityEvent;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.SharedUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommodityBankFragment extends BaseDataFragment {

    /**
     * Page sent with the next fetch; setAdapter reads the current value when the response arrives,
     * so 1 clears the list and anything higher appends.
     */
    private int PAGE = 1;
    private XRecyclerView xRecyclerView;
    private List<CommodityBean.GoodslistBean> dataBean;
    private CommodityBankAdapter adapter;
    private TextView tv_commodityBank_number, et_commodity_bank;
    private LinearLayout ll_commodity_search;
    /**
     * Selected goods as objects with a goodsNo key; replaced wholesale from the intent in initView
     * and from the search screen in onActivityResult.
     */
    private JSONArray jsonArray;
    private String jsonString;
    /**
     * type is the query type sent with every fetch; initView sets it to "1" and nothing in this
     * class changes it afterwards.
     */
    private String type, rounds, userId;
    private CommodityBean commodityBean;
    private AnchorInformationBean anchorInformationBean;
    private int liveStatus;
    private long liveId;//直播间ID
    /**
     * Read from the intent's type extra; picks which of the three commit paths commitCommodity
     * follows, and any other value only returns the array.
     */
    private int startType;

    public static CommodityBankFragment getInstance() {
        return new CommodityBankFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_commodity_bank;
    }

    @Override
    protected boolean onClickImageReload() {
        return true;
    }

    /**
     * Both start empty so setNumber and the selection loops work before any intent data or
     * response arrives.
     */
    public CommodityBankFragment() {
        jsonArray = new JSONArray();
        dataBean = new ArrayList<>();
    }

    @Override
    protected void onReloadData(int page) {
        // A reload always restarts at page 1; type "1" ignores the search box while "2" sends its
        // text as the name filter.
        PAGE = 1;
        switch (type) {
            case "1":
                getGoodsByUserId("");
                break;
            case "2":
                getGoodsByUserId(et_commodity_bank.getText().toString());
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // clickTime gates rapid repeat taps; a rejected tap does nothing.
        if (!clickTime()) return;
        switch (v.getId()) {
            case R.id.ll_commodity_search:
                if (TextUtils.isEmpty(userId)) userId = SharedUtils.getId();
                // The search screen needs the already-added count from a fetched response, so taps
                // before the first successful load are ignored.
                if (commodityBean == null) break;
                // The current selection goes along as a JSON string; onActivityResult takes the
                // edited array back.
                ActivityUtils.startSearchActivity(getActivity(), jsonArray.toString(), rounds, liveId, liveStatus, commodityBean.getIsAddGoodsSize(), userId);
                break;
        }
    }

    @Override
    public void initView() {
        type = "1";
        liveStatus = getActivity().getIntent().getIntExtra("liveStatus", 0);
        jsonString = getActivity().getIntent().getStringExtra("jsonArray");
        userId = getActivity().getIntent().getStringExtra("userId");
        rounds = getActivity().getIntent().getStringExtra("rounds");
        liveId = getActivity().getIntent().getLongExtra("liveId", 0);
        // A missing or malformed jsonArray extra leaves the empty array from the constructor in
        // place.
        try {
            if (!TextUtils.isEmpty(jsonString))
                jsonArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        anchorInformationBean = (AnchorInformationBean) getActivity().getIntent().getSerializableExtra("anchorInformationBean");
        et_commodity_bank = bindView(R.id.et_commodity_bank);
        ll_commodity_search = bindView(R.id.ll_commodity_search);
        tv_commodityBank_number = bindView(R.id.tv_commodityBank_number);
        xRecyclerView = bindView(R.id.xRecyclerview);
        initRecyclerView(xRecyclerView, false, true, null);
        startType=getActivity().getIntent().getIntExtra("type",0);
        // Pull-to-refresh resets to page 1, while load-more bumps the page so its response is
        // appended; both fetch with no name filter.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                PAGE = 1;
                getGoodsByUserId("");
            }

            @Override
            public void onLoadMore() {
                PAGE++;
                getGoodsByUserId("");
            }
        });
        PAGE = 1;
        getGoodsByUserId("");
        // Registered here and unregistered in onDestroy so the subscriber below receives
        // CommodityEvent posts, including the one addLiveGoods sends.
        EventBus.getDefault().register(this);
        ll_commodity_search.setOnClickListener(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CommodityEvent commodityEvent) {
        // Only events flagged as commodity trigger a reload from page 1; addLiveGoods posts false,
        // so its own post does not refetch this list.
        if (commodityEvent.isCommodity()) {
            PAGE = 1;
            getGoodsByUserId("");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getGoodsByUserId(String name) {
        // PAGE goes as text. On success the response becomes commodityBean, whose added count
        // feeds the 200 cap and the counter; onFail shows the no-data state and onError the
        // network-error state.
        ControllerUtils.getAnchorControllerInstance().getGoodsByUserId(type, name, userId, PAGE + "", new NetObserver<CommodityBean>(CommodityBean.class) {
            @Override
            protected void onSuccess(CommodityBean entity) {
                onFirstLoadSuccess();
                commodityBean = entity;
                loadFinish(PAGE, xRecyclerView);
                setAdapter(entity.getGoodslist());
            }

            @Override
            protected void onFail(String msg, String errorCode) {
                onFirstLoadNoData("暂无数据", "", R.drawable.icon_no_data);
            }

            @Override
            protected void onError(String errorMsg) {
                onFirstLoadDataFailed("", R.drawable.icon_no_network);
            }
        });
    }


    private void setAdapter(List<CommodityBean.GoodslistBean> goodslist) {
        // Page 1 replaces the rows; later pages append, so after load-more moves PAGE to 2 the
        // second page's rows follow the first page's.
        if (PAGE == 1) {
            dataBean.clear();
            dataBean.addAll(goodslist);
        } else {
            dataBean.addAll(goodslist);
        }
        // Every row whose goodsNo matches a selection entry is marked selected, so picks carry
        // over through refreshes, paging and returns from search. This loop only sets rows
        // selected and never clears them.
        if (jsonArray != null) {
            try {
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
        }
        setNumber();
        // The adapter is built once over dataBean and kept; later loads mutate the same list and
        // only notify.
        if (adapter == null) {
            adapter = new CommodityBankAdapter(getActivity(), dataBean, new CommodityBankAdapter.onClick() {
                @Override
                public void click(int position) {//选择
                    // Rows with isAdd 1 cannot be toggled here.
                    if (dataBean.get(position).getIsAdd() == 1) {
                        return;
                    }
                    // Deselecting clears the row flag and removes entries with this goodsNo from
                    // the selection before refreshing the counter.
                    if (dataBean.get(position).isSelected()) {
                        dataBean.get(position).setSelected(false);
                        for (int j = 0; j < jsonArray.length(); j++) {
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                if (dataBean.get(position).getGoodsNo().equals(jsonObject.getString("goodsNo"))) {
                                    jsonArray.remove(j);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        setNumber();
                        adapter.notifyDataSetChanged();
                    } else {
                        // A pick is allowed only while added plus selected stays under 200. With
                        // 150 added and 49 selected, 199 passes and selection grows to 50; the
                        // next tap sees 200 and shows the limit toast.
                        if (commodityBean.getIsAddGoodsSize() + jsonArray.length() < 200) {
                            dataBean.get(position).setSelected(true);
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("goodsNo", dataBean.get(position).getGoodsNo());
                                jsonArray.put(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            setNumber();
                            adapter.notifyDataSetChanged();
                        } else ToastUtil.showToast(getActivity(), "每场直播仅限选择200件商品，不能再多了。");
                    }
                }

                @Override
                public void startGoodsDetail(CommodityBean.GoodslistBean goodslistBean) {//跳转商品详情
                    // Falls back to the stored user id when the intent gave none.
                    if (TextUtils.isEmpty(userId)) userId = SharedUtils.getId();
                    // The detail screen gets true only for a row that is both already added and
                    // selected; every other row opens with false.
                    if (goodslistBean.getIsAdd() == 1) {
                        if (goodslistBean.isSelected()) {
                            ActivityUtils.startGoodsDetailActivity(getActivity(), goodslistBean.getGoodsNo(), true, userId, rounds, String.valueOf(liveId), 1);
                        } else {
                            ActivityUtils.startGoodsDetailActivity(getActivity(), goodslistBean.getGoodsNo(), false, userId, rounds, String.valueOf(liveId), 1);
                        }
                    } else {
                        ActivityUtils.startGoodsDetailActivity(getActivity(), goodslistBean.getGoodsNo(), false, userId, rounds, String.valueOf(liveId), 1);
                    }
                }
            }, R.layout.commodity_bank_adapter);
            xRecyclerView.setAdapter(adapter);
        } else adapter.notifyDataSetChanged();
    }

    private void setNumber() {
        // Shows selected plus already added over 200, so 3 selected and 10 added reads 13/200;
        // nothing is written until the first response sets commodityBean.
        if (commodityBean != null)
            tv_commodityBank_number.setText("已添加商品数：" + (jsonArray.length() + commodityBean.getIsAddGoodsSize()) + "/200");
    }

    /**
     * 提交已选商品
     */
    public String commitCommodity() {
        // Type 1 returns the selection with result code 200. Type 2 finishes, then opens the
        // start-live screen for liveStatus 0 or the broadcast screen with the selection for -1.
        // Type 3 finishes when nothing is selected, otherwise saves the selection to the server
        // first.
        switch (startType) {
            case 1:
                Intent intent = new Intent();
                intent.putExtra("jsonArray",jsonArray.toString());
                getActivity().setResult(200, intent);
                getActivity().finish();
                break;
            case 2:
                getActivity().finish();
                switch (liveStatus) {
                    case 0:
                        ActivityUtils.startStartLiveActivity(getActivity(), anchorInformationBean);
                        break;
                    case -1:
                        ActivityUtils.startLiveBroadcastActivity(getActivity(),anchorInformationBean.getLiveName(),jsonArray.toString());
                        break;
                }
                break;
            case 3:
                if (TextUtils.isEmpty(jsonArray+"") || jsonArray.length() == 0)
                    getActivity().finish();
                else {
                    addLiveGoods();
                }
                break;
        }
        // The selection string is returned whichever path ran, including after finish.
        return jsonArray.toString();
    }

    private void addLiveGoods() {
        // The loading text is hidden on every outcome; only success toasts, posts a non-commodity
        // CommodityEvent and finishes the activity.
        showLoadingText();
        ControllerUtils.getAnchorControllerInstance().addLiveGoods(userId, jsonArray.toString(), rounds, liveId, new NetObserver<Object>(Object.class) {
            @Override
            protected void onSuccess(Object entity) {
                hideLoadingText();
                ToastUtil.showToast(getActivity(),"添加成功");
                EventBus.getDefault().post(new CommodityEvent(false));
                getActivity().finish();
            }

            @Override
            protected void onFail(String msg, String errorCode) {
                hideLoadingText();
            }

            @Override
            protected void onError(String errorMsg) {
                hideLoadingText();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 0 and data is taken. The returned array replaces
        // the selection and the list reloads from page 1 so rows are marked again. A malformed
        // array throws before assignment, keeping the old selection and skipping the reload.
        if (requestCode == 0 && resultCode == 0 && data != null) {
            try {
                String paramsString = data.getStringExtra("jsonArray");
                jsonArray = new JSONArray(paramsString);
                PAGE = 1;
                getGoodsByUserId("");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
