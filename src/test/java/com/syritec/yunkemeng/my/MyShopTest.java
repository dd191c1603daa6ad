/*
 * Exercises the shop screen against goods in the server's store. Tests toggle each good's status,
 * where "1" lists a good and "0" hides it, then wait for goodsList to fill. The tests cover the
 * header, opening a product, the two share paths, the empty view and paging. row() skips the
 * list's header views, so index 0 is the first good. The paging test shows that a page holds 15
 * goods followed by a "加载中..." placeholder.
 */
package com.syritec.yunkemeng.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.WebViewActivity;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.shop.GoodsQrcodeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My shop (510400): header and listed goods; a row opens the product; scrolling loads the next page; 下架 / 删除 are driven in shop.AddGoodTest. */
public class MyShopTest extends MyTestSupport {

    /**
     * Header views come before the goods rows in the adapter, so the goods index is offset by
     * their count.
     */
    private static View row(MyShopActivity a, int index) {
        ListView list = (ListView) a.findViewById(R.id.goodlist_lv);
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void headerAndListedGoodsAreShownAndARowOpensTheProduct() {
        login(SEEDED_MOBILE, SEEDED_PWD);
        String merId = UserSession.getInstance().getMerId();
        // Listing G000002 as well gives two listed goods in the seeded shop.
        good(merId, "G000002").put("status", "1");
        MyShopActivity a = Robolectric.buildActivity(MyShopActivity.class).setup().get();
        waitFor(() -> a.goodsList.size() == 2);
        assertEquals("云客盟示例微店", ((TextView) a.findViewById(R.id.shopname_tv)).getText().toString());
        assertEquals("50", ((TextView) row(a, 0).findViewById(R.id.stock_tv)).getText().toString());
        assertEquals("自营商品", ((TextView) row(a, 0).findViewById(R.id.good_type_tv)).getText().toString());

        ListView list = (ListView) a.findViewById(R.id.goodlist_lv);
        // Position 1 is the first goods row after the header, so the started page's url matches
        // goodsList.get(0).
        list.performItemClick(null, 1, 0);
        Intent page = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(a.goodsList.get(0).url, page.getStringExtra("url"));
    }

    @Test
    public void goodsShareOpensTheProductQrcode() {
        login(SEEDED_MOBILE, SEEDED_PWD);
        String merId = UserSession.getInstance().getMerId();
        good(merId, "G000001").put("status", "1");
        // With G000001 listed and G000002 hidden, exactly one good is shown.
        good(merId, "G000002").put("status", "0");
        MyShopActivity a = Robolectric.buildActivity(MyShopActivity.class).setup().get();
        waitFor(() -> a.goodsList.size() == 1);

        row(a, 0).findViewById(R.id.share_ll).performClick();
        latestPopup().getContentView().findViewById(R.id.save_qr_ll).performClick();

        Intent qr = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsQrcodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(a.goodsList.get(0).url, qr.getStringExtra("pdt_url"));
        assertEquals("手工蜂蜜 500g", qr.getStringExtra("goods_name"));
    }

    @Test
    public void menuShareAfterAGoodsShareSavesTheShopQrcode() {
        login(SEEDED_MOBILE, SEEDED_PWD);
        good(UserSession.getInstance().getMerId(), "G000001").put("status", "1");
        MyShopActivity a = Robolectric.buildActivity(MyShopActivity.class).setup().get();
        waitFor(() -> a.goodsList.size() > 0);
        row(a, 0).findViewById(R.id.share_ll).performClick();
        // A direct onItemClick at position 2 takes the menu's share path. After a goods share has
        // set up the popup, saving from it must open the shop's QR card and not the goods one.
        a.onItemClick(null, null, 2, 0);
        latestPopup().getContentView().findViewById(R.id.save_qr_ll).performClick();
        assertEquals(MyShopQrcodeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopShareWithoutALogoOpensTheSharePanel() {
        // A freshly registered merchant's shop has no logo. The share panel must still open.
        registerAndLogin("13755550009", "abc123");
        MyShopActivity a = Robolectric.buildActivity(MyShopActivity.class).setup().get();
        waitFor(() -> ((TextView) a.findViewById(R.id.shopname_tv)).getText().length() > 0);
        a.findViewById(R.id.right_tv).performClick();
        assertTrue(a.sharePopup.isShowing());
    }

    @Test
    public void emptyShopShowsTheEmptyView() {
        registerAndLogin("13755550006", "abc123");
        MyShopActivity a = Robolectric.buildActivity(MyShopActivity.class).setup().get();
        // A new merchant's shop is named after its mobile followed by "的微店".
        waitFor(() -> "13755550006的微店".equals(((TextView) a.findViewById(R.id.shopname_tv)).getText().toString()));

        assertEquals(View.VISIBLE, a.findViewById(R.id.not_goods_ll).getVisibility());
        assertEquals(0, a.goodsList.size());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        String merId = registerAndLogin("13755550008", "abc123");
        // Sixteen goods are one more than a page of 15.
        addListedGoods(merId, 16);
        MyShopActivity a = Robolectric.buildActivity(MyShopActivity.class).setup().get();
        waitFor(() -> a.goodsList.size() == 16);
        // The first page shows 15 goods plus a placeholder row, so the list holds 16 entries.
        assertEquals("加载中...", a.goodsList.get(15).name);

        ListView list = (ListView) a.findViewById(R.id.goodlist_lv);
        int count = list.getAdapter().getCount();
        // Calling onScroll with first item 0 and both the visible and total counts equal to the
        // adapter count marks the end as visible. The idle state change that follows triggers the
        // next-page load.
        a.onScroll(list, 0, count, count);
        a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);

        // After loading, the placeholder is replaced by 商品15 (X15), so the size stays at 16.
        waitFor(() -> "商品15".equals(a.goodsList.get(a.goodsList.size() - 1).name));
        assertEquals(16, a.goodsList.size());
    }
}
