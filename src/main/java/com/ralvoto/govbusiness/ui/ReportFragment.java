/*
 * Drives the project-declaration screen: a category switch shows either the theme container or the
 * department container, and a type icon toggles between personal and enterprise. The chosen type
 * is stored as the icon's tag, a drawable resource id, and the visible container is the only
 * record of the chosen category. After any change, setupContainerData reloads the visible
 * container through its view-logic helper with commission type "1" or "2". All item clicks,
 * whether on the three fixed rows, a theme item or a department item, start FalsReportActivity
 * with no extras.
 */
package com.ralvoto.govbusiness.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.FalsReportActivity;
import com.ralvoto.govbusiness.bean.DeclarationBean;
import com.ralvoto.govbusiness.view.ReportCategoryViewLogic;
import com.ralvoto.govbusiness.view.ReportDeptLayoutViewLogic;
import com.ralvoto.govbusiness.view.ReportThemeLayoutViewLogic;

/**
 * 项目申报
 */
public class ReportFragment extends Fragment {

    /**
     * The theme and department containers stand for the two categories; exactly one is shown after
     * each category click.
     */
    private LinearLayout layoutContainerTheme;
    private LinearLayout layoutContainerDept;
    private ImageView ivType;
    /**
     * Both helpers are built in onViewCreated and fill their own container when setupView is
     * called.
     */
    private ReportThemeLayoutViewLogic reportThemeLayoutViewLogic;
    private ReportDeptLayoutViewLogic reportDeptLayoutViewLogic;

    public ReportFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_report, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This callback reads the container fields assigned further down, but it only runs on a
        // later click, after both have been set.
        ReportCategoryViewLogic reportCategoryViewLogic = new ReportCategoryViewLogic(view);
        reportCategoryViewLogic.setOnReportCategoryViewLogicClick(new ReportCategoryViewLogic.OnReportCategoryViewLogicClick() {
            @Override
            public void onClick(int id) {
                // The theme row's id shows the theme container, and any other id shows the
                // department container.
                if(id == R.id.layout_report_theme){
                    layoutContainerTheme.setVisibility(View.VISIBLE);
                    layoutContainerDept.setVisibility(View.GONE);
                }
                else{
                    layoutContainerTheme.setVisibility(View.GONE);
                    layoutContainerDept.setVisibility(View.VISIBLE);
                }
                setupContainerData();
            }
        });

        // The three fixed rows share one listener that opens FalsReportActivity without passing
        // any data.
        View.OnClickListener reportClick = v -> {
            Intent intent = new Intent(getActivity(), FalsReportActivity.class);
            getActivity().startActivity(intent);
        };
        view.findViewById(R.id.layout_1).setOnClickListener(reportClick);
        view.findViewById(R.id.layout_2).setOnClickListener(reportClick);
        view.findViewById(R.id.layout_3).setOnClickListener(reportClick);

        layoutContainerTheme = view.findViewById(R.id.layout_container_theme);
        layoutContainerDept = view.findViewById(R.id.layout_container_dept);
        ivType = view.findViewById(R.id.iv_report_type);
        // The tag must be set before the first setupContainerData, because the type is read by
        // casting this tag to int; it starts on the personal icon.
        ivType.setTag(R.mipmap.icon_report_user);
        // 切换
        ivType.setOnClickListener(v -> {
            // Each tap swaps the image and the tag together, so the tag always matches the shown
            // icon.
            if((int)v.getTag() == R.mipmap.icon_report_user){
                ivType.setImageResource(R.mipmap.icon_report_company);
                v.setTag(R.mipmap.icon_report_company);
            }
            else {
                ivType.setImageResource(R.mipmap.icon_report_user);
                v.setTag(R.mipmap.icon_report_user);
            }
            // Changing the type reloads only the container that is visible now.
            setupContainerData();
        });

        // 主题
        reportThemeLayoutViewLogic = new ReportThemeLayoutViewLogic( getActivity(), layoutContainerTheme);
        reportThemeLayoutViewLogic.setOnDeclarationItemClick(new ReportThemeLayoutViewLogic.OnDeclarationItemClick() {
            @Override
            public void onClick(DeclarationBean bean) {
                Intent intent = new Intent(getActivity(), FalsReportActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // 部门
        reportDeptLayoutViewLogic = new ReportDeptLayoutViewLogic( getActivity(), layoutContainerDept);
        reportDeptLayoutViewLogic.setOnDeptItemClick(bean -> {
            Intent intent = new Intent(getActivity(), FalsReportActivity.class);
            getActivity().startActivity(intent);
        });
        // The first load picks whichever container the inflated layout leaves visible.
        setupContainerData();
    }

    /**
     * 初始化界面
     */
    private void setupContainerData(){
        // Only VISIBLE counts as the theme category; GONE or INVISIBLE both lead to the department
        // setup.
        if(layoutContainerTheme.getVisibility() == View.VISIBLE){
            setupContainerTheme();
        }
        else{
            setupContainerDept();
        }
    }

    /**
     * 加载部门界面
     */
    private void setupContainerDept() {
        // 1表示个人，2表示企业用户
        String commissionType = (int)ivType.getTag() == R.mipmap.icon_report_company ? "2": "1";
        // For example, after one tap on the type icon the tag is icon_report_company, so "2" is
        // passed; before any tap it is "1".
        reportDeptLayoutViewLogic.setupView(commissionType);
    }

    /**
     * 加载主题界面
     */
    private void setupContainerTheme() {
        // 1表示个人，2表示企业用户
        String commissionType = (int)ivType.getTag() == R.mipmap.icon_report_company ? "2": "1";
        // The type is worked out the same way as for departments, so both containers always get
        // the same value.
        reportThemeLayoutViewLogic.setupView(commissionType);
    }
}
