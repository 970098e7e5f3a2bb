/*
 * Shows a two-tab screen for picking a coupon: onCreate reads the action type, title, amount and
 * bid id from the launching intent. It builds an action bar with a back icon and the title. It
 * then fills a ViewPager through MyCouponsAdapter with a red-packet fragment and an
 * interest-ticket fragment, each given the same amount, bid id and flag. initView must run before
 * initData, because the adapter and tab setup need the pager and tab layout that initView finds.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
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
import com.hc9.qhhc.activities.fragments.MyCoupouns_Select_Plus;
import com.hc9.qhhc.activities.fragments.MyCoupouns_Select_Red;

import java.util.ArrayList;

public class SelectCouponActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read in onCreate; a caller passes the type, title, amount and bid id under
	 * these names.
	 */
	public static final String ACTION_TYPE = "ExtraCouponsSelectActivity.action.type";
	public static final String TITLE_NAME = "ExtraCouponsSelectActivity.title.name";
	public static final String MONEY_KEY = "ExtraCouponsSelectActivity.money.key";
	public static final String Bid_id = "ExtraCouponsSelectActivity.Bid.id";

	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	private ImageView mLogo;
	private TextView mTitle;

	private ViewPager pager;
	private TabLayout tabLayout;
	private MyCouponsAdapter mTabsAdapter;
	/**
	 * These defaults (-1, "", -1, 0) remain when the launching intent lacks the matching extra.
	 */
	private int type = -1;
	private String titleName = "";
	private long money = -1;
	private int bid_id = 0;

	public static final String MAIN_UPDATE_Red_ITEM = "com.qhhc.update.red.item";
	public static final String MAIN_UPDATE_Plus_ITEM = "com.qhhc.update.plus.item";
	public static final int RED_PACKET = 1;
	public static final int INTEREST_TICKET = 2;
	public static final int WITHDRAW_TICKET = 3;

	public static final String USE_EXTRA_COUPONS_REQUEST_KEY = "Use_Extra_Coupons_Key";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_coupon);

		if (getIntent() != null) {
			type = getIntent().getIntExtra(ACTION_TYPE,
					-1);
			// getStringExtra returns null when the title is absent, which is why initView checks
			// for both null and empty before replacing the layout's default title text.
			titleName = getIntent().getStringExtra(TITLE_NAME);
			money = getIntent().getLongExtra(MONEY_KEY, -1);
			bid_id = getIntent().getIntExtra(Bid_id, 0);
		}

		initView();
		initData();
		initListener();
	}

	private void initView() {
		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);

		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

		mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);

		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);

		mLogo.setImageResource(R.drawable.back);

		if (titleName != null && titleName.length() > 0)
			mTitle.setText(titleName);

		pager = (ViewPager) findViewById(R.id.viewpager_select_coupon);
		tabLayout = (TabLayout) findViewById(R.id.tabs_select_coupon);

		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
	}

	private void initData() {
		// Each tab gets its own Bundle with identical values. Tab order follows addTab order: red
		// packet at position 0, interest ticket at position 1.
		mTabsAdapter = new MyCouponsAdapter(this, pager);

		Bundle bundleRed = new Bundle();
		bundleRed.putLong("specific_money_key", money);
		bundleRed.putInt("specific_bid_id_key", bid_id);
		bundleRed.putBoolean("is_extra_coupons_key", true);
		mTabsAdapter.addTab(R.string.red_packet_my_coupouns, MyCoupouns_Select_Red.class, bundleRed);

		Bundle bundlePlus = new Bundle();
		bundlePlus.putLong("specific_money_key", money);
		bundlePlus.putInt("specific_bid_id_key", bid_id);
		bundlePlus.putBoolean("is_extra_coupons_key", true);
		mTabsAdapter.addTab(R.string.interest_ticket_my_coupouns, MyCoupouns_Select_Plus.class, bundlePlus);

		// build must come after every addTab, since getCount reads mTabs. setupWithViewPager runs
		// last so the tabs take their labels from getPageTitle.
		mTabsAdapter.build();
		tabLayout.setupWithViewPager(pager);
	}

	@Override
	protected void onDestroy() {
		finish();
		super.onDestroy();
	}

	private void initListener() {
		mActionBarLogo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Only the back logo has a listener, so this is the only id handled; it closes the
			// screen.
			case R.id.fl_action_bar_logo:
				finish();
				break;
		}
	}

	/**
	 * Turns the registered TabInfo list into pages. FragmentPagerAdapter calls getItem only when
	 * the fragment manager has no fragment yet for a position, so each fragment is created lazily
	 * from its class and arguments.
	 */
	public static class MyCouponsAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

		private final Context mContext;
		private final ArrayList<TabInfo> mTabs = new ArrayList<>();
		private final ViewPager mViewPager;
		private FragmentManager fm;

		/**
		 * Holds one page's title string resource id, fragment class and argument Bundle.
		 */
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

		public MyCouponsAdapter(FragmentActivity activity, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			fm = activity.getSupportFragmentManager();
			mContext = activity;
			mViewPager = pager;
		}

		/**
		 * Returns this for chaining. It also registers the adapter as the page-change listener,
		 * whose callbacks below do nothing.
		 */
		public MyCouponsAdapter build() {
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
			return this;
		}

		public void addTab(int tag, Class<?> clss, Bundle link) {
			TabInfo info = new TabInfo(tag, clss, link);
			mTabs.add(info);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The tag is a string resource id, so it is resolved through the context to get the
			// tab label.
			return mContext.getString(mTabs.get(position).getTag());
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			// Fragment.instantiate builds the class by name through its public no-argument
			// constructor and attaches args, so clss must be a Fragment subclass with such a
			// constructor.
			return Fragment.instantiate(mContext, info.clss.getName(), info.args);
		}

		@Override
		public void onPageScrolled(int i, float v, int i1) {

		}

		@Override
		public void onPageSelected(int i) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}
}
