/*
 * Small working replacement of the app's backend for this build: home feeds and live streaming.
 * Banners, the live and replay lists, the goods/replay/video feed, lecture videos, the kiln and
 * crowdfunding lists; the anchor's side (premise, cover upload, create/start/cancel/drop a live,
 * goods library, goods put on or taken off a live, the goods being explained, live reports) and
 * the viewer's side (live info, anchor info, go-live reminders, customer service, likes, replay
 * counts, short-video likes). Lives have status 0 scheduled, 1 live, 2 ended, 3 cancelled.
 */
package backend;

import backend.BackendServer.ApiException;
import backend.BackendServer.Handler;
import backend.BackendServer.Req;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class LiveApi {
    private LiveApi() {
    }

    static void register(Map<String, Handler> m) {
        m.put("index/getIndexBanner", LiveApi::banners);
        m.put("index/getIndexLiveList", LiveApi::indexLives);
        m.put("index/getIndexGoodsAndVideo", LiveApi::goodsAndVideo);
        m.put("index/getAttentionIndexLive", LiveApi::followedLives);
        m.put("index/getIndexLectureHallVideo", LiveApi::lectureVideo);
        m.put("index/getIndexPressureKilnAndRaise", LiveApi::indexRaises);
        m.put("index/getPressureKilnAndRaiseList", LiveApi::raiseLists);
        m.put("index/getEndPressureKilnAndRaiseList", LiveApi::endedRaises);
        m.put("live/getLivePremise", LiveApi::premise);
        m.put("live/uploadLiveImg", LiveApi::uploadCover);
        m.put("live/createLive", LiveApi::createLive);
        m.put("live/startLiveForTiming", LiveApi::startScheduled);
        m.put("live/cancleLiveForTiming", LiveApi::cancelScheduled);
        m.put("live/getLiveStatus", LiveApi::liveStatus);
        m.put("live/dropLive", LiveApi::dropLive);
        m.put("live/getGoodsByUserId", LiveApi::goodsLibrary);
        m.put("live/addLiveGoods", LiveApi::addLiveGoods);
        m.put("live/getLiveGoods", LiveApi::liveGoods);
        m.put("live/liveGoodsLowerShelf", LiveApi::lowerShelf);
        m.put("live/setLiveGoodsIsCurrent", LiveApi::setCurrent);
        m.put("live/setNextGoodsIsCurrent", LiveApi::nextCurrent);
        m.put("live/getLiveCurrentGoods", LiveApi::currentGoods);
        m.put("live/liveReport", LiveApi::liveReport);
        m.put("live/liveReportList", LiveApi::liveReportList);
        m.put("order/couponUser/H5LiveInfo", LiveApi::liveInfo);
        m.put("live/getAnchorInfoOnLive", LiveApi::anchorOnLive);
        m.put("live/broadcastReminder", LiveApi::remind);
        m.put("live/getCustomerServiceList", LiveApi::customerServices);
        m.put("live/liveLike", LiveApi::like);
        m.put("live/liveReplayNum", LiveApi::replayNum);
        m.put("live/IsShortVideoThumbUp", r -> videoLike(r, 0));
        m.put("live/getThumbUpNumber", r -> videoLike(r, 0));
        m.put("live/shortVideoThumbUp", r -> videoLike(r, 1));
        m.put("live/cancelShortVideoThumbUp", r -> videoLike(r, -1));
    }

    // ---- lives -----------------------------------------------------------------------------------

    static JsonObject live(Store st, long id) {
        return st.find("lives", "id", id);
    }

    static JsonObject liveOf(Store st, long userId, long rounds) {
        for (JsonObject l : st.where("lives", l -> Store.l(l, "userId") == userId && Store.l(l, "rounds") == rounds)) return l;
        return null;
    }

    /** The anchor's running live, else the scheduled one; null when neither. */
    static JsonObject currentLive(Store st, long userId) {
        JsonObject sched = null;
        for (JsonObject l : st.where("lives", l -> Store.l(l, "userId") == userId)) {
            if (Store.i(l, "status") == 1) return l;
            if (Store.i(l, "status") == 0) sched = l;
        }
        return sched;
    }

    private static List<JsonObject> lives(Store st, int... statuses) {
        List<JsonObject> out = st.where("lives", l -> {
            for (int s : statuses) if (Store.i(l, "status") == s) return UserApi.user(st, Store.l(l, "userId")) != null;
            return false;
        });
        // running lives first, then the soonest scheduled; ended ones newest first
        out.sort(Comparator.<JsonObject>comparingInt(l -> Store.i(l, "status") == 1 ? 0 : Store.i(l, "status") == 0 ? 1 : 2)
                .thenComparingLong(l -> Store.i(l, "status") == 2 ? -Store.l(l, "startTime") : Store.l(l, "startTime")));
        return out;
    }

    private static boolean reminded(Store st, long userId, JsonObject live) {
        return userId != 0 && !st.where("reminders", x -> Store.l(x, "userId") == userId
                && Store.l(x, "liveId") == Store.l(live, "id")).isEmpty();
    }

    /** IndexLiveBean / IndexLiveListBean */
    static JsonObject liveBean(Req r, JsonObject l) {
        JsonObject u = UserApi.user(r.st, Store.l(l, "userId"));
        JsonObject o = Store.pick(l, "id", "userId", "rounds", "status", "backgroundImgUrl", "pullUrl", "liveRoomName", "liveLikeNum", "online");
        o.addProperty("startTime", Store.fmt(Store.l(l, "startTime")));
        o.addProperty("headImgUrl", Store.s(u, "headImgUrl"));
        o.addProperty("nickname", Store.s(u, "nickname"));
        o.addProperty("region", Store.s(u, "region"));
        o.addProperty("isRemind", reminded(r.st, r.uid(), l) ? 1 : 0);
        return o;
    }

    /** RePlayListBean / IndexLiveReplayBean */
    static JsonObject replayBean(Store st, JsonObject l) {
        JsonObject u = UserApi.user(st, Store.l(l, "userId"));
        JsonObject o = Store.pick(l, "rounds", "backgroundImgUrl", "videoUrl", "liveRoomName", "startTime");
        o.addProperty("liveId", Store.l(l, "id"));
        o.addProperty("anchorId", Store.l(l, "userId"));
        o.addProperty("headImgUrl", Store.s(u, "headImgUrl"));
        o.addProperty("nickname", Store.s(u, "nickname"));
        o.addProperty("nickName", Store.s(u, "nickname"));
        return o;
    }

    private static List<JsonObject> replays(Store st) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : lives(st, 2)) if (!Store.s(l, "videoUrl").isEmpty()) out.add(l);
        return out;
    }

    private static JsonElement banners(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : r.st.arr("banners")) {
            JsonObject b = e.getAsJsonObject();
            JsonObject href;
            int type = Store.i(b, "adType");
            if (type == 5 || type == 8) {
                JsonObject l = live(r.st, Store.l(b, "liveId"));
                if (l == null || (type == 5 && Store.i(l, "status") > 1) || (type == 8 && Store.i(l, "status") != 2)) continue;
                href = type == 5 ? liveBean(r, l) : Store.pick(l, "userId", "rounds", "videoUrl", "liveRoomName");
                if (type == 8) {
                    href.addProperty("id", Store.l(l, "userId"));
                    href.addProperty("liveId", Store.l(l, "id"));
                }
            } else {
                href = Store.pick(b, "title", "h5", "goodsNo");
            }
            JsonObject o = Store.pick(b, "adImgUrl", "adType");
            o.addProperty("adHrefUrl", href.toString());
            out.add(o);
        }
        if (out.size() == 0) throw new ApiException("204", "暂无数据");
        JsonObject o = new JsonObject();
        o.add("adBannerList", out);
        return o;
    }

    /** type 1: the home page's two lives; type 2: all lives and all replays. */
    private static JsonElement indexLives(Req r) {
        List<JsonObject> lives = lives(r.st, 1, 0);
        JsonArray list = new JsonArray();
        for (JsonObject l : r.i("type") == 1 ? lives.subList(0, Math.min(2, lives.size())) : lives) list.add(liveBean(r, l));
        JsonArray replays = new JsonArray();
        if (r.i("type") != 1) for (JsonObject l : replays(r.st)) replays.add(replayBean(r.st, l));
        if (list.size() == 0 && replays.size() == 0) throw new ApiException("204", "暂无直播");
        JsonObject o = new JsonObject();
        o.add("indexLiveList", list);
        o.add("rePlayList", replays);
        return o;
    }

    /**
     * Page goodsNum of the shop products (4 a page), and beside them replay number replayNum on
     * odd pages or short video number videoNum on even ones (the other when that one is missing).
     */
    private static JsonElement goodsAndVideo(Req r) {
        int page = Math.max(1, r.i("goodsNum"));
        List<JsonObject> products = r.st.where("products", p -> !Store.b(p, "offShelf"));
        JsonArray goods = new JsonArray();
        for (int k = (page - 1) * 4; k < Math.min(products.size(), page * 4); k++) goods.add(ShopApi.productCard(products.get(k)));
        List<JsonObject> replays = replays(r.st);
        List<JsonObject> videos = r.st.where("videos", v -> "short".equals(Store.s(v, "kind")));
        int rn = Math.max(1, r.i("replayNum")), vn = Math.max(1, r.i("videoNum"));
        JsonObject replay = rn <= replays.size() ? replayBean(r.st, replays.get(rn - 1)) : null;
        JsonObject video = vn <= videos.size() ? videoBean(videos.get(vn - 1)) : null;
        boolean replayFirst = page % 2 == 1;
        JsonObject o = new JsonObject();
        o.add("goodsList", goods);
        if (replay != null && (replayFirst || video == null)) o.add("indexLiveReplay", replay);
        else if (video != null) o.add("indexVideo", video);
        if (goods.size() == 0 && !o.has("indexLiveReplay") && !o.has("indexVideo")) throw new ApiException("204", "没有更多了");
        JsonObject res = new JsonObject();
        res.add("goodsAndVideo", o);
        return res;
    }

    private static JsonObject videoBean(JsonObject v) {
        return Store.pick(v, "id", "orientationType", "price", "productId", "productName", "videoImg", "videoTitle", "videoUrl", "width", "height");
    }

    private static JsonElement followedLives(Req r) {
        long me = r.me().get("id").getAsLong();
        JsonArray out = new JsonArray();
        for (JsonObject l : lives(r.st, 1, 0)) if (UserApi.follows(r.st, me, Store.l(l, "userId"))) out.add(liveBean(r, l));
        if (out.size() == 0) throw new ApiException("204", "关注的主播暂无直播");
        JsonObject o = new JsonObject();
        o.add("liveList", out);
        return o;
    }

    private static JsonElement lectureVideo(Req r) {
        List<JsonObject> v = r.st.where("videos", x -> "lecture".equals(Store.s(x, "kind")));
        if (v.isEmpty()) throw new ApiException("204", "暂无讲堂视频");
        JsonObject o = new JsonObject();
        o.add("lectureHallVideo", videoBean(v.get(v.size() - 1)));
        return o;
    }

    // ---- kiln and crowdfunding lists -------------------------------------------------------------

    private static JsonElement indexRaises(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject p : ShopApi.raises(r.st, "preview", "active")) {
            if (out.size() < 2) out.add(ShopApi.raiseCard(r, p, true));
        }
        if (out.size() == 0) throw new ApiException("204", "暂无押窑众筹");
        JsonObject o = new JsonObject();
        o.add("indexPressureKilnAndRaiseList", out);
        return o;
    }

    private static JsonElement raiseLists(Req r) {
        JsonArray live = new JsonArray(), preview = new JsonArray();
        for (JsonObject p : ShopApi.raises(r.st, "active")) live.add(ShopApi.raiseCard(r, p, false));
        for (JsonObject p : ShopApi.raises(r.st, "preview")) preview.add(ShopApi.raiseCard(r, p, true));
        if (live.size() == 0 && preview.size() == 0) throw new ApiException("204", "暂无押窑众筹");
        JsonObject o = new JsonObject();
        o.add("pressureKilnAndRaiseList", live);
        o.add("previewPressureKilnAndRaiseList", preview);
        return o;
    }

    private static JsonElement endedRaises(Req r) {
        List<JsonObject> ended = ShopApi.raises(r.st, "ended");
        JsonArray out = new JsonArray();
        for (JsonObject p : r.page(ended, 10, "暂无往期项目")) out.add(ShopApi.raiseCard(r, p, false));
        JsonObject o = new JsonObject();
        o.add("indexEndPressureKilnAndRaiseList", out);
        return o;
    }

    // ---- anchor side -------------------------------------------------------------------------------

    private static JsonObject approvedAnchor(Req r) {
        JsonObject u = r.me();
        JsonObject info = u.has("anchorInformation") && u.get("anchorInformation").isJsonObject() ? u.getAsJsonObject("anchorInformation") : null;
        if (Store.i(u, "type") != 2 || info == null || Store.i(info, "status") != 2) throw new ApiException("0110", "您还不是认证主播");
        return u;
    }

    /** AnchorInformationBean: review status, and the running (1) / scheduled (0) / no (-1) live. */
    private static JsonElement premise(Req r) {
        JsonObject u = r.me();
        JsonObject info = u.has("anchorInformation") && u.get("anchorInformation").isJsonObject() ? u.getAsJsonObject("anchorInformation") : null;
        JsonObject o = new JsonObject();
        o.addProperty("anchorInformationStatus", info == null ? 0 : Store.i(info, "status"));
        o.addProperty("liveName", info == null ? "" : Store.s(info, "liveRoomName"));
        o.addProperty("introduction", info == null ? "" : Store.s(info, "introduction"));
        o.addProperty("headImgUrl", Store.s(u, "headImgUrl"));
        o.addProperty("nickname", Store.s(u, "nickname"));
        JsonObject l = currentLive(r.st, r.uid());
        o.addProperty("liveStatus", l == null ? -1 : Store.i(l, "status"));
        if (l != null) {
            o.addProperty("liveId", Store.l(l, "id"));
            o.addProperty("rounds", Store.l(l, "rounds"));
            o.addProperty("pushUrl", Store.s(l, "pushUrl"));
            o.addProperty("startTime", Store.fmt(Store.l(l, "startTime")));
            o.addProperty("backgroundImgUrl", Store.s(l, "backgroundImgUrl"));
            o.addProperty("liveName", Store.s(l, "liveRoomName"));
        }
        return o;
    }

    /** Multipart: part "userId" (the signed-in user's id) and the cover as part "image". */
    private static JsonElement uploadCover(Req r) {
        UserApi.uploader(r);
        JsonObject o = new JsonObject();
        o.addProperty("url", UserApi.storeUpload(r, "cover"));
        return o;
    }

    /** type 1 starts now, type 2 schedules it at startTime; goodsNoList = [{"goodsNo": ...}]. */
    private static JsonElement createLive(Req r) {
        JsonObject u = approvedAnchor(r);
        long me = r.uid();
        if (currentLive(r.st, me) != null) throw new ApiException("0110", "您已有未结束的直播");
        if (r.s("url").isEmpty()) throw new ApiException("0110", "请上传直播封面");
        int type = r.i("type");
        long start = type == 2 ? Store.parseTime(r.s("startTime")) : System.currentTimeMillis();
        if (type == 2 && start <= System.currentTimeMillis()) throw new ApiException("0110", "开播时间需晚于当前时间");
        long id = r.st.nextId();
        long rounds = r.st.where("lives", l -> Store.l(l, "userId") == me).size() + 1;
        JsonObject l = new JsonObject();
        l.addProperty("id", id);
        l.addProperty("userId", me);
        l.addProperty("rounds", rounds);
        l.addProperty("status", type == 2 ? 0 : 1);
        l.addProperty("liveRoomName", Store.s(u.getAsJsonObject("anchorInformation"), "liveRoomName"));
        l.addProperty("backgroundImgUrl", r.s("url"));
        l.addProperty("startTime", start);
        l.addProperty("endTime", 0);
        String stream = "stream-" + me + "-" + rounds;
        String host = r.srv.baseUrl().replaceFirst("^http://", "").replaceFirst("/$", "");
        l.addProperty("pushUrl", "rtmp://" + host + "/live/" + stream + "?txSecret=" + UserApi.sha256(stream).substring(0, 16));
        l.addProperty("pullUrl", "rtmp://" + host + "/live/" + stream);
        l.addProperty("videoUrl", "");
        l.addProperty("liveLikeNum", 0);
        l.addProperty("online", 0);
        l.addProperty("watchNumber", 0);
        l.addProperty("replayNum", 0);
        l.add("goods", new JsonArray());
        l.add("customerService", r.st.arr("customerStaff").deepCopy());
        r.st.arr("lives").add(l);
        putGoods(r, l, r.s("goodsNoList"), me);
        JsonObject o = new JsonObject();
        o.addProperty("liveId", id);
        o.addProperty("rounds", rounds);
        o.addProperty("pushUrl", Store.s(l, "pushUrl"));
        o.addProperty("startTime", Store.fmt(start));
        return o;
    }

    private static JsonObject myLive(Req r) {
        JsonObject l = live(r.st, r.l("liveId"));
        if (l == null || Store.l(l, "userId") != r.me().get("id").getAsLong()) throw new ApiException("0110", "直播不存在");
        return l;
    }

    private static JsonElement startScheduled(Req r) {
        JsonObject l = myLive(r);
        if (Store.i(l, "status") != 0) throw new ApiException("0110", "该直播不是待开播状态");
        l.addProperty("status", 1);
        l.addProperty("startTime", System.currentTimeMillis());
        JsonObject o = new JsonObject();
        o.addProperty("pushUrl", Store.s(l, "pushUrl"));
        o.addProperty("liveId", Store.l(l, "id"));
        o.addProperty("rounds", Store.l(l, "rounds"));
        return o;
    }

    private static JsonElement cancelScheduled(Req r) {
        JsonObject l = myLive(r);
        if (Store.i(l, "status") != 0) throw new ApiException("0110", "该直播不是待开播状态");
        l.addProperty("status", 3);
        for (JsonObject x : r.st.where("reminders", x -> Store.l(x, "liveId") == Store.l(l, "id"))) r.st.remove("reminders", x);
        return new JsonObject();
    }

    private static JsonElement liveStatus(Req r) {
        JsonObject l = live(r.st, r.l("liveId"));
        if (l == null) throw new ApiException("0110", "直播不存在");
        JsonObject o = new JsonObject();
        o.addProperty("liveStatus", Math.min(2, Store.i(l, "status")));
        return o;
    }

    /** Ends the running live: its orders and likes come back (OrderBean orderCount, todayLikeNumber). */
    private static JsonElement dropLive(Req r) {
        JsonObject l = myLive(r);
        if (Store.i(l, "status") != 1) throw new ApiException("0110", "直播未在进行中");
        l.addProperty("status", 2);
        l.addProperty("endTime", System.currentTimeMillis());
        l.addProperty("watchNumber", Math.max(Store.l(l, "watchNumber"), r.l("todayWatchNumber")));
        l.addProperty("online", 0);
        for (JsonElement g : l.getAsJsonArray("goods")) g.getAsJsonObject().addProperty("isCurrent", 0);
        JsonObject o = new JsonObject();
        o.addProperty("orderCount", ShopApi.liveOrders(r.st, Store.l(l, "id")).size());
        o.addProperty("todayLikeNumber", Store.l(l, "liveLikeNum"));
        return o;
    }

    // ---- goods of a live -----------------------------------------------------------------------------

    /** The live goods owner for a request: "userId" when given (customer service), else the caller. */
    private static long ownerOf(Req r) {
        return r.s("userId").isEmpty() ? r.me().get("id").getAsLong() : r.l("userId");
    }

    /** The live (owner, rounds), checked that the caller is its anchor or one of its customer services. */
    private static JsonObject managedLive(Req r) {
        JsonObject me = r.me();
        JsonObject l = liveOf(r.st, ownerOf(r), r.l("rounds"));
        if (l == null) throw new ApiException("0110", "直播不存在");
        if (Store.l(l, "userId") != Store.l(me, "id") && !isService(l, me)) throw new ApiException("0110", "没有管理该直播间的权限");
        return l;
    }

    static boolean isService(JsonObject live, JsonObject user) {
        for (JsonElement e : live.getAsJsonArray("customerService")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.l(c, "customerId") == Store.l(user, "id") || Store.s(c, "phone").equals(Store.s(user, "phone"))) return true;
        }
        return false;
    }

    static JsonObject goodsBean(Store st, JsonObject entry) {
        JsonObject g = st.find("goods", "goodsNo", Store.s(entry, "goodsNo"));
        JsonObject o = Store.pick(g, "goodsNo", "goodsName", "goodsPrice", "goodsThumbnail", "useableStock", "goodsNotes");
        o.add("number", entry.get("number"));
        o.add("isCurrent", entry.get("isCurrent"));
        o.add("status", entry.get("status"));
        return o;
    }

    private static void putGoods(Req r, JsonObject l, String goodsNoList, long owner) {
        JsonArray list;
        try {
            list = goodsNoList.isEmpty() ? new JsonArray() : JsonParser.parseString(goodsNoList).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiException("0110", "商品列表格式不正确");
        }
        JsonArray goods = l.getAsJsonArray("goods");
        for (JsonElement e : list) {
            String no = e.isJsonObject() ? Store.s(e.getAsJsonObject(), "goodsNo") : e.getAsString();
            JsonObject g = r.st.find("goods", "goodsNo", no);
            if (g == null || Store.l(g, "userId") != owner) throw new ApiException("0110", "商品不存在: " + no);
            JsonObject entry = null;
            for (JsonElement x : goods) if (no.equals(Store.s(x.getAsJsonObject(), "goodsNo"))) entry = x.getAsJsonObject();
            if (entry == null) {
                if (goods.size() >= 200) throw new ApiException("0110", "直播间最多添加200件商品");
                entry = new JsonObject();
                entry.addProperty("goodsNo", no);
                entry.addProperty("number", goods.size() + 1);
                entry.addProperty("isCurrent", 0);
                goods.add(entry);
            }
            entry.addProperty("status", 1);
        }
    }

    private static List<JsonObject> onShelf(JsonObject l) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : l.getAsJsonArray("goods")) if (Store.i(e.getAsJsonObject(), "status") == 1) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparingLong(e -> Store.l(e, "number")));
        return out;
    }

    /** type "1" the library, "2" a search by goodsName; isAdd / isAddGoodsSize against the current live. */
    private static JsonElement goodsLibrary(Req r) {
        long owner = ownerOf(r);
        String name = r.s("goodsName").trim();
        List<JsonObject> mine = r.st.where("goods", g -> Store.l(g, "userId") == owner
                && (!"2".equals(r.s("type")) || Store.s(g, "goodsName").contains(name)));
        JsonObject l = currentLive(r.st, owner);
        List<String> added = new ArrayList<>();
        if (l != null) for (JsonObject e : onShelf(l)) added.add(Store.s(e, "goodsNo"));
        JsonArray out = new JsonArray();
        for (JsonObject g : r.page(mine, 10, "暂无商品")) {
            JsonObject o = Store.pick(g, "goodsNo", "goodsName", "goodsPrice", "goodsThumbnail", "useableStock", "goodsNotes");
            o.addProperty("isAdd", added.contains(Store.s(g, "goodsNo")) ? 1 : 0);
            o.addProperty("status", 1);
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("goodslist", out);
        o.addProperty("isAddGoodsSize", added.size());
        return o;
    }

    private static JsonElement addLiveGoods(Req r) {
        JsonObject me = r.me();
        JsonObject l = live(r.st, r.l("liveId"));
        if (l == null) l = liveOf(r.st, ownerOf(r), r.l("rounds"));
        if (l == null || Store.i(l, "status") > 1) throw new ApiException("0110", "直播不存在或已结束");
        if (Store.l(l, "userId") != Store.l(me, "id") && !isService(l, me)) throw new ApiException("0110", "没有管理该直播间的权限");
        putGoods(r, l, r.s("goodsNoList"), Store.l(l, "userId"));
        return new JsonObject();
    }

    /** The goods on the live (owner = "userId" or the caller, rounds), 10 a page, in their numbers. */
    private static JsonElement liveGoods(Req r) {
        long owner = r.s("userId").isEmpty() ? r.me().get("id").getAsLong() : r.l("userId");
        JsonObject l = liveOf(r.st, owner, r.l("rounds"));
        List<JsonObject> goods = l == null ? new ArrayList<>() : onShelf(l);
        JsonArray out = new JsonArray();
        for (JsonObject e : r.page(goods, 10, "商品列表为空")) out.add(goodsBean(r.st, e));
        JsonObject o = new JsonObject();
        o.add("goodslist", out);
        return o;
    }

    private static JsonObject entry(JsonObject l, String goodsNo) {
        for (JsonElement e : l.getAsJsonArray("goods")) if (goodsNo.equals(Store.s(e.getAsJsonObject(), "goodsNo"))) return e.getAsJsonObject();
        return null;
    }

    private static JsonElement lowerShelf(Req r) {
        JsonObject l = managedLive(r);
        JsonObject e = entry(l, r.s("goodsNo"));
        if (e == null) throw new ApiException("0110", "该商品不在直播间");
        e.addProperty("status", 0);
        e.addProperty("isCurrent", 0);
        return new JsonObject();
    }

    private static void makeCurrent(JsonObject l, JsonObject e) {
        for (JsonElement x : l.getAsJsonArray("goods")) x.getAsJsonObject().addProperty("isCurrent", 0);
        if (e != null) e.addProperty("isCurrent", 1);
    }

    /** goodsNoCurrent becomes the goods being explained (goodsNo, the previous one, stops being it). */
    private static JsonElement setCurrent(Req r) {
        JsonObject l = managedLive(r);
        JsonObject e = entry(l, r.s("goodsNoCurrent"));
        if (e == null || Store.i(e, "status") != 1) throw new ApiException("0110", "该商品不在直播间");
        makeCurrent(l, e);
        return new JsonObject();
    }

    private static JsonObject viewedLive(Req r) {
        JsonObject l = live(r.st, r.l("liveId"));
        if (l == null || Store.l(l, "rounds") != r.l("rounds")) throw new ApiException("0110", "直播不存在");
        return l;
    }

    /** The on-shelf goods after goodsNo (wrapping round) becomes the current one. */
    private static JsonElement nextCurrent(Req r) {
        JsonObject l = viewedLive(r);
        JsonObject me = r.me();
        if (Store.l(l, "userId") != Store.l(me, "id") && !isService(l, me)) throw new ApiException("0110", "没有管理该直播间的权限");
        List<JsonObject> goods = onShelf(l);
        if (goods.isEmpty()) throw new ApiException("204", "直播间暂无商品");
        int at = -1;
        for (int k = 0; k < goods.size(); k++) if (Store.s(goods.get(k), "goodsNo").equals(r.s("goodsNo"))) at = k;
        JsonObject next = goods.get((at + 1) % goods.size());
        makeCurrent(l, next);
        return goodsBean(r.st, next);
    }

    private static JsonElement currentGoods(Req r) {
        JsonObject l = viewedLive(r);
        for (JsonObject e : onShelf(l)) if (Store.i(e, "isCurrent") == 1) return goodsBean(r.st, e);
        throw new ApiException("204", "暂无讲解中的商品");
    }

    // ---- reports -------------------------------------------------------------------------------------

    private static long dayStart() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static List<JsonObject> endedLives(Req r) {
        long me = r.me().get("id").getAsLong();
        List<JsonObject> out = r.st.where("lives", l -> Store.l(l, "userId") == me && Store.i(l, "status") == 2);
        out.sort((a, b) -> Long.compare(Store.l(b, "startTime"), Store.l(a, "startTime")));
        return out;
    }

    private static JsonObject thisLive(Req r, JsonObject l) {
        JsonObject o = Store.pick(l, "startTime", "endTime", "liveRoomName");
        o.addProperty("liveBackgroundImgUrl", Store.s(l, "backgroundImgUrl"));
        List<JsonObject> orders = ShopApi.liveOrders(r.st, Store.l(l, "id"));
        double sum = 0;
        for (JsonObject x : orders) sum += Store.d(x, "payPrice");
        o.addProperty("thisLiveWatchNumber", Store.l(l, "watchNumber"));
        o.addProperty("thisLiveSumPrice", Store.round2(sum));
        o.addProperty("thisLiveOrderCount", orders.size());
        long from = Store.l(l, "startTime"), to = Store.l(l, "endTime");
        o.addProperty("thisLiveAddFansCount", r.st.where("follows", f -> Store.l(f, "anchorId") == Store.l(l, "userId")
                && Store.l(f, "time") >= from && Store.l(f, "time") <= to).size());
        return o;
    }

    /** LiveReportBean: totals, today's figures and the last ended live. */
    private static JsonElement liveReport(Req r) {
        List<JsonObject> ended = endedLives(r);
        if (ended.isEmpty()) throw new ApiException("204", "暂无直播数据");
        long me = r.uid(), today = dayStart();
        JsonObject o = thisLive(r, ended.get(0));
        long watch = 0, watchToday = 0, like = 0, likeToday = 0, time = 0, timeToday = 0, count = 0, countToday = 0;
        double price = 0, priceToday = 0;
        for (JsonObject l : ended) {
            boolean isToday = Store.l(l, "startTime") >= today;
            long t = Store.l(l, "endTime") - Store.l(l, "startTime");
            watch += Store.l(l, "watchNumber");
            like += Store.l(l, "liveLikeNum");
            time += t;
            List<JsonObject> orders = ShopApi.liveOrders(r.st, Store.l(l, "id"));
            double sum = 0;
            for (JsonObject x : orders) sum += Store.d(x, "payPrice");
            count += orders.size();
            price += sum;
            if (isToday) {
                watchToday += Store.l(l, "watchNumber");
                likeToday += Store.l(l, "liveLikeNum");
                timeToday += t;
                countToday += orders.size();
                priceToday += sum;
            }
        }
        o.addProperty("liveWatchNumber", watch);
        o.addProperty("liveWatchNumberToday", watchToday);
        o.addProperty("liveLikeNumber", like);
        o.addProperty("liveLikeNumberToday", likeToday);
        o.addProperty("liveTotalTime", time);
        o.addProperty("liveTodayTime", timeToday);
        o.addProperty("orderCount", count);
        o.addProperty("orderCountByToday", countToday);
        o.addProperty("orderPrice", Store.round2(price));
        o.addProperty("sumPrice", Store.round2(price));
        o.addProperty("orderPriceByToday", Store.round2(priceToday));
        o.addProperty("attentionCountAll", UserApi.fanCount(r.st, me));
        o.addProperty("addFansToday", r.st.where("follows", f -> Store.l(f, "anchorId") == me && Store.l(f, "time") >= today).size());
        return o;
    }

    private static JsonElement liveReportList(Req r) {
        List<JsonObject> ended = endedLives(r);
        JsonArray out = new JsonArray();
        for (JsonObject l : r.page(ended, 10, "暂无直播数据")) out.add(thisLive(r, l));
        JsonObject o = new JsonObject();
        o.add("liveReportList", out);
        return o;
    }

    // ---- viewer side -----------------------------------------------------------------------------------

    /** LiveInfoData: the room a viewer enters (status "1" live); each call counts a viewer. */
    private static JsonElement liveInfo(Req r) {
        JsonObject l = live(r.st, r.l("liveId"));
        if (l == null) throw new ApiException("0110", "直播不存在");
        JsonObject u = UserApi.user(r.st, Store.l(l, "userId"));
        if (u == null) throw new ApiException("0110", "主播不存在");
        if (Store.i(l, "status") == 1) {
            l.addProperty("watchNumber", Store.l(l, "watchNumber") + 1);
            l.addProperty("online", Store.l(l, "online") + 1);
        }
        JsonObject i = new JsonObject();
        i.addProperty("id", Store.s(l, "userId"));
        i.addProperty("userId", Store.s(l, "userId"));
        i.addProperty("rounds", Store.s(l, "rounds"));
        i.addProperty("status", Store.s(l, "status"));
        i.addProperty("pullUrl", Store.s(l, "pullUrl"));
        i.addProperty("beginTime", Store.fmt(Store.l(l, "startTime")));
        i.addProperty("backgroundImgUrl", Store.s(l, "backgroundImgUrl"));
        i.addProperty("fans", String.valueOf(UserApi.fanCount(r.st, Store.l(u, "id"))));
        i.addProperty("nickName", Store.s(u, "nickname"));
        i.addProperty("headUrl", Store.s(u, "headImgUrl"));
        JsonObject info = u.has("anchorInformation") && u.get("anchorInformation").isJsonObject() ? u.getAsJsonObject("anchorInformation") : null;
        i.addProperty("content", info == null ? "" : Store.s(info, "introduction"));
        JsonObject o = new JsonObject();
        o.add("liveInfo", i);
        return o;
    }

    /** AnchorInformationBean of the anchor as the caller sees it (followed, reminder set). */
    private static JsonElement anchorOnLive(Req r) {
        JsonObject u = UserApi.user(r.st, r.l("anchorId"));
        if (u == null) throw new ApiException("0110", "主播不存在");
        long id = Store.l(u, "id");
        JsonObject info = u.has("anchorInformation") && u.get("anchorInformation").isJsonObject() ? u.getAsJsonObject("anchorInformation") : null;
        JsonObject l = r.s("liveId").isEmpty() ? currentLive(r.st, id) : live(r.st, r.l("liveId"));
        JsonObject o = new JsonObject();
        o.addProperty("headImgUrl", Store.s(u, "headImgUrl"));
        o.addProperty("nickname", Store.s(u, "nickname"));
        o.addProperty("fanCount", UserApi.fanCount(r.st, id));
        o.addProperty("introduction", info == null ? "" : Store.s(info, "introduction"));
        o.addProperty("liveName", info == null ? "" : Store.s(info, "liveRoomName"));
        o.addProperty("attention", r.user != null && UserApi.follows(r.st, r.uid(), id));
        o.addProperty("isRemind", l != null && reminded(r.st, r.uid(), l) ? 1 : 0);
        if (l != null) {
            o.addProperty("liveId", Store.l(l, "id"));
            o.addProperty("rounds", Store.l(l, "rounds"));
            o.addProperty("liveStatus", Math.min(2, Store.i(l, "status")));
            o.addProperty("startTime", Store.fmt(Store.l(l, "startTime")));
            o.addProperty("backgroundImgUrl", Store.s(l, "backgroundImgUrl"));
            o.addProperty("currentLikeNum", Store.l(l, "liveLikeNum"));
        }
        return o;
    }

    /** A reminder for the scheduled live; the push service later tells the phone (alias) it started. */
    private static JsonElement remind(Req r) {
        r.me();
        JsonObject l = live(r.st, r.l("liveId"));
        if (l == null || Store.l(l, "userId") != r.l("anchorId") || Store.l(l, "rounds") != r.l("rounds")) throw new ApiException("0110", "直播不存在");
        if (Store.i(l, "status") != 0) throw new ApiException("0110", "该直播已开始或已结束");
        if (!reminded(r.st, r.uid(), l)) {
            JsonObject x = new JsonObject();
            x.addProperty("userId", r.uid());
            x.addProperty("liveId", Store.l(l, "id"));
            x.addProperty("rounds", Store.l(l, "rounds"));
            x.addProperty("anchorId", Store.l(l, "userId"));
            r.st.arr("reminders").add(x);
        }
        return new JsonObject();
    }

    private static JsonElement customerServices(Req r) {
        JsonObject l = viewedLive(r);
        JsonObject o = new JsonObject();
        o.add("list", l.getAsJsonArray("customerService").deepCopy());
        return o;
    }

    private static JsonElement like(Req r) {
        JsonObject l = live(r.st, r.l("liveId"));
        if (l == null || Store.i(l, "status") != 1) throw new ApiException("0110", "直播未在进行中");
        l.addProperty("liveLikeNum", Store.l(l, "liveLikeNum") + Math.max(0, r.l("likeNum")));
        JsonObject o = new JsonObject();
        o.addProperty("currentLikeNum", Store.l(l, "liveLikeNum"));
        return o;
    }

    private static JsonElement replayNum(Req r) {
        JsonObject l = live(r.st, r.l("liveId"));
        if (l == null || Store.i(l, "status") != 2) throw new ApiException("0110", "回放不存在");
        l.addProperty("replayNum", Store.l(l, "replayNum") + 1);
        JsonObject o = new JsonObject();
        o.addProperty("replayNum", Store.l(l, "replayNum"));
        return o;
    }

    /** VideoBean {thumbUp, count}; change 1 likes, -1 takes the like back. */
    private static JsonElement videoLike(Req r, int change) {
        JsonObject v = r.st.find("videos", "id", r.l("shortVideoId"));
        if (v == null) throw new ApiException("0110", "视频不存在");
        if (!v.has("thumbUps")) v.add("thumbUps", new JsonArray());
        JsonArray ups = v.getAsJsonArray("thumbUps");
        if (change != 0 || r.path.endsWith("IsShortVideoThumbUp")) r.me();
        JsonElement mine = null;
        for (JsonElement e : ups) if (e.getAsLong() == r.uid()) mine = e;
        if (change > 0 && mine == null) ups.add(r.uid());
        if (change < 0 && mine != null) ups.remove(mine);
        JsonObject o = new JsonObject();
        boolean liked = false;
        for (JsonElement e : ups) liked |= r.user != null && e.getAsLong() == r.uid();
        o.addProperty("thumbUp", liked);
        o.addProperty("count", ups.size());
        o.addProperty("videoId", Store.l(v, "id"));
        return o;
    }
}
