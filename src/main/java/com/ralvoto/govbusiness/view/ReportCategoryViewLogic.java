/*
 * Switches between the theme and department report categories by showing the marker view under the
 * chosen one and hiding the other, then reporting the tapped layout's id. Theme is selected at the
 * start, and tapping the category already selected is ignored.
 */
package com.ralvoto.govbusiness.view;

import android.view.View;

import com.ralvoto.govbusiness.R;

public class ReportCategoryViewLogic implements View.OnClickListener {

    public interface OnReportCategoryViewLogicClick {
        void onClick(int viewId);
    }

    private OnReportCategoryViewLogicClick onReportCategoryViewLogicClick;
    private int selectedId = R.id.layout_report_theme;
    private View vTheme;
    private View vDept;

    public ReportCategoryViewLogic(View vContainer) {
        vTheme = vContainer.findViewById(R.id.v_report_theme);
        vDept = vContainer.findViewById(R.id.v_report_dept);

        vContainer.findViewById(R.id.layout_report_theme).setOnClickListener((v -> onClick(v)));
        vContainer.findViewById(R.id.layout_report_dept).setOnClickListener((v -> onClick(v)));
    }

    public void setOnReportCategoryViewLogicClick(OnReportCategoryViewLogicClick onReportCategoryViewLogicClick) {
        this.onReportCategoryViewLogicClick = onReportCategoryViewLogicClick;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == selectedId) {
            return;
        }

        selectedId = v.getId();
        // Any id other than the theme layout is treated as department.
        if (selectedId == R.id.layout_report_theme) {
            vTheme.setVisibility(View.VISIBLE);
            vDept.setVisibility(View.INVISIBLE);
        } else {
            vTheme.setVisibility(View.INVISIBLE);
            vDept.setVisibility(View.VISIBLE);
        }

        // The callback runs only after the marker views match the new selection.
        if (onReportCategoryViewLogicClick != null) {
            onReportCategoryViewLogicClick.onClick(selectedId);
        }
    }
}
