/*
 * Shows income records as swipeable tabs, one fragment per tab, in one of two modes chosen by
 * type: 0 gives three tabs and 1 gives four. Type comes from the launching intent, or from saved
 * state after recreation. It picks both the tab titles in TITLES and the profit type codes passed
 * to each IncomeFragment. TabPagerAdapter reads type and the fragment list back from this
 * activity, so both must be set before the adapter is built. Mode 0 also shows a shop link, and
 * search opens IncomeSearchActivity with the same type.
 */
package com.syritec.yunkemeng.income;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.branch.BranchOfficeActivity;
import com.syritec.yunkemeng.common.UserSession;
import com.syritec.yunkemeng.widget.RoundImageView;
import com.syritec.yunkemeng.xss.Logger;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class AllIncomeActivity extends FragmentActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * The row index is the type and the column is the tab position; TAB_TYPES must have the same
     * shape, since createFragments walks TITLES lengths and indexes TAB_TYPES with them.
     */
    static final String[][] TITLES = { {"全部", "升级分润", "商户分润"}, {"全部", "品牌分销佣金", "分销佣金分润", "推荐佣金"},};
    private static final String[][] TAB_TYPES = {{"0", "1", "2"}, {"0", "1", "2", "3"},};
    ArrayList fragments = new ArrayList();
    int type = 0;
    public RoundImageView userPhoto;

    /**
     * With type 1 this builds four fragments with profit types "0" to "3", in tab order.
     */
    private void createFragments() {
        for (int i = 0; i < TITLES[type].length; i++) {
            IncomeFragment f = new IncomeFragment(type, TAB_TYPES[type][i]);
            fragments.add(f);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.log("AllIncomeActivity", "onSaveInstanceState");
        // Saving the session here lets onCreate put it back when the activity is recreated.
        outState.putSerializable("userinfo", UserSession.getInstance());
        outState.putInt("type", type);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragmentactivit_split);
        userPhoto = (RoundImageView) findViewById(R.id.user_photo_riv);
        if (savedInstanceState != null) {
            Logger.log("AllIncomeActivity", "restore instatnce");
            UserSession.setInstance((UserSession) savedInstanceState.getSerializable("userinfo"));

            // After recreation the saved type wins over the intent extra.
            type = savedInstanceState.getInt("type", 0);
        } else {
            type = this.getIntent().getIntExtra("type", 0);
        }
        if (type == 0) {
            findViewById(R.id.text_shop).setVisibility(View.VISIBLE);
            findViewById(R.id.text_shop).setOnClickListener(this);
        }
        findViewById(R.id.edit_search).setOnClickListener(this);
        findViewById(R.id.head_img_left).setOnClickListener(this);

        // Must run after type is final, because it reads TITLES[type] and TAB_TYPES[type].
        createFragments();

        TabPagerAdapter adapter = new TabPagerAdapter(this, getSupportFragmentManager());

        ViewPager pager = (ViewPager) findViewById(R.id.mViewPager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(this);
        // Every launch starts on the first tab, "全部".
        indicator.setCurrentItem(0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int index) {}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img_left:
                finish();
                break;
            case R.id.text_shop: {
                Intent intent = new Intent(this, BranchOfficeActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.edit_search: {
                Intent intent = new Intent(this, IncomeSearchActivity.class);
                // Passes the mode so the search screen picks the matching layout and list class.
                intent.putExtra("type", type);
                startActivity(intent);
                break;
            }
            default: {
                break;
            }
        }
    }
}
