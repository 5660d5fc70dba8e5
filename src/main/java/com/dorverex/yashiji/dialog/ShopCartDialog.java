/*
 * Bottom-sheet purchase dialog for one goods item: it shows the item and lets the user set a
 * quantity capped by usable stock, pick an address, coupon, invoice header and WeChat or Alipay
 * payment, then hands the order fields to a CallBackSubmitOrder. setGoodslistBean has to be called
 * before show(), because show() inflates the layout, binds views in initView and then setShopInfo
 * reads the item to reset quantity, subtotal and coupon state. Coupons are fetched once per show
 * into couponBean, and screenCoupon re-filters them against the subtotal after every quantity
 * change. setAmount renders the payable total from the subtotal and the selected coupon, and the
 * public setAddressInfo, setAmount and setTaxpayer methods accept choices made in the activities
 * that the address, coupon and invoice rows launch.
 */
package com.dorverex.yashiji.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorverex.yashiji.R;
import com.dorverex.yashiji.common.util.ControllerUtils;
import com.dorverex.yashiji.common.util.GlideUtils;
import com.dorverex.yashiji.common.util.ToastUtil;
import com.dorverex.yashiji.entity.AddressBean;
import com.dorverex.yashiji.entity.CommodityBean;
import com.dorverex.yashiji.entity.CouponBean;
import com.dorverex.yashiji.listener.NormalDialogClickListener;
import com.dorverex.yashiji.network.NetObserver;
import com.dorverex.yashiji.util.ActivityUtils;
import com.dorverex.yashiji.util.ColorUtils;
import com.dorverex.yashiji.util.CostomerUtil;
import com.dorverex.yashiji.util.NumberUtils;
import com.dorverex.yashiji.util.SharedUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the quantity, subtotal and selected-coupon state in fields shared by the text watcher, the
 * click handler and the network callback, so each quantity change recomputes totalPrice first and
 * then calls setAmount and screenCoupon.
 */
public class ShopCartDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The item being bought; setShopInfo, the watcher and the order submission all dereference it,
     * so it must be set before show().
     */
    private CommodityBean.GoodslistBean daiaBean;
    private EditText et_shopCart_remark;
    private TextView tv_shopCart_coupon;
    private TextView tv_shopCart_taxpayer;
    private TextView tv_shopCart_immediatePayment;
    private LinearLayout ll_shopCart_coupon;
    private LinearLayout ll_shopCart_invoice;
    private ImageView iv_shopCart_wx;
    private ImageView iv_shopCart_alipay;
    private LinearLayout ll_shopCart_wx;
    private LinearLayout ll_shopCart_alipay;
    private TextView tv_shopCart_noAddress;
    private LinearLayout ll_shopCart_receivingAddress;
    private LinearLayout ll_shopCart_address;
    private TextView tv_shopCart_addName;
    private TextView tv_shopCart_addPhone;
    private TextView tv_shopCart_addrDetail;
    private String nameOfUfnit;
    private AddressBean.AddressBeans addressBeans;
    /**
     * Invoice header kind; 3 and 4 mean an invoice is requested, and any other value means none,
     * both in setTaxpayer and when the order is submitted.
     */
    private int headerType;
    private String taxpayer;
    private TextView tv_shopcart_reduce;
    private TextView tv_shopcart_add;
    private ImageView iv_shopcart_close;
    private ImageView iv_shopcart_img;
    private EditText tv_shopcart_number;
    private TextView tv_shopcart_Totalprice;
    private TextView tv_shopcart_shopname;
    private TextView tv_shopcart_shopprice;

    /**
     * Purchase quantity, kept at 1 or more and at most the item's usable stock by the watcher and
     * the add and reduce buttons.
     */
    private long number = 1;//购买数量
    private Context context = null;

    /**
     * Selected payment mode, 1 for WeChat and 2 for Alipay, sent to submitOrder as payMode.
     */
    private int type = 2;//default == 2 alipay

    /**
     * Subtotal before any coupon, quantity times unit price; coupon filtering compares minimum
     * amounts against this value.
     */
    private double totalPrice;//金额
    /**
     * Selected coupon: an empty couponId and a couponUseType of -1 mean none is applied, which is
     * the state setShopInfo resets to.
     */
    private double couponValue;
    private String couponId;
    private int couponUseType;
    /**
     * Full coupon list from the server for this item, unfiltered; screenCoupon treats null as
     * having no coupons.
     */
    private CouponBean couponBean;
    private CallBackSubmitOrder backSubmitOrder;
    /**
     * Filtered coupons passed to the coupon picker, or null when none are usable.
     */
    private CouponBean couponsBeans;
    /**
     * Working list that screenCoupon clears and refills from couponBean on every call.
     */
    private List<CouponBean.CouponsBean> dataBean_list = new ArrayList<>();

    public ShopCartDialog(Context context,CallBackSubmitOrder backSubmitOrder) {
        super(context, R.style.dialog);
        this.context = context;
        this.backSubmitOrder = backSubmitOrder;
    }

    public void setGoodslistBean(CommodityBean.GoodslistBean daiaBean) {
        this.daiaBean = daiaBean;

    }

    /**
     * The content view is inflated and set only after super.show(), so every show builds fresh
     * views and re-runs setShopInfo from scratch.
     */
    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        // A transparent background plus full width and bottom gravity make the window sit as a
        // sheet along the bottom edge.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = View.inflate(context, R.layout.shopcart_dialog, null);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(view);//自定义布局应该在这里添加，要在dialog.show的后面加入
        window.setWindowAnimations(R.style.dialogStyle);
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);//可以用“返回键”取消
        initView(view);

        setShopInfo();
    }

    /**
     * Resets coupon selection and quantity, fills the item views, chooses an address, starts the
     * coupon fetch, selects the current pay mode and attaches the quantity watcher.
     */
    private void setShopInfo() {
      couponId = "";
      couponValue = 0;
      couponUseType = -1;
      number = 1;


     totalPrice = daiaBean.getGoodsPrice();//金额
    tv_shopcart_Totalprice.setText("￥" + NumberUtils.doubleToString( daiaBean.getGoodsPrice()));
    GlideUtils.loadRoundTransImage(context, daiaBean.getGoodsThumbnail(), iv_shopcart_img, R.drawable.icon_gray, 4);
    tv_shopcart_shopprice.setText("￥" + NumberUtils.doubleToString( daiaBean.getGoodsPrice()));
    tv_shopcart_shopname.setText( daiaBean.getGoodsName());
    // A saved address JSON is used only when no address has been set on this dialog yet; an
    // address already held in addressBeans takes priority over the saved one.
    if (!TextUtils.isEmpty(SharedUtils.getAddress()) && addressBeans == null){//已保存地址信息
        setAddressInfo(new Gson().fromJson(SharedUtils.getAddress(), AddressBean.AddressBeans.class));
    }else{
        if (addressBeans == null) {
            goneAddress();
        } else {
            setAddressInfo(addressBeans);
        }
    }
    choiceCouponList();
    payMode(type);
    //监听输入框
    tv_shopcart_number.addTextChangedListener(new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {

            // Any edit, including setText calls from the buttons, lands here: the quantity is
            // re-read, the subtotal recomputed, then the price and coupon views are refreshed in
            // that order.
            if (!TextUtils.isEmpty(sequence)) {
                long number = Long.parseLong(sequence.toString());
                // Within stock the typed quantity is taken; e.g. 3 items at 12.5 gives a subtotal
                // of 37.5 before setAmount applies the coupon.
                if (number <= daiaBean.getUseableStock()) {//总价=数量*单价-优惠券
                    ShopCartDialog.this.number = number;
                    totalPrice = number * daiaBean.getGoodsPrice();
                    setAmount(couponId, couponValue, couponUseType);
                    screenCoupon();
                } else {//数量不够
                    // Over stock, the field is reset to 1 and a stock-shortage toast is shown; the
                    // setText call re-enters this watcher with "1".
                    ShopCartDialog.this.number = 1;
                    tv_shopcart_number.setText("1");
                    totalPrice = daiaBean.getGoodsPrice()*1;
                    setAmount(couponId, couponValue, couponUseType);
                    screenCoupon();
                    ToastUtil.showToast(context, "库存不足");
                }
            } else {
                // An empty field counts as quantity 1 for pricing but leaves the field blank.
                ShopCartDialog.this.number = 1;
                totalPrice = daiaBean.getGoodsPrice()*1;
                setAmount(couponId, couponValue, couponUseType);
                screenCoupon();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    });
}

    /**
     * Fetches coupons for this item by goods number and stores the whole result in couponBean
     * before filtering, so later quantity changes can re-filter without another request.
     */
    private void choiceCouponList() {
        ControllerUtils.getOrderControllerInstance().choiceCouponList(daiaBean.getGoodsNo(), new NetObserver<CouponBean>(CouponBean.class) {
            @Override
            protected void onSuccess(CouponBean data) {
                couponBean = data;
                // An empty list clears couponsBeans and shows the "no usable coupons" label in the
                // grey text color instead of filtering.
                if (data.getCoupons().size() == 0) {
                    couponsBeans = null;
                    tv_shopCart_coupon.setTextColor(ColorUtils.getTextColor(context, R.color.color333));
                    tv_shopCart_coupon.setText("无可用优惠券");
                }else{
                    screenCoupon();
                }
            }

            @Override
            protected void onError(String msg) {

            }

            // On failure the dialog acts as if there were no coupons; onError leaves the label and
            // couponsBeans unchanged.
            @Override
            protected void onFail(String resultCode, String errorMsg) {
                couponsBeans = null;
                tv_shopCart_coupon.setTextColor(ColorUtils.getTextColor(context, R.color.color333));
                tv_shopCart_coupon.setText("无可用优惠券");
            }
        });
    }

    /**
     * Rebuilds the usable-coupon list from couponBean against the current subtotal and updates the
     * coupon label.
     */
    private void screenCoupon() {//过滤优惠券集合
        if (couponBean == null || couponBean.getCoupons().size() == 0) {
            couponsBeans = null;
            tv_shopCart_coupon.setTextColor(ColorUtils.getTextColor(context, R.color.color333));
            tv_shopCart_coupon.setText("无可用优惠券");
            return;
        }
        dataBean_list.clear();
        dataBean_list.addAll(couponBean.getCoupons());
        Iterator<CouponBean.CouponsBean> iterator = dataBean_list.iterator();
        while (iterator.hasNext()) {
            CouponBean.CouponsBean next = iterator.next();
            // Only use type 1 coupons have a minimum to check; e.g. a coupon with minimum 100 is
            // dropped at a subtotal of 80 and kept again once the subtotal reaches 100.
            if (next.getCouponInfo().getCouponUseType() == 1 && next.getCouponInfo().getMinAmount() > totalPrice) {
                // A chosen coupon whose minimum is no longer met is unselected with it.
                if (String.valueOf(next.getId()).equals(couponId)) {
                    setAmount("", 0, -1);
                }
                iterator.remove();
            }
        }
        // couponsBeans is created lazily here because the earlier branches set it to null when
        // nothing is usable.
        if (couponsBeans == null) {
            couponsBeans = new CouponBean();
        }
        couponsBeans.setCoupons(dataBean_list);
        if (dataBean_list.size() == 0) {
            tv_shopCart_coupon.setTextColor(ColorUtils.getTextColor(context, R.color.color333));
            tv_shopCart_coupon.setText("无可用优惠券");
        }else{
            // The "N 个可用" count is shown only when no coupon is selected; otherwise the label
            // keeps the discount text that setAmount wrote.
            if (TextUtils.isEmpty(couponId)){
                tv_shopCart_coupon.setTextColor(ColorUtils.getTextColor(context, R.color.color940));
                tv_shopCart_coupon.setText(dataBean_list.size() + " 个可用");
            }
        }
    }
    /**
     * Shows the "no address" prompt in place of the address block; addressBeans stays null, which
     * blocks submission.
     */
    public void goneAddress() {
        ll_shopCart_receivingAddress.setVisibility(View.GONE);
        tv_shopCart_noAddress.setVisibility(View.VISIBLE);
    }
    /**
     * Stores the address so submission can read its id; a null argument clears the field but
     * leaves the visible views as they were.
     */
    public void setAddressInfo(AddressBean.AddressBeans addressBean) {
        this.addressBeans = addressBean;
        if (addressBean != null) {
            ll_shopCart_receivingAddress.setVisibility(View.VISIBLE);
            tv_shopCart_noAddress.setVisibility(View.GONE);
            tv_shopCart_addPhone.setText(addressBean.getAddrPhone());
            tv_shopCart_addName.setText(addressBean.getAddrName());
            // The full address line is the province/city part followed directly by the detail,
            // with no separator.
            tv_shopCart_addrDetail.setText(addressBean.getPctAddr() + addressBean.getAddrDetail());
        }
    }
    /**
     * Stores the invoice fields for submission and for the invoice activity; only header types 3
     * and 4 label the row as a plain invoice with the unit name.
     */
    public void setTaxpayer(String nameOfUfnit, String taxpayer, int headerType) {
        this.nameOfUfnit = nameOfUfnit;
        this.headerType = headerType;
        this.taxpayer = taxpayer;
        if (headerType == 4 || headerType == 3) {
            tv_shopCart_taxpayer.setText("普票(商品明细-" + nameOfUfnit + ")");
        } else {
            tv_shopCart_taxpayer.setText("不开具发票");
        }
    }
    /**
     * Stores the selected coupon and writes the payable total, assuming totalPrice already matches
     * the current quantity.
     */
    public void setAmount(String couponId, double couponValue, int couponUseType){//设置价格相关信息
        this.couponId = couponId;
        this.couponValue = couponValue;
        this.couponUseType = couponUseType;
        if (couponUseType == -1) {//未使用优惠券
            // With no coupon the total is computed again from number times unit price instead of
            // reading totalPrice.
            tv_shopcart_Totalprice.setText("￥" + NumberUtils.doubleToString(number * daiaBean.getGoodsPrice()));
        } else {
            switch (couponUseType) {
                // Discount coupons treat couponValue as tenths: a subtotal of 200 with value 8
                // shows ￥160 and a coupon label of -￥40.
                case 3://折扣券
                    double fullPrice = totalPrice;
                    tv_shopcart_Totalprice.setText("￥" + NumberUtils.doubleToString(totalPrice * couponValue / 10));
                    tv_shopCart_coupon.setText("-￥" + NumberUtils.doubleToString(fullPrice - totalPrice * couponValue / 10));
                    break;
                // Type 5 leaves the total at the subtotal and refreshes the usable-coupon label.
                case 5:
                    tv_shopcart_Totalprice.setText("￥" + NumberUtils.doubleToString(totalPrice));
                    screenCoupon();//过滤优惠券集合
                    break;
                default:
                    // Other types subtract couponValue, floored at zero: a subtotal of 50 with a
                    // value of 80 shows ￥0, not a negative price.
                    if (totalPrice - couponValue > 0) {
                        tv_shopcart_Totalprice.setText("￥" + NumberUtils.doubleToString(totalPrice - couponValue));
                    } else {
                        tv_shopcart_Totalprice.setText("￥" + 0);
                    }
                    tv_shopCart_coupon.setText("-￥" + couponValue);
                    break;
            }
        }
    }
    /**
     * Binds every view from the freshly inflated layout and routes all row and button clicks to
     * onClick; it has to run before setShopInfo touches any of these views.
     */
    public void initView(View view) {//在这里加载布局控件
        tv_shopCart_coupon = view.findViewById(R.id.tv_shopCart_coupon);
        tv_shopCart_taxpayer = view.findViewById(R.id.tv_shopCart_taxpayer);
        et_shopCart_remark = view.findViewById(R.id.et_shopCart_remark);

        tv_shopCart_immediatePayment = view.findViewById(R.id.tv_shopCart_immediatePayment);

        ll_shopCart_coupon = view.findViewById(R.id.ll_shopCart_coupon);
        ll_shopCart_invoice = view.findViewById(R.id.ll_shopCart_invoice);

        iv_shopCart_alipay = view.findViewById(R.id.iv_shopCart_alipay);
        iv_shopCart_wx = view.findViewById(R.id.iv_shopCart_wx);

        ll_shopCart_alipay = view.findViewById(R.id.ll_shopCart_alipay);
        ll_shopCart_wx = view.findViewById(R.id.ll_shopCart_wx);

        tv_shopCart_noAddress = view.findViewById(R.id.tv_shopCart_noAddress);
        ll_shopCart_receivingAddress = view.findViewById(R.id.ll_shopCart_receivingAddress);
        ll_shopCart_address = view.findViewById(R.id.ll_shopCart_address);
        tv_shopCart_addName = view.findViewById(R.id.tv_shopCart_addName);
        tv_shopCart_addPhone = view.findViewById(R.id.tv_shopCart_addPhone);
        tv_shopCart_addrDetail = view.findViewById(R.id.tv_shopCart_addrDetail);
        tv_shopcart_reduce = view.findViewById(R.id.tv_shopcart_reduce);
        tv_shopcart_add = view.findViewById(R.id.tv_shopcart_add);
        iv_shopcart_img = view.findViewById(R.id.iv_shopcart_img);
        tv_shopcart_number = view.findViewById(R.id.tv_shopcart_number);
        tv_shopcart_Totalprice = view.findViewById(R.id.tv_shopcart_Totalprice);
        tv_shopcart_shopname = view.findViewById(R.id.tv_shopcart_shopname);
        tv_shopcart_shopprice = view.findViewById(R.id.tv_shopcart_shopprice);
        //关闭
        iv_shopcart_close = view.findViewById(R.id.iv_shopcart_close);
        iv_shopcart_close.setOnClickListener((View.OnClickListener) this);
        tv_shopcart_add.setOnClickListener(this);

        ll_shopCart_address.setOnClickListener(this);
        tv_shopcart_reduce.setOnClickListener(this);
        ll_shopCart_invoice.setOnClickListener(this);
        ll_shopCart_wx.setOnClickListener(this);
        ll_shopCart_coupon.setOnClickListener(this);
        ll_shopCart_alipay.setOnClickListener(this);
        tv_shopCart_immediatePayment.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
                        // Clicks are acted on only when clickTime() returns true.
                        if (clickTime()) {

                            switch (v.getId()) {
                                case R.id.iv_shopcart_close://关闭
                                    dismiss();
                                    break;
                                case R.id.ll_shopCart_address:
                                    // Address choice happens in another activity started from the
                                    // hosting Activity; the dialog's context must therefore be an
                                    // Activity, or this cast fails.
                                    ActivityUtils.startMyAddressActivity((Activity) context, 2);
                                    break;
                                case R.id.ll_shopCart_alipay://支付宝
                                    payMode(2);
                                    break;
                                case R.id.ll_shopCart_coupon:
                                    // The picker receives the filtered list and the current coupon
                                    // id so it can show the selection.
                                    ActivityUtils.startMyCouponActivity((Activity) context, couponsBeans, couponId, 2);
                                    break;
                                case R.id.ll_shopCart_invoice:
                                    ActivityUtils.startInvoiceActivity((Activity) context, taxpayer, nameOfUfnit, headerType, "");
                                    break;
                                case R.id.ll_shopCart_wx://微信
                                    payMode(1);
                                    break;
                                case R.id.tv_shopCart_immediatePayment: {
                                    // An address is required before submitting; without one only a
                                    // toast is shown.
                                    if (addressBeans == null) {
                                        ToastUtil.showToast(context, "请先选择收货地址");
                                        return;
                                    }
                                    String invoiceFlag = "1";
                                    int orderType;
                                    // Header 3 sends invoice flag "1" and header 4 sends "2", both
                                    // with order type 1; any other header sends an empty flag with
                                    // order type 2.
                                    if (headerType == 3) {
                                        orderType = 1;
                                    } else if (headerType == 4) {
                                        invoiceFlag = "2";
                                        orderType = 1;
                                    } else {
                                        invoiceFlag = "";
                                        orderType = 2;
                                    }
                                    //去掉开头的“￥”后比较总价
                                    if (Double.valueOf(tv_shopcart_Totalprice.getText().toString()
                                            .substring(1, tv_shopcart_Totalprice.getText().toString().length())) > 20000.0) {
                                        // Totals over 20000 open a notice dialog whose confirm
                                        // button starts customer service, and the order is not
                                        // submitted.
                                        NormalDialog.create(context, new Bundle()).setTitle("提示")
                                                .setContent("因金额较大，为确保交易安全，请联系雅市客服。")
                                                .setLeftBtnText("取消").setRightBtnText("确定")
                                                .setOnNormalDialogClickListener(new NormalDialogClickListener() {
                                                    @Override
                                                    public void onRightClick() {
                                                        CostomerUtil.getInstance().startCostomerUtil((Activity) context);
                                                    }

                                                    @Override
                                                    public void onLeftClick() {

                                                    }
                                                }).show();
                                        return;
                                    }
                                    // The remark is read from its field at submit time; invoice
                                    // name and taxpayer are sent as stored by setTaxpayer, even
                                    // when no invoice is requested.
                                    backSubmitOrder.submitOrder(daiaBean.getGoodsName(), orderType, daiaBean.getGoodsNo(),
                                            couponId, String.valueOf(addressBeans.getId()), number, type,
                                            et_shopCart_remark.getText().toString(), invoiceFlag, nameOfUfnit, taxpayer);
                                    break;
                                }
                                case R.id.tv_shopcart_add://新增
                                    // The add button works from the field's text rather than the
                                    // number field, so manual edits are picked up; an empty field
                                    // does nothing.
                                    if (!TextUtils.isEmpty(tv_shopcart_number.getText().toString().trim())) {
                                        number = Long.parseLong(tv_shopcart_number.getText().toString().trim());
                                        // Incrementing is allowed only while stock exceeds the
                                        // current quantity: with stock 5, quantity 4 becomes 5 and
                                        // quantity 5 falls back to 1.
                                        if (daiaBean.getUseableStock() > number) {
                                            tv_shopcart_number.setText((++number) + "");
                                            tv_shopcart_reduce.setTextColor(ColorUtils.getTextColor(context, R.color.color999));
                                        } else {
                                            number = 1;
                                            totalPrice = daiaBean.getGoodsPrice()*1;
                                            tv_shopcart_number.setText("1");
                                            setAmount(couponId, couponValue, couponUseType);
                                            screenCoupon();
                                            ToastUtil.showToast(context, "库存不足");
                                        }
                                        // The subtotal is rounded through
                                        // NumberUtils.doubleToString before parsing it back; e.g.
                                        // 3 times 0.1 becomes the formatted value rather than the
                                        // raw double product.
                                        totalPrice = Double.parseDouble(NumberUtils.doubleToString(number * daiaBean.getGoodsPrice()));
                                        setAmount(couponId, couponValue, couponUseType);
                                        screenCoupon();
                                    }
                                    break;
                                case R.id.tv_shopcart_reduce://减少
                                    if (!TextUtils.isEmpty(tv_shopcart_number.getText().toString().trim())) {
                                        number = Long.parseLong(tv_shopcart_number.getText().toString().trim());
                                        // Quantity never goes below 1; at 1 the reduce button is
                                        // greyed out with colorE4E instead.
                                        if (number > 1) {
                                            tv_shopcart_number.setText(((--number) + ""));
                                            tv_shopcart_reduce.setTextColor(ColorUtils.getTextColor(context, R.color.color999));
                                        } else
                                            tv_shopcart_reduce.setTextColor(ColorUtils.getTextColor(context, R.color.colorE4E));
                                        totalPrice = Double.parseDouble(NumberUtils.doubleToString(number * daiaBean.getGoodsPrice()));
                                        setAmount(couponId, couponValue, couponUseType);
                                        screenCoupon();
                                    }
                                    break;
                                default:
                                    break;
                            }

                        }

                }
    /**
     * Both icons are reset to unselected first so only the chosen mode, 1 or 2, ends up marked;
     * any other value leaves both unselected but is still stored.
     */
    private void payMode(int type) {
        this.type = type;
        iv_shopCart_wx.setImageResource(R.mipmap.icon_commodity_unselected);
        iv_shopCart_alipay.setImageResource(R.mipmap.icon_commodity_unselected);
        switch (type) {
            case 1://微信
                iv_shopCart_wx.setImageResource(R.mipmap.icon_commodity_selected);
                break;
            case 2://支付宝
                iv_shopCart_alipay.setImageResource(R.mipmap.icon_commodity_selected);
                break;
        }
    }
    /**
     * Receives the order fields on submit; type is the order type from the invoice header and
     * payMode the value stored by payMode.
     */
    public interface CallBackSubmitOrder{
        void submitOrder(String name, int type, String goodsNumber, String couponId, String addressId, long number,
                         int payMode, String userRemark, String invoiceFlag, String nameOfUnit,
                         String taxpayerNo);
    }

}
