package com.ralvoto.govbusiness.util;

import android.content.Context;

import java.util.HashMap;

import okhttp3.RequestBody;

/**
 * 接口请求参数。每个方法把参数放进 HashMap，再由 ApiHttp.toRequestJsonBody 包进
 * baseInfo/params 信封；值为 null 的参数不会出现在请求里。
 */
public class ApiParameter {

    /**
     * 无业务参数，只带 baseInfo（appKey、userDid）
     */
    public static RequestBody emptyParameters(Context context) {
        return ApiHttp.toRequestJsonBody(context, new HashMap<>());
    }

    /**
     * #发送短信验证码
     * userTel string 必填 用户手机号
     */
    public static RequestBody sendSms(Context context, String userTel) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userTel", userTel);
        return ApiHttp.toRequestJsonBody(context, params);
    }

    /**
     * #校验短信验证码
     * userTel string 必填 用户手机号
     * verifyCode string 必填 验证码
     */
    public static RequestBody chkSms(Context context, String userTel, String verifyCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userTel", userTel);
        params.put("verifyCode", verifyCode);
        return ApiHttp.toRequestJsonBody(context, params);
    }

    /**
     * #验证码登录（首次登录即注册）
     * userTel string 必填 用户手机号
     * verifyCode string 必填 验证码
     */
    public static RequestBody loginBySmsCode(Context context, String userTel, String verifyCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userTel", userTel);
        params.put("verifyCode", verifyCode);
        return ApiHttp.toRequestJsonBody(context, params);
    }

    /**
     * #密码登录
     * userTel string 必填 用户手机号
     * pwd string 必填 密码
     */
    public static RequestBody loginByPwd(Context context, String userTel, String pwd) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userTel", userTel);
        params.put("pwd", pwd);
        return ApiHttp.toRequestJsonBody(context, params);
    }

    /**
     * #指纹登录
     * fingerId string 必填 开启指纹时服务端返回的标识
     */
    public static RequestBody loginByFinger(Context context, String fingerId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fingerId", fingerId);
        return ApiHttp.toRequestJsonBody(context, params);
    }

    /**
     * #设置密码
     * userTel string 必填 用户手机号
     * pwd string 必填 新密码
     * opcode string 必填 验证码登录或校验后返回的操作码
     */
    public static RequestBody setPassword(Context context, String userTel, String pwd, String opcode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userTel", userTel);
        params.put("pwd", pwd);
        params.put("opcode", opcode);
        return ApiHttp.toRequestJsonBody(context, params);
    }

    /**
     * #首页政务动态
     * type string 类型，"0" 为全部
     * pageNum string 页码，从 1 开始
     * pageSize string 每页条数
     */
    public static RequestBody homeArticle(Context context, String type, int pageNum, int pageSize) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        return ApiHttp.toRequestJsonBody(context, params);
    }

    /**
     * #申报菜单 / 按 pid 查询申报菜单 / 委办局列表
     * serviceGoal string 必填 1 个人，2 企业
     * pid string 上级菜单 id（按 pid 查询时必填）
     */
    public static RequestBody declarationMenu(Context context, String serviceGoal, String pid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("serviceGoal", serviceGoal);
        params.put("pid", pid);
        return ApiHttp.toRequestJsonBody(context, params);
    }

    /**
     * #委办局子事项申报列表
     * commissionId string 必填 委办局 id
     */
    public static RequestBody getTemplateByCommissionId(Context context, String commissionId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("commissionId", commissionId);
        return ApiHttp.toRequestJsonBody(context, params);
    }

    /**
     * #查询待我授权数量
     * idcardNum string 身份证号
     * name string 姓名
     * phoneNum string 手机号
     */
    public static RequestBody getCountUnGrantedByMe(Context context, String idcardNum, String name, String phoneNum) {
        HashMap<String, String> params = new HashMap<>();
        params.put("idcardNum", idcardNum);
        params.put("name", name);
        params.put("phoneNum", phoneNum);
        return ApiHttp.toRequestJsonBody(context, params);
    }

    /**
     * #扫码登录：解析二维码
     * socketKey string 必填 二维码中的登录请求标识
     */
    public static RequestBody getQRLogin(Context context, String socketKey) {
        HashMap<String, String> params = new HashMap<>();
        params.put("socketKey", socketKey);
        return ApiHttp.toRequestJsonBody(context, params);
    }

    /**
     * #扫码登录：确认（非个人证书）
     * salt string 必填 解析二维码时返回的 salt
     * did string 必填 所选证书的 did
     * certType string 必填 证书类型，"1" 为个人证书
     */
    public static RequestBody getQRLoginConfirm(Context context, String salt, String did, String certType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("salt", salt);
        params.put("did", did);
        params.put("certType", certType);
        return ApiHttp.toRequestJsonBody(context, params);
    }

    /**
     * #扫码登录：确认（个人证书，带 PIN）
     * salt、did、certType 同上
     * pin string 必填 证书口令
     */
    public static RequestBody getQRLoginConfirmWithPin(Context context, String salt, String did, String certType, String pin) {
        HashMap<String, String> params = new HashMap<>();
        params.put("salt", salt);
        params.put("did", did);
        params.put("certType", certType);
        params.put("pin", pin);
        return ApiHttp.toRequestJsonBody(context, params);
    }

    /**
     * #检查证书口令
     * pin string 必填 证书口令
     */
    public static RequestBody checkPin(Context context, String pin) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pin", pin);
        return ApiHttp.toRequestJsonBody(context, params);
    }

    /**
     * #申领数字证书 / 重置证书口令（certReSetPin 也用它）
     * pin string 必填 6 位证书口令
     */
    public static RequestBody certReq(Context context, String pin) {
        HashMap<String, String> params = new HashMap<>();
        params.put("pin", pin);
        return ApiHttp.toRequestJsonBody(context, params);
    }

    /**
     * #修改证书口令
     * newPin string 必填 新口令
     * oldPin string 必填 原口令
     */
    public static RequestBody certChangePin(Context context, String newPin, String oldPin) {
        HashMap<String, String> params = new HashMap<>();
        params.put("newPin", newPin);
        params.put("oldPin", oldPin);
        return ApiHttp.toRequestJsonBody(context, params);
    }

    /**
     * #身份核验
     * idcard string 必填 身份证号
     * name string 必填 姓名
     * video string 必填 人脸视频文件的 Base64 文本
     */
    public static RequestBody identityVerification(Context context, String idcard, String name, String video) {
        HashMap<String, String> params = new HashMap<>();
        params.put("idcard", idcard);
        params.put("name", name);
        params.put("video", video);
        return ApiHttp.toRequestJsonBody(context, params);
    }
}
