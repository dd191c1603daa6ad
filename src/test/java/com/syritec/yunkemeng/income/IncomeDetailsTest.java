/*
 * Drives the income screens after logging in as a merchant the test server already holds. state
 * reads the text of the list adapter's last row. tab waits until that text is the no-more string,
 * so a tab that ends on no-data or load-more fails in waitFor after 10 s. AllIncomeActivity and
 * IncomeSearchActivity are opened with an int extra "type", where 1 gives the brokerage records,
 * and the tests check the rows, counts and started activities each type gives.
 */
package com.syritec.yunkemeng.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.branch.BranchOfficeActivity;
import com.syritec.yunkemeng.widget.BroProfitListView;
import com.syritec.yunkemeng.widget.ProfitListView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 收入明细: profit tabs per type (AllIncomeActivity), the branch entry, and the search over the records. */
public class IncomeDetailsTest extends AppTestBase {

    /** The list's state line (its footer). */
    static String state(ProfitListView list) {
        ListView lv = (ListView) list.findViewById(R.id.widget_list);
        return ((TextView) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getText().toString();
    }

    static ProfitListView tab(AllIncomeActivity activity, int i) {
        // The list is the first child of the fragment's root view, so that fragment's view must
        // already exist; fragments is indexed by tab.
        ProfitListView list = (ProfitListView) ((android.view.ViewGroup) ((IncomeFragment) activity.fragments.get(i)).getView()).getChildAt(0);
        waitFor(() -> state(list).equals(list.getContext().getString(R.string.widget_no_more)));
        return list;
    }

    @Test
    public void rowsOpenTheTabsOfTheirProfitType() {
        login("13800000000", "123456");
        IncomeActivity income = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        // All three account rows must be loaded before row 2 is clicked; that row opens
        // AllIncomeActivity with type 1.
        waitFor(() -> income.accountList.size() == 3);
        IncomeTest.row(income, 2).findViewById(R.id.detail_ll).performClick();
        Intent intent = shadowOf(income).getNextStartedActivity();
        assertEquals(AllIncomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("type", -1));

        AllIncomeActivity profits = Robolectric.buildActivity(AllIncomeActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        // Tab 0 lists 3 records and tab 2 lists 2, each read only after its footer reached
        // no-more.
        assertEquals(3, tab(profits, 0).getList().size());
        ((android.support.v4.view.ViewPager) profits.findViewById(R.id.mViewPager)).setCurrentItem(2);
        assertEquals(2, tab(profits, 2).getList().size());
        assertEquals("商户分润", tab(profits, 2).getList().get(0).getString("profit_name"));

        profits.findViewById(R.id.text_shop).performClick();
        assertEquals(BranchOfficeActivity.class.getName(),
                shadowOf(profits).getNextStartedActivity().getComponent().getClassName());
        // The search field acts as a button here: a click starts IncomeSearchActivity with the
        // same type 0.
        profits.findViewById(R.id.edit_search).performClick();
        Intent search = shadowOf(profits).getNextStartedActivity();
        assertEquals(IncomeSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(0, search.getIntExtra("type", -1));
    }

    @Test
    public void searchFiltersTheRecordsByTheTypedText() {
        login("13800000000", "123456");
        IncomeSearchActivity activity = Robolectric.buildActivity(IncomeSearchActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        ProfitListView list = (ProfitListView) activity.findViewById(R.id.listview);
        EditText et = (EditText) activity.findViewById(R.id.edit_search);

        et.setText("李记");
        // The list refills as the text changes, before any search action; the editor action
        // afterwards must leave the same 2 rows with a no-more footer.
        waitFor(() -> list.getList().size() == 2);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> state(list).equals(activity.getString(R.string.widget_no_more)));
        assertEquals(2, list.getList().size());
        et.setText("没有这家店");
        // Text that matches nothing empties the list, and the footer turns to no-data.
        waitFor(() -> state(list).equals(activity.getString(R.string.widget_no_data)));
        assertEquals(0, list.getList().size());
    }

    @Test
    public void brokerageSearchFiltersTheBrokerageRecords() {
        login("13800000000", "123456");
        IncomeSearchActivity activity = Robolectric.buildActivity(IncomeSearchActivity.class,
                new Intent().putExtra("type", 1)).setup().get();
        ProfitListView list = (ProfitListView) activity.findViewById(R.id.listview);
        ((EditText) activity.findViewById(R.id.edit_search)).setText("推荐");
        // Typing alone triggers the brokerage search; its single match has a profit_amt of "1000".
        waitFor(() -> state(list).equals(activity.getString(R.string.widget_no_more)));
        assertEquals(1, list.getList().size());
        assertEquals("1000", list.getList().get(0).getString("profit_amt"));
    }

    /** Recreated (rotation), the brokerage tabs still list the brokerage records. */
    @Test
    public void recreatedBrokerageTabsKeepTheirList() {
        login("13800000000", "123456");
        AllIncomeActivity activity = Robolectric.buildActivity(AllIncomeActivity.class,
                new Intent().putExtra("type", 1)).setup().recreate().get();
        IncomeFragment f = (IncomeFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.mViewPager + ":0");
        // The restored page's list is a BroProfitListView, so after recreation the type extra
        // still selects the brokerage list.
        assertTrue(((android.view.ViewGroup) f.getView()).getChildAt(0) instanceof BroProfitListView);
    }
}
