/*
 * Shows a bottom-sheet dialog where the user picks one SKU of a product from a tag list, sets a
 * quantity, and then goes on to the order confirmation screen. Tapping a tag selects or deselects
 * that SKU. A selection fetches that SKU's detail from the server, which updates the price, stock,
 * supporter count and, through setPressureType, the pay button. The field shopProductSkuId holds
 * -1 while nothing is selected, and the add, delete and pay buttons check it first. skuNum caps
 * the quantity stepper. The constructor's type value picks one of three modes (1, 3, anything
 * else), which changes the prompt, the button text and how prices are labelled.
 */
package com.dorverex.yashiji.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorverex.yashiji.R;
import com.dorverex.yashiji.adapter.GoodsDetailTagAdapter;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.entity.GoodsInfoBean;
import com.dorverex.yashiji.entity.SkuBean;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ImagPagerUtil;
import com.dorverex.yashiji.util.NumberUtils;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class PressureKilnDetailDialog extends BaseDialog implements View.OnClickListener{

    private Context context;
    private TextView tv_pressureKilnDetail_prompt;
    private LinearLayout ll_pressureKilnDetail_num;
    private TextView tv_goodsDetail_vote,et_goodsDetail_num,tv_goodsDetail_add,tv_goodsDetail_delete,tv_goodsDetail_title,
            tv_goodsDetail_skuCount,tv_goodsDetail_price,tv_goodsDetail_oldPrice,tv_goodsDetailShop_goPay;
    private ImageView iv_goodsDetailShop_back,iv_goodsDetail_img;
    private TagFlowLayout tfl_goodsDetail;
    /**
     * Upper bound for the quantity stepper. It starts as the product's total count and is replaced
     * by the chosen SKU's count only when the detail request succeeds.
     */
    private long skuNum;
    //选择的数量
    private long num = 1;
    //选择的SKU
    private long shopProductSkuId = -1;
    /**
     * Null until the first tag tap. Each tap sets it to "0", and a successful detail response then
     * sets it to the SKU's own type. In mode 1, setPressureType reads it to choose the button
     * text.
     */
    private String skuType;
    private SkuBean skuBean;
    private GoodsDetailTagAdapter tagAdapter;
    /**
     * Mode 3 shows market-price ("原价购买") wording. Mode 1 varies with skuType. Any other value
     * shows the plain support wording.
     */
    private int type;
    //商品名称
    private String content = "商品款式";
    /**
     * img and content are the picture and caption handed to the full-screen viewer when the
     * product image is tapped.
     */
    private String img;
    private List<String> imgString = new ArrayList<>();
    private List<SkuBean.SkuListBean> skuListBeans;

    public PressureKilnDetailDialog(Context context,SkuBean skuBean,int type) {
        super(context, R.style.dialog);
        this.context = context;
        this.skuBean = skuBean;
        this.type = type;
        // The adapter is given this same list, so the selected flags set on its items are what the
        // tags display.
        skuListBeans = skuBean.getSkuList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The views exist only after show() has triggered onCreate, so initView cannot run
        // earlier.
        View view = View.inflate(context, R.layout.pressurekilndetailshop_dialog, null);
        setContentView(view);

        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView(view);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // A transparent background, full width, content height and bottom gravity turn the dialog
        // into a bottom sheet that draws its own frame from the layout.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogStyle); // 添加动画
    }


    private void initView(View view) {
        tv_pressureKilnDetail_prompt = view.findViewById(R.id.tv_pressureKilnDetail_prompt);
        ll_pressureKilnDetail_num = view.findViewById(R.id.ll_pressureKilnDetail_num);
        tv_goodsDetail_vote = view.findViewById(R.id.tv_goodsDetail_vote);
        iv_goodsDetailShop_back = view.findViewById(R.id.iv_goodsDetailShop_back);
        tv_goodsDetailShop_goPay = view.findViewById(R.id.tv_goodsDetailShop_goPay);
        et_goodsDetail_num = view.findViewById(R.id.et_goodsDetail_num);
        tv_goodsDetail_delete = view.findViewById(R.id.tv_goodsDetail_delete);
        tv_goodsDetail_add = view.findViewById(R.id.tv_goodsDetail_add);
        iv_goodsDetail_img = view.findViewById(R.id.iv_goodsDetail_img);
        tv_goodsDetail_title = view.findViewById(R.id.tv_goodsDetail_title);
        tv_goodsDetail_skuCount = view.findViewById(R.id.tv_goodsDetail_skuCount);
        tv_goodsDetail_price = view.findViewById(R.id.tv_goodsDetail_price);
        tv_goodsDetail_oldPrice = view.findViewById(R.id.tv_goodsDetail_oldPrice);
        tfl_goodsDetail = view.findViewById(R.id.tfl_goodsDetail);

        // The adapter is created on the first onCreate. If onCreate runs again, the existing
        // adapter is only refreshed.
        if(tagAdapter == null){
            tagAdapter = new GoodsDetailTagAdapter(context,skuListBeans);
            tfl_goodsDetail.setAdapter(tagAdapter);
        }else {
            tagAdapter.notifyDataChanged();
        }

        img = skuBean.getProductPicture();
        GlideUtils.loadRoundTransImage(context,skuBean.getProductPicture(),iv_goodsDetail_img,
                R.drawable.icon_gray,5);
        tv_goodsDetail_title.setText(skuBean.getProductName());

        // A product with one SKU shows a single price. With more SKUs the text is the minimum and
        // maximum joined by "-", both formatted by NumberUtils.
        if(skuBean.getSkuList().size() == 1){
            tv_goodsDetail_price.setText("￥"+ NumberUtils.doubleToString(skuBean.getPrice().getMinPrice()));
        }else {
            tv_goodsDetail_price.setText("￥"+ NumberUtils.doubleToString(skuBean.getPrice().getMinPrice()) + "-" +
                    NumberUtils.doubleToString(skuBean.getPrice().getMaxPrice()));
        }

        tv_goodsDetail_vote.setText("已有"+skuBean.getHasNumber()+"人支持");
        tv_goodsDetail_oldPrice.setText("");
        // The original price stays hidden until a SKU detail arrives with a nonzero market price.
        tv_goodsDetail_oldPrice.setVisibility(View.GONE);
        skuNum = skuBean.getProductTotalCount();
        tv_goodsDetail_skuCount.setText("剩余数量："+ skuNum);

        // Tapping a SKU whose count is 0 changes nothing: no selection, no request and no quantity
        // reset.
        tfl_goodsDetail.setOnTagClickListener((view1, position, parent) -> {
            //商品无库存
            if(skuListBeans.get(position).getSkuCount() == 0)
                return false;

            // This flips the tapped item and clears every other item, so at most one SKU is
            // selected. Tapping the selected one again deselects it.
            skuListBeans.get(position).setSelected(!skuListBeans.get(position).isSelected());
            for (int i = 0; i < skuListBeans.size(); i++) {
                if (i != position)
                    skuListBeans.get(i).setSelected(false);
            }

            tagAdapter.notifyDataChanged();
            if(skuListBeans.get(position).isSelected()){

                // The SKU's own picture is preferred. An empty one falls back to the product
                // picture.
                if(!TextUtils.isEmpty(skuListBeans.get(position).getSkuPicture())){
                        img = skuListBeans.get(position).getSkuPicture();
                        GlideUtils.loadRoundTransImage(context, skuListBeans.get(position).getSkuPicture(),
                                iv_goodsDetail_img, R.drawable.icon_gray,5);
                }else {
                    img = skuBean.getProductPicture();
                    GlideUtils.loadRoundTransImage(context, skuBean.getProductPicture(), iv_goodsDetail_img,
                            R.drawable.icon_gray,5);
                }

                // The id is stored before the request, so the stepper and pay button work at once.
                // Until the response arrives, though, they are still bounded by the product total.
                shopProductSkuId = skuListBeans.get(position).getSkuId();
                content = skuListBeans.get(position).getSkuName();
                //查询商品Sku详情
                getRaiseSkuDetail(position);
            }else {
                // Deselecting restores the product-level price, stock, picture and caption that
                // initView showed.
                shopProductSkuId = -1;
                skuNum = skuBean.getProductTotalCount();
                GlideUtils.loadRoundTransImage(context, skuBean.getProductPicture(), iv_goodsDetail_img,
                        R.drawable.icon_gray,5);

                if(skuBean.getSkuList().size() == 1){
                    tv_goodsDetail_price.setText("￥"+ NumberUtils.doubleToString(skuBean.getPrice().getMinPrice()));
                }else {
                    tv_goodsDetail_price.setText("￥"+ NumberUtils.doubleToString(skuBean.getPrice().getMinPrice()) + "-" +
                            NumberUtils.doubleToString(skuBean.getPrice().getMaxPrice()));
                }

                tv_goodsDetail_oldPrice.setText("");
                tv_goodsDetail_oldPrice.setVisibility(View.GONE);
                tv_goodsDetail_skuCount.setText("剩余数量："+ skuBean.getProductTotalCount());
                content = "商品款式";
                img = skuBean.getProductPicture();
            }
            // Every accepted tap resets the quantity to 1 and gives the minus button its "at
            // minimum" background. The "0" here only affects the button once setPressureType runs
            // again after a successful detail.
            skuType = "0";
            num = 1;
            et_goodsDetail_num.setText("1");
            tv_goodsDetail_delete.setBackground(context.getResources()
                    .getDrawable(R.drawable.bg_background_fbf_3));
            return false;
        });


        // At this point skuType is still null, so mode 1 shows the prepay text and leaves the
        // quantity row as the layout defines it.
        setPressureType();

        iv_goodsDetail_img.setOnClickListener(this);
        iv_goodsDetailShop_back.setOnClickListener(this);
        tv_goodsDetailShop_goPay.setOnClickListener(this);
        tv_goodsDetail_add.setOnClickListener(this);
        tv_goodsDetail_delete.setOnClickListener(this);

    }

    /**
     * 重置商品价格及文字显示
     */
    private void setPressureType(){
        switch (type){
            case 1:
                tv_pressureKilnDetail_prompt.setText("原价购买的商品，发货时间请咨询客服\n" +
                        "是否支持7天无理由退换货：请联系客服咨询\n" +
                        "爱心支持一档将不会有任何回报，收入将全额给付相关匠人");

                // A null or empty skuType and "0" show the same prepay text, built from the
                // product's before and after prices. Only "0" also hides the quantity row. Any
                // other SKU type switches to "去支持" and shows the row. onClick later reads this
                // button text to pick the order type.
                if(TextUtils.isEmpty(skuType)){
                    tv_goodsDetailShop_goPay.setText("预付¥"+skuBean.getBeforePrice()+
                            " 开筹后抵¥"+skuBean.getAfterPrice());
                }else if("0".equals(skuType)){
                    tv_goodsDetailShop_goPay.setText("预付¥"+skuBean.getBeforePrice()+
                            " 开筹后抵¥"+skuBean.getAfterPrice());
                    ll_pressureKilnDetail_num.setVisibility(View.GONE);
                }else {
                    tv_goodsDetailShop_goPay.setText("去支持");
                    ll_pressureKilnDetail_num.setVisibility(View.VISIBLE);
                }
                break;

            case 3:
                tv_goodsDetailShop_goPay.setText("原价购买");
                tv_pressureKilnDetail_prompt.setText("预计发货时间：众筹结束后30天内\n" +
                        "是否支持7天无理由退换货：请联系客服咨询\n" +
                        "爱心支持一档将不会有任何回报，收入将全额给付相关匠人");
                break;

            default:
                tv_goodsDetailShop_goPay.setText("去支持");
                tv_pressureKilnDetail_prompt.setText("原价购买的商品，发货时间请咨询客服\n" +
                        "是否支持7天无理由退换货：请联系客服咨询\n" +
                        "爱心支持一档将不会有任何回报，收入将全额给付相关匠人");
                break;
        }
    }


    /**
     * 获取商品SKU详情
     */
    private void getRaiseSkuDetail(int position) {
        // Each of the three callbacks hides the loading indicator again.
        showLoadingText(context);
        ControllerUtils.getOrderControllerInstance()
                .getRaiseSkuDetail(skuBean.getProductId(),String.valueOf(skuListBeans.get(position).getSkuId()),
                        new NetObserver<SkuBean>(SkuBean.class) {
                    @Override
                    protected void onSuccess(SkuBean skuBean) {
                        hideLoadingText();

                        // The SKU type comes from the tapped list item, not from the response.
                        // Inside this callback, skuBean is the response, which shadows the
                        // product-level field.
                        skuType = skuListBeans.get(position).getSkuType();
                        skuNum = skuBean.getSkuCount();
                        tv_goodsDetail_vote.setText("已有"+skuBean.getHasNumber()+"人支持");

                        // Outside mode 3, the crowdfunding price is the main price and a nonzero
                        // market price is shown struck through. In mode 3 the roles swap: the
                        // market price is the main price and the crowdfunding price becomes a
                        // note.
                        if(type !=3){
                            tv_goodsDetail_price.setText("众筹价￥"+ NumberUtils.doubleToString(skuBean.getSkuPrice()));
                            if(skuBean.getSkuMarketPrice() == 0){
                                tv_goodsDetail_oldPrice.setVisibility(View.GONE);
                            }else {
                                tv_goodsDetail_oldPrice.setVisibility(View.VISIBLE);
                                tv_goodsDetail_oldPrice.setText("原价：￥"+
                                        NumberUtils.doubleToString(skuBean.getSkuMarketPrice()));
                                tv_goodsDetail_oldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            }
                            tv_goodsDetail_skuCount.setText("剩余数量："+ skuNum);
                        }
                        //原价购买
                        else {
                            tv_goodsDetail_price.setText("原价购买￥"+
                                    NumberUtils.doubleToString(skuBean.getSkuMarketPrice()));
                            if(skuBean.getSkuMarketPrice() == 0){
                                tv_goodsDetail_oldPrice.setVisibility(View.GONE);
                            }else {
                                tv_goodsDetail_oldPrice.setVisibility(View.VISIBLE);
                                tv_goodsDetail_oldPrice.setText("众筹价：￥"+
                                        NumberUtils.doubleToString(skuBean.getSkuPrice())+"（活动已结束)");
                            }
                            tv_goodsDetail_skuCount.setText("剩余数量："+ skuNum);
                        }
                        // Re-running this makes the pay button and quantity row follow the skuType
                        // that was just received.
                        setPressureType();
                    }

                    @Override
                    protected void onFail(String code, String message) {
                        hideLoadingText();
                        // On failure or error the selection and the stored SKU id stay, but the
                        // stock cap and prices are not updated.
                        ToastUtil.showCenterToast(context,message);
                    }

                    @Override
                    protected void onError(String message) {
                        hideLoadingText();
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Clicks that clickTime() rejects are ignored entirely.
        if(!clickTime())
            return;

        switch (v.getId()){
            case R.id.iv_goodsDetailShop_back:
                dismiss();
                break;

            case R.id.tv_goodsDetailShop_goPay:
                //未选择商品规格
                if(shopProductSkuId == -1){
                    ToastUtil.showCenterToast(context,"请选择商品规格");
                    return;
                }
                //跳转到支持详情页
                GoodsInfoBean goodsInfoBean = new GoodsInfoBean();
                goodsInfoBean.setGoodsImg(skuBean.getProductPicture());
                goodsInfoBean.setGoodsName(skuBean.getProductName());
                goodsInfoBean.setOrderType(2);
                // Type 1 is passed only in mode 1 while the button shows the prepay text. In every
                // other case the order type is 2.
                if(type == 1 && !"去支持".equals(tv_goodsDetailShop_goPay.getText().toString())){
                    if(type != 3)
                        goodsInfoBean.setType(type);
                    else
                        goodsInfoBean.setType(2);
                }else {
                    goodsInfoBean.setType(2);
                }
                // At this point num is between 1 and the current skuNum, because only the stepper
                // changes it.
                goodsInfoBean.setGoodsNum(String.valueOf(num));
                goodsInfoBean.setBeforePrice(skuBean.getBeforePrice());
                goodsInfoBean.setShopProductId(skuBean.getProductId());
                goodsInfoBean.setShopProductSkuId(shopProductSkuId);

                // The context is cast to Activity, so the dialog must be built with an Activity.
                // The viewer at the end of onClick relies on the same cast.
                ActivityUtils.startPressureRaiseOrderSureActivity((Activity) context,goodsInfoBean);
                dismiss();
                break;

            case R.id.tv_goodsDetail_add:
                //未选择商品规格
                if(shopProductSkuId == -1){
                    ToastUtil.showCenterToast(context,"请选择商品规格");
                    return;
                }

                // For example, with skuNum 3, taps take num from 1 to 2 to 3, and the next tap
                // only shows the "库存不足" toast.
                if(num < skuNum){
                    num++;
                    et_goodsDetail_num.setText(String.valueOf(num));
                    // Once the quantity is above 1, the minus button gets its active background.
                    if(num > 1){
                        tv_goodsDetail_delete.setBackground(context.getResources()
                                .getDrawable(R.drawable.bg_background_left_f5f_3));
                    }
                }else {
                    ToastUtil.showCenterToast(context,"库存不足");
                }
                break;

            case R.id.tv_goodsDetail_delete:
                //未选择商品规格
                if(shopProductSkuId == -1){
                    ToastUtil.showCenterToast(context,"请选择商品规格");
                    return;
                }

                // The quantity never goes below 1. A tap at 1 only resets the minus button to its
                // "at minimum" background.
                if(num > 1){
                    num--;
                    et_goodsDetail_num.setText(String.valueOf(num));
                }else {
                    tv_goodsDetail_delete.setBackground(context.getResources()
                            .getDrawable(R.drawable.bg_background_fbf_3));
                }
                break;

            case R.id.iv_goodsDetail_img:
                // The viewer gets a one-item list holding the currently shown picture, with the
                // SKU name (or the default text) as its caption.
                imgString.clear();
                imgString.add(img);
                new ImagPagerUtil((Activity) context,imgString,content).show();
                break;
        }
    }

}
