/*
 * Robolectric tests for the report tab. openReportTab signs up, switches to the tab, waits for
 * ReportFragment and its two theme menus, and stores the activity and both containers in fields.
 * assertOpensReport taps a view and expects FalsReportActivity to start. The first test follows
 * the theme menus, department offices and one fixed entry into the report form. The second shows
 * that the type switch reloads only the category on screen.
 */
package com.ralvoto.govbusiness.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.ralvoto.govbusiness.AppTestBase;
import com.ralvoto.govbusiness.MainActivity;
import com.ralvoto.govbusiness.R;
import com.ralvoto.govbusiness.activity.FalsReportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The report tab's theme menus and department offices. */
public class ReportFragmentTest extends AppTestBase {

    /**
     * These fields are filled by openReportTab, so each test must call it before using them.
     */
    private MainActivity main;
    private ViewGroup theme;
    private ViewGroup dept;

    private void openReportTab() {
        signUp(newPhone());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.layout_tabbar_2).performClick();
        waitUntil(() -> currentFragment(main) instanceof ReportFragment);
        theme = main.findViewById(R.id.layout_container_theme);
        dept = main.findViewById(R.id.layout_container_dept);
        // The theme menus arrive asynchronously; two rows is the server's count.
        waitUntil(() -> theme.getChildCount() == 2);
    }

    private void assertOpensReport(View entry) {
        entry.performClick();
        // Each check consumes one started intent, so calls line up one-to-one with taps.
        assertEquals(FalsReportActivity.class.getName(), className(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void menusAndOfficesFromServerOpenTheReportForm() {
        openReportTab();
        assertEquals("社保就业", text(theme.getChildAt(1), R.id.tv_report_menu_title));
        assertEquals("就业补贴", text(theme.getChildAt(1), R.id.tv_item_3));
        assertOpensReport(theme.getChildAt(1).findViewById(R.id.layout_item_3));
        // Switching to departments loads the office list and hides the theme container.
        main.findViewById(R.id.layout_report_dept).performClick();
        waitUntil(() -> dept.getChildCount() == 2);
        assertEquals(View.GONE, theme.getVisibility());
        // Office title and service count are joined so one assertion covers both.
        assertEquals("人力资源和社会保障局 3项服务", text(dept.getChildAt(0), R.id.tv_item_title) + " " + text(dept.getChildAt(0), R.id.tv_item_number));
        assertOpensReport(dept.getChildAt(1));
        assertOpensReport(main.findViewById(R.id.layout_2));
    }

    @Test
    public void typeSwitchReloadsTheShownCategory() {
        openReportTab();
        main.findViewById(R.id.iv_report_type).performClick();
        // The list count stays at 2 after a reload, so the test also waits for the new first title
        // to prove the list was replaced.
        waitUntil(() -> theme.getChildCount() == 2 && "企业开办".equals(text(theme.getChildAt(0), R.id.tv_report_menu_title)));
        main.findViewById(R.id.layout_report_dept).performClick();
        waitUntil(() -> dept.getChildCount() == 2);
        assertEquals("市场监督管理局", text(dept.getChildAt(0), R.id.tv_item_title));
        // The theme indicator goes INVISIBLE while departments are shown.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.v_report_theme).getVisibility());
        // A second tap on the category already shown does not reload it, so the count is still 2
        // right after the click, with no wait.
        main.findViewById(R.id.layout_report_dept).performClick(); // already shown: no reload
        assertEquals(2, dept.getChildCount());

        main.findViewById(R.id.iv_report_type).performClick();
        // Switching the type while on departments reloads the office list, back to the first
        // type's offices.
        waitUntil(() -> dept.getChildCount() == 2 && "人力资源和社会保障局".equals(text(dept.getChildAt(0), R.id.tv_item_title)));
        main.findViewById(R.id.layout_report_theme).performClick();
        // Returning to themes shows the indicator, hides the office list and reloads the themes
        // for the current type, led by a title unlike both earlier lists.
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_report_theme).getVisibility());
        assertEquals(View.GONE, dept.getVisibility());
        waitUntil(() -> theme.getChildCount() == 2 && "生育收养".equals(text(theme.getChildAt(0), R.id.tv_report_menu_title)));
    }
}
