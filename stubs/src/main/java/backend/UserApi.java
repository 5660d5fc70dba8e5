/*
 * Small working replacement of the app's backend for this build: the account side. SMS codes and
 * sign-in (phone, WeChat), profile, phone change, account deletion, addresses, follows and fans,
 * anchor information, feedback, messages, app version, customer-service phones and the IM UserSig.
 */
package backend;

import backend.BackendServer.ApiException;
import backend.BackendServer.Handler;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class UserApi {
    private UserApi() {
    }

    static void register(Map<String, Handler> m) {
        m.put("user/sendSmsCode", UserApi::sendSmsCode);
        m.put("user/login", UserApi::login);
        m.put("user/registerForWeChat", UserApi::registerForWeChat);
        m.put("user/getWXUserInfo", UserApi::wxUserInfo);
        m.put("user/findByUserId", r -> userBean(r.me()));
        m.put("user/getMineInformation", UserApi::mine);
        m.put("user/updateUser", UserApi::updateUser);
        m.put("user/modifyHeadImg", UserApi::modifyHeadImg);
        m.put("user/changePhoneVerificationCode", UserApi::changePhone);
        m.put("user/deleteAccount", UserApi::deleteAccount);
        m.put("user/saveFeedBack", UserApi::saveFeedBack);
        m.put("user/getAppCustomerServicePhone", r -> {
            JsonObject o = new JsonObject();
            o.add("servicePhones", r.st.arr("servicePhones").deepCopy());
            return o;
        });
        m.put("user/getUserSign", UserApi::userSign);
        m.put("user/appUpdate", UserApi::appUpdate);
        m.put("user/getAddressList", UserApi::addressList);
        m.put("user/getDefaultAddress", UserApi::defaultAddress);
        m.put("user/saveAddress", r -> saveAddress(r, null));
        m.put("user/updateAddress", r -> saveAddress(r, address(r)));
        m.put("user/deleteAddress", UserApi::deleteAddress);
        m.put("user/setAddressDefault", UserApi::setAddressDefault);
        m.put("user/attentionAnchor", UserApi::follow);
        m.put("user/cancleAttention", UserApi::unfollow);
        m.put("user/getAttentionAnchor", r -> followList(r, true));
        m.put("user/getFanList", r -> followList(r, false));
        m.put("user/getAnchorInformation", UserApi::anchorInformation);
        m.put("user/saveAnchorInformation", UserApi::saveAnchorInformation);
        m.put("message/getSystemMessage", r -> messages(r, "system"));
        m.put("message/getOrderMessage", r -> messages(r, "order"));
        m.put("message/getMessageIsRead", UserApi::unread);
    }

    // ---- sign-in --------------------------------------------------------------------------------

    static boolean validPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /** type 1 sign-in, 2 WeChat bind, 3 the signed-in user's current phone, 4 a new phone. */
    private static JsonElement sendSmsCode(Req r) {
        String phone = r.s("phone").trim();
        String type = r.s("type");
        if (!validPhone(phone)) throw new ApiException("0102", "请输入正确的手机号码");
        JsonObject last = r.st.obj("smsCodes").getAsJsonObject(phone);
        if (last != null && System.currentTimeMillis() - Store.l(last, "time") < 60000L) {
            throw new ApiException("0119", "您的操作太频繁了，休息一下吧");
        }
        JsonObject owner = userByPhone(r.st, phone);
        if (owner != null && Store.b(owner, "disabled")) throw new ApiException("0105", "您的账号存在异常，请联系客服");
        switch (type) {
            case "2":
                if (owner != null && !Store.s(owner, "openid").isEmpty()) {
                    throw new ApiException("0104", "您的手机号已绑定了其它的微信号");
                }
                break;
            case "3":
                if (!phone.equals(Store.s(r.me(), "phone"))) throw new ApiException("0102", "请输入正确的手机号码");
                break;
            case "4":
                r.me();
                if (owner != null) throw new ApiException("0116", "该手机号已注册，请更换手机号绑定");
                break;
            default:
                break;
        }
        r.srv.newSmsCode(phone);
        return new JsonObject();
    }

    private static JsonElement login(Req r) {
        String phone = r.s("phone").trim();
        if (!validPhone(phone)) throw new ApiException("0102", "请输入正确的手机号码");
        r.srv.checkSmsCode(phone, r.s("code"));
        JsonObject u = userByPhone(r.st, phone);
        boolean first = u == null;
        if (u == null) u = newUser(r.st, phone, "用户" + phone.substring(7), "", 0);
        if (Store.b(u, "disabled")) throw new ApiException("0105", "您的账号存在异常，请联系客服");
        return signedIn(r, u, first ? "1" : "0");
    }

    private static JsonElement registerForWeChat(Req r) {
        String phone = r.s("phone").trim();
        String openid = r.s("openid");
        if (!validPhone(phone)) throw new ApiException("0102", "请输入正确的手机号码");
        wechatUser(r, r.s("access_token"), openid);
        r.srv.checkSmsCode(phone, r.s("code"));
        JsonObject u = userByPhone(r.st, phone);
        JsonObject wx = r.st.obj("wechatUsers").getAsJsonObject(openid);
        if (u == null) {
            u = newUser(r.st, phone, wx == null ? "用户" + phone.substring(7) : Store.s(wx, "nickname"),
                    wx == null ? "" : Store.s(wx, "headimgurl"), wx == null ? 0 : Store.i(wx, "sex"));
        } else if (!Store.s(u, "openid").isEmpty() && !openid.equals(Store.s(u, "openid"))) {
            throw new ApiException("0104", "您的手机号已绑定了其它的微信号");
        }
        if (Store.b(u, "disabled")) throw new ApiException("0105", "您的账号存在异常，请联系客服");
        JsonObject other = r.st.find("users", "openid", openid);
        if (other != null && other != u) throw new ApiException("0104", "该微信号已绑定了其它手机号");
        u.addProperty("openid", openid);
        return signedIn(r, u, "1");
    }

    /** Whether the WeChat user behind access_token/openid has an account; if so it is signed in. */
    private static JsonElement wxUserInfo(Req r) {
        String openid = r.s("openid");
        wechatUser(r, r.s("access_token"), openid);
        JsonObject wx = r.st.obj("wechatUsers").getAsJsonObject(openid);
        JsonObject u = r.st.find("users", "openid", openid);
        JsonObject o = u != null && !Store.b(u, "deleted") ? signedIn(r, u, "0") : new JsonObject();
        o.addProperty("openid", openid);
        o.addProperty("isRegister", u != null && !Store.b(u, "deleted") ? 1 : 0);
        o.addProperty("nickname", wx == null ? "" : Store.s(wx, "nickname"));
        o.addProperty("headimgurl", wx == null ? "" : Store.s(wx, "headimgurl"));
        o.addProperty("sex", wx == null ? 0 : Store.i(wx, "sex"));
        return o;
    }

    private static void wechatUser(Req r, String accessToken, String openid) {
        // The access token is only looked up in the locally held wxTokens map, unlike WeChat's
        // open platform, where a token and openid pair is checked by a call to WeChat's own
        // servers.
        if (openid.isEmpty() || !openid.equals(Store.s(r.st.obj("wxTokens"), accessToken))) {
            throw new ApiException("0107", "微信授权已失效，请重新登录");
        }
    }

    private static JsonObject signedIn(Req r, JsonObject u, String firstLogin) {
        JsonObject o = new JsonObject();
        o.addProperty("token", r.srv.newSession(u));
        o.addProperty("firstLogin", firstLogin);
        o.add("user", userBean(u));
        return o;
    }

    static JsonObject userByPhone(Store st, String phone) {
        for (JsonObject u : st.where("users", u -> phone.equals(Store.s(u, "phone")) && !Store.b(u, "deleted"))) return u;
        return null;
    }

    private static JsonObject newUser(Store st, String phone, String nickname, String head, int sex) {
        JsonObject u = new JsonObject();
        u.addProperty("id", st.nextId());
        u.addProperty("phone", phone);
        u.addProperty("nickname", nickname);
        u.addProperty("headImgUrl", head);
        u.addProperty("sex", sex);
        u.addProperty("region", "");
        u.addProperty("type", 1);
        u.addProperty("openid", "");
        u.addProperty("createTime", System.currentTimeMillis());
        st.arr("users").add(u);
        for (JsonObject c : st.where("coupons", c -> Store.b(c, "newcomer"))) ShopApi.grant(st, Store.l(u, "id"), c);
        return u;
    }

    static JsonObject userBean(JsonObject u) {
        return Store.pick(u, "id", "nickname", "headImgUrl", "phone", "region", "sex", "type");
    }

    static JsonObject user(Store st, long id) {
        JsonObject u = st.find("users", "id", id);
        return u == null || Store.b(u, "deleted") ? null : u;
    }

    // ---- profile and account ----------------------------------------------------------------------

    private static JsonElement mine(Req r) {
        JsonObject u = r.me();
        JsonObject o = userBean(u);
        long id = r.uid();
        o.addProperty("pendPayment", ShopApi.countOrders(r.st, id, 0));
        o.addProperty("pendDelivered", ShopApi.countOrders(r.st, id, 1));
        o.addProperty("pendReceipt", ShopApi.countOrders(r.st, id, 2));
        o.add("user", userBean(u));
        return o;
    }

    /** {type: "nickname"|"region"|"sex", <type>: value} */
    private static JsonElement updateUser(Req r) {
        JsonObject u = r.me();
        String type = r.s("type");
        String v = r.s(type);
        switch (type) {
            case "nickname":
                if (v.trim().isEmpty() || v.length() > 20) throw new ApiException("0110", "昵称长度为1-20个字");
                for (JsonObject o : r.st.where("users", o -> !Store.b(o, "deleted") && o != u)) {
                    if (v.equals(Store.s(o, "nickname"))) throw new ApiException("999", "该昵称已被使用");
                }
                u.addProperty("nickname", v);
                break;
            case "region":
                u.addProperty("region", v);
                break;
            case "sex":
                if (!v.matches("[012]")) throw new ApiException("0110", "性别不正确");
                u.addProperty("sex", Integer.parseInt(v));
                break;
            default:
                throw new ApiException("0110", "不能修改该资料");
        }
        return userBean(u);
    }

    /**
     * Multipart: file part "image", part "userId" (the app sends the signed-in user's id there and
     * no token; a "token" part is used when present). The result is the new head image URL.
     */
    private static JsonElement modifyHeadImg(Req r) {
        JsonObject u = uploader(r);
        String url = storeUpload(r, "head");
        u.addProperty("headImgUrl", url);
        return new com.google.gson.JsonPrimitive(url);
    }

    /** The user of a multipart upload: by its "token" part, else by its "userId" part. */
    static JsonObject uploader(Req r) {
        if (r.user == null && r.has("userId")) r.user = user(r.st, r.l("userId"));
        return r.me();
    }

    /** Keeps the uploaded "image" part and gives back its URL on this server. */
    static String storeUpload(Req r, String prefix) {
        byte[] b = r.files.get("image");
        if (b == null || b.length == 0) throw new ApiException("0110", "请选择图片");
        String original = r.fileNames.get("image");
        String ext = original != null && original.contains(".") ? original.substring(original.lastIndexOf('.')).toLowerCase() : ".jpg";
        if (!ext.matches("\\.(jpg|jpeg|png|gif|webp)")) ext = ".jpg";
        String name = prefix + "-" + r.st.nextId() + ext;
        r.srv.files.put(name, b);
        return r.srv.baseUrl() + "files/" + name;
    }

    /** type "1": check the code sent to the current phone; "2": move the account to newPhone. */
    private static JsonElement changePhone(Req r) {
        JsonObject u = r.me();
        String type = r.s("type");
        if ("1".equals(type)) {
            r.srv.checkSmsCode(Store.s(u, "phone"), r.s("code"));
            u.addProperty("phoneVerifiedAt", System.currentTimeMillis());
            return new JsonObject();
        }
        String np = r.s("newPhone").trim();
        if (!validPhone(np)) throw new ApiException("0102", "请输入正确的手机号码");
        if (System.currentTimeMillis() - Store.l(u, "phoneVerifiedAt") > 30 * 60000L) {
            throw new ApiException("0103", "请先验证当前手机号");
        }
        if (userByPhone(r.st, np) != null) throw new ApiException("0116", "该手机号已注册，请更换手机号绑定");
        r.srv.checkSmsCode(np, r.s("code"));
        u.addProperty("phone", np);
        u.remove("phoneVerifiedAt");
        return userBean(u);
    }

    private static JsonElement deleteAccount(Req r) {
        JsonObject u = r.me();
        u.addProperty("deleted", true);
        u.addProperty("openid", "");
        long id = r.uid();
        for (JsonObject f : r.st.where("follows", f -> Store.l(f, "userId") == id || Store.l(f, "anchorId") == id)) r.st.remove("follows", f);
        r.srv.endSessions(id);
        return new JsonObject();
    }

    private static JsonElement saveFeedBack(Req r) {
        r.me();
        String c = r.s("content").trim();
        if (c.isEmpty()) throw new ApiException("0110", "请输入反馈内容");
        JsonObject f = new JsonObject();
        f.addProperty("id", r.st.nextId());
        f.addProperty("userId", r.uid());
        f.addProperty("content", c);
        f.addProperty("createTime", System.currentTimeMillis());
        r.st.arr("feedback").add(f);
        return new JsonObject();
    }

    /** The Tencent IM UserSig for the user's IM identifier (the phone), signed with the app key. */
    private static JsonElement userSign(Req r) {
        JsonObject u = r.me();
        JsonObject im = r.st.obj("im");
        long expire = System.currentTimeMillis() / 1000 + Store.l(im, "expireSeconds");
        String id = Store.s(u, "phone");
        // This builds a colon-joined string that ends in a plain, unkeyed SHA-256 hex digest of
        // the key and fields. Tencent's own UserSig generator works differently: it makes an
        // HMAC-SHA256 signature, packs it with the identifier, app id, time and expiry into JSON,
        // then zlib-compresses and base64-encodes the result, so this string is not in the form
        // Tencent IM checks.
        String sig = Store.s(im, "sdkAppId") + ":" + id + ":" + expire + ":"
                + sha256(Store.s(im, "key") + "|" + Store.s(im, "sdkAppId") + "|" + id + "|" + expire);
        JsonObject o = new JsonObject();
        o.addProperty("userSign", sig);
        return o;
    }

    static String sha256(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The latest version against the app's versionCode (sent or, when absent, the one installed by the seed);
     * with no newer version the reply is a failure, which the app reads as "already the latest".
     */
    private static JsonElement appUpdate(Req r) {
        JsonObject v = r.st.obj("appVersion");
        long client = r.has("versionCode") ? r.l("versionCode") : Store.l(v, "installedVersionCode");
        if (Store.l(v, "versionCode") <= client) throw new ApiException("204", "当前已是最新版本");
        JsonObject o = new JsonObject();
        o.addProperty("isUpdate", Store.l(v, "versionCode") > client);
        o.addProperty("forceUpdate", client < Store.l(v, "minVersionCode"));
        o.addProperty("versionName", Store.s(v, "versionName"));
        o.add("updateDescription", v.get("updateDescription").deepCopy());
        o.addProperty("apkUrl", r.srv.baseUrl() + "files/" + Store.s(v, "apkFile"));
        return o;
    }

    // ---- addresses -------------------------------------------------------------------------------

    private static List<JsonObject> addresses(Req r) {
        long id = r.me().get("id").getAsLong();
        return r.st.where("addresses", a -> Store.l(a, "userId") == id);
    }

    private static JsonObject address(Req r) {
        for (JsonObject a : addresses(r)) if (Store.s(a, "id").equals(r.s("addressId"))) return a;
        throw new ApiException("0110", "地址不存在");
    }

    static JsonObject addressBean(JsonObject a) {
        return Store.pick(a, "id", "isDefault", "addrName", "addrPhone", "pctAddr", "addrDetail");
    }

    private static JsonElement addressList(Req r) {
        List<JsonObject> list = addresses(r);
        if (list.isEmpty()) throw new ApiException("204", "暂无收货地址");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : list) if (Store.i(a, "isDefault") == 1) out.add(addressBean(a));
        for (JsonObject a : list) if (Store.i(a, "isDefault") != 1) out.add(addressBean(a));
        JsonObject o = new JsonObject();
        o.add("address", Store.list(out));
        return o;
    }

    private static JsonElement defaultAddress(Req r) {
        for (JsonObject a : addresses(r)) if (Store.i(a, "isDefault") == 1) return addressBean(a);
        throw new ApiException("204", "暂无默认地址");
    }

    private static JsonElement saveAddress(Req r, JsonObject a) {
        String name = r.s("addrName").trim();
        String phone = r.s("addrPhone").trim();
        if (!validPhone(phone)) throw new ApiException("0102", "手机号不合法");
        if (name.isEmpty() || r.s("pctAddr").trim().isEmpty() || r.s("addrDetail").trim().isEmpty()) {
            throw new ApiException("0110", "请填写完整的收货信息");
        }
        List<JsonObject> mine = addresses(r);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("id", r.st.nextId());
            a.addProperty("userId", r.uid());
            r.st.arr("addresses").add(a);
        }
        boolean def = "1".equals(r.s("isDefault")) || mine.isEmpty();
        if (def) for (JsonObject o : mine) o.addProperty("isDefault", 0);
        a.addProperty("isDefault", def ? 1 : 0);
        a.addProperty("addrName", name);
        a.addProperty("addrPhone", phone);
        a.addProperty("pctAddr", r.s("pctAddr").trim());
        a.addProperty("addrDetail", r.s("addrDetail").trim());
        return addressBean(a);
    }

    private static JsonElement deleteAddress(Req r) {
        JsonObject a = address(r);
        r.st.remove("addresses", a);
        return new JsonObject();
    }

    /** Makes the address the default one, or, when it already is, leaves the user without one. */
    private static JsonElement setAddressDefault(Req r) {
        JsonObject a = address(r);
        boolean wasDefault = Store.i(a, "isDefault") == 1;
        for (JsonObject o : addresses(r)) o.addProperty("isDefault", 0);
        a.addProperty("isDefault", wasDefault ? 0 : 1);
        return addressBean(a);
    }

    // ---- follows -----------------------------------------------------------------------------------

    static boolean follows(Store st, long userId, long anchorId) {
        return !st.where("follows", f -> Store.l(f, "userId") == userId && Store.l(f, "anchorId") == anchorId).isEmpty();
    }

    static int fanCount(Store st, long anchorId) {
        return st.where("follows", f -> Store.l(f, "anchorId") == anchorId).size();
    }

    private static JsonElement follow(Req r) {
        r.me();
        long anchor = r.l("anchorId");
        JsonObject a = user(r.st, anchor);
        if (a == null || Store.i(a, "type") != 2) throw new ApiException("0110", "主播不存在");
        if (anchor == r.uid()) throw new ApiException("0110", "不能关注自己");
        if (!follows(r.st, r.uid(), anchor)) {
            JsonObject f = new JsonObject();
            f.addProperty("userId", r.uid());
            f.addProperty("anchorId", anchor);
            f.addProperty("time", System.currentTimeMillis());
            r.st.arr("follows").add(f);
        }
        return new JsonObject();
    }

    private static JsonElement unfollow(Req r) {
        r.me();
        long anchor = r.l("anchorId");
        for (JsonObject f : r.st.where("follows", f -> Store.l(f, "userId") == r.uid() && Store.l(f, "anchorId") == anchor)) {
            r.st.remove("follows", f);
        }
        return new JsonObject();
    }

    /** Anchors the user follows (anchorlist) or the user's fans (fanList); count = that person's fans. */
    private static JsonElement followList(Req r, boolean anchors) {
        long me = r.me().get("id").getAsLong();
        JsonArray out = new JsonArray();
        for (JsonObject f : r.st.where("follows", f -> Store.l(f, anchors ? "userId" : "anchorId") == me)) {
            JsonObject u = user(r.st, Store.l(f, anchors ? "anchorId" : "userId"));
            if (u == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("anchorId", Store.l(u, "id"));
            o.addProperty("headImgUrl", Store.s(u, "headImgUrl"));
            o.addProperty("nickname", Store.s(u, "nickname"));
            o.addProperty("count", fanCount(r.st, Store.l(u, "id")));
            out.add(o);
        }
        if (out.size() == 0) throw new ApiException("204", anchors ? "暂无关注" : "暂无粉丝");
        JsonObject o = new JsonObject();
        o.add(anchors ? "anchorlist" : "fanList", out);
        return o;
    }

    // ---- anchor information --------------------------------------------------------------------------

    /** information.status: 1 under review, 2 approved, 3 rejected; "204" when none was submitted. */
    private static JsonElement anchorInformation(Req r) {
        JsonObject u = r.me();
        if (!u.has("anchorInformation") || u.get("anchorInformation").isJsonNull()) {
            throw new ApiException("204", "暂无主播信息");
        }
        JsonObject o = new JsonObject();
        o.add("information", u.get("anchorInformation").deepCopy());
        return o;
    }

    /** Submits the anchor profile; it waits for the platform's review (status 1). */
    private static JsonElement saveAnchorInformation(Req r) {
        JsonObject u = r.me();
        String name = r.s("liveRoomName").trim();
        if (name.isEmpty()) throw new ApiException("0110", "请输入直播间名称");
        JsonObject info = new JsonObject();
        info.addProperty("status", 1);
        info.addProperty("liveRoomName", name);
        info.addProperty("introduction", r.s("introduction"));
        u.add("anchorInformation", info);
        return new JsonObject();
    }

    // ---- messages ----------------------------------------------------------------------------------

    private static List<JsonObject> myMessages(Req r, String kind) {
        long me = r.me().get("id").getAsLong();
        List<JsonObject> list = r.st.where("messages", m -> kind.equals(Store.s(m, "kind"))
                && (Store.l(m, "userId") == 0 || Store.l(m, "userId") == me));
        list.sort((a, b) -> Long.compare(Store.l(b, "time"), Store.l(a, "time")));
        return list;
    }

    /** System notices (all at once) or the user's order messages (paged); both are then read. */
    private static JsonElement messages(Req r, String kind) {
        List<JsonObject> list = myMessages(r, kind);
        if (list.isEmpty()) throw new ApiException("204", "system".equals(kind) ? "暂无系统通知" : "暂无订单消息");
        JsonArray out = new JsonArray();
        for (JsonObject m : "order".equals(kind) ? r.page(list, 10, "暂无订单消息") : list) {
            JsonObject o = Store.pick(m, "messageType", "messageLinkType", "messageTitle", "messageContent", "messageImgUrl",
                    "orderType", "orderNum", "goodName", "expressName", "expressNo", "payPrice");
            o.addProperty("createTime", Store.fmt(Store.l(m, "time")));
            out.add(o);
            readBy(m).add(r.uid());
        }
        JsonObject o = new JsonObject();
        o.add("messageList", out);
        return o;
    }

    private static JsonArray readBy(JsonObject m) {
        if (!m.has("readBy")) m.add("readBy", new JsonArray());
        return m.getAsJsonArray("readBy");
    }

    private static int unreadCount(Req r, String kind) {
        int n = 0;
        for (JsonObject m : myMessages(r, kind)) {
            boolean read = false;
            for (JsonElement e : readBy(m)) read |= e.getAsLong() == r.uid();
            if (!read) n++;
        }
        return n;
    }

    private static JsonElement unread(Req r) {
        JsonObject o = new JsonObject();
        int sys = unreadCount(r, "system");
        int ord = unreadCount(r, "order");
        o.addProperty("systemNum", sys);
        o.addProperty("orderNum", ord);
        o.addProperty("isRead", sys + ord == 0);
        return o;
    }

    static void addOrderMessage(Store st, long userId, int linkType, String title, String content, JsonObject order, int orderType) {
        JsonObject m = new JsonObject();
        m.addProperty("id", st.nextId());
        m.addProperty("kind", "order");
        m.addProperty("userId", userId);
        m.addProperty("time", System.currentTimeMillis());
        m.addProperty("messageType", 1);
        m.addProperty("messageLinkType", linkType);
        m.addProperty("messageTitle", title);
        m.addProperty("messageContent", content);
        m.addProperty("messageImgUrl", orderType == 1 ? Store.s(order, "goodsThumbnail") : Store.s(order, "productPicture"));
        m.addProperty("orderType", orderType == 3 ? 1 : 0);
        m.addProperty("orderNum", Store.s(order, "orderNum"));
        m.addProperty("goodName", orderType == 1 ? Store.s(order, "goodsName") : Store.s(order, "productName"));
        m.addProperty("expressName", Store.s(order, "shipmentName"));
        m.addProperty("expressNo", Store.s(order, "shipmentNumber"));
        m.addProperty("payPrice", Store.d(order, order.has("payPrice") ? "payPrice" : "sumPayPrice"));
        st.arr("messages").add(m);
    }
}
