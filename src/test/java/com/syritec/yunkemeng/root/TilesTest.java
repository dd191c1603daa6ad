/*
 * Checks where the entries on the home, travel and finance screens lead by clicking each one and
 * comparing the next started intent's class and extras. Plain tiles come from a table of id and
 * class pairs. Tiles that pass extras (order type, shop id, web title and URL) are checked one by
 * one. Finance items not yet open must show a confirm dialog instead, and three screens must open
 * under their header titles.
 */
package com.syritec.yunkemeng.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.syritec.yunkemeng.AddBussinessActivity;
import com.syritec.yunkemeng.FinanceActivity;
import com.syritec.yunkemeng.MainActivity;
import com.syritec.yunkemeng.PreBookActivity;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.WebViewActivity;
import com.syritec.yunkemeng.branch.BranchOfficeActivity;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.income.IncomeActivity;
import com.syritec.yunkemeng.message.MessageActivity;
import com.syritec.yunkemeng.my.MyShopActivity;
import com.syritec.yunkemeng.order.OrderManagerActivity;
import com.syritec.yunkemeng.pay.ReceiveInfoActivity;
import com.syritec.yunkemeng.supplier.BrandActivity;
import com.syritec.yunkemeng.supplier.SupplierActivity;
import com.syritec.yunkemeng.supplier.SupplierShopActivity;
import com.syritec.yunkemeng.xss.AppConfig;
import com.syritec.yunkemeng.xss.YunCallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class TilesTest extends RootTestSupport {

    /**
     * Clicks, then takes the next started intent off the queue, so each call sees only its own
     * start; a click that starts nothing yields null and className then fails.
     */
    private static Intent clickAndGet(Activity a, int id) {
        click(a, id);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void everyHomeTileOpensItsScreen() {
        registerAndLogin("13455550001", "tile01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each row is a view id and the activity class it must open; the ids are boxed Integers
        // inside the Object array, hence the casts in the loop.
        Object[][] tiles = {
                {R.id.right_tv, MessageActivity.class}, {R.id.shoukuai, ReceiveInfoActivity.class},
                {R.id.shouru, IncomeActivity.class}, {R.id.weidian, MyShopActivity.class},
                {R.id.fendian, BranchOfficeActivity.class}, {R.id.kaifendian, AddBussinessActivity.class},
                {R.id.fenxiao, BrandActivity.class}, {R.id.zhuangong, SupplierActivity.class},
                {R.id.yunhua, YunCallActivity.class}, {R.id.shanglv, PreBookActivity.class},
                {R.id.jinrong, FinanceActivity.class}};
        for (Object[] t : tiles) {
            assertEquals(((Class<?>) t[1]).getName(), className(clickAndGet(main, (Integer) t[0])));
        }
        // Bills and orders open the same screen and differ only in the type extra, 0 for bills and
        // 1 for orders; the default -1 makes a missing extra fail.
        Intent bills = clickAndGet(main, R.id.zhangdan);
        assertEquals(OrderManagerActivity.class.getName(), className(bills));
        assertEquals(0, bills.getIntExtra("type", -1));
        Intent orders = clickAndGet(main, R.id.dingdan);
        assertEquals(OrderManagerActivity.class.getName(), className(orders));
        assertEquals(1, orders.getIntExtra("type", -1));
        Intent shop = clickAndGet(main, R.id.huzhu);
        assertEquals(SupplierShopActivity.class.getName(), className(shop));
        // The shop tile must pass the shop id of the session that registerAndLogin just created.
        assertEquals(UserSession.getInstance().getShopId(), shop.getStringExtra("shop_id"));
        Intent web = clickAndGet(main, R.id.shangjia);
        assertEquals(WebViewActivity.class.getName(), className(web));
        assertEquals("云客商家", web.getStringExtra("title"));
        // The expected URL is built from AppConfig.baseUrl at run time, so changing the configured
        // base does not break the assertion.
        assertEquals(AppConfig.baseUrl + "715917.html?action=yksj", web.getStringExtra("url"));
    }

    @Test
    public void travelRowsOpenTheirWebPages() {
        // The travel screen is opened directly, with no login.
        PreBookActivity book = Robolectric.buildActivity(PreBookActivity.class).setup().get();
        int[] rows = {R.id.ysl_rela_tbjp, R.id.ysl_rela_tbhcp, R.id.ysl_rela_hotel};
        String[] titles = {"飞机票预订", "火车票预订", "酒店预订"};
        String[] actions = {"flight", "train", "hotel"};
        // The three arrays are read in step: row i must open a web page titled titles[i] whose URL
        // ends in action=actions[i], e.g. row 0 gives action=flight.
        for (int i = 0; i < rows.length; i++) {
            Intent web = clickAndGet(book, rows[i]);
            assertEquals(WebViewActivity.class.getName(), className(web));
            assertEquals(titles[i], web.getStringExtra("title"));
            assertEquals(AppConfig.baseUrl + "715917.html?action=" + actions[i], web.getStringExtra("url"));
        }
    }

    @Test
    public void financeOpensFundPageAndAnnouncesTheRest() {
        FinanceActivity finance = Robolectric.buildActivity(FinanceActivity.class).setup().get();
        // The fund row is the one finance entry that opens a page; only its title is checked.
        Intent web = clickAndGet(finance, R.id.ysjl_rela_p2p);
        assertEquals("基金", web.getStringExtra("title"));
        int[] soon = {R.id.ysjl_rela_lc, R.id.ysjl_rela_bx, R.id.ysjl_rela_dk, R.id.insurance_rl, R.id.loan_rl,
                R.id.credit_card_rl};
        // Each remaining row must show the coming-soon confirm dialog, and its OK button is
        // pressed so that dialog is closed before the next row is clicked.
        for (int id : soon) {
            click(finance, id);
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d.isShowing());
            assertEquals("该功能即将开放,敬请期待!",
                    ((TextView) d.findViewById(R.id.widget_confirm_message)).getText().toString());
            d.findViewById(R.id.widget_confirm_ok).performClick();
        }
    }

    @Test
    public void missingScreensOpenUnderTheirTitles() {
        // Each screen is built without a login and must show its title in the shared header view;
        // the unchecked cast lets buildActivity accept the Class<?> entries.
        Class<?>[] screens = {BranchOfficeActivity.class, AddBussinessActivity.class, YunCallActivity.class};
        String[] titles = {"分店管理", "开分店", "云话"};
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            Activity a = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
            assertEquals(titles[i], ((TextView) a.findViewById(R.id.head_text_title)).getText().toString());
        }
    }
}
