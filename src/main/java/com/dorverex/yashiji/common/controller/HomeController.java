/*
 * Fetches home-page data through the API service: followed lives, banners, live listings,
 * lecture-hall videos, goods and replays. Every method takes the map from getBaseParams,
 * optionally adds a page number or item counts, and turns the map into a request body with
 * getRequestBody. It then passes the call with the caller's Observer to ApiSubscribe, so nothing
 * is returned directly.
 */
package com.dorverex.yashiji.common.controller;

import com.dorverex.yashiji.common.net.NetApi;

import io.reactivex.Observer;

import java.util.Map;

public class HomeController extends Controller {

    /**
     * 关注页
     */
    public void getAttentionIndexLive(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().getAttentionIndexLive(getRequestBody(params)), observer);
    }

    /**
     * 获取首页轮播图
     */
    public void getIndexBanner(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().getIndexBanner(getRequestBody(params)), observer);
    }

    public void getIndexPressureKilnAndRaise(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().getIndexPressureKilnAndRaise(getRequestBody(params)), observer);
    }

    public void getEndPressureKilnAndRaiseList(int pageNum, Observer observer) {
        Map<String, Object> params = getBaseParams();
        // pageNum is always sent here, even when it is 0, unlike in getIndexLive.
        params.put("pageNum", pageNum);
        ApiSubscribe(NetApi.getApiService().getEndPressureKilnAndRaiseList(getRequestBody(params)), observer);
    }

    /**
     * 直播首页
     */
    public void getIndexLive(int type, int pageNo, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("type", type);
        // A pageNo of 0 means no page is sent. getIndexLive(1, 0, o) sends only type, while
        // getIndexLive(1, 2, o) also sends pageNum 2. The parameter is named pageNo but goes out
        // under the key pageNum.
        if (pageNo != 0) {
            params.put("pageNum", pageNo);
        }

        ApiSubscribe(NetApi.getApiService().getIndexLive(getRequestBody(params)), observer);
    }

    /**
     * 直播首页课堂
     */
    public void getIndexLectureHallVideo(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().getIndexLectureHallVideo(getRequestBody(params)), observer);

    }

    /**
     * 直播首页获取商品，回放和视频
     */
    public void getIndexGoodsAndVideo(int goodsNum,int replayNum,int videoNum, Observer observer) {
        Map<String, Object> params = getBaseParams();
        // The three counts are independent and are all sent, including zeros.
        params.put("goodsNum", goodsNum);
        params.put("replayNum", replayNum);
        params.put("videoNum", videoNum);
        ApiSubscribe(NetApi.getApiService().getIndexGoodsAndVideo(getRequestBody(params)), observer);
    }

    public void getPressureKilnAndRaiseList(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().getPressureKilnAndRaiseList(getRequestBody(params)), observer);
    }
}
