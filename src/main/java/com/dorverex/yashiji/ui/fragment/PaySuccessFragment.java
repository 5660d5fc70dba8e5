/*
 * Shows the amount just paid and a grid of recommendations after a payment, then lets the user
 * leave or open the order. initView reads price, orderNum and type from the hosting activity's
 * intent. Type 1 loads general recommendations; any other type loads products related to the
 * productId extra. Both requests feed the same GridView, each through its own adapter, and type
 * also picks which order-detail screen the see-order button opens.
 */
package com.dorverex.yashiji.ui.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.RecommendAdapter;
import com.dorverex.yashiji.adapter.RecommendProduceAdapter;
import com.dorverex.yashiji.common.base.BaseDataFragment;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.entity.RecommendBean;
import com.dorverex.yashiji.entity.RecommendProductBean;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class PaySuccessFragment extends BaseDataFragment {

    private GridView gv_paysuccess;
    private String price;
    private String orderNum;
    private RecommendAdapter adapter;
    private List<RecommendBean.RecordsBean> dataBean=new ArrayList<>();
    private List<RecommendProductBean.RecommendProductListBean> productListBeans =new ArrayList<>();
    private Object productId;
    private TextView tv_paysuccess_pervious;
    private TextView tv_paysuccess_seeOrder;
    private RecommendProduceAdapter recommendProduceAdapter;
    /**
     * Read from the intent with a default of 0. Type 1 picks general recommendations, while 2 and
     * 3 pick an order-detail screen; other values open none.
     */
    private int type;
    private TextView tv_paysuccess_price;

    public static PaySuccessFragment getInstance() {
        return new PaySuccessFragment();
    }
    @Override
    protected boolean onClickImageReload() {
        return false;
    }

    @Override
    protected void onReloadData(int requestType) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.paysuccess_fragment;
    }

    @Override
    public void initView() {
        // The first-load state is cleared at once, since the screen can render from intent extras
        // alone.
        onFirstLoadSuccess();
        price=getActivity().getIntent().getStringExtra("price");
        orderNum=getActivity().getIntent().getStringExtra("orderNum");
        tv_paysuccess_price= bindView(R.id.tv_paysuccess_price);
        gv_paysuccess= bindView(R.id.gv_paysuccess);
        tv_paysuccess_pervious= bindView(R.id.tv_paysuccess_pervious);
        tv_paysuccess_seeOrder= bindView(R.id.tv_paysuccess_seeOrder);
        // price must be a numeric string, because Double.parseDouble throws on null or non-numeric
        // text; for example, "59.9" is parsed and shown through NumberUtils.doubleToString.
        tv_paysuccess_price.setText("实付 ￥"+NumberUtils.doubleToString(Double.parseDouble(price)));
        tv_paysuccess_pervious.setOnClickListener(this);
        tv_paysuccess_seeOrder.setOnClickListener(this);
        type=getActivity().getIntent().getIntExtra("type",0);
        if(type==1){
            recommend();
        }else{
            productId=getActivity().getIntent().getStringExtra("productId");
            getRecommendProduct();
        }

    }
    private void recommend(){
        ControllerUtils.getOrderControllerInstance().recommend(new NetObserver<RecommendBean>(RecommendBean.class) {
            @Override
            protected void onSuccess(RecommendBean resultData) {
                setAdapter(resultData.getRecords());
            }

            // Errors and failures are ignored in both requests, which leaves the grid empty.
            @Override
            protected void onError(String message) {
            }

            @Override
            protected void onFail(String code, String message) {
            }
        });
    }

    /**
     * 获取推荐商品
     */
    private void getRecommendProduct() {
        ControllerUtils.getOrderControllerInstance().getRecommendProduct(productId, new NetObserver<RecommendProductBean>(RecommendProductBean.class) {
            @Override
            protected void onSuccess(RecommendProductBean resultData) {
                setRecommendProduceAdapter(resultData.getRecommendProductList());
            }

            @Override
            protected void onError(String message) {
            }

            @Override
            protected void onFail(String code, String message) {
            }
        });
    }
    private void setAdapter(List<RecommendBean.RecordsBean>list){
        // dataBean is refilled on each call. The adapter is built once from the first list, and
        // later calls only notify it.
        dataBean.clear();
        dataBean.addAll(list);
        if(adapter==null){
            adapter=new RecommendAdapter(getActivity(), list);
            gv_paysuccess.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * Follows the same pattern as setAdapter for the product list, and it replaces whatever
     * adapter the grid held.
     */
    private void setRecommendProduceAdapter(List<RecommendProductBean.RecommendProductListBean> pruductListBeans){
        productListBeans.clear();
        productListBeans.addAll(pruductListBeans);
        if(recommendProduceAdapter==null){
            recommendProduceAdapter=new RecommendProduceAdapter(getActivity(), pruductListBeans);
            gv_paysuccess.setAdapter(recommendProduceAdapter);
        }else{
            recommendProduceAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onClick(View v) {
        // The base class handles the click first. The switch below runs only when clickTime()
        // returns true.
        super.onClick(v);
        if(clickTime()){
            switch (v.getId()){
                case R.id.tv_paysuccess_pervious:
                    getActivity().finish();
                    break;
                case R.id.tv_paysuccess_seeOrder:
                    // Type 2 opens the order detail with a null first argument, and type 3 uses
                    // startPressureRaiseOrderDetailActivity. The activity then closes whatever the
                    // type.
                    switch (type){
                        case 2:
                            ActivityUtils.startOrderDetailActivity(getActivity(),null,orderNum);
                            break;
                        case 3:
                            ActivityUtils.startPressureRaiseOrderDetailActivity(getActivity(),orderNum);
                            break;
                    }
                    getActivity().finish();
                    break;
                     default:
                         break;
            }
        }
    }
}
