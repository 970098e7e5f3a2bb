/*
 * Opens a coupon-selection screen that holds a single pager page. onCreate reads the coupon type,
 * title, amount and bid id from the launching intent. initView then builds the custom action bar,
 * and initData packs those values into a Bundle for one MyCoupouns_Select page and attaches the
 * adapter. initListener wires the back button. MyCouponsAdapter keeps an ordered list of tab
 * entries and creates each page's fragment from its class name and arguments; tabs have to be
 * added before build() attaches it to the ViewPager.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.fragments.MyCoupouns_Select;

import java.util.ArrayList;

public class ExtraCouponsSelectActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Intent extra key for the amount. It is read with getLongExtra, so the caller must put a
     * long; if it is absent, money stays at -1.
     */
    public static final String MONEY_KEY = "ExtraCouponsSelectActivity.money.key";
    /**
     * Intent extra key for the bid id, read as an int with 0 as the default.
     */
    public static final String Bid_id = "ExtraCouponsSelectActivity.Bid.id";
    public static final String USE_EXTRA_COUPONS_REQUEST_KEY = "Use_Extra_Coupons_Key";

    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;

    private ImageView mLogo;
    private TextView mTitle;
    private FrameLayout mActionBarExtra;

    private ViewPager pager;
    private MyCouponsAdapter mTabsAdapter;

    /**
     * Defaults used when the intent lacks an extra. A type of -1 matches no case in initData, so
     * no coupons_key is put into the page arguments.
     */
    private int type = -1;
    private String titleName = "";
    private long money = -1;
    private int bid_id = 0;

    /**
     * Accepted ACTION_TYPE values. initData maps 1, 2 and 3 to the zero-based coupons_key values
     * 0, 1 and 2.
     */
    public final static int RED_PACKET = 1;
    public final static int INTEREST_TICKET = 2;
    public final static int WITHDRAW_TICKET = 3;
    public final static String ACTION_TYPE = "ExtraCouponsSelectActivity.action.type";
    public final static String TITLE_NAME = "ExtraCouponsSelectActivity.title.name";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_extra_coupons_select);
        // getStringExtra returns null when the title extra is absent, so titleName can become null
        // in place of its empty default.
        if (getIntent() != null) {
            type = getIntent().getIntExtra(ACTION_TYPE, -1);
            titleName = getIntent().getStringExtra(TITLE_NAME);
            money = getIntent().getLongExtra(MONEY_KEY, -1);
            bid_id = getIntent().getIntExtra(Bid_id, 0);
        }
        // Order matters here: initView assigns pager and mActionBarLogo, which initData and
        // initListener both dereference.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        pager = (ViewPager) findViewById(R.id.vp_my_coupons);
        mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
        mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
        mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
        // Inflated with attachToRoot false so the layout params come from the container; the view
        // is then added explicitly below.
        mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
        mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);

        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);
        mLogo.setImageResource(R.drawable.back);
        mTitle.setText(titleName);
    }

    private void initData() {
        mTabsAdapter = new MyCouponsAdapter(this, pager);
        Bundle bundle = new Bundle();
        // Turns the external type into a page index. For example, INTEREST_TICKET (2) stores
        // coupons_key 1.
        switch (type) {
            case RED_PACKET:
                bundle.putInt("coupons_key", 0);
                break;
            case INTEREST_TICKET:
                bundle.putInt("coupons_key", 1);
                break;
            case WITHDRAW_TICKET:
                bundle.putInt("coupons_key", 2);
                break;
        }

        // These key strings are the argument contract with MyCoupouns_Select and must match the
        // names it looks up.
        bundle.putLong("specific_money_key",money);
        bundle.putInt("specific_bid_id_key",bid_id);
        bundle.putBoolean("is_extra_coupons_key",true);
        // Only one tab is added, so getCount returns 1 and the pager shows a single fragment.
        mTabsAdapter.addTab(-1, MyCoupouns_Select.class, bundle);
        mTabsAdapter.build();//必须调用这个方法才能展现View信息
    }

    private void initListener() {
        mActionBarLogo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_action_bar_logo:
                finish();
                break;
        }

    }

    /**
     * Pager adapter that builds pages from TabInfo entries and also registers itself as the
     * pager's page-change listener in build().
     */
    public static class MyCouponsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        /**
         * List order defines page positions; getCount, getItem and getPageTitle all index into it.
         */
        private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
        private FragmentManager fm;
        private final Context mContext;
        private final ViewPager mViewPager;

        static final class TabInfo {
            private final int tag;
            private final Class<?> clss;
            private final Bundle args;

            TabInfo(int _tag, Class<?> _class, Bundle _args) {
                tag = _tag;
                clss = _class;
                args = _args;
            }

            public int getTag() {
                return tag;
            }

            public Class<?> getClss() {
                return clss;
            }

            public Bundle getArgs() {
                return args;
            }
        }

        /**
         * The same support FragmentManager goes to super, so the created pages are managed by the
         * activity's fragment manager.
         */
        public MyCouponsAdapter(FragmentActivity activity, ViewPager pager) {
            super(activity.getSupportFragmentManager());
            fm = activity.getSupportFragmentManager();
            mContext = activity;
            mViewPager = pager;
        }

        /**
         * Call this after every addTab. Setting the adapter makes the pager query getCount and
         * getItem. Tabs added afterwards are not announced, because addTab never calls
         * notifyDataSetChanged. Returns this for chaining.
         */
        public MyCouponsAdapter build() {
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
            return this;
        }

        /**
         * Appends a page at the next position. The args Bundle is stored as passed and handed to
         * the fragment later.
         */
        public void addTab(int tag, Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(tag, clss, args);
            mTabs.add(info);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            TabInfo info = mTabs.get(position);
            // The tag is passed to getString, so it is treated as a string resource id.
            return mContext.getString(info.getTag());
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // Fragment.instantiate builds the class through its no-argument constructor and sets
            // args as its arguments. FragmentPagerAdapter calls getItem only when no fragment for
            // that position exists yet.
            return Fragment.instantiate(mContext, info.clss.getName(), info.args);
        }

        /**
         * Page-change callbacks do nothing; selecting a page needs no extra handling.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }
}
