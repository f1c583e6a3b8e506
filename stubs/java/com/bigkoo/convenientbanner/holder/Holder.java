// A small stand-in written for this project for com.bigkoo.convenientbanner, with only the members the app calls.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * 轮播页持有者：构造时找控件，updateUI 填数据
 */
public abstract class Holder<T> {

    public Holder(View itemView) {
        initView(itemView);
    }

    protected abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
