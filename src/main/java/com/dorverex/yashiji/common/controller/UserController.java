/*
 * Builds and sends login, account, address, feedback, follow and app-info requests. Most methods
 * start from getBaseParams, add their fields, wrap the map with getRequestBody, and hand the
 * NetApi.getApiService() call and the caller's Observer to ApiSubscribe. Two methods leave that
 * path. wxLogin passes its own string map straight to WechatApi, without base parameters or
 * getRequestBody. modifyHeadImg sends the file as a multipart part, with the token and the parsed
 * type as separate arguments. The class keeps no fields.
 */
package com.dorverex.yashiji.common.controller;

import android.text.TextUtils;

import com.dorverex.yashiji.common.net.NetApi;
import com.dorverex.yashiji.common.net.WechatApi;

import io.reactivex.Observer;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserController extends Controller {

    public void login(String phone, String code, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("phone", phone);
        params.put("code", code);
        ApiSubscribe(NetApi.getApiService().login(getRequestBody(params)), observer);
    }

    /**
     * type is a String put as given; the method does not check it.
     */
    public void sendCode(String phone, String type, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("phone", phone);
        params.put("type", type);
        ApiSubscribe(NetApi.getApiService().sendCode(getRequestBody(params)), observer);
    }

    /**
     * The caller's map goes to getWechatOpenId unchanged, and no base parameters are added, so it
     * must already hold every field that call is to send.
     */
    public void wxLogin(Map<String, String> params, Observer observer) {
        ApiSubscribe(WechatApi.getApiService().getWechatOpenId(params), observer);
    }

    /**
     * The keys access_token and openid are lower-case with underscores, unlike the camel case used
     * elsewhere, and this call goes through NetApi rather than WechatApi.
     */
    public void getWxUserInfo(String token, String openId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("access_token", token);
        params.put("openid", openId);
        ApiSubscribe(NetApi.getApiService().getWechatUserInfo(getRequestBody(params)), observer);
    }

    /**
     * Sends the phone and code together with the WeChat openid and access token under the same
     * keys as getWxUserInfo.
     */
    public void bindPhone(String phone, String code, String openId, String token,Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("phone", phone);
        params.put("code", code);
        params.put("openid", openId);
        params.put("access_token", token);
        ApiSubscribe(NetApi.getApiService().bindPhone(getRequestBody(params)), observer);
    }

    public void findByUserId(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().findByUserId(getRequestBody(params)), observer);
    }

    /**
     * type is used twice, once as the key for data and once as the value of "type". For example,
     * type "nickName" with data "abc" sends nickName="abc" and type="nickName". If type is "type",
     * the second put overwrites data, so only type="type" is sent.
     */
    public void updateUserInfo(String type, String data, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put(type, data);
        params.put("type", type);
        ApiSubscribe(NetApi.getApiService().updateUserInfo(getRequestBody(params)), observer);
    }

    public void getAddressList(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().getAddressList(getRequestBody(params)), observer);
    }

    /**
     * All five fields are Strings, isDefault included, and none is checked before sending.
     */
    public void saveAddress(String isDefault, String addrName, String addrPhone, String pctAddr, String addrDetail,Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("isDefault", isDefault);
        params.put("addrDetail", addrDetail);
        params.put("addrName", addrName);
        params.put("addrPhone", addrPhone);
        params.put("pctAddr", pctAddr);
        ApiSubscribe(NetApi.getApiService().saveAddress(getRequestBody(params)), observer);
    }

    /**
     * Only the address id is sent.
     */
    public void setAddressDefault(String addressId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("addressId", addressId);
        ApiSubscribe(NetApi.getApiService().setAddressDefault(getRequestBody(params)), observer);
    }

    public void deleteAddress(String addressId, Observer observer) {
        Map<String,Object> params=getBaseParams();
        params.put("addressId", addressId);
        ApiSubscribe(NetApi.getApiService().deleteAddress(getRequestBody(params)), observer);
    }

    /**
     * Puts the same fields as saveAddress plus addressId, which picks the address to change.
     */
    public void editAddress(String addressId, String isDefault, String addrName, String addrPhone, String pctAddr, String addrDetail,Observer observer) {
        Map<String,Object> params=getBaseParams();
        params.put("isDefault", isDefault);
        params.put("addrDetail", addrDetail);
        params.put("addrName", addrName);
        params.put("addressId", addressId);
        params.put("addrPhone", addrPhone);
        params.put("pctAddr", pctAddr);
        ApiSubscribe(NetApi.getApiService().editAddress(getRequestBody(params)), observer);
    }

    public void changePhoneVerificationCode(String type, String phone, String newPhone, String code,Observer observer) {
        Map<String,Object> params=getBaseParams();
        params.put("type",type);
        params.put("phone",phone);
        // TextUtils.isEmpty is true for both null and "", so either case leaves the newPhone key
        // out of the body instead of sending an empty value.
        if (!TextUtils.isEmpty(newPhone)){
            params.put("newPhone",newPhone);
        }
        params.put("code",code);
        ApiSubscribe(NetApi.getApiService().changePhoneVerificationCode(getRequestBody(params)), observer);
    }

    public void getMineInformation( Observer observer) {
        Map<String,Object> params=getBaseParams();
        ApiSubscribe(NetApi.getApiService().getMineInformation(getRequestBody(params)), observer);
    }

    public void deleteAccount(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().deleteAccount(getRequestBody(params)), observer);
    }

    /**
     * The feedback text is sent as given, even when it is empty.
     */
    public void saveFeedBack(String content, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("content", content);
        ApiSubscribe(NetApi.getApiService().saveFeedBack(getRequestBody(params)), observer);
    }

    public void modifyHeadImg(File file, String token,String type,Observer observer) {
        // Integer.valueOf throws NumberFormatException when type is null or not a decimal int, and
        // it does so before any request is built; for example, "2" becomes 2.
        int type1=Integer.valueOf(type);
        // The whole file becomes the request body with content type multipart/form-data, and no
        // base parameters are included.
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The part goes under the form field name image, with the file's own name as its filename.
        MultipartBody.Part part= MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        ApiSubscribe(NetApi.getApiService().modifyHeadImg(token, type1, part), observer);
    }

    /**
     * Follows the anchor named by anchorId; cancleAttention sends the same key to undo it.
     */
    public void attentionAnchor(String anchorId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("anchorId", anchorId);
        ApiSubscribe(NetApi.getApiService().attentionAnchor(getRequestBody(params)), observer);
    }

    public void getAttentionAnchor(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().getAttentionAnchor(getRequestBody(params)), observer);
    }

    public void getFanList(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().getFanList(getRequestBody(params)), observer);
    }

    public void cancleAttention(String anchorId, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("anchorId", anchorId);
        ApiSubscribe(NetApi.getApiService().cancleAttention(getRequestBody(params)), observer);
    }

    public void getUserSign(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().getUserSign(getRequestBody(params)), observer);
    }

    public void appUpdate(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().appUpdate(getRequestBody(params)), observer);
    }

    public void getAppCustomerServicePhone(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().getAppCustomerServicePhone(getRequestBody(params)), observer);
    }

    public void getDefaultAddress(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().getDefaultAddress(getRequestBody(params)), observer);
    }

    public void liveReport(Observer observer) {
        Map<String, Object> params = getBaseParams();
        ApiSubscribe(NetApi.getApiService().liveReport(getRequestBody(params)), observer);
    }

    /**
     * Only pageNum is added; the page size is not set here.
     */
    public void liveReportList(int pageNum, Observer observer) {
        Map<String, Object> params = getBaseParams();
        params.put("pageNum", pageNum);
        ApiSubscribe(NetApi.getApiService().liveReportList(getRequestBody(params)), observer);
    }

}
