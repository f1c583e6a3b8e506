// A small stand-in written for this project for cn.finalteam.rxgalleryfinal, with only the members the app calls.
package cn.finalteam.rxgalleryfinal.rxbus;

import android.util.Log;

/**
 * 接收图库选择结果的订阅者
 */
public abstract class RxBusResultDisposable<T> {

    // 图库把结果交到这里，onEvent 抛出的异常只记日志
    public void onNext(T value) {
        try {
            onEvent(value);
        } catch (Exception e) {
            Log.e(RxBusResultDisposable.class.getName(), "onEvent", e);
        }
    }

    protected abstract void onEvent(T t) throws Exception;
}
