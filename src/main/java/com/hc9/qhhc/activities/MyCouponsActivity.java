/*
 * Shows the user's coupons as three swipeable pages, each an instance of MyCoupouns that differs
 * only by its "coupons_key" bundle value of 0, 1 or 2. A TabLayout and three header TextViews
 * track the current page. onCreate reads an optional start page ("A" or "B") and coupon counts
 * from the launching intent, builds views, adapter and click listeners in that order, then selects
 * the start page and writes the counts into the header labels. A broadcast receiver is registered
 * in onCreate and unregistered in onDestroy, and its "value" extra can switch the page. The inner
 * adapter records each fragment's tag when it is instantiated, so that onPageSelected can find
 * that fragment and notify it.
 */
package com.hc9.qhhc.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.fragments.BaseFragment;
import com.hc9.qhhc.activities.fragments.MyCoupouns;
import com.hc9.qhhc.entities.CountCouponData;
import com.hc9.qhhc.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyCouponsActivity extends BaseFragmentActivity implements View.OnClickListener,Update_MyCoupouns_number_count {
    public static final int            RED_PACKET        = 1;
    public static final int            INTEREST_TICKET   = 2;
    public static final int            WITHDRAW_TICKET   = 3;
    // action bar
    private LinearLayout               mActionBar;

    private FrameLayout                mActionBarLogo;

    private FrameLayout                mActionBarTitle;

    private ImageView                  mLogo;

    private TextView                   mTitle;

    private MyCouponsAdapter            mTabsAdapter;

    private ViewPager                  pager;

    private TabLayout                  tabLayout;

    private TextView                   textview_red, textview_coupons, textview_withdraw;
    private CountCouponData            countCouponData;
    private FrameLayout                mActionBarExtra;
    private PopupWindow                popTips;                                          // 使用技巧弹出窗
    private View                       view_pop;
    /**
     * The default "A" is replaced by the intent extra in onCreate, which is null when the extra is
     * absent; in that case no branch matches and the pager stays on its first page.
     */
    private String                     fragment_id       = "A";
	/**
	 * Created together with the activity, so the same instance is registered in onCreate and
	 * unregistered in onDestroy.
	 */
	private My_CoupsFragment_Receiver	receiver=new My_CoupsFragment_Receiver();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);
        if (getIntent() != null) {
            fragment_id = (String) getIntent().getSerializableExtra("fragment_id");
            countCouponData = (CountCouponData) getIntent().getSerializableExtra("CountCouponData");
        }
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qhhc.broadcast.UM_NoMessage_RECEIVER_ACTION");
		// Receiver callbacks run on the main thread, so they arrive after onCreate has returned
		// and pager has been set.
		registerReceiver(receiver,intentFilter);
        initView();
        initData();
        initListener();
        // Marks the red label as selected before the start-page branches, so the header is correct
        // even when fragment_id is null or an unknown value; the branches below override it for
        // "B".
        set_SelectText_View(0);
        if (fragment_id != null && fragment_id.equals("A")) {
            pager.setCurrentItem(0);
            set_SelectText_View(0);
        } else if (fragment_id != null && fragment_id.equals("B")) {
            pager.setCurrentItem(1);
            set_SelectText_View(1);
        }

        if (countCouponData != null) {
            LogUtils.log("countCouponData.getInterestCard()===" + countCouponData.getInterestCard());

            // Only the red packet count is also checked for length, so for example "3" shows
            // "红包(3)". The other two counts are checked only for null, so an empty string would
            // show empty brackets.
            if (countCouponData.getRedenvelope() != null && countCouponData.getRedenvelope().length() > 0) {
                textview_red.setText("红包" + "(" + countCouponData.getRedenvelope() + ")");
            }

            if (countCouponData.getInterestCard() != null) {
                textview_coupons.setText("加息券" + "(" + countCouponData.getInterestCard() + ")");
            }
            if (countCouponData.getWithdrawcard() != null) {
                textview_withdraw.setText("提现券" + "(" + countCouponData.getWithdrawcard() + ")");
            }
        }
    }

    /**
     * Must run before initData, because the adapter and setupWithViewPager both need pager and
     * tabLayout to be set.
     */
    private void initView() {
        pager  = (ViewPager) findViewById(R.id.vp_my_coupons);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        textview_red      = (TextView) findViewById(R.id.textview_red);
        textview_coupons  = (TextView) findViewById(R.id.textview_coupons);
        textview_withdraw = (TextView) findViewById(R.id.textview_withdraw);

        mActionBar        = (LinearLayout) findViewById(R.id.rl_action_bar);
        mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
        mActionBarLogo    = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle   = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra   = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
        // Inflating with a parent and false applies the parent's layout params without attaching
        // the view; the addView calls below attach it.
        mLogo             = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
        mTitle            = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);
        mLogo.setImageResource(R.drawable.back);
        mTitle.setText(R.string.my_coupons);

        TextView mExtra = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarExtra, false);
        mExtra.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Converts 8dp of horizontal padding to pixels using the display density; for example, a
        // density of 2.0 gives 16 px on each side.
        mExtra.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8, getResources().getDisplayMetrics()), 0);
        mExtra.setText(R.string.my_coupons_use_specification);
        mActionBarExtra.addView(mExtra);
    }

    /**
     * The tab order fixes positions 0, 1 and 2 to red packet, interest ticket and withdraw ticket,
     * matching the header labels. Every tab title uses the same string resource, so the visible
     * names come from the header TextViews. build() must follow the addTab calls because
     * setAdapter reads getCount, and setupWithViewPager must follow build so the tabs are created
     * from the adapter.
     */
    private void initData() {
        mTabsAdapter = new MyCouponsAdapter(this, pager);
        Bundle b1    = new Bundle();
        b1.putInt("coupons_key", 0);
        mTabsAdapter.addTab(R.string.tablayout_text_null, MyCoupouns.class, b1);
        Bundle b2    = new Bundle();
        b2.putInt("coupons_key", 1);
        mTabsAdapter.addTab(R.string.tablayout_text_null, MyCoupouns.class, b2);
        Bundle b3    = new Bundle();
        b3.putInt("coupons_key", 2);
        mTabsAdapter.addTab(R.string.tablayout_text_null, MyCoupouns.class, b3);
        mTabsAdapter.build();
        tabLayout.setupWithViewPager(pager);
    }

    private void initListener() {
        mActionBarLogo.setOnClickListener(this);
        mActionBarExtra.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
		unregisterReceiver(receiver);
        finish();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_action_bar_logo:
                // Result code 12 is delivered only if the caller started this activity for a
                // result; the back key below returns the same result.
                Intent intent = new Intent(this, MainActivity.class);
                setResult(12, intent);
                finish();
                break;
            case R.id.fl_action_bar_extra_info:
                // A new view and popup are built on each open, but only while no popup is showing.
                // Focusable, outside-touchable and a background drawable together let a touch
                // outside the popup dismiss it.
                if (popTips == null || !popTips.isShowing()) {
                    view_pop = LayoutInflater.from(this).inflate(R.layout.coupons_use_tips1, null);
                    popTips = new PopupWindow(view_pop, ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, true);

                    TextView mTextview = (TextView) view_pop.findViewById(R.id.textview_popu);
                    mTextview.setText(Html.fromHtml(getString(R.string.my_coupons_use_specification_content)));
                    WindowManager.LayoutParams lp = MyCouponsActivity.this.getWindow().getAttributes();
                    // 当弹出Popupwindow时，背景变半透明
                    lp.alpha =  0.5f;
                    getWindow().setAttributes(lp);

                    popTips.setFocusable(true);
                    popTips.setOutsideTouchable(true);
                    popTips.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
                    popTips.showAsDropDown(mActionBarExtra);
                    popTips.update();

                    // 监听弹窗消失事件
                    popTips.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Popupwindow消失的时候背景颜色恢复成原样
                            WindowManager.LayoutParams lp = MyCouponsActivity.this.getWindow().getAttributes();
                            lp.alpha =  1f;
                            MyCouponsActivity.this.getWindow().setAttributes(lp);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    // 根据position来改变页面上textview选中状态
    private void set_SelectText_View(int positon) {
        if (positon == 0) {
            textview_red.setSelected(true);
            textview_coupons.setSelected(false);
            textview_withdraw.setSelected(false);
        } else if (positon == 1) {
            textview_red.setSelected(false);
            textview_coupons.setSelected(true);
            textview_withdraw.setSelected(false);
        } else if (positon == 2) {
            textview_red.setSelected(false);
            textview_coupons.setSelected(false);
            textview_withdraw.setSelected(true);
        }
    }



	/**
	 * Maps the broadcast value: "hongbao" moves to page 0 and "interest" to page 1.
	 * "newUnderlying", null and any other value leave the page as it is. The context argument is
	 * not read.
	 */
	private void Intent_activity_count(String um_value_data,Context context) {
        if(um_value_data!=null&&um_value_data.length()>0&&um_value_data.equals("hongbao")){
            pager.setCurrentItem(0);
        }else if(um_value_data!=null&&um_value_data.length()>0&&um_value_data.equals("interest")){
            pager.setCurrentItem(1);
        }else if(um_value_data!=null&&um_value_data.length()>0&&um_value_data.equals("newUnderlying")){
        }
	}

	public  class My_CoupsFragment_Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Compares against the single action added to the filter in onCreate.
			if (intent.getAction().equals("com.qhhc.broadcast.UM_NoMessage_RECEIVER_ACTION")){
				String um_value_data= intent.getStringExtra("value");
				Intent_activity_count(um_value_data,context);
			}
		}
	}

    public class MyCouponsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
        private final ArrayList<TabInfo> mTabs      = new ArrayList<TabInfo>();

        private final Context            mContext;

        private final ViewPager          mViewPager;

		private FragmentManager fm;

        /**
         * Maps each pager position to the tag the FragmentManager gave its fragment. It is filled
         * in instantiateItem and read in onPageSelected.
         */
        private Map<Integer, String> fragmentNames = new HashMap<Integer, String>();

        public MyCouponsAdapter(FragmentActivity activity, ViewPager pager) {
            // The same support FragmentManager is passed to super and kept in fm, so
            // findFragmentByTag searches the manager where the adapter added the page fragments.
            super(activity.getSupportFragmentManager());
			fm = activity.getSupportFragmentManager();
            mContext = activity;
            mViewPager = pager;
        }

        /**
         * Attaching the adapter also registers it as the page listener, which is what drives the
         * header label and fragment notifications.
         */
        public MyCouponsAdapter build() {
            mViewPager.setAdapter(this);
            mViewPager.setOnPageChangeListener(this);
            return this;
        }

        public void addTab(int tag, Class<?> clss, Bundle args) {
            TabInfo info = new TabInfo(tag, clss, args);
            mTabs.add(info);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tag field holds a string resource id, not a fragment tag.
            return mContext.getString(mTabs.get(position).getTag());
        }

        @Override
        public int getCount() {
            return mTabs.size();
        }

        @Override
        public Fragment getItem(int position) {
            TabInfo info = mTabs.get(position);
            // FragmentPagerAdapter calls this only when no fragment exists yet for the position.
            // It builds a new instance by class name with that tab's bundle.
            return Fragment.instantiate(mContext, info.getClss().getName(), info.getArgs());
        }

        @Override
        public void onPageScrollStateChanged(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public Fragment instantiateItem(ViewGroup container, int position) {
            // super returns either an existing fragment or a newly created one, and its tag is
            // recorded each time so the map stays current.
            Fragment fra = (Fragment) super.instantiateItem(container, position);
            fragmentNames.put(position, fra.getTag());
            return fra;
        }

        @Override
        public void onPageSelected(int position) {
            String nt=fragmentNames.get(position);
			BaseFragment ft=(BaseFragment) fm.findFragmentByTag(nt);
            // The fragment is notified only once it exists and its content view is set; the header
            // labels are updated in every case.
            if(ft!=null&&ft.getContentView()!=null){
                ft.fragmentSelected(position);
            }

            set_SelectText_View(position);
        }

        final class TabInfo {
            private final int    tag;

            private final Class<?> clss;

            private final Bundle   args;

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
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false after finishing without calling super, so the default back handling does
        // not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this, MainActivity.class);
            setResult(12, intent);
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }


	@Override
	public void update_numbe(int type, int  count) {

	}
}
