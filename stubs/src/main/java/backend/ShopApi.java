/*
 * Small working replacement of the app's backend for this build: shopping. Live goods and shop
 * products with SKUs and stock, kiln/crowdfunding (raise) projects, orders (created unpaid; only the
 * payment provider, markPaid, makes them paid), refunds and after-sale, raise orders paid in stages,
 * coupons (claimed in a live room, by exchange code, used by an order), share content and parcel
 * tracking. Order status: 0 unpaid, 1 to ship, 2 shipped, 3 done, 4 closed, 5 refunded (400 when
 * deleted); refundStatus 0 none, 1 under review, 2 agreed, 3 refused. Raise order status: 1 closed,
 * 2 unpaid (orderUnpay 1 deposit due, 2 waiting for the balance, 3 full payment due), 3 to ship,
 * 4 shipped, 5 done, 6 refunded.
 */
package backend;

import backend.BackendServer.ApiException;
import backend.BackendServer.Handler;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class ShopApi {
    private static final long PAY_WINDOW = 30 * 60000L;
    private static final List<String> INTERNAL = Arrays.asList("deleted", "couponUserId");

    private ShopApi() {
    }

    static void register(Map<String, Handler> m) {
        m.put("order/goods/info", ShopApi::goodsInfo);
        m.put("order/goods/recommend", ShopApi::recommendGoods);
        m.put("shop/getRecommendProduct", ShopApi::recommendProducts);
        m.put("shop/getShopProductDetail", ShopApi::productDetail);
        m.put("shop/getShopProductSku", r -> skuList(r, product(r)));
        m.put("shop/getSkuDetail", r -> skuDetail(r, product(r)));
        m.put("shop/getRaiseDetail", ShopApi::raiseDetail);
        m.put("shop/getRaiseSku", r -> skuList(r, raise(r)));
        m.put("shop/getRaiseSkuDetail", r -> skuDetail(r, raise(r)));
        m.put("shop/kilnRaiseReminder", ShopApi::raiseReminder);
        m.put("order/orders/submitOrder", ShopApi::submitGoodsOrder);
        m.put("order/shopOrder/submitOrder", ShopApi::submitShopOrder);
        m.put("order/orders/payByOrderNum", ShopApi::payOrder);
        m.put("order/orders/list", ShopApi::orderList);
        m.put("order/orders/orderdetail", ShopApi::orderDetail);
        m.put("order/orders/cancelOrBackMoney", ShopApi::cancelOrBackMoney);
        m.put("order/orders/makeSureOrder", ShopApi::makeSure);
        m.put("order/orders/refundDetail", ShopApi::refundDetail);
        m.put("order/orders/cancelRefund", ShopApi::cancelRefund);
        m.put("order/orders/setRefundLogisticNumber", ShopApi::refundLogistics);
        m.put("shipment/synQuery", ShopApi::track);
        m.put("shop/submitKilnRaiseOrder", ShopApi::submitRaiseOrder);
        m.put("shop/payByOrderNum", ShopApi::payRaiseStage);
        m.put("shop/getShopOrderList", ShopApi::raiseOrderList);
        m.put("shop/getShopOrderDetail", ShopApi::raiseOrderDetail);
        m.put("shop/cancleShopOrder", ShopApi::cancelRaiseOrder);
        m.put("shop/autoReceiveGoods", ShopApi::receiveRaiseOrder);
        m.put("order/couponUser/getCouponUserList", ShopApi::couponList);
        m.put("order/couponUser/choiceCouponList", ShopApi::choiceCoupons);
        m.put("order/couponUser/addCouponBySn", ShopApi::exchangeCoupon);
        m.put("order/couponUser/addCouponUserByType", ShopApi::claimLiveCoupon);
        m.put("order/orders/commonRed", ShopApi::claimActivityCoupon);
        m.put("order/couponUser/checkShowWindow", ShopApi::checkShowWindow);
        m.put("order/couponUser/sharedConent", ShopApi::share);
    }

    // ---- live goods and shop products ------------------------------------------------------------

    private static JsonObject goods(Req r, String goodsNo) {
        JsonObject g = r.st.find("goods", "goodsNo", goodsNo);
        if (g == null) throw new ApiException("0110", "商品不存在");
        return g;
    }

    private static JsonElement goodsInfo(Req r) {
        JsonObject g = goods(r, r.s("goodsNo"));
        JsonObject o = g.deepCopy();
        o.addProperty("goodsState", Store.i(g, "useableStock") > 0 ? 1 : 0);
        return o;
    }

    private static JsonElement recommendGoods(Req r) {
        List<JsonObject> list = r.st.where("goods", g -> Store.i(g, "useableStock") > 0);
        list.sort((a, b) -> Long.compare(Store.l(b, "sales"), Store.l(a, "sales")));
        JsonArray out = new JsonArray();
        for (JsonObject g : list.subList(0, Math.min(6, list.size()))) out.add(Store.pick(g, "goodsName", "goodsNo", "goodsPrice", "goodsThumbnail"));
        if (out.size() == 0) throw new ApiException("204", "暂无推荐");
        JsonObject o = new JsonObject();
        o.add("records", out);
        return o;
    }

    private static JsonObject product(Req r) {
        JsonObject p = r.st.find("products", "productId", r.s("productId"));
        if (p == null) throw new ApiException("0110", "商品不存在");
        return p;
    }

    private static List<JsonObject> skus(JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("skuList")) out.add(e.getAsJsonObject());
        return out;
    }

    private static double minPrice(JsonObject p) {
        double min = Double.MAX_VALUE;
        for (JsonObject s : skus(p)) min = Math.min(min, Store.d(s, "skuPrice"));
        return min == Double.MAX_VALUE ? 0 : min;
    }

    private static long stock(JsonObject p) {
        long n = 0;
        for (JsonObject s : skus(p)) n += Store.l(s, "skuCount");
        return n;
    }

    /** GoodsListBean / RecommendProductListBean */
    static JsonObject productCard(JsonObject p) {
        JsonObject o = Store.pick(p, "productId", "name", "activePicture", "monthSales", "isHaveVideo", "goodsNotes");
        o.addProperty("price", minPrice(p));
        return o;
    }

    private static JsonElement recommendProducts(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject p : r.st.where("products", p -> !Store.s(p, "productId").equals(r.s("productId")) && stock(p) > 0)) {
            if (out.size() < 6) out.add(productCard(p));
        }
        if (out.size() == 0) throw new ApiException("204", "暂无推荐");
        JsonObject o = new JsonObject();
        o.add("recommendProductList", out);
        return o;
    }

    private static JsonElement productDetail(Req r) {
        JsonObject p = product(r);
        JsonObject o = Store.pick(p, "productPicture", "productDetail", "goodsNotes", "shopCycleInfoList", "skuAttributePictures");
        o.addProperty("productName", Store.s(p, "name"));
        o.addProperty("skuCount", skus(p).size());
        JsonObject price = new JsonObject();
        double min = minPrice(p), market = 0;
        for (JsonObject s : skus(p)) if (Store.d(s, "skuPrice") == min) market = Store.d(s, "skuMarketPrice");
        price.addProperty("skuPrice", min);
        price.addProperty("marketPrice", market);
        o.add("price", price);
        return o;
    }

    /** SkuBean of a shop product or a raise project: the price range, stock and every SKU. */
    private static JsonElement skuList(Req r, JsonObject p) {
        JsonObject o = new JsonObject();
        o.addProperty("productId", Store.s(p, "productId"));
        o.addProperty("productName", Store.s(p, "name"));
        o.addProperty("productPicture", Store.s(p, "productPicture"));
        o.addProperty("productTotalCount", stock(p));
        JsonObject price = new JsonObject();
        double max = 0;
        for (JsonObject s : skus(p)) max = Math.max(max, Store.d(s, "skuPrice"));
        price.addProperty("minPrice", minPrice(p));
        price.addProperty("maxPrice", max);
        o.add("price", price);
        JsonArray list = new JsonArray();
        for (JsonObject s : skus(p)) list.add(Store.pick(s, "skuId", "skuName", "skuPicture", "skuCount", "skuType"));
        o.add("skuList", list);
        if (p.has("beforePrice")) {
            o.add("beforePrice", p.get("beforePrice"));
            o.add("afterPrice", p.get("afterPrice"));
            o.add("hasNumber", p.get("hasNumber"));
        }
        return o;
    }

    private static JsonObject sku(Req r, JsonObject p, String skuId) {
        for (JsonObject s : skus(p)) if (Store.s(s, "skuId").equals(skuId)) return s;
        throw new ApiException("0110", "规格不存在");
    }

    private static JsonElement skuDetail(Req r, JsonObject p) {
        JsonObject s = sku(r, p, r.s("skuId"));
        JsonObject o = Store.pick(s, "skuId", "skuCount", "skuPrice", "skuMarketPrice", "skuName", "skuPicture", "skuType");
        o.addProperty("productId", Store.s(p, "productId"));
        o.addProperty("productName", Store.s(p, "name"));
        o.addProperty("productPicture", Store.s(p, "productPicture"));
        if (p.has("beforePrice")) {
            o.add("beforePrice", p.get("beforePrice"));
            o.add("afterPrice", p.get("afterPrice"));
            o.add("hasNumber", p.get("hasNumber"));
        }
        return o;
    }

    // ---- kiln and crowdfunding projects ------------------------------------------------------------

    /** "upcoming", "preview" (before the start, inside the preview window), "active" or "ended". */
    static String phase(JsonObject p) {
        long now = System.currentTimeMillis();
        if (now >= Store.l(p, "activeEndTime")) return "ended";
        if (now >= Store.l(p, "activeBeginTime")) return "active";
        return now >= Store.l(p, "priviewBeginTime") ? "preview" : "upcoming";
    }

    static List<JsonObject> raises(Store st, String... phases) {
        List<String> want = Arrays.asList(phases);
        List<JsonObject> out = st.where("raises", p -> want.contains(phase(p)));
        out.sort((a, b) -> "ended".equals(phase(a)) ? Long.compare(Store.l(b, "activeEndTime"), Store.l(a, "activeEndTime"))
                : Long.compare(Store.l(a, "activeEndTime"), Store.l(b, "activeEndTime")));
        return out;
    }

    private static boolean raiseReminded(Req r, JsonObject p) {
        return r.user != null && !r.st.where("raiseReminders", x -> Store.l(x, "userId") == r.uid()
                && Store.l(x, "productId") == Store.l(p, "productId")).isEmpty();
    }

    /** The list item of a raise project; withPreview adds the preview window and the reminder. */
    static JsonObject raiseCard(Req r, JsonObject p, boolean withPreview) {
        JsonObject o = Store.pick(p, "type", "productId", "name", "hasMoney", "hopeMoney", "hasNumber", "activeEndTime", "activePicture");
        o.addProperty("price", minPrice(p));
        o.addProperty("currentTime", System.currentTimeMillis());
        if (withPreview) {
            o.add("priviewBeginTime", p.get("priviewBeginTime"));
            o.add("priviewEndTime", p.get("priviewEndTime"));
            o.addProperty("isPriview", "preview".equals(phase(p)) ? "1" : "0");
            o.addProperty("remind", raiseReminded(r, p));
        }
        return o;
    }

    private static JsonObject raise(Req r) {
        JsonObject p = r.st.find("raises", "productId", r.s("productId"));
        if (p == null) throw new ApiException("0110", "项目不存在");
        return p;
    }

    /** The caller's raise order of this project whose deposit is paid and balance is not. */
    private static JsonObject advanced(Req r, JsonObject p) {
        if (r.user == null) return null;
        for (JsonObject o : r.st.where("shopOrders", o -> Store.l(o, "userId") == r.uid()
                && Store.l(o, "productId") == Store.l(p, "productId") && Store.i(o, "orderStatus") == 2 && Store.i(o, "orderUnpay") == 2)) return o;
        return null;
    }

    private static JsonElement raiseDetail(Req r) {
        JsonObject p = raise(r);
        JsonObject o = Store.pick(p, "productPicture", "activeBeginTime", "activeEndTime", "priviewBeginTime", "priviewEndTime",
                "hasMoney", "hopeMoney", "hasNumber", "canSale", "beforePrice", "afterPrice", "liveId", "productDetail", "shopCycleInfoList", "type");
        o.addProperty("productId", Store.l(p, "productId"));
        o.addProperty("productName", Store.s(p, "name"));
        o.addProperty("currentTime", System.currentTimeMillis());
        JsonObject price = new JsonObject();
        price.addProperty("skuPrice", minPrice(p));
        o.add("price", price);
        o.addProperty("productTotalCount", stock(p));
        o.addProperty("isPriview", "preview".equals(phase(p)) ? "1" : "0");
        JsonObject live = LiveApi.live(r.st, Store.l(p, "liveId"));
        o.addProperty("hasLive", live != null && Store.i(live, "status") == 1);
        JsonObject adv = advanced(r, p);
        o.addProperty("advance", adv != null);
        o.addProperty("orderNum", adv == null ? "" : Store.s(adv, "orderNum"));
        o.addProperty("remind", raiseReminded(r, p));
        return o;
    }

    private static JsonElement raiseReminder(Req r) {
        r.me();
        JsonObject p = raise(r);
        if (!"preview".equals(phase(p)) && !"upcoming".equals(phase(p))) throw new ApiException("0110", "该项目已开筹");
        if (!raiseReminded(r, p)) {
            JsonObject x = new JsonObject();
            x.addProperty("userId", r.uid());
            x.addProperty("productId", Store.l(p, "productId"));
            x.addProperty("type", r.i("type"));
            r.st.arr("raiseReminders").add(x);
        }
        return new JsonObject();
    }

    // ---- orders --------------------------------------------------------------------------------------

    private static String newOrderNum(Store st) {
        return "YS" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", st.nextId() % 10000);
    }

    private static JsonObject myAddress(Req r) {
        JsonObject a = r.st.find("addresses", "id", r.s("addressId"));
        if (a == null || Store.l(a, "userId") != r.uid()) throw new ApiException("0110", "请先选择收货地址");
        return a;
    }

    private static long count(Req r, String key) {
        long n = r.l(key);
        if (n < 1) throw new ApiException("0110", "购买数量不正确");
        return n;
    }

    /** Closes unpaid orders older than the pay window (cancelType 2), giving stock and coupon back. */
    static void sweep(Store st) {
        long now = System.currentTimeMillis();
        for (JsonObject o : st.where("orders", o -> Store.i(o, "orderStatus") == 0 && now - Store.l(o, "createTime") > PAY_WINDOW)) {
            close(st, o, 2);
        }
        for (JsonObject o : st.where("shopOrders", o -> Store.i(o, "orderStatus") == 2 && Store.i(o, "orderUnpay") != 2
                && now - Store.l(o, "createTime") > PAY_WINDOW)) {
            releaseRaise(st, o);
            o.addProperty("orderStatus", 1);
            o.addProperty("cancleType", 2);
        }
    }

    private static void close(Store st, JsonObject o, int cancelType) {
        o.addProperty("orderStatus", 4);
        o.addProperty("cancelType", cancelType);
        o.addProperty("updateTime", Store.fmt(System.currentTimeMillis()));
        if (Store.i(o, "orderType") == 1) {
            JsonObject g = st.find("goods", "goodsNo", Store.s(o, "goodsNo"));
            if (g != null) g.addProperty("useableStock", Store.l(g, "useableStock") + Store.l(o, "goodsNum"));
        } else {
            JsonObject p = st.find("products", "productId", Store.s(o, "goodsNo"));
            JsonObject s = p == null ? null : skuOf(p, Store.s(o, "skuId"));
            if (s != null) s.addProperty("skuCount", Store.l(s, "skuCount") + Store.l(o, "goodsNum"));
        }
        JsonObject cu = st.find("couponUsers", "id", Store.s(o, "couponUserId"));
        if (cu != null && Store.i(cu, "status") == 2) cu.addProperty("status", 0);
        UserApi.addOrderMessage(st, Store.l(o, "userId"), 5, "订单已取消", cancelType == 1 ? "您取消了订单" : "订单超时未支付，已自动关闭", o, 1);
    }

    private static JsonObject skuOf(JsonObject p, String skuId) {
        for (JsonObject s : skus(p)) if (Store.s(s, "skuId").equals(skuId)) return s;
        return null;
    }

    /** A usable coupon of the caller for an amount: its discount, and it is marked used. */
    private static double useCoupon(Req r, JsonObject order, double total, String goodsNo) {
        String id = r.s("couponId");
        if (id.isEmpty() || "0".equals(id) || "-1".equals(id)) return 0;
        JsonObject cu = r.st.find("couponUsers", "id", id);
        JsonObject c = cu == null ? null : r.st.find("coupons", "id", Store.s(cu, "couponId"));
        if (c == null || Store.l(cu, "userId") != r.uid() || couponState(cu, c) != 0 || !fits(c, goodsNo)) {
            throw new ApiException("0110", "优惠券不可用");
        }
        double off;
        switch (Store.i(c, "couponUseType")) {
            case 1:
                if (total < Store.d(c, "minAmount")) throw new ApiException("0110", "未达到优惠券使用门槛");
                off = Store.d(c, "couponValue");
                break;
            case 3:
                off = total - total * Store.d(c, "couponValue") / 10;
                break;
            default:
                off = Store.d(c, "couponValue");
                break;
        }
        cu.addProperty("status", 2);
        cu.addProperty("orderNum", Store.s(order, "orderNum"));
        order.addProperty("couponId", Store.l(cu, "id"));
        order.addProperty("couponUserId", Store.l(cu, "id"));
        return Store.round2(Math.min(off, total));
    }

    private static JsonObject newOrder(Req r, int orderType, long num, JsonObject address) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.st.nextId());
        o.addProperty("orderNum", newOrderNum(r.st));
        o.addProperty("userId", String.valueOf(r.uid()));
        o.addProperty("orderType", orderType);
        o.addProperty("orderStatus", 0);
        o.addProperty("payStatus", 2);
        o.addProperty("refundStatus", 0);
        o.addProperty("isRefund", 0);
        o.addProperty("cancelType", 0);
        o.addProperty("goodsNum", num);
        o.addProperty("freight", 0);
        o.addProperty("payType", r.i("payType"));
        o.addProperty("addressId", Store.l(address, "id"));
        o.addProperty("consigneeName", Store.s(address, "addrName"));
        o.addProperty("consigneePhone", Store.s(address, "addrPhone"));
        o.addProperty("pctAddr", Store.s(address, "pctAddr"));
        o.addProperty("consigneeAddress", Store.s(address, "addrDetail"));
        o.addProperty("remark", r.s("remark"));
        o.addProperty("openBill", r.i("openBill") == 1 ? "Y" : "N");
        o.addProperty("billType", r.s("billType"));
        o.addProperty("billHeader", r.s("billHeader"));
        o.addProperty("billCompanyName", r.s("billCompanyName"));
        o.addProperty("billTaxsn", r.s("billTaxsn"));
        o.addProperty("billContent", r.i("openBill") == 1 ? "商品明细" : "");
        o.addProperty("createTime", System.currentTimeMillis());
        o.addProperty("updateTime", Store.fmt(System.currentTimeMillis()));
        for (String k : new String[]{"payTime", "tradeSn", "shipmentCode", "shipmentNumber", "shipmentName", "refundLogisticNumber",
                "refundFailureRemark", "cancelChoice", "cancelChoiceRemark", "merchantRemark", "refundChoiceRemark"}) {
            o.addProperty(k, "");
        }
        o.addProperty("couponId", 0);
        o.addProperty("couponMoney", 0);
        o.addProperty("refundAmount", 0);
        o.addProperty("refundType", 0);
        o.addProperty("refundChoice", 0);
        o.addProperty("secondStatus", 0);
        o.addProperty("secondCompleteStatus", 0);
        return o;
    }

    private static void price(JsonObject o, double unit, long num, double couponMoney) {
        double total = Store.round2(unit * num);
        o.addProperty("goodsPrice", unit);
        o.addProperty("goodsTotal", total);
        o.addProperty("orderPrice", total);
        o.addProperty("couponMoney", couponMoney);
        o.addProperty("payPrice", Store.round2(Math.max(0, total - couponMoney)));
    }

    /** openBill, liveId, goodsNo, couponId, addressId, goodsNum, payType, remark, bill* */
    private static JsonElement submitGoodsOrder(Req r) {
        r.me();
        JsonObject g = goods(r, r.s("goodsNo"));
        long num = count(r, "goodsNum");
        if (Store.l(g, "useableStock") < num) throw new ApiException("0110", "库存不足");
        JsonObject a = myAddress(r);
        JsonObject o = newOrder(r, 1, num, a);
        JsonObject live = LiveApi.live(r.st, r.l("liveId"));
        long anchorId = live == null ? Store.l(g, "userId") : Store.l(live, "userId");
        JsonObject anchor = UserApi.user(r.st, anchorId);
        o.addProperty("liveId", live == null ? 0 : Store.l(live, "id"));
        o.addProperty("anchorId", anchorId);
        o.addProperty("confirmReceiptType", live != null ? 2 : 1);
        o.addProperty("goodsNo", Store.s(g, "goodsNo"));
        o.addProperty("goodsId", Store.l(g, "id"));
        o.addProperty("goodsName", Store.s(g, "goodsName"));
        o.addProperty("goodsThumbnail", Store.s(g, "goodsThumbnail"));
        o.add("goodsNotes", g.has("goodsNotes") ? g.get("goodsNotes").deepCopy() : new JsonArray());
        o.addProperty("skuName", "");
        o.addProperty("headImgUrl", Store.s(anchor, "headImgUrl"));
        o.addProperty("nickName", Store.s(anchor, "nickname"));
        double unit = Store.d(g, "goodsPrice");
        price(o, unit, num, useCoupon(r, o, unit * num, Store.s(g, "goodsNo")));
        g.addProperty("useableStock", Store.l(g, "useableStock") - num);
        r.st.arr("orders").add(o);
        return payReply(r, Store.s(o, "orderNum"), Store.d(o, "payPrice"), Store.s(o, "goodsName"));
    }

    /** openBill, shopProductId, shopProductSkuId, couponId, addressId, goodsNum, payType, remark, bill* */
    private static JsonElement submitShopOrder(Req r) {
        r.me();
        JsonObject p = r.st.find("products", "productId", r.s("shopProductId"));
        if (p == null) throw new ApiException("0110", "商品不存在");
        JsonObject s = sku(r, p, r.s("shopProductSkuId"));
        long num = count(r, "goodsNum");
        if (Store.l(s, "skuCount") < num) throw new ApiException("0110", "库存不足");
        JsonObject a = myAddress(r);
        JsonObject o = newOrder(r, 2, num, a);
        o.addProperty("liveId", 0);
        o.addProperty("anchorId", 0);
        o.addProperty("confirmReceiptType", 1);
        o.addProperty("goodsNo", Store.s(p, "productId"));
        o.addProperty("skuId", Store.s(s, "skuId"));
        o.addProperty("goodsName", Store.s(p, "name"));
        o.addProperty("goodsThumbnail", Store.s(s, "skuPicture").isEmpty() ? Store.s(p, "productPicture") : Store.s(s, "skuPicture"));
        o.add("goodsNotes", p.has("goodsNotes") ? p.get("goodsNotes").deepCopy() : new JsonArray());
        o.addProperty("skuName", Store.s(s, "skuName"));
        JsonObject shop = r.st.obj("shop");
        o.addProperty("headImgUrl", Store.s(shop, "logo"));
        o.addProperty("nickName", Store.s(shop, "name"));
        double unit = Store.d(s, "skuPrice");
        price(o, unit, num, useCoupon(r, o, unit * num, Store.s(p, "productId")));
        s.addProperty("skuCount", Store.l(s, "skuCount") - num);
        p.addProperty("monthSales", Store.l(p, "monthSales") + num);
        r.st.arr("orders").add(o);
        return payReply(r, Store.s(o, "orderNum"), Store.d(o, "payPrice"), Store.s(o, "goodsName"));
    }

    /**
     * What the app hands the pay SDK: WeChat Pay parameters (payType 1) or an Alipay order string
     * (payType 2), signed with the merchant key. Nothing is paid until the provider reports it.
     */
    private static JsonObject payReply(Req r, String orderNum, double amount, String subject) {
        JsonObject pay = r.st.obj("payment");
        JsonObject o = new JsonObject();
        o.addProperty("orderNum", orderNum);
        o.addProperty("payPrice", amount);
        String nonce = Long.toHexString(r.srv.random.nextLong() & Long.MAX_VALUE);
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        if (r.i("payType") == 1) {
            JsonObject wx = new JsonObject();
            wx.addProperty("appid", Store.s(pay, "wxAppId"));
            wx.addProperty("partnerId", Store.s(pay, "wxMchId"));
            // WeChat Pay hands out prepayId from its own order-creation call, but this stub makes
            // one up here from the timestamp and the nonce, so it matches no order on WeChat's
            // side.
            wx.addProperty("prepayId", "wx" + ts + nonce.substring(0, Math.min(10, nonce.length())));
            wx.addProperty("packageValue", "Sign=WXPay");
            wx.addProperty("nonceStr", nonce);
            wx.addProperty("timeStamp", ts);
            // WeChat Pay's app-pay sign covers the sorted appid, noncestr, package, partnerid,
            // prepayid and timestamp fields plus the merchant key. This stub instead runs
            // UserApi.sha256 over the key, order number, nonce and timestamp, then keeps the first
            // 32 characters upper-cased.
            wx.addProperty("sign", UserApi.sha256(Store.s(pay, "wxKey") + orderNum + nonce + ts).substring(0, 32).toUpperCase());
            o.add("wxpay", wx);
        } else if (r.i("payType") == 2) {
            try {
                String biz = "{\"out_trade_no\":\"" + orderNum + "\",\"total_amount\":\"" + String.format("%.2f", amount)
                        + "\",\"subject\":\"" + subject.replace("\"", "") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
                String unsigned = "app_id=" + Store.s(pay, "alipayAppId") + "&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                        + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                        + URLEncoder.encode(Store.fmt(System.currentTimeMillis()), "UTF-8") + "&version=1.0";
                // With sign_type RSA2, Alipay expects an RSA signature with SHA-256 made with the
                // merchant's private key. Here the sign is only UserApi.sha256 of the key followed
                // by the unsigned string, with no RSA step.
                o.addProperty("alipay", unsigned + "&sign=" + UserApi.sha256(Store.s(pay, "alipayKey") + unsigned));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        } else {
            throw new ApiException("0110", "请选择支付方式");
        }
        return o;
    }

    private static JsonObject myOrderByNum(Req r, String orderNum) {
        r.me();
        sweep(r.st);
        JsonObject o = r.st.find("orders", "orderNum", orderNum);
        if (o == null || !Store.s(o, "userId").equals(String.valueOf(r.uid()))) throw new ApiException("0110", "订单不存在");
        return o;
    }

    private static JsonObject myOrderById(Req r) {
        r.me();
        sweep(r.st);
        JsonObject o = r.st.find("orders", "id", r.s("orderId"));
        if (o == null || Store.b(o, "deleted") || !Store.s(o, "userId").equals(String.valueOf(r.uid()))) throw new ApiException("0110", "订单不存在");
        return o;
    }

    /** payType, orderNum (+ payPrice, orderPrice, which the server's own figures override). */
    private static JsonElement payOrder(Req r) {
        JsonObject o = myOrderByNum(r, r.s("orderNum"));
        if (Store.i(o, "orderStatus") != 0 || Store.b(o, "deleted")) throw new ApiException("10013", "订单状态已变更，请刷新后重试");
        o.addProperty("payType", r.i("payType"));
        return payReply(r, Store.s(o, "orderNum"), Store.d(o, "payPrice"), Store.s(o, "goodsName"));
    }

    static JsonObject recordBean(JsonObject o) {
        JsonObject b = o.deepCopy();
        for (String k : INTERNAL) b.remove(k);
        return b;
    }

    /** orderStatus -1 all, -2 those with a refund or after-sale, else that status; newest first, 10 a page. */
    private static JsonElement orderList(Req r) {
        r.me();
        sweep(r.st);
        int status = r.i("orderStatus");
        List<JsonObject> list = r.st.where("orders", o -> Store.s(o, "userId").equals(String.valueOf(r.uid())) && !Store.b(o, "deleted")
                && (status == -1 || Store.i(o, "orderStatus") == status
                || status == -2 && (Store.i(o, "refundStatus") != 0 || Store.i(o, "orderStatus") == 5)));
        list.sort((a, b) -> Long.compare(Store.l(b, "createTime"), Store.l(a, "createTime")));
        JsonArray out = new JsonArray();
        for (JsonObject o : r.page(list, 10, "暂无相关订单")) out.add(recordBean(o));
        JsonObject res = new JsonObject();
        res.add("records", out);
        return res;
    }

    private static JsonElement orderDetail(Req r) {
        JsonObject o = myOrderByNum(r, r.s("orderNum"));
        JsonObject res = new JsonObject();
        res.addProperty("orderStatus", Store.b(o, "deleted") ? 400 : Store.i(o, "orderStatus"));
        res.add("records", recordBean(o));
        return res;
    }

    private static String firstText(Req r, String... keys) {
        for (String k : keys) {
            String v = r.s(k).trim();
            if (!v.isEmpty() && !Store.isNum(v)) return v;
        }
        return "";
    }

    /** orderStatus here is the action: 16 cancel, 400 delete, 18 confirm receipt, -2 apply for / change a refund. */
    private static JsonElement cancelOrBackMoney(Req r) {
        JsonObject o = myOrderByNum(r, r.s("orderNum"));
        if (Store.b(o, "deleted")) throw new ApiException("10013", "订单已删除");
        int status = Store.i(o, "orderStatus");
        long action = r.l("orderStatus");
        String now = Store.fmt(System.currentTimeMillis());
        if (action == 16) {
            if (status != 0) throw new ApiException("10013", "订单已支付或已关闭，不能取消");
            String reason = firstText(r, "cancelChoice", "refundChoice");
            o.addProperty("cancelChoice", reason.isEmpty() ? r.s("cancelChoice").trim() : reason);
            close(r.st, o, 1);
        } else if (action == 400) {
            if (status != 3 && status != 4 && status != 5) throw new ApiException("10013", "当前订单不能删除");
            o.addProperty("deleted", true);
        } else if (action == 18) {
            if (status != 2) throw new ApiException("10013", "订单不是待收货状态");
            if (Store.i(o, "refundStatus") == 1 || Store.i(o, "refundStatus") == 2) throw new ApiException("10013", "订单正在退款中，请先处理退款");
            o.addProperty("orderStatus", 3);
            o.addProperty("isRefund", 1);
            o.addProperty("secondStatus", 1);
            UserApi.addOrderMessage(r.st, r.uid(), 9, "确认收货", "您已确认收货", o, 1);
        } else if (action == -2) {
            if (status != 1 && status != 2 && !(status == 3 && (Store.i(o, "isRefund") == 1 || Store.i(o, "refundStatus") != 0))) {
                throw new ApiException("10013", "当前订单不能申请退款");
            }
            if (Store.i(o, "refundStatus") == 2) throw new ApiException("10013", "客服已同意退款，不能修改申请");
            int type = r.i("refundType");
            o.addProperty("refundType", type == 1 || type == 2 ? type : status == 1 ? 1 : Math.max(1, Store.i(o, "refundType")));
            o.addProperty("refundChoice", Store.isNum(r.s("refundChoice")) ? r.l("refundChoice") : Store.l(o, "refundChoice"));
            o.addProperty("refundChoiceRemark", r.s("refundChoiceRemark").trim());
            double amount = Store.isNum(r.s("refundAmount")) ? r.d("refundAmount") : -1;
            double paid = Store.d(o, "payPrice");
            o.addProperty("refundAmount", amount > 0 && amount <= paid ? amount : paid);
            o.addProperty("refundStatus", 1);
            o.addProperty("refundFailureRemark", "");
            o.addProperty("refundSource", status == 1 ? 1 : 2);
            UserApi.addOrderMessage(r.st, r.uid(), 6, status == 3 ? "售后申请已提交" : "退款申请已提交", "请等待客服处理", o, 1);
        } else {
            throw new ApiException("10013", "不支持的操作");
        }
        o.addProperty("updateTime", now);
        return new JsonObject();
    }

    /** Confirms receipt; a refund or after-sale request still open ends with it. */
    private static JsonElement makeSure(Req r) {
        JsonObject o = myOrderById(r);
        int status = Store.i(o, "orderStatus");
        if (status != 2 && status != 3) throw new ApiException("10013", "订单不是待收货状态");
        boolean hadRefund = Store.i(o, "refundStatus") != 0;
        o.addProperty("orderStatus", 3);
        o.addProperty("refundStatus", 0);
        o.addProperty("isRefund", hadRefund ? 0 : 1);
        o.addProperty("updateTime", Store.fmt(System.currentTimeMillis()));
        if (status == 2) UserApi.addOrderMessage(r.st, r.uid(), 9, "确认收货", "您已确认收货", o, 1);
        return new JsonObject();
    }

    private static JsonElement refundDetail(Req r) {
        JsonObject o = myOrderById(r);
        if (Store.i(o, "refundStatus") == 0 && Store.i(o, "orderStatus") != 5) throw new ApiException("204", "暂无退款信息");
        JsonObject b = Store.pick(o, "orderStatus", "refundStatus", "refundType", "refundChoice", "refundChoiceRemark", "refundAmount",
                "refundLogisticNumber", "refundFailureRemark", "refundSource", "tradeSn");
        if (!b.has("refundSource")) b.addProperty("refundSource", Store.i(o, "orderStatus") == 1 ? 1 : 2);
        return b;
    }

    private static JsonElement cancelRefund(Req r) {
        JsonObject o = myOrderById(r);
        if (Store.i(o, "refundStatus") == 0) throw new ApiException("10013", "没有进行中的退款申请");
        o.addProperty("refundStatus", 0);
        o.addProperty("refundLogisticNumber", "");
        if (Store.i(o, "orderStatus") == 3) o.addProperty("isRefund", 1);
        return new JsonObject();
    }

    private static JsonElement refundLogistics(Req r) {
        JsonObject o = myOrderById(r);
        if (Store.i(o, "refundStatus") != 2) throw new ApiException("10013", "客服同意退货后才能填写物流单号");
        String no = r.s("refundLogisticNumber").trim();
        if (no.isEmpty()) throw new ApiException("0110", "请输入物流单号");
        o.addProperty("refundLogisticNumber", no);
        return new JsonObject();
    }

    /** LogisticsInfoBean of a parcel the carrier knows; "204" when there is no tracking yet. */
    private static JsonElement track(Req r) {
        JsonObject s = r.st.find("shipments", "nu", r.s("expressNo"));
        if (s == null || s.getAsJsonArray("data").size() == 0) throw new ApiException("204", "暂无物流信息");
        return Store.pick(s, "nu", "state", "data");
    }

    static int countOrders(Store st, long userId, int status) {
        sweep(st);
        return st.where("orders", o -> Store.s(o, "userId").equals(String.valueOf(userId)) && !Store.b(o, "deleted")
                && Store.i(o, "orderStatus") == status).size();
    }

    /** Paid orders placed in a live room. */
    static List<JsonObject> liveOrders(Store st, long liveId) {
        return st.where("orders", o -> Store.l(o, "liveId") == liveId && Store.i(o, "payStatus") == 1);
    }

    // ---- raise orders --------------------------------------------------------------------------------

    /** moneyType "1" deposit, "2" balance, "3" full payment; payStatus 1 unpaid, 2 paid. */
    private static JsonObject stage(String detailNum, double amount, String moneyType) {
        JsonObject s = new JsonObject();
        s.addProperty("detailNum", detailNum);
        s.addProperty("moneyType", moneyType);
        s.addProperty("payStatus", 1);
        s.addProperty("payPrice", Store.round2(amount));
        s.addProperty("payTime", 0);
        s.addProperty("tradeSn", "");
        return s;
    }

    /** orderType 2, type 1 deposit now and balance once the project starts / 2 pay in full; shopProductId, shopProductSkuId, goodsNum ... */
    private static JsonElement submitRaiseOrder(Req r) {
        r.me();
        JsonObject p = r.st.find("raises", "productId", r.s("shopProductId"));
        if (p == null) throw new ApiException("0110", "项目不存在");
        JsonObject s = sku(r, p, r.s("shopProductSkuId"));
        long num = "0".equals(Store.s(s, "skuType")) ? 1 : count(r, "goodsNum");
        String phase = phase(p);
        int type = r.i("type");
        if (type == 1 && !("preview".equals(phase) && !"1".equals(Store.s(p, "canSale")))) throw new ApiException("0110", "当前不能预付");
        if (type != 1 && !"active".equals(phase)) throw new ApiException("0110", "ended".equals(phase) ? "众筹已结束" : "众筹尚未开始");
        if (Store.l(s, "skuCount") < num) throw new ApiException("0110", "库存不足");
        JsonObject a = myAddress(r);
        String orderNum = newOrderNum(r.st);
        double unit = Store.d(s, "skuPrice");
        JsonArray stages = new JsonArray();
        if (type == 1) {
            stages.add(stage(orderNum + "1", Store.d(p, "beforePrice") * num, "1"));
            stages.add(stage(orderNum + "2", Math.max(0, unit - Store.d(p, "afterPrice")) * num, "2"));
        } else {
            stages.add(stage(orderNum + "1", unit * num, "3"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderNum", orderNum);
        o.addProperty("userId", r.uid());
        o.addProperty("type", type);
        o.addProperty("productId", Store.l(p, "productId"));
        o.addProperty("shopProductId", Store.l(p, "productId"));
        o.addProperty("skuId", Store.s(s, "skuId"));
        o.addProperty("productName", Store.s(p, "name"));
        o.addProperty("productPicture", Store.s(s, "skuPicture").isEmpty() ? Store.s(p, "productPicture") : Store.s(s, "skuPicture"));
        o.addProperty("skuName", Store.s(s, "skuName"));
        o.addProperty("goodsNum", num);
        o.addProperty("snapPrice", unit);
        o.addProperty("beforePrice", Store.d(p, "beforePrice"));
        o.addProperty("afterPrice", Store.d(p, "afterPrice"));
        double sum = 0;
        for (JsonElement e : stages) sum += Store.d(e.getAsJsonObject(), "payPrice");
        o.addProperty("sumPayPrice", Store.round2(sum));
        o.addProperty("orderStatus", 2);
        o.addProperty("orderUnpay", type == 1 ? 1 : 3);
        o.addProperty("confirmReceiptType", 3);
        o.addProperty("cancleType", 0);
        o.addProperty("cancleChoice", 0);
        o.addProperty("consigneeName", Store.s(a, "addrName"));
        o.addProperty("consigneePhone", Store.s(a, "addrPhone"));
        o.addProperty("pctAddr", Store.s(a, "pctAddr"));
        o.addProperty("consigneeAddress", Store.s(a, "addrDetail"));
        o.addProperty("remark", r.s("remark"));
        o.addProperty("billHeader", r.s("billHeader"));
        o.addProperty("billCompanyName", r.s("billCompanyName"));
        o.addProperty("billTaxsn", r.s("billTaxsn"));
        o.addProperty("shipmentCode", "");
        o.addProperty("shipmentNumber", "");
        o.addProperty("createTime", System.currentTimeMillis());
        o.add("shopOrderDetailList", stages);
        s.addProperty("skuCount", Store.l(s, "skuCount") - num);
        r.st.arr("shopOrders").add(o);
        JsonObject first = stages.get(0).getAsJsonObject();
        return payReply(r, orderNum, Store.d(first, "payPrice"), Store.s(p, "name"));
    }

    private static JsonObject unpaidStage(JsonObject o) {
        for (JsonElement e : o.getAsJsonArray("shopOrderDetailList")) if (Store.i(e.getAsJsonObject(), "payStatus") != 2) return e.getAsJsonObject();
        return null;
    }

    /** ShopOrderListBean: the order with the project's live figures and the stage to pay next (payNum). */
    private static JsonObject raiseOrderBean(Store st, JsonObject o) {
        JsonObject b = o.deepCopy();
        JsonObject p = st.find("raises", "productId", Store.s(o, "productId"));
        for (String k : new String[]{"hopeMoney", "hasMoney", "priviewBeginTime", "priviewEndTime", "activeBeginTime", "activeEndTime"}) {
            if (p != null) b.add(k, p.get(k));
        }
        b.addProperty("currentTime", System.currentTimeMillis());
        JsonObject due = unpaidStage(o);
        b.addProperty("payNum", due == null ? "" : Store.s(due, "detailNum"));
        b.addProperty("payPrice", due == null ? Store.d(o, "sumPayPrice") : Store.d(due, "payPrice"));
        return b;
    }

    private static JsonObject myRaiseOrder(Req r, String orderNum) {
        r.me();
        sweep(r.st);
        JsonObject o = r.st.find("shopOrders", "orderNum", orderNum);
        if (o == null || Store.l(o, "userId") != r.uid()) throw new ApiException("0110", "订单不存在");
        return o;
    }

    /** payType, detailNum: the deposit (any time while unpaid) or the balance (while the project runs). */
    private static JsonElement payRaiseStage(Req r) {
        r.me();
        sweep(r.st);
        String num = r.s("detailNum");
        JsonObject order = null, stage = null;
        for (JsonObject o : r.st.where("shopOrders", o -> Store.l(o, "userId") == r.uid())) {
            for (JsonElement e : o.getAsJsonArray("shopOrderDetailList")) {
                if (num.equals(Store.s(e.getAsJsonObject(), "detailNum"))) {
                    order = o;
                    stage = e.getAsJsonObject();
                }
            }
        }
        if (order == null && !num.isEmpty()) {
            order = r.st.find("shopOrders", "orderNum", num);
            if (order != null && Store.l(order, "userId") != r.uid()) order = null;
            stage = order == null ? null : unpaidStage(order);
        }
        if (order == null || stage == null || Store.i(stage, "payStatus") == 2 || Store.i(order, "orderStatus") != 2) {
            throw new ApiException("10013", "订单状态已变更，请刷新后重试");
        }
        if (stage != order.getAsJsonArray("shopOrderDetailList").get(0).getAsJsonObject()) {
            JsonObject p = r.st.find("raises", "productId", Store.s(order, "productId"));
            if (p == null || !"active".equals(phase(p))) throw new ApiException("10013", "不在尾款支付时间内");
        }
        JsonObject reply = payReply(r, Store.s(order, "orderNum"), Store.d(stage, "payPrice"), Store.s(order, "productName"));
        JsonObject current = order;
        JsonObject other = null;
        for (JsonObject o : r.st.where("shopOrders", o -> o != current && Store.l(o, "userId") == r.uid()
                && Store.i(o, "orderStatus") == 2 && Store.i(o, "orderUnpay") == 2)) other = o;
        reply.addProperty("hasNoPay", other != null);
        reply.addProperty("noPayOrderNum", other == null ? "" : Store.s(other, "orderNum"));
        return reply;
    }

    /** type 1 all, 2 in progress (unpaid or to ship), 3 to receive, 4 done. */
    private static JsonElement raiseOrderList(Req r) {
        r.me();
        sweep(r.st);
        int type = r.i("type");
        List<JsonObject> list = r.st.where("shopOrders", o -> {
            int s = Store.i(o, "orderStatus");
            return Store.l(o, "userId") == r.uid() && !Store.b(o, "deleted")
                    && (type == 2 ? s == 2 || s == 3 : type == 3 ? s == 4 : type == 4 ? s == 5 : true);
        });
        list.sort((a, b) -> Long.compare(Store.l(b, "createTime"), Store.l(a, "createTime")));
        JsonArray out = new JsonArray();
        for (JsonObject o : r.page(list, 10, "暂无订单")) out.add(raiseOrderBean(r.st, o));
        JsonObject res = new JsonObject();
        res.add("shopOrderList", out);
        return res;
    }

    private static JsonElement raiseOrderDetail(Req r) {
        r.me();
        sweep(r.st);
        JsonObject o = r.st.find("shopOrders", "orderNum", r.s("orderNum"));
        if (o == null || Store.l(o, "userId") != r.uid()) throw new ApiException("204", "订单不存在");
        return raiseOrderBean(r.st, o);
    }

    private static void releaseRaise(Store st, JsonObject o) {
        JsonObject p = st.find("raises", "productId", Store.s(o, "productId"));
        JsonObject s = p == null ? null : skuOf(p, Store.s(o, "skuId"));
        if (s != null) s.addProperty("skuCount", Store.l(s, "skuCount") + Store.l(o, "goodsNum"));
    }

    /** Cancels a raise order on which nothing was paid yet. */
    private static JsonElement cancelRaiseOrder(Req r) {
        JsonObject o = myRaiseOrder(r, r.s("orderNum"));
        if (Store.i(o, "orderStatus") != 2 || Store.i(o, "orderUnpay") == 2) throw new ApiException("10013", "当前订单不能取消");
        o.addProperty("orderStatus", 1);
        o.addProperty("cancleType", 1);
        o.addProperty("cancelReason", r.s("cancleType"));
        releaseRaise(r.st, o);
        UserApi.addOrderMessage(r.st, r.uid(), 5, "订单已取消", "您取消了订单", o, 3);
        return new JsonObject();
    }

    private static JsonElement receiveRaiseOrder(Req r) {
        JsonObject o = myRaiseOrder(r, r.s("orderNum"));
        if (Store.i(o, "orderStatus") != 4) throw new ApiException("10013", "订单不是待收货状态");
        o.addProperty("orderStatus", 5);
        o.addProperty("confirmReceiptType", 1);
        UserApi.addOrderMessage(r.st, r.uid(), 9, "确认收货", "您已确认收货", o, 3);
        return new JsonObject();
    }

    /** The payment provider's report: see BackendServer.markPaid. */
    static boolean markPaid(Store st, String num) {
        long now = System.currentTimeMillis();
        String tradeSn = "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + st.nextId();
        JsonObject o = st.find("orders", "orderNum", num);
        if (o != null) {
            if (Store.i(o, "orderStatus") != 0 || Store.b(o, "deleted")) return false;
            o.addProperty("orderStatus", 1);
            o.addProperty("payStatus", 1);
            o.addProperty("payTime", Store.fmt(now));
            o.addProperty("tradeSn", tradeSn);
            o.addProperty("updateTime", Store.fmt(now));
            if (Store.i(o, "orderType") == 1) {
                JsonObject g = st.find("goods", "goodsNo", Store.s(o, "goodsNo"));
                if (g != null) g.addProperty("sales", Store.l(g, "sales") + Store.l(o, "goodsNum"));
            }
            UserApi.addOrderMessage(st, Long.parseLong(Store.s(o, "userId")), 4, "支付成功", "您的订单已支付成功，等待发货", o, 1);
            return true;
        }
        JsonObject order = null, stage = null;
        for (JsonObject x : st.where("shopOrders", x -> Store.i(x, "orderStatus") == 2)) {
            if (num.equals(Store.s(x, "orderNum"))) {
                order = x;
                stage = unpaidStage(x);
            }
            for (JsonElement e : x.getAsJsonArray("shopOrderDetailList")) {
                if (num.equals(Store.s(e.getAsJsonObject(), "detailNum"))) {
                    order = x;
                    stage = e.getAsJsonObject();
                }
            }
        }
        if (order == null || stage == null || Store.i(stage, "payStatus") == 2) return false;
        boolean first = unpaidStage(order) == order.getAsJsonArray("shopOrderDetailList").get(0).getAsJsonObject();
        stage.addProperty("payStatus", 2);
        stage.addProperty("payTime", now);
        stage.addProperty("tradeSn", tradeSn);
        JsonObject p = st.find("raises", "productId", Store.s(order, "productId"));
        if (p != null) {
            p.addProperty("hasMoney", Store.round2(Store.d(p, "hasMoney") + Store.d(stage, "payPrice")));
            if (first) p.addProperty("hasNumber", Store.l(p, "hasNumber") + 1);
        }
        boolean done = unpaidStage(order) == null;
        if (done) {
            order.addProperty("orderStatus", 3);
            order.addProperty("orderUnpay", 0);
        } else {
            order.addProperty("orderUnpay", 2);
        }
        String paid = !first ? "尾款支付成功" : done ? "您的订单已支付成功" : "预付款支付成功";
        UserApi.addOrderMessage(st, Store.l(order, "userId"), 4, "支付成功", paid, order, 3);
        return true;
    }

    // ---- seed completion ----------------------------------------------------------------------------

    private static final String[] ORDER_TEXT = {"payTime", "tradeSn", "shipmentCode", "shipmentNumber", "shipmentName", "refundLogisticNumber",
            "refundFailureRemark", "cancelChoice", "cancelChoiceRemark", "merchantRemark", "refundChoiceRemark", "remark", "openBill",
            "billType", "billHeader", "billContent", "billTaxsn", "billCompanyName", "skuName"};
    private static final String[] ORDER_NUMBER = {"refundStatus", "isRefund", "cancelType", "freight", "couponId", "couponMoney",
            "refundAmount", "refundType", "refundChoice", "secondStatus", "secondCompleteStatus", "liveId", "anchorId", "payType"};

    private static void def(JsonObject o, String k, JsonElement v) {
        if (!o.has(k)) o.add(k, v);
    }

    /** Fills what the seed leaves out of its orders: goods, consignee, prices and empty fields. */
    static void completeSeed(Store st) {
        JsonObject shop = st.obj("shop");
        for (JsonObject o : st.where("orders", x -> true)) {
            for (String k : ORDER_TEXT) def(o, k, new JsonPrimitive(""));
            for (String k : ORDER_NUMBER) def(o, k, new JsonPrimitive(0));
            o.addProperty("userId", Store.s(o, "userId"));
            double unit;
            if (Store.i(o, "orderType") == 2) {
                JsonObject p = st.find("products", "productId", Store.s(o, "goodsNo"));
                JsonObject s = skuOf(p, Store.s(o, "skuId"));
                unit = Store.d(s, "skuPrice");
                def(o, "goodsName", p.get("name"));
                def(o, "goodsThumbnail", p.get("productPicture"));
                def(o, "goodsNotes", p.get("goodsNotes").deepCopy());
                o.addProperty("skuName", Store.s(s, "skuName"));
                def(o, "headImgUrl", shop.get("logo"));
                def(o, "nickName", shop.get("name"));
                def(o, "confirmReceiptType", new JsonPrimitive(1));
            } else {
                JsonObject g = st.find("goods", "goodsNo", Store.s(o, "goodsNo"));
                unit = Store.d(g, "goodsPrice");
                if (Store.l(o, "anchorId") == 0) o.addProperty("anchorId", Store.l(g, "userId"));
                JsonObject a = st.find("users", "id", Store.s(o, "anchorId"));
                def(o, "goodsName", g.get("goodsName"));
                def(o, "goodsThumbnail", g.get("goodsThumbnail"));
                def(o, "goodsNotes", g.get("goodsNotes").deepCopy());
                def(o, "goodsId", g.get("id"));
                def(o, "headImgUrl", a.get("headImgUrl"));
                def(o, "nickName", a.get("nickname"));
                def(o, "confirmReceiptType", new JsonPrimitive(Store.l(o, "liveId") > 0 ? 2 : 1));
            }
            double total = Store.round2(unit * Store.l(o, "goodsNum"));
            def(o, "goodsPrice", new JsonPrimitive(unit));
            def(o, "goodsTotal", new JsonPrimitive(total));
            def(o, "orderPrice", new JsonPrimitive(total));
            def(o, "payPrice", new JsonPrimitive(Store.round2(total - Store.d(o, "couponMoney"))));
            def(o, "payStatus", new JsonPrimitive(Store.i(o, "orderStatus") == 0 || Store.i(o, "orderStatus") == 4 ? 2 : 1));
            address(st, o);
            def(o, "updateTime", new JsonPrimitive(Store.fmt(Store.l(o, "createTime"))));
        }
        for (JsonObject o : st.where("shopOrders", x -> true)) {
            JsonObject p = st.find("raises", "productId", Store.s(o, "productId"));
            JsonObject s = skuOf(p, Store.s(o, "skuId"));
            def(o, "shopProductId", p.get("productId"));
            def(o, "productName", p.get("name"));
            def(o, "productPicture", p.get("productPicture"));
            def(o, "skuName", s.get("skuName"));
            def(o, "snapPrice", s.get("skuPrice"));
            def(o, "beforePrice", p.get("beforePrice"));
            def(o, "afterPrice", p.get("afterPrice"));
            double sum = 0;
            JsonArray stages = o.getAsJsonArray("shopOrderDetailList");
            for (JsonElement e : stages) {
                JsonObject d = e.getAsJsonObject();
                sum += Store.d(d, "payPrice");
                def(d, "moneyType", new JsonPrimitive(Store.i(o, "type") != 1 ? "3" : d == stages.get(0) ? "1" : "2"));
                def(d, "tradeSn", new JsonPrimitive(""));
                def(d, "payTime", new JsonPrimitive(0));
            }
            def(o, "sumPayPrice", new JsonPrimitive(Store.round2(sum)));
            for (String k : new String[]{"remark", "billHeader", "billCompanyName", "billTaxsn", "shipmentCode", "shipmentNumber"}) {
                def(o, k, new JsonPrimitive(""));
            }
            for (String k : new String[]{"cancleType", "cancleChoice", "orderUnpay"}) def(o, k, new JsonPrimitive(0));
            def(o, "confirmReceiptType", new JsonPrimitive(Store.i(o, "orderStatus") == 5 ? 1 : 3));
            address(st, o);
        }
    }

    private static void address(Store st, JsonObject o) {
        JsonObject a = st.find("addresses", "id", Store.s(o, "addressId"));
        if (a == null) return;
        def(o, "consigneeName", a.get("addrName"));
        def(o, "consigneePhone", a.get("addrPhone"));
        def(o, "pctAddr", a.get("pctAddr"));
        def(o, "consigneeAddress", a.get("addrDetail"));
    }

    // ---- coupons ----------------------------------------------------------------------------------------

    /** 0 usable, 1 expired, 2 used. */
    private static int couponState(JsonObject cu, JsonObject c) {
        if (Store.i(cu, "status") == 2) return 2;
        long end = Store.parseTime(Store.s(c, "useEndTime"));
        return end > 0 && end < System.currentTimeMillis() ? 1 : 0;
    }

    private static boolean fits(JsonObject c, String goodsNo) {
        if (!c.has("goodsNos") || c.getAsJsonArray("goodsNos").size() == 0) return true;
        for (JsonElement e : c.getAsJsonArray("goodsNos")) if (e.getAsString().equals(goodsNo)) return true;
        return false;
    }

    private static JsonObject couponBean(Store st, JsonObject cu) {
        JsonObject c = st.find("coupons", "id", Store.s(cu, "couponId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.l(cu, "id"));
        o.addProperty("smallStatue", String.valueOf(couponState(cu, c)));
        o.addProperty("rule", false);
        o.addProperty("selected", false);
        o.add("couponInfo", Store.pick(c, "couponUseType", "couponValue", "minAmount", "useEndTime", "couponName"));
        return o;
    }

    private static List<JsonObject> myCoupons(Req r) {
        long me = r.me().get("id").getAsLong();
        List<JsonObject> list = r.st.where("couponUsers", cu -> Store.l(cu, "userId") == me && r.st.find("coupons", "id", Store.s(cu, "couponId")) != null);
        list.sort((a, b) -> Long.compare(Store.l(b, "getTime"), Store.l(a, "getTime")));
        return list;
    }

    /** couponStatus 2 the usable coupons, 1 the expired or used ones; 10 a page. */
    private static JsonElement couponList(Req r) {
        boolean usable = r.i("couponStatus") == 2;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject cu : myCoupons(r)) {
            int state = couponState(cu, r.st.find("coupons", "id", Store.s(cu, "couponId")));
            if (usable == (state == 0)) list.add(cu);
        }
        JsonArray out = new JsonArray();
        for (JsonObject cu : r.page(list, 10, "暂无相关优惠券")) out.add(couponBean(r.st, cu));
        JsonObject o = new JsonObject();
        o.add("coupons", out);
        return o;
    }

    /** The usable coupons that apply to goodsNo (the app drops those whose threshold is not met). */
    private static JsonElement choiceCoupons(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject cu : myCoupons(r)) {
            JsonObject c = r.st.find("coupons", "id", Store.s(cu, "couponId"));
            if (couponState(cu, c) == 0 && fits(c, r.s("goodsNo"))) out.add(couponBean(r.st, cu));
        }
        JsonObject o = new JsonObject();
        o.add("coupons", out);
        return o;
    }

    private static void give(Req r, JsonObject c) {
        long me = r.me().get("id").getAsLong();
        if (!r.st.where("couponUsers", cu -> Store.l(cu, "userId") == me && Store.s(cu, "couponId").equals(Store.s(c, "id"))).isEmpty()) {
            throw new ApiException("0110", "您已领取过该优惠券");
        }
        long end = Store.parseTime(Store.s(c, "useEndTime"));
        if (end > 0 && end < System.currentTimeMillis()) throw new ApiException("0110", "优惠券已过期");
        if (c.has("stock")) {
            if (Store.l(c, "stock") <= 0) throw new ApiException("0110", "优惠券已领完");
            c.addProperty("stock", Store.l(c, "stock") - 1);
        }
        grant(r.st, me, c);
    }

    static void grant(Store st, long userId, JsonObject c) {
        JsonObject cu = new JsonObject();
        cu.addProperty("id", st.nextId());
        cu.addProperty("userId", userId);
        cu.addProperty("couponId", Store.l(c, "id"));
        cu.addProperty("status", 0);
        cu.addProperty("getTime", System.currentTimeMillis());
        st.arr("couponUsers").add(cu);
    }

    private static JsonElement exchangeCoupon(Req r) {
        r.me();
        String sn = r.s("couponSn").trim();
        JsonObject c = sn.isEmpty() ? null : r.st.find("coupons", "couponSn", sn);
        if (c == null) throw new ApiException("0110", "兑换码无效");
        give(r, c);
        return new JsonObject();
    }

    /** The coupon a live room gives its viewers (recevicedType 5, of that live or of every live). */
    private static JsonObject liveCoupon(Store st, JsonObject live, int type) {
        for (JsonObject c : st.where("coupons", c -> Store.i(c, "recevicedType") == type
                && (Store.l(c, "liveId") == 0 || Store.l(c, "liveId") == Store.l(live, "id")))) return c;
        return null;
    }

    private static boolean claimed(Req r, JsonObject c) {
        return r.user != null && !r.st.where("couponUsers", cu -> Store.l(cu, "userId") == r.uid()
                && Store.s(cu, "couponId").equals(Store.s(c, "id"))).isEmpty();
    }

    private static JsonElement claimLiveCoupon(Req r) {
        r.me();
        JsonObject live = LiveApi.live(r.st, r.l("liveId"));
        if (live == null || Store.i(live, "status") != 1) throw new ApiException("0110", "直播未在进行中");
        JsonObject c = liveCoupon(r.st, live, r.i("recevicedType"));
        if (c == null) throw new ApiException("0110", "该直播间暂无可领取的优惠券");
        give(r, c);
        return new JsonObject();
    }

    private static JsonObject activity(Store st, JsonObject live) {
        return live != null && live.has("activityCoupon") && live.get("activityCoupon").isJsonObject() ? live.getAsJsonObject("activityCoupon") : null;
    }

    /** The live room's red envelope (activityCoupon of couponType). */
    private static JsonElement claimActivityCoupon(Req r) {
        r.me();
        JsonObject live = LiveApi.live(r.st, r.l("liveId"));
        JsonObject a = activity(r.st, live);
        if (live == null || Store.i(live, "status") != 1 || a == null || Store.l(a, "couponType") != r.l("couponType")) {
            throw new ApiException("0110", "红包已结束");
        }
        JsonObject c = r.st.find("coupons", "id", Store.s(a, "couponId"));
        if (c == null) throw new ApiException("0110", "红包已结束");
        give(r, c);
        return new JsonObject();
    }

    /** showlookCoupon: the watch coupon is still to claim; showflyCoupon + activityCoupon: the red envelope. */
    private static JsonElement checkShowWindow(Req r) {
        JsonObject live = LiveApi.live(r.st, r.l("liveId"));
        if (live == null) throw new ApiException("0110", "直播不存在");
        JsonObject look = liveCoupon(r.st, live, 5);
        JsonObject a = activity(r.st, live);
        JsonObject fly = a == null ? null : r.st.find("coupons", "id", Store.s(a, "couponId"));
        JsonObject o = new JsonObject();
        o.addProperty("showlookCoupon", Store.i(live, "status") == 1 && look != null && !claimed(r, look));
        o.addProperty("showflyCoupon", Store.i(live, "status") == 1 && fly != null && !claimed(r, fly));
        if (a != null) {
            JsonObject ac = a.deepCopy();
            ac.addProperty("liveId", Store.s(live, "id"));
            o.add("activityCoupon", ac);
        }
        return o;
    }

    // ---- share --------------------------------------------------------------------------------------

    /** businessType 1 live, 2 live goods, 3 the app, 5 short video, 6 replay, 7 shop product, 8 raise project. */
    private static JsonElement share(Req r) {
        int type = r.i("businessType");
        String title, content, img, key;
        switch (type) {
            case 1:
            case 6: {
                JsonObject l = LiveApi.live(r.st, r.l("liveId"));
                if (l == null) throw new ApiException("0110", "直播不存在");
                JsonObject u = UserApi.user(r.st, Store.l(l, "userId"));
                title = Store.s(l, "liveRoomName");
                content = (type == 1 ? "正在直播：" : "直播回放：") + Store.s(u, "nickname");
                img = Store.s(l, "backgroundImgUrl");
                key = "liveId=" + Store.l(l, "id");
                break;
            }
            case 2: {
                JsonObject g = goods(r, r.s("goodsNo"));
                title = Store.s(g, "goodsName");
                content = "￥" + Store.d(g, "goodsPrice");
                img = Store.s(g, "goodsThumbnail");
                key = "goodsNo=" + Store.s(g, "goodsNo");
                break;
            }
            case 5: {
                JsonObject v = r.st.find("videos", "id", r.s("shortVideoId"));
                if (v == null) throw new ApiException("0110", "视频不存在");
                title = Store.s(v, "videoTitle");
                content = Store.s(v, "productName");
                img = Store.s(v, "videoImg");
                key = "shortVideoId=" + Store.l(v, "id");
                break;
            }
            case 7:
            case 8: {
                JsonObject p = r.st.find(type == 7 ? "products" : "raises", "productId", r.s("goodsNo"));
                if (p == null) throw new ApiException("0110", "商品不存在");
                title = Store.s(p, "name");
                content = "￥" + minPrice(p);
                img = Store.s(p, "activePicture");
                key = "productId=" + Store.s(p, "productId");
                break;
            }
            default: {
                JsonObject s = r.st.obj("shop");
                title = Store.s(s, "shareTitle");
                content = Store.s(s, "shareContent");
                img = Store.s(s, "logo");
                key = "invite=" + r.uid();
                break;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("shareUrl", r.srv.baseUrl() + "h5/share.html?type=" + type + "&" + key);
        o.addProperty("shareTitle", title);
        o.addProperty("shareContent", content);
        o.addProperty("shareImg", img);
        return o;
    }
}
