/*
 * Declares the backend's REST endpoints as a Retrofit interface and provides helpers that build
 * the request bodies they take. The shared service instance `http` is created once, when the class
 * loads, from AppClient.BaseRetrofit. Every endpoint is a JSON POST that takes a ready-made
 * RequestBody and returns an RxJava Observable of a typed response. Callers normally build that
 * body with toRequestJsonBody, which wraps their parameters in an envelope of baseInfo (appKey and
 * the stored userDid) plus params, serialized by Gson. The remaining helpers build plain-text,
 * file and multipart parts from strings, File objects and maps.
 */
package com.ralvoto.govbusiness.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralvoto.govbusiness.bean.AnnouncementResponse;
import com.ralvoto.govbusiness.bean.ArticleResponse;
import com.ralvoto.govbusiness.bean.AuthMenuResponse;
import com.ralvoto.govbusiness.bean.BannerResponse;
import com.ralvoto.govbusiness.bean.BaseResponse;
import com.ralvoto.govbusiness.bean.CertificateCreateResponse;
import com.ralvoto.govbusiness.bean.CertificateStatusResponse;
import com.ralvoto.govbusiness.bean.CommissionOfficeResponse;
import com.ralvoto.govbusiness.bean.CountUnGrantedByMeResponse;
import com.ralvoto.govbusiness.bean.DeclarationResponse;
import com.ralvoto.govbusiness.bean.FingerLoginResponse;
import com.ralvoto.govbusiness.bean.FingerResponse;
import com.ralvoto.govbusiness.bean.GrantFaqResponse;
import com.ralvoto.govbusiness.bean.IdentityVerificationResponse;
import com.ralvoto.govbusiness.bean.LoginResponse;
import com.ralvoto.govbusiness.bean.OfficeChildResponse;
import com.ralvoto.govbusiness.bean.PwdSetResponse;
import com.ralvoto.govbusiness.bean.QRLoginCertListResponse;
import com.ralvoto.govbusiness.bean.QRLoginResponse;
import com.ralvoto.govbusiness.bean.SmsCheckResponse;
import com.ralvoto.govbusiness.bean.SmsCodeResponse;
import com.ralvoto.govbusiness.bean.UserResponse;
import com.minevex.zncommonutils.UserDefaultUtils;
import com.minevex.znhttputils.AppClient;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Holds only static members: the shared service and the body builders.
 */
public class ApiHttp {
    public static Http http = AppClient.BaseRetrofit.create(Http.class);

    public interface Http {
        /**
         * 获取用户证书状态（数字证书申领）v2
         * 1为待申领证书，2是已申领证书
         */
        @Headers("Content-type:application/json")
        @POST("cert/getCertStatus/v2")
        Observable<CertificateStatusResponse> getCertStatus(@Body RequestBody requestBody);

        /**
         * 获取用户证书状态 v3
         */
        @Headers("Content-type:application/json")
        @POST("cert/getCertStatus/v3")
        Observable<CertificateStatusResponse> getCertStatusV3(@Body RequestBody requestBody);

        /**
         * 检查用户密码
         */
        @Headers("Content-type:application/json")
        @POST("cert/checkPin")
        Observable<BaseResponse> checkPin(@Body RequestBody requestBody);

        /**
         * 重置密码
         */
        @Headers("Content-type:application/json")
        @POST("cert/updatePin")
        Observable<CertificateCreateResponse> certChangePin(@Body RequestBody requestBody);

        /**
         * 首页轮播图
         */
        @Headers("Content-type:application/json")
        @POST("home/getBannerList")
        Observable<BannerResponse> homeBanner(@Body RequestBody requestBody);

        /**
         * 首页政务动态
         */
        @Headers("Content-type:application/json")
        @POST("home/getGovernmentInformationList")
        Observable<ArticleResponse> homeArticle(@Body RequestBody requestBody);

        /**
         * 首页滚动公告
         */
        @Headers("Content-type:application/json")
        @POST("home/getAnnouncementList")
        Observable<AnnouncementResponse> announcementList(@Body RequestBody requestBody);

        /**
         * 获取owner
         */
        @Headers("Content-type:application/json")
        @POST("urin/getAuth1ByDidForAuthApp")
        Observable<UserResponse> getAuth1ByDidForAuthApp(@Body RequestBody requestBody);

        /**
         * 获取 auth 用户信息 认证通过后的did.tel和Name
         */
        @Headers("Content-type:application/json")
        @POST("urin/getAuth3ByDidForAuthApp")
        Observable<UserResponse> getAuth3ByDidForAuthApp(@Body RequestBody requestBody);

        /**
         * 获取扫描二维码 用户证书列表
         */
        @Headers("Content-type:application/json")
        @POST("qrcode/getCertList")
        Observable<QRLoginCertListResponse> getQRCodeCertList(@Body RequestBody requestBody);

        /**
         * 扫描登陆
         */
        @Headers("Content-type:application/json")
        @POST("qrcode/qrConfirm/v3")
        Observable<BaseResponse> getQRCodeConfirm(@Body RequestBody requestBody);

        /**
         * 扫码登陆
         */
        @Headers("Content-type:application/json")
        @POST("qrcode/qrAnalysis")
        Observable<QRLoginResponse> getQRCodeLogin(@Body RequestBody requestBody);

        /**
         * 获取授权菜单
         */
        @Headers("Content-type:application/json")
        @POST("auth/menu")
        Observable<AuthMenuResponse> getAuthMenu(@Body RequestBody requestBody);


        /**
         * #校验短信验证码。
         * sms/chkSms
         * 请求参数：
         * userTel string 必填 用户手机号
         * verifyCode string 必填 验证码
         */
        @Headers("Content-type:application/json")
        @POST("sms/chkSms")
        Observable<SmsCheckResponse> chkSms(@Body RequestBody requestBody);

        /**
         * #用户通过PIN创建数字证书
         * cert/certReq
         * "params": {
         * "certReqContent": {
         * "certCSRStr": "73407456868eba21871f2b761",  string 证书P10 64编码
         * "did": "did:iot:it...8oh397",  string 必填 DID
         * "idcard": "",   string 证件编号 不包含X
         * "idcardType": "01",  string
         * "idcardUrl": "",   文件地址的base64串
         * "isQuickEntry": "1",  string 是否快速入驻 （1：是，2：否）
         * "signProof": "signProof_public_key"  string 基于html的did
         */
        @Headers("Content-type:application/json")
        @POST("cert/certReq")
        Observable<CertificateCreateResponse> certReq(@Body RequestBody requestBody);

        /**
         * #个人数字证书重置 PIN
         * cert/certReSetPin
         * did string 必填 个人did
         * certSN string 必填 证书序列号
         **/
        @Headers("Content-type:application/json")
        @POST("cert/certReSetPin")
        Observable<CertificateCreateResponse> certReSetPin(@Body RequestBody requestBody);

        /*
         * 请求参数：
         * "params": {
         * "did": "ddcds54fdfd555"  string 必填 发出验证码的did
         * "userTel"  string 必填 用户电话
         *
         */

        /**
         * #发送短信验证码
         * sms/sendSms
         */
        @Headers("Content-type:application/json")
        @POST("sms/sendSms")
        Observable<SmsCodeResponse> sendSms(@Body RequestBody requestBody);

        /**
         * 设置密码
         * urac/setPassword
         */
        @Headers("Content-type:application/json")
        @POST("urac/setPassword")
        Observable<BaseResponse> setPassword(@Body RequestBody requestBody);

        /**
         * 判断密码是否设置
         * urac/isSetPassword
         */
        @Headers("Content-type:application/json")
        @POST("urac/isSetPassword")
        Observable<PwdSetResponse> isSetPassword(@Body RequestBody requestBody);

        /**
         * 设置用户指纹
         * urac/setUserFinger
         */
        @Headers("Content-type:application/json")
        @POST("urac/setUserFinger")
        Observable<FingerResponse> setUserFinger(@Body RequestBody requestBody);

        /**
         * 通过短信验证码注册用户信息认证通过后使用
         * urac/registBySmsCode
         */
        @Headers("Content-type:application/json")
        @POST("urac/registBySmsCode")
        Observable<LoginResponse> registBySmsCode(@Body RequestBody requestBody);

        /**
         * 通过密码登录
         * urac/loginByPwd
         */
        @Headers("Content-type:application/json")
        @POST("urac/loginByPwd")
        Observable<LoginResponse> loginByPwd(@Body RequestBody requestBody);

        /**
         * 通过指纹登录
         * urac/loginByFinger
         */
        @Headers("Content-type:application/json")
        @POST("urac/loginByFinger")
        Observable<FingerLoginResponse> loginByFinger(@Body RequestBody requestBody);

        /**
         * 获取委办局名称
         * declaration/getDeclarationMenu
         */
        @Headers("Content-type:application/json")
        @POST("declaration/getDeclarationMenu")
        Observable<DeclarationResponse> declarationMenu(@Body RequestBody requestBody);

        /**
         * 查询委办局申报菜单
         */
        @Headers("Content-type:application/json")
        @POST("declaration/getDeclarationMenuByPid")
        Observable<DeclarationResponse> declarationMenuByPid(@Body RequestBody requestBody);

        /**
         * 获取委办局子事项申报列表
         */
        @Headers("Content-type:application/json")
        @POST("declaration/getTemplatByCommissionId")
        Observable<OfficeChildResponse> getTemplatByCommissionId(@Body RequestBody requestBody);

        /**
         * 获取委办局列表
         */
        @Headers("Content-type:application/json")
        @POST("declaration/getCommissionOffice")
        Observable<CommissionOfficeResponse> commissionOffice(@Body RequestBody requestBody);

        /**
         * 查询未授权数量
         * auth/countUnGrantedByMe
         */
        @Headers("Content-type:application/json")
        @POST("auth/countUnGrantedByMe")
        Observable<CountUnGrantedByMeResponse> getCountUnGrantedByMe(@Body RequestBody requestBody);

        /**
         * 授权记录
         */
        @Headers("Content-type:application/json")
        @POST("auth/listGrantFaq")
        Observable<GrantFaqResponse> getListGrantFaq(@Body RequestBody requestBody);


        /**
         * 身份核验
         */
        @Headers("Content-type:application/json")
        @POST("IdentityVerification/identityVerification")
        Observable<IdentityVerificationResponse> identityVerification(@Body RequestBody requestBody);
    }

    /**
     * Each call returns a new map holding only "Accept: application/json".
     */
    public static Map<String, String> apiHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    /**
     * Example: params {"userTel":"x"} with "d1" stored as userDid gives
     * {"baseInfo":{"appKey":...,"userDid":"d1"},"params":{"userTel":"x"}}.
     */
    public static RequestBody toRequestJsonBody(Context context, HashMap<String, String> params) {
        String bodyToJson = new Gson().toJson(toBaseMapBody(context, params));
        // The media type declares UTF-8, and OkHttp encodes the JSON string with that charset.
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), bodyToJson);
    }

    public static Map<String, HashMap<String, String>> toBaseMapBody(Context context, HashMap<String, String> params) {
        // The baseInfo block goes into every envelope; the appKey is a fixed constant.
        Map<String, String> baseInfo = new HashMap<>();
        baseInfo.put("appKey", "YOUR_APP_KEY");
        // The did is read from UserDefaultUtils under "userDid"; when nothing or an empty string
        // is stored, the key is left out and baseInfo carries only appKey.
        Object userDid = UserDefaultUtils.getValue(context, "userDid");
        if (!TextUtils.isEmpty((String) userDid)) {
            baseInfo.put("userDid", (String) userDid);
        }
        HashMap<String, HashMap<String, String>> map = new HashMap<>();
        // The cast holds because baseInfo was created as a HashMap just above.
        map.put("baseInfo", (HashMap<String, String>) baseInfo);
        // The caller's map goes in as given under "params", beside baseInfo.
        map.put("params", params);
        return map;
    }

    /**
     * 创建RequestBody
     */
    public static RequestBody toRequestBody(String params) {
        // Builds a text/plain body; null or empty input returns null instead of an empty body.
        return params == null || params.equals("") ? null : RequestBody.create(MediaType.parse("text/plain"), params);
    }

    /**
     * 创建List<File>()
     *
     * @return Map
     */
    public static Map<String, RequestBody> getPartMap(List<File> list, String mName) {
        // Each file becomes one entry; files with the same name share a key, so a later file
        // replaces an earlier one.
        Map<String, RequestBody> map = new HashMap<>();
        for (int i = 0; i < list.size(); i++) {
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), list.get(i));
            // The key embeds the filename in the part name, so a Content-Disposition built from it
            // carries both; e.g. mName "files" with a.png gives the key files"; filename="a.png.
            map.put(mName + "\"; filename=\"" + list.get(i).getName(), requestBody);
        }
        return map;
    }

    /**
     * 获取MultipartBody.Part
     */
    public static MultipartBody.Part getMultipartBody(File file, String mName) {
        // A null file gives a null part rather than an empty upload.
        if (file == null) return null;
        RequestBody headIconFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // createFormData sets the form field name from mName and the filename from the File
        // itself.
        return MultipartBody.Part.createFormData(mName, file.getName(), headIconFile);
    }

    public static Map<String, RequestBody> generateRequestBody(Map<String, String> requestDataMap) {
        Map<String, RequestBody> requestBodyMap = new HashMap<String, RequestBody>();
        for (String key : requestDataMap.keySet()) {
            // Null values become empty strings, so every key in the input yields a part.
            String value = requestDataMap.get(key) == null ? "" : requestDataMap.get(key);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), value);
            requestBodyMap.put(key, requestBody);

        }
        return requestBodyMap;
    }
}
