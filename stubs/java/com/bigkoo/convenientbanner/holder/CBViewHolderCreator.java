// A small stand-in written for this project for com.bigkoo.convenientbanner, with only the members the app calls.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * 创建轮播页：页面布局与页面持有者
 */
public interface CBViewHolderCreator {

    Holder createHolder(View itemView);

    int getLayoutId();
}
