/*
 * Shows the user's fund records as six swipeable tabs that all use one fragment class, each tab's
 * argument Bundle carrying a different integer (0 to 5) under "fund_record_type_key". onCreate
 * inflates the layout, builds a back-arrow action bar, registers the tabs with FundRecordAdapter
 * and then wires the back click. All tabs must be added before build() attaches the adapter to the
 * ViewPager. The tab strip is bound after that, so it sees the full page count and titles. On each
 * page change the adapter finds the fragment it created for that position and notifies it.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.fragments.BaseFragment;
import com.hc9.qhhc.activities.fragments.FundRecord;
import com.hc9.qhhc.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FundRecordActivity extends BaseFragmentActivity implements View.OnClickListener{
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	
	private LinearLayout mActionBar;
	private ImageView mLogo;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private TextView mTitle;
	private FrameLayout mActionBarExtra;
	private FundRecordAdapter mTabsAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fund_record);
		initView();
		initData();
		initListener();
	}
		
	/**
     * 初始化View
     */
    private void initView() {
    	pager = (ViewPager) findViewById(R.id.vp_fund_record);
    	tabs = (PagerSlidingTabStrip) findViewById(R.id.psts_tabs_fund_record);
    	
        mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
        mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
        mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
        // Inflated with the holder as parent but attachToRoot false, so the holder's layout params
        // apply; the views are added to their holders explicitly just below.
        mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
        mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);
        mLogo.setImageResource(R.drawable.back);
        mTitle.setText(R.string.fund_record);
    }
    /**
     * 初始化数据
     */
    private void initData(){
    	mTabsAdapter = new FundRecordAdapter(this, pager);
    	Bundle all_fb = new Bundle();
    	// Each tab's value equals its position in the pager, so tab 0 here is the all-records tab
    	// and the last one added gets 5.
    	all_fb.putInt("fund_record_type_key", 0);
    	mTabsAdapter.addTab(R.string.all_fund_record, FundRecord.class, all_fb);

    	Bundle charge_fb = new Bundle();
    	charge_fb.putInt("fund_record_type_key", 1);
    	mTabsAdapter.addTab(R.string.charge_fund_record, FundRecord.class, charge_fb);
    		
    	Bundle buy_fb = new Bundle();
    	buy_fb.putInt("fund_record_type_key", 2);
    	mTabsAdapter.addTab(R.string.buy_fund_record, FundRecord.class, buy_fb);
    		
    	Bundle withdraw_fb = new Bundle();
    	withdraw_fb.putInt("fund_record_type_key", 3);
    	mTabsAdapter.addTab(R.string.withdraw_fund_record, FundRecord.class, withdraw_fb);
    		
    	Bundle payment_fb = new Bundle();
    	payment_fb.putInt("fund_record_type_key", 4);
    	mTabsAdapter.addTab(R.string.payment_fund_record, FundRecord.class, payment_fb);
    	
    	Bundle other_fb = new Bundle();
    	other_fb.putInt("fund_record_type_key", 5);
    	mTabsAdapter.addTab(R.string.other_fund_record, FundRecord.class, other_fb);
    	// build() sets this adapter on the pager and registers it as the page change listener,
    	// then returns the same instance, so the reassignment keeps the same object.
    	mTabsAdapter = mTabsAdapter.build();
    	// Must come after build(), because the strip reads the page count and titles from the
    	// pager's adapter.
    	tabs.setViewPager(pager);
    }
    /**
     * 初始化监听
     */
    private void initListener() {
        mActionBarLogo.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back-arrow holder closes this screen.
		case R.id.fl_action_bar_logo: // 返回
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Pager adapter that creates each tab's fragment on demand from its TabInfo and forwards page
	 * selection to the fragment at that position.
	 */
	public static class FundRecordAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {
		
		/**
		 * Immutable record of one tab: a string resource id used as its title, the fragment class
		 * to instantiate, and the arguments handed to it.
		 */
		final static class TabInfo {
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
		
		    private final Context mContext;
		    private final ViewPager mViewPager;
		    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
		    /**
		     * Maps position to fragment tag, filled as the pager instantiates items;
		     * onPageSelected uses it to find the live fragment through the FragmentManager.
		     */
		    private Map<Integer, String> fragmentNames = new HashMap<Integer, String>();
		    private FragmentManager fm;
		    public FundRecordAdapter(FragmentActivity activity, ViewPager pager) {
		        super(activity.getSupportFragmentManager());
		        fm = activity.getSupportFragmentManager();
		        mContext = activity;
		        mViewPager = pager;
		    }
		    
		    public FundRecordAdapter build() {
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
		    	
		        // The tag field is a string resource id, resolved against the activity context.
		        return mContext.getString(mTabs.get(position).getTag());
		    }
		    @Override
		    public int getCount() {
		        return mTabs.size();
		    }

		    @Override
		    public Fragment getItem(int position) {
		        TabInfo info = mTabs.get(position);
		        // Called by FragmentPagerAdapter only when no fragment for this position exists
		        // yet; Fragment.instantiate creates the class by name and sets the Bundle as its
		        // arguments.
		        return Fragment.instantiate(mContext, info.clss.getName(), info.args);
		    }

			@Override
			public Fragment instantiateItem(ViewGroup container, int position) {
				// The superclass either reuses a fragment already held by the FragmentManager or
				// creates one through getItem; either way its tag is recorded here.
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
				// If the position was never instantiated the tag is null, no fragment is found and
				// nothing is called. The cast expects a BaseFragment, and FundRecord is the class
				// given for all six tabs. The notification is skipped while the fragment's view is
				// not built.
				String nt = fragmentNames.get(position);
				BaseFragment ft = (BaseFragment) fm.findFragmentByTag(nt);
				if (ft != null) {
						if(ft.getContentView() != null) {
							ft.fragmentSelected(position);
						}
				} 
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		}
}
