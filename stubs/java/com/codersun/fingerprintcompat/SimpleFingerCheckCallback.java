// A small stand-in written for this project for com.codersun.fingerprintcompat, with only the members the app calls.
package com.codersun.fingerprintcompat;

/**
 * 指纹验证结果回调
 */
public abstract class SimpleFingerCheckCallback {

    public abstract void onSucceed();

    public abstract void onError(String error);

    public abstract void onCancel();
}
