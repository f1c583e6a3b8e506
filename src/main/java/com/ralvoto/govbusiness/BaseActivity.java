/*
 * Serves as the base for screens in this package. onCreate sets the layout from
 * setLayoutResourceID, stores the activity in mContext, then calls init, setUpView and setUpData
 * in that order, so subclasses look up views first and wire them up afterwards. The navigation-bar
 * helpers look up optional views by ID and do nothing when the current layout lacks them or the
 * argument is null.
 */
package com.ralvoto.govbusiness;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity{
    public Context mContext;
    protected abstract int setLayoutResourceID();
    protected abstract void setUpView();
    protected abstract void setUpData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setUpView runs, or the subclass's findViewById calls would
        // return null.
        setContentView(setLayoutResourceID());
        // mContext is assigned before init, setUpView and setUpData, so all three can use it, for
        // example to show a LoadDialog.
        mContext = this;
        init(savedInstanceState);
        setUpView();
        setUpData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * This hook does nothing by default and receives the saved state. It runs after the layout and
     * mContext are set and before setUpView.
     */
    protected void init(Bundle savedInstanceState) {}


    /**
     * 隐藏键盘
     */
    public void hideInputKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor view yet, and then no keyboard is
        // hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /*
     * 设置导航栏标题
     * */
    public void setNavigationTitle(String title) {
        TextView tvTitle = this.findViewById(R.id.tv_navigation_title);
        // A null title leaves the existing text unchanged.
        if (tvTitle != null && title != null) {
            tvTitle.setText(title);
        }
    }

    public void setNavigationBack(View.OnClickListener onBackClickListener){
        ImageButton ibtnBack = this.findViewById(R.id.btn_navigation_back);
        // The back button is shown only when a listener is given; otherwise its visibility stays
        // as the layout defines it.
        if (ibtnBack != null && onBackClickListener != null) {
            ibtnBack.setVisibility(View.VISIBLE);
            ibtnBack.setOnClickListener(onBackClickListener);
        }
    }
    /*
     * 清空导航栏背景颜色
     * */
    public void clearNavigationBgColor() {
        LinearLayout layout = this.findViewById(R.id.layout_navigation);
        if (layout != null) {
            layout.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
