/*
 * Shows payment queries as two swipeable tabs, received and closed, under a custom action bar.
 * onCreate sets the layout and calls the three init steps in order. initView finds the pager and
 * tab strip and builds the action bar. initData registers the two fragment classes in a
 * PaymentInquiryAdapter, binds it to the pager and links the tab strip. initListener makes the
 * back icon finish the page. The adapter creates each fragment from its class and records the tag
 * the fragment manager gives it. When a page is selected, it looks the fragment up by that tag and
 * calls its fragmentSelected hook.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.fragments.BaseFragment;
import com.hc9.qhhc.activities.fragments.Payment_inquiry_closed;
import com.hc9.qhhc.activities.fragments.Payment_inquiry_received;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付查询：两个标签页，已到账（Payment_inquiry_received）和已关闭（Payment_inquiry_closed）
 */
public class Payment_inquiryActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	private ImageView mLogo;
	private TextView mTitle;
	private TabLayout tabLayout;
	private PaymentInquiryAdapter mTabsAdapter;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payment_inquiry);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		pager = (ViewPager) findViewById(R.id.vp_payment_inquiry);
		tabLayout = (TabLayout) findViewById(R.id.tablayout_payment_inquiry);

		// Fixed mode with fill gravity splits the width evenly between the two tabs.
		tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);

		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
		mLogo = (ImageView) getLayoutInflater().inflate(
				R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(
				R.layout.title_action_bar, mActionBarTitle, false);
		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);
		mLogo.setImageResource(R.drawable.back);
		mTitle.setText("支付查询");
	}

	private void initData() {
		mTabsAdapter = new PaymentInquiryAdapter(this, pager);
		// Each fragment fixes its own type and status for the request, so no arguments are passed.
		mTabsAdapter.addTab("已到账", Payment_inquiry_received.class, null);
		mTabsAdapter.addTab("已关闭", Payment_inquiry_closed.class, null);
		// Must run after all addTab calls, because setting the adapter reads getCount.
		mTabsAdapter.build();
		// Takes the tab titles from the adapter's getPageTitle, so it must follow build, which
		// sets the adapter on the pager.
		tabLayout.setupWithViewPager(pager);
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

		default:
			break;
		}
	}

	/**
	 * Same as MyBidsActivity.MyBidsAdapter, with the tab titles given as text.
	 */
	public static class PaymentInquiryAdapter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener {

		/**
		 * Immutable record of one tab: its title, the fragment class to create and the arguments
		 * for it.
		 */
		static final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;
			private final CharSequence title;

			TabInfo(CharSequence _title, Class<?> _class, Bundle _args) {
				title = _title;
				clss = _class;
				args = _args;
			}
		}

		/**
		 * Maps a position to the tag of its fragment, filled in instantiateItem.
		 */
		private Map<Integer, String> fragmentNames = new HashMap<Integer, String>();

		/**
		 * List order is page order: the first addTab call becomes position 0 (the received tab)
		 * and the second becomes position 1.
		 */
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
		private final Context mContext;

		/**
		 * Same manager the superclass uses, kept so onPageSelected can find fragments by the tags
		 * that instantiateItem records.
		 */
		private FragmentManager fm;

		private final ViewPager mViewPager;

		public PaymentInquiryAdapter(FragmentActivity activity, ViewPager pager) {
			super(activity.getSupportFragmentManager());
			fm = activity.getSupportFragmentManager();
			mContext = activity;
			mViewPager = pager;
		}

		public PaymentInquiryAdapter build() {
			mViewPager.setAdapter(this);
			// Uses the pager's single set-style listener slot. The listener that TabLayout adds
			// later through setupWithViewPager is held separately, so both receive page events.
			mViewPager.setOnPageChangeListener(this);
			return this;
		}

		/**
		 * Only appends and does not notify the pager, so all tabs are to be added before build.
		 */
		public void addTab(CharSequence title, Class<?> clss, Bundle args) {
			mTabs.add(new TabInfo(title, clss, args));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mTabs.get(position).title;
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			// Creates the fragment by class name through its no-argument constructor and attaches
			// args; the fragment gets no arguments when args is null.
			return Fragment.instantiate(mContext, info.clss.getName(), info.args);
		}

		@Override
		public Fragment instantiateItem(ViewGroup container, int position) {
			// The superclass reuses a fragment the manager already holds for this position and
			// calls getItem only otherwise; either way its tag is recorded here.
			Fragment fra = (Fragment) super.instantiateItem(container, position);
			fragmentNames.put(position, fra.getTag());
			return fra;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			String nt = fragmentNames.get(position);
			// The cast requires each class passed to addTab to extend BaseFragment.
			BaseFragment ft = (BaseFragment) fm.findFragmentByTag(nt);
			// Skipped until the fragment has built its view.
			if (ft != null && ft.getContentView() != null) {
				ft.fragmentSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
