/*
 * Requests message data through the API service: system messages, read state and paged order
 * messages. Each method builds a request body from getBaseParams plus any page number and hands
 * the call with the caller's Observer to ApiSubscribe.
 */
package com.dorverex.yashiji.common.controller;

import com.dorverex.yashiji.common.net.NetApi;

import io.reactivex.Observer;

import java.util.Map;

public class MessageController extends Controller {

    /**
     * 系统消息
     */
    public void getSystemMessage( Observer observer) {
        Map<String, Object> params = getBaseParams();

        ApiSubscribe(NetApi.getApiService().getSystemMessage(getRequestBody(params)), observer);

    }

    /**
     * 获取消息是否已读
     */
    public void getMessageIsRead( Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().getMessageIsRead(getRequestBody(params)), observer);
    }


    /**
     * 获取订单消息
     */
    public void getOrderMessage(int pageNum, Observer observer) {
        Map<String, Object> params = getBaseParams();
        // Only this method in the class pages; pageNum is sent exactly as given, including 0.
        params.put("pageNum", pageNum);
        ApiSubscribe(NetApi.getApiService().getOrderMessage(getRequestBody(params)), observer);

    }


}
