// A small stand-in written for this project for cn.finalteam.rxgalleryfinal, with only the members the app calls.
package cn.finalteam.rxgalleryfinal.ui.base;

/**
 * 单选图片裁剪完成的回调
 */
public interface IRadioImageCheckedListener {

    void cropAfter(Object t);

    boolean isActivityFinish();
}
