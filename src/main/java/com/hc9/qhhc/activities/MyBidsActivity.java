/*
 * Shows the user's bids in three tabs (all, income, expenditure), each backed by the same fragment
 * class MyBidsBase; an int "type" argument of 0, 1 or 2 tells the tabs apart. initData registers
 * the tabs on MyBidsAdapter and build() attaches the adapter to the ViewPager. Only after that is
 * the TabLayout linked to the pager, so it reads the finished page titles. The adapter records the
 * FragmentManager tag of each fragment it instantiates. When a page is selected, it looks that
 * fragment up by tag and calls fragmentSelected on it once its content view exists.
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
import com.hc9.qhhc.activities.fragments.MyBidsBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyBidsActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	private ImageView mLogo;
	private TextView mTitle;
	private TabLayout tabLayout;
	private MyBidsAdapter mTabsAdapter;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bids);
		initView();
		initData();
		initListener();
	}

	private void initView() {
		pager = (ViewPager) findViewById(R.id.vp_my_bids);
		tabLayout = (TabLayout) findViewById(R.id.tablayout_mybids);

		// Fixed mode with fill gravity spreads the three tabs evenly across the full width instead
		// of making them scroll.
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
		mTitle.setText(R.string.my_bids);

	}

	private void initData() {
		mTabsAdapter = new MyBidsAdapter(this,
				pager);
		// Each tab gets its own Bundle because TabInfo keeps the reference; sharing one Bundle
		// would give every tab the last type written.
		Bundle args = new Bundle();
		args.putInt("type", 0);
		mTabsAdapter.addTab(
				R.string.my_all,
				MyBidsBase.class, args);

		args = new Bundle();
		args.putInt("type", 1);
		mTabsAdapter.addTab(
				R.string.my_income,
				MyBidsBase.class,
				args);
		args = new Bundle();
		args.putInt("type", 2);
		mTabsAdapter.addTab(
				R.string.my_expenditure,
				MyBidsBase.class,
				args);
		// build() runs after all addTab calls so the adapter is complete when the pager gets it;
		// setupWithViewPager needs that adapter to create one tab per page title.
		mTabsAdapter.build();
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

	public static class MyBidsAdapter extends FragmentPagerAdapter implements
			ViewPager.OnPageChangeListener {

		/**
		 * Holds a tab's title string resource id (stored as tag), the fragment class to create and
		 * that fragment's arguments.
		 */
		static final class TabInfo {
			private final Class<?> clss;
			private final Bundle args;
			private final int tag;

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
		 * Maps each page position to the FragmentManager tag of its fragment; it is filled in
		 * instantiateItem and read in onPageSelected.
		 */
		private Map<Integer, String> fragmentNames = new HashMap<Integer, String>();

		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
		private final Context mContext;

		private FragmentManager fm;

		private final ViewPager mViewPager;

		public MyBidsAdapter(
				FragmentActivity activity,
				ViewPager pager) {
			// The same support FragmentManager goes to the superclass and into fm, so fragments
			// added by the pager can later be found by tag.
			super(activity.getSupportFragmentManager());
			fm = activity.getSupportFragmentManager();
			mContext = activity;
			mViewPager = pager;
		}

		public MyBidsAdapter build() {
			mViewPager.setAdapter(this);
			// The adapter registers itself as the page-change listener so that onPageSelected can
			// notify fragments.
			mViewPager.setOnPageChangeListener(this);
			return this;
		}

		public void addTab(int tag, Class<?> clss, Bundle args) {
			TabInfo info = new TabInfo(tag, clss, args);
			mTabs.add(info);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The tag is a string resource id, so position 1 yields the text of
			// R.string.my_income.
			return mContext.getString(mTabs.get(position).getTag());
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			// Builds a fresh fragment from the class name and args; FragmentPagerAdapter calls
			// getItem only when no fragment for this position is already in the manager.
			Fragment fragment = Fragment.instantiate(mContext,
					info.getClss().getName(), info.getArgs());
			return fragment;
		}

		@Override
		public Fragment instantiateItem(ViewGroup container, int position) {
			// The superclass either reattaches an existing fragment or adds one from getItem;
			// either way, the resulting tag is recorded for this position.
			Fragment fra = (Fragment) super
					.instantiateItem(container, position);
			fragmentNames.put(position, fra.getTag());
			return fra;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The fragment is found by the tag saved for this position, and it is notified only
			// when it is found and its content view already exists.
			String nt = fragmentNames.get(position);
			BaseFragment ft = (BaseFragment) fm
					.findFragmentByTag(nt);
			if (ft != null && ft.getContentView() != null) {
				ft.fragmentSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}

}
