/*
 * Bottom-sheet dialog for picking a product SKU and quantity before going to order confirmation.
 * It opens with product-level values from the SkuBean: image, name, price or price range, and
 * total stock. The flow layout lists the SKUs as tags. Selecting a tag loads that SKU's price,
 * original price and stock from the network; deselecting it restores the product-level values. The
 * fields shopProductSkuId, num, skuNum, img and content are shared by the tag handler, the
 * quantity buttons, the image viewer and the pay button. The pay button requires a SKU to be
 * selected.
 */
package com.dorverex.yashiji.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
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

public class GoodsDetailShopDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private ImageView iv_goodsDetailShop_back;
    private TextView tv_goodsDetailShop_goPay;
    private SkuBean skuBean;
    /**
     * The same list the tag adapter renders; selection flags are set on its items in place, and
     * notifyDataChanged redraws the tags from them.
     */
    private List<SkuBean.SkuListBean> skuListBeans;
    private TextView et_goodsDetail_num;
    /**
     * Quantity, kept between 1 and skuNum by the plus and minus buttons and reset to 1 on every
     * accepted tag tap.
     */
    private long num = 1;
    /**
     * While this is -1, the pay, plus and minus buttons only show a toast.
     */
    private long shopProductSkuId = -1; //-1表示未选择规格
    private ImageView iv_goodsDetail_img;
    private TextView tv_goodsDetail_delete;
    private TextView tv_goodsDetail_add;
    private TextView tv_goodsDetail_title;
    private TextView tv_goodsDetail_skuCount;
    private TextView tv_goodsDetail_price;
    private TextView tv_goodsDetail_oldPrice;
    private TagFlowLayout tfl_goodsDetail;
    private GoodsDetailTagAdapter tagAdapter;
    /**
     * Upper limit for num: the product total at first, replaced by the SKU's count when the SKU
     * request succeeds.
     */
    private long skuNum; //当前商品剩余数量
    /**
     * Caption and image for the full-screen viewer; tag taps and the SKU request update both.
     */
    private String content = "\u5546\u54c1\u6b3e\u5f0f"; //图片说明
    private String img; //默认的商品图片
    /**
     * Reused for each viewer opening; it is cleared and given the single current image every time.
     */
    private List<String> imgString = new ArrayList<>();

    public GoodsDetailShopDialog(Context context, SkuBean skuBean) {
        super(context, R.style.dialog);
        this.context = context;
        this.skuBean = skuBean;
        // The SKU list is read once here, so skuBean and its list must be non-null.
        this.skuListBeans = skuBean.getSkuList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(context, R.layout.goodsdetailshop_dialog, null);
        setContentView(view);
        setCanceledOnTouchOutside(true); //点击界面消失
        setCancelable(true); //按返回键消失
        // Views are bound in onCreate, which runs on the first show(), before show() configures
        // the window.
        initView(view);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width with bottom gravity and the dialogStyle animation, so the dialog sits along
        // the bottom edge.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialogStyle);
    }

    /**
     * @return void
     * @方法描述 初始化控件
     */
    private void initView(View view) {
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
        // On the first initView the adapter is null, so it is created over skuListBeans.
        if (tagAdapter == null) {
            tagAdapter = new GoodsDetailTagAdapter(context, skuListBeans);
            tfl_goodsDetail.setAdapter(tagAdapter);
        } else {
            tagAdapter.notifyDataChanged();
        }

        img = skuBean.getProductPicture();
        //商品图片
        GlideUtils.loadRoundTransImage(context, skuBean.getProductPicture(), iv_goodsDetail_img, R.drawable.icon_gray, 5);
        //商品名称
        tv_goodsDetail_title.setText(skuBean.getProductName());

        //商品价格
        if (skuBean.getSkuList().size() == 1) {
            tv_goodsDetail_price.setText("\uffe5" + NumberUtils.doubleToString(skuBean.getPrice().getMinPrice())); //默认价格
        } else {
            tv_goodsDetail_price.setText("\uffe5" + NumberUtils.doubleToString(skuBean.getPrice().getMinPrice()) + "-" + NumberUtils.doubleToString(skuBean.getPrice().getMaxPrice())); //默认价格区间
        }
        tv_goodsDetail_oldPrice.setText(""); //原价
        tv_goodsDetail_oldPrice.setVisibility(View.GONE); //原价 隐藏
        //库存
        skuNum = skuBean.getProductTotalCount();
        tv_goodsDetail_skuCount.setText("\u5e93\u5b58 " + skuNum + "\u4ef6");

        tfl_goodsDetail.setOnTagClickListener((view1, position, parent) -> {
            // Tags with zero stock are ignored: no selection change, image update or quantity
            // reset.
            if (skuListBeans.get(position).getSkuCount() == 0) {
                return false;
            }

            // Toggles the tapped tag and clears every other one, so at most one SKU is selected;
            // tapping a selected tag again deselects it.
            skuListBeans.get(position).setSelected(!skuListBeans.get(position).isSelected());

            for (int i = 0; i < skuListBeans.size(); i++) {
                if (i != position) {
                    skuListBeans.get(i).setSelected(false);
                }
            }
            tagAdapter.notifyDataChanged();

            // Uses the SKU picture when it has one, otherwise the product picture; the caption
            // becomes the SKU name either way.
            if (skuListBeans.get(position).isSelected()) { // 选中
                //商品图片
                if (!TextUtils.isEmpty(skuListBeans.get(position).getSkuPicture())) {
                    img = skuListBeans.get(position).getSkuPicture();
                    content = skuListBeans.get(position).getSkuName();
                    GlideUtils.loadRoundTransImage(context, skuListBeans.get(position).getSkuPicture(), iv_goodsDetail_img, R.drawable.icon_gray, 5);
                } else {
                    img = skuBean.getProductPicture();
                    content = skuListBeans.get(position).getSkuName();
                    GlideUtils.loadRoundTransImage(context, skuBean.getProductPicture(), iv_goodsDetail_img, R.drawable.icon_gray, 5);
                }

                shopProductSkuId = skuListBeans.get(position).getSkuId();
                // Price, original price and stock labels change only when the request succeeds;
                // until then skuNum keeps its previous value.
                getSkuDetail(position);
            } else {
                //商品图片
                shopProductSkuId = -1;
                skuNum = skuBean.getProductTotalCount();
                GlideUtils.loadRoundTransImage(context, skuBean.getProductPicture(), iv_goodsDetail_img, R.drawable.icon_gray, 5);
                //商品价格
                if (skuBean.getSkuList().size() == 1) {
                    tv_goodsDetail_price.setText("\uffe5" + NumberUtils.doubleToString(skuBean.getPrice().getMinPrice())); //默认价格
                } else {
                    tv_goodsDetail_price.setText("\uffe5" + NumberUtils.doubleToString(skuBean.getPrice().getMinPrice()) + "-" + NumberUtils.doubleToString(skuBean.getPrice().getMaxPrice())); //默认价格区间
                }
                tv_goodsDetail_oldPrice.setText(""); //原价
                tv_goodsDetail_oldPrice.setVisibility(View.GONE); //原价 隐藏
                //库存
                tv_goodsDetail_skuCount.setText("\u5e93\u5b58 " + skuBean.getProductTotalCount() + "\u4ef6");
                content = "\u5546\u54c1\u6b3e\u5f0f";
                img = skuBean.getProductPicture();
            }
            //默认
            num = 1;
            et_goodsDetail_num.setText("1");
            tv_goodsDetail_delete.setBackground(context.getResources().getDrawable(R.drawable.bg_background_fbf_3));
            return false;
        });

        iv_goodsDetail_img.setOnClickListener(this);
        iv_goodsDetailShop_back.setOnClickListener(this);
        tv_goodsDetailShop_goPay.setOnClickListener(this);
        tv_goodsDetail_add.setOnClickListener(this);
        tv_goodsDetail_delete.setOnClickListener(this);
    }

    /**
     * @return void
     * @方法描述 点击标签获取商品详情
     */
    private void getSkuDetail(int position) {
        // The loading indicator is hidden in all three callbacks.
        showLoadingText(context);
        // The callback parameter shadows the skuBean field, so the response only updates skuNum,
        // content and the labels; the field is left unchanged.
        ControllerUtils.getOrderControllerInstance().getSkuDetail(skuBean.getProductId(), String.valueOf(skuListBeans.get(position).getSkuId()), new NetObserver<SkuBean>(SkuBean.class) {
            @Override
            protected void onSuccess(SkuBean skuBean) {
                hideLoadingText();

                // For example, a SKU count of 3 lets the plus button raise num to 3, and a further
                // tap shows the stock toast.
                skuNum = skuBean.getSkuCount();
                content = skuBean.getProductName();
                //商品价格
                tv_goodsDetail_price.setText("\uffe5" + NumberUtils.doubleToString(skuBean.getSkuPrice())); //规格价格
                // A market price of exactly 0.0 is treated as having no original price, so the
                // original-price label stays hidden.
                if (skuBean.getSkuMarketPrice() == 0.0) {
                    tv_goodsDetail_oldPrice.setVisibility(View.GONE); //原价
                } else {
                    tv_goodsDetail_oldPrice.setVisibility(View.VISIBLE); //原价
                    tv_goodsDetail_oldPrice.setText("\u539f\u4ef7\uff1a\uffe5" + NumberUtils.doubleToString(skuBean.getSkuMarketPrice())); //原价
                    // setPaintFlags replaces all existing paint flags with strike-through alone.
                    tv_goodsDetail_oldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG); //添加删除线
                }
                //库存
                tv_goodsDetail_skuCount.setText("\u5e93\u5b58 " + skuNum + "\u4ef6");
            }

            @Override
            protected void onFail(String code, String message) {
                hideLoadingText();

                // Failures show the server message; onError below only hides the loading
                // indicator.
                ToastUtil.showCenterToast(context, message);
            }

            @Override
            protected void onError(String e) {
                hideLoadingText();
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (clickTime()) {
            switch (v.getId()) {
                case R.id.iv_goodsDetailShop_back:
                    dismiss();
                    break;
                case R.id.tv_goodsDetailShop_goPay:
                    if (shopProductSkuId == -1) {
                        ToastUtil.showCenterToast(context, "\u8bf7\u9009\u62e9\u5546\u54c1\u89c4\u683c");
                        return;
                    }

                    // The order carries the product's picture and name, not the SKU's, plus the
                    // quantity as a string and both IDs.
                    GoodsInfoBean goodsInfoBean = new GoodsInfoBean();
                    goodsInfoBean.setGoodsImg(skuBean.getProductPicture());
                    goodsInfoBean.setGoodsName(skuBean.getProductName());
                    goodsInfoBean.setGoodsNum(String.valueOf(num));
                    goodsInfoBean.setShopProductId(skuBean.getProductId()); //商品id
                    goodsInfoBean.setShopProductSkuId(shopProductSkuId);  //商品sku
                    ActivityUtils.startOrderSureActivity((Activity) context, goodsInfoBean);
                    dismiss();
                    break;
                case R.id.iv_goodsDetail_img:
                    imgString.clear();
                    imgString.add(img);

                    // The viewer gets a one-item list holding the current image and its caption.
                    ImagPagerUtil imagPager = new ImagPagerUtil((Activity) context, imgString, content);
                    imagPager.show();
                    break;
                case R.id.tv_goodsDetail_add: //＋
                    if (shopProductSkuId == -1) {
                        ToastUtil.showCenterToast(context, "\u8bf7\u9009\u62e9\u5546\u54c1\u89c4\u683c");
                        return;
                    }
                    // Increments only below skuNum. For example, with skuNum = 2 and num = 2, a
                    // tap shows the stock toast and leaves num unchanged.
                    if (num < skuNum) {
                        num++;
                    } else {
                        ToastUtil.showCenterToast(context, "\u5e93\u5b58\u4e0d\u8db3");
                        return;
                    }
                    et_goodsDetail_num.setText(String.valueOf(num));
                    // After a successful increment num is at least 2, so the minus button gets its
                    // active background.
                    if (num > 1) {
                        tv_goodsDetail_delete.setBackground(context.getResources().getDrawable(R.drawable.bg_background_left_f5f_3));
                    }
                    break;
                case R.id.tv_goodsDetail_delete: //－
                    if (shopProductSkuId == -1) {
                        ToastUtil.showCenterToast(context, "\u8bf7\u9009\u62e9\u5546\u54c1\u89c4\u683c");
                        return;
                    }
                    // Decrements down to 1; a tap at 1 leaves num unchanged and only sets the
                    // minimum background.
                    if (num > 1) {
                        num--;
                        et_goodsDetail_num.setText(String.valueOf(num));
                    } else {
                        tv_goodsDetail_delete.setBackground(context.getResources().getDrawable(R.drawable.bg_background_fbf_3));
                    }
                    break;
                default:
                    break;
            }


        }

    }
}
