// A small stand-in written for this project for com.codersun.fingerprintcompat, with only the members the app calls.
package com.codersun.fingerprintcompat;

/**
 * 系统录入的指纹发生变化时回调
 */
public abstract class AonFingerChangeCallback {

    protected abstract void onFingerDataChange();
}
