/*
 * Wraps the anchor, live-room and short-video calls of the API service behind one method per call.
 * Each method except uploadLiveImg starts from the map returned by getBaseParams, adds its own
 * keys, converts the map with getRequestBody and passes the resulting call with the caller's
 * Observer to ApiSubscribe. The methods return nothing, so results reach the caller only through
 * that observer. Optional user IDs are added only when TextUtils reports them non-empty, so null
 * and "" both leave the key out. uploadLiveImg instead sends a multipart file part together with a
 * numeric type argument.
 */
package com.dorverex.yashiji.common.controller;

import android.text.TextUtils;

import com.dorverex.yashiji.common.net.NetApi;

import io.reactivex.Observer;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Holds no fields of its own. Every request's state lives in the map built inside each call, and
 * the helpers come from Controller.
 */
public class AnchorController extends Controller {

    /**
     * 通过用户ID获取商品列表
     */
    public void getGoodsByUserId(String type, String goodsName, String userId, String pageNum, Observer observer) {
        // Keys added below are put into the map that getBaseParams returns, so by the rules of
        // Map.put a base key with the same name would be overwritten.
        Map<String, Object> params = getBaseParams();
        // goodsName is sent only when given. Null or "" omits the key rather than sending an empty
        // value.
        if (!TextUtils.isEmpty(goodsName)) {
            params.put("goodsName", goodsName);
        }
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        // type and pageNum are put without a check, so a null here goes into the map as is.
        // pageNum stays a String, unlike the int page number in getLiveGoods.
        params.put("type", type);
        params.put("pageNum", pageNum);
        ApiSubscribe(NetApi.getApiService().getGoodsByUserId(getRequestBody(params)), observer);
    }

    /**
     * 保存主播信息
     */
    public void saveAnchorInformation(String liveRoomName, String introduction, Observer observer) {
        Map<String, Object> params = getBaseParams();
        // Both values are put unconditionally, so an empty introduction or room name is still
        // sent.
        params.put("introduction", introduction);
        params.put("liveRoomName", liveRoomName);
        ApiSubscribe(NetApi.getApiService().saveAnchorInformation(getRequestBody(params)), observer);
    }

    /**
     * 主播个人中心数据
     */
    public void getAnchorInformation(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().getAnchorInformation(getRequestBody(params)), observer);
    }

    /**
     * 主播前提信息
     */
    public void getLivePremise(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().getLivePremise(getRequestBody(params)), observer);

    }

    /**
     * 添加直播商品
     */
    public void addLiveGoods(String userId, String goodsNoList, String rounds, long liveId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        // goodsNoList is passed as one String, so combining several goods numbers is up to the
        // caller.
        params.put("goodsNoList", goodsNoList);
        params.put("rounds", rounds);
        // liveId is a long here and is autoboxed to Long in the map. cancleLiveForTiming, dropLive
        // and startLiveForTiming take it as a String, so the value type in the map differs between
        // these calls.
        params.put("liveId", liveId);
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        ApiSubscribe(NetApi.getApiService().addLiveGoods(getRequestBody(params)), observer);
    }

    /**
     * 创建直播
     */
    public void createLive(int type, String url, String goodsNoList, String startTime, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("url", url);
        params.put("startTime", startTime);
        // type is an int, autoboxed to Integer, unlike the String type taken by getGoodsByUserId.
        params.put("type", type);
        params.put("goodsNoList", goodsNoList);
        ApiSubscribe(NetApi.getApiService().createLive(getRequestBody(params)), observer);
    }


    /**
     * 取消定时直播
     */
    public void cancleLiveForTiming(String liveId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("liveId", liveId);
        ApiSubscribe(NetApi.getApiService().cancleLiveForTiming(getRequestBody(params)), observer);
    }

    /**
     * 结束直播
     */
    public void dropLive(String todayWatchNumber, String liveId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("liveId", liveId);
        // todayWatchNumber is forwarded exactly as received; nothing here counts viewers.
        params.put("todayWatchNumber", todayWatchNumber);
        ApiSubscribe(NetApi.getApiService().dropLive(getRequestBody(params)), observer);
    }

    /**
     * 开始直播
     */
    public void startLiveForTiming(String liveId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("liveId", liveId);
        ApiSubscribe(NetApi.getApiService().startLiveForTiming(getRequestBody(params)), observer);
    }

    /**
     * 直播间商品列表
     */
    public void getLiveGoods(String userId, String rounds, int pageNum, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("rounds", rounds);
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        // pageNum is an int here and is autoboxed to Integer before being put.
        params.put("pageNum", pageNum);
        ApiSubscribe(NetApi.getApiService().getLiveGoods(getRequestBody(params)), observer);
    }

    /**
     * 设置当前讲解的商品
     */
    public void setLiveGoodsIsCurrent(String userId, String rounds, String goodsNo, String goodsNoCurrent, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("rounds", rounds);
        // goodsNo is normalised so the key is always present. Null or "" both send goodsNo = "",
        // while "A12" is sent as "A12". goodsNoCurrent gets no such treatment and is put as given.
        if (TextUtils.isEmpty(goodsNo)) {
            params.put("goodsNo", "");
        } else {
            params.put("goodsNo", goodsNo);
        }
        params.put("goodsNoCurrent", goodsNoCurrent);
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        ApiSubscribe(NetApi.getApiService().setLiveGoodsIsCurrent(getRequestBody(params)), observer);
    }

    /**
     * 直播商品下架
     */
    public void liveGoodsLowerShelf(String userId, String rounds, String goodsNo, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("rounds", rounds);
        // Unlike setLiveGoodsIsCurrent, goodsNo is put here without normalisation.
        params.put("goodsNo", goodsNo);
        if (!TextUtils.isEmpty(userId)) {
            params.put("userId", userId);
        }
        ApiSubscribe(NetApi.getApiService().liveGoodsLowerShelf(getRequestBody(params)), observer);
    }

    /**
     * 直播详情接口
     */
    public void getAnchorInfoOnLive(String anchorId, String liveId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("anchorId", anchorId);
        params.put("liveId", liveId);
        ApiSubscribe(NetApi.getApiService().getAnchorInfoOnLive(getRequestBody(params)), observer);
    }

    /**
     * 客服列表
     */
    public void getCustomerServiceList(String liveId, String rounds, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("liveId", liveId);
        params.put("rounds", rounds);
        ApiSubscribe(NetApi.getApiService().getCustomerServiceList(getRequestBody(params)), observer);
    }

    /**
     * 直播当前讲解的商品
     */
    public void getLiveCurrentGoods(String liveId, String rounds, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("liveId", liveId);
        params.put("rounds", rounds);
        ApiSubscribe(NetApi.getApiService().getLiveCurrentGoods(getRequestBody(params)), observer);
    }

    /**
     * 下一个商品
     */
    public void setNextGoodsIsCurrent(String liveId, String rounds, String goodsNo, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("liveId", liveId);
        params.put("rounds", rounds);
        params.put("goodsNo", goodsNo);
        ApiSubscribe(NetApi.getApiService().setNextGoodsIsCurrent(getRequestBody(params)), observer);
    }

    /**
     * 播报提醒
     */
    public void broadcastReminder(long anchorId, long liveId, long rounds, Observer observer) {
        // All three IDs are long values and are autoboxed to Long before being put.
        Map<String, Object> params = getBaseParams();
        params.put("liveId", liveId);
        params.put("rounds", rounds);
        params.put("anchorId", anchorId);
        ApiSubscribe(NetApi.getApiService().broadcastReminder(getRequestBody(params)), observer);
    }

    /**
     * 短视频点赞
     */
    public void shortVideoThumbUp(long shortVideoId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        // The four short-video methods send the same single shortVideoId key and differ only in
        // which service call receives it.
        params.put("shortVideoId", shortVideoId);
        ApiSubscribe(NetApi.getApiService().shortVideoThumbUp(getRequestBody(params)), observer);
    }

    /**
     * 获取视频的点赞总数
     */
    public void getThumbUpNumber(long shortVideoId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("shortVideoId", shortVideoId);
        ApiSubscribe(NetApi.getApiService().getThumbUpNumber(getRequestBody(params)), observer);
    }

    /**
     * 取消短视频点赞
     */
    public void cancelShortVideoThumbUp(long shortVideoId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("shortVideoId", shortVideoId);
        ApiSubscribe(NetApi.getApiService().cancelShortVideoThumbUp(getRequestBody(params)), observer);
    }

    /**
     * 判断是否点赞
     */
    public void IsShortVideoThumbUp(long shortVideoId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("shortVideoId", shortVideoId);
        ApiSubscribe(NetApi.getApiService().IsShortVideoThumbUp(getRequestBody(params)), observer);
    }

    /**
     * 获取直播间的状态
     */
    public void getLiveStatus(long liveId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("liveId", liveId);
        ApiSubscribe(NetApi.getApiService().getLiveStatus(getRequestBody(params)), observer);
    }

    /**
     * 直播回放更新观看次数
     */
    public void liveReplayNum(long liveId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("liveId", liveId);
        ApiSubscribe(NetApi.getApiService().liveReplayNum(getRequestBody(params)), observer);
    }

    /**
     * 直播间点赞
     */
    public void liveLike(String liveId, long likeNum, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("liveId", liveId);
        // likeNum is a long supplied by the caller and sent as is; no counting or accumulation
        // happens here.
        params.put("likeNum", likeNum);
        ApiSubscribe(NetApi.getApiService().liveLike(getRequestBody(params)), observer);
    }

    /**
     * This is the only method in this class that skips getBaseParams and getRequestBody, so no
     * base parameters go with the upload.
     */
    public void uploadLiveImg(File file, String type, Observer observer) {
        // type must parse as a decimal integer, so "3" becomes 3. Null or a value like "abc"
        // throws NumberFormatException before any request is built.
        int integer = Integer.valueOf(type);

        // The body is built from the File itself rather than from bytes read here, so the file
        // content is read when the request body is written.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);

        // The body is wrapped as form field "image", with the file's own name sent as the
        // filename.
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestBody);

        ApiSubscribe(NetApi.getApiService().uploadLiveImg(integer, body), observer);
    }
}
