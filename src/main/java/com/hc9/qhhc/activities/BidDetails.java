/*
 * Shows the details screen for one bid. It reads a Bid from the launching intent, fills the
 * summary text views and the buy button from it, and hosts four fragment tabs in a ViewPager. When
 * the screen is created it posts a request for fresh bid data, and a parsed response that differs
 * from the shown bid replaces it and redraws the summary. A broadcast receiver, registered in
 * onCreate and unregistered in onDestroy, either finishes the screen or asks for a reload. A
 * reload runs at once while the screen is resumed; otherwise a flag holds it until onResume.
 */
package com.hc9.qhhc.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.fragments.BaseFragment;
import com.hc9.qhhc.activities.fragments.BidIntroduction;
import com.hc9.qhhc.activities.fragments.InvestmentRecord;
import com.hc9.qhhc.activities.fragments.PictrueShow;
import com.hc9.qhhc.activities.fragments.RiskControl;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.Bid;
import com.hc9.qhhc.entities.SpecificBidInfo;
import com.google.gson.Gson;
import com.hc9.qhhc.view.NewScrollView;
import com.hc9.qhhc.view.PagerSlidingTabStrip;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/*
 * 标的详细资料页面
 */
public class BidDetails extends BaseFragmentActivity implements View.OnClickListener {

	// 标的详细信息的改变
	public static final String BID_DETAILS_INFO_RELOAD = "com.hc9.qhhc.BID_DETAILS_INFO_RELOAD";
	// 附加数据
	public static final String BID_DETAILS_INFO_EXTRA_DATA = "bid_details_info_extra_data";
	// 标的详细信息的状态的改变
	public static final String BID_DETAILS_INFO_STATUS = "bid_details_info_status";

	// 外部的 aciton 触发的 Statue
	// 信息改变
	public static final int BID_DETAILS_INFO_CHANGED = 0x01;
	// 详情页销毁
	public static final int BID_DETAILS_INFO_DESTROY = 0x02;

	/**
	 * Handle of the latest bid refresh request. internalUpdateBidInfo checks it to refuse a second
	 * request while one is unfinished, and onDestroy hands it to cancleRequest.
	 */
	private RequestHandle mUpdateBidRequestHandler;

	// 是否已经处于已经启 动后的状态
	private boolean isResumed;

	// 是否挂起信息更改的事件，将一直等到 onResume 的时候才进行信息的更改过程
	private boolean isPendingReloadData;

	private BidIntroductionAdapter mTabsAdapter;

	private RelativeLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;

	private ImageView mLogo;
	private TextView mTitle;

	/**
	 * The bid on screen. It starts as the intent extra and is replaced only by a fetched bid that
	 * is non-null and not equal to it.
	 */
	private Bid mCurrentBid;

	private ViewPager pager;
	private PagerSlidingTabStrip tabs;

	private TextView tvProjectName;
	private TextView tvEarn;
	private TextView tvDeadLine;
	private TextView tvStartMoney;
	private TextView tvBidSize;
	private TextView tvEarnMethod;
	private Button btnBuy;

	private NewScrollView mScrollView;

	private BidDetailsReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bid_item_detail);
		if (null == getIntent()) {
			throw new IllegalArgumentException("Intent 必须要传递以 Configuration.BID_INTENT 为 key 的 Serializable value");
		}

		// The bid extra is required, because initView sets the title from it and every refresh
		// request sends its id.
		mCurrentBid = (Bid) getIntent().getSerializableExtra(
				"com.hc9.qhhc.BID_INTENT");
		// 注册 BroadcastReceiver
		IntentFilter filter = new IntentFilter(BID_DETAILS_INFO_RELOAD);
		receiver = new BidDetailsReceiver();
		this.registerReceiver(receiver, filter);

		// Order matters: initData needs the pager, strip and text views found by initView, and
		// initListener attaches to views that must already exist.
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onDestroy() {
		// Passes the pending refresh handle to the base class cancel helper and unregisters the
		// receiver added in onCreate, before the superclass teardown.
		cancleRequest(mUpdateBidRequestHandler, true);
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void initView() {
		mScrollView = (NewScrollView) findViewById(R.id.nsv_bid_detailed);
		pager = (ViewPager) findViewById(R.id.vp_bid_details);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.psts_tabs);
		btnBuy = (Button) findViewById(R.id.btn_buy);

		mActionBar = (RelativeLayout) findViewById(R.id.rl_action_bar);
		mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

		// Inflating with attachToRoot false returns the inflated ImageView or TextView itself
		// rather than the parent frame, which the casts rely on; the view is then added to its
		// frame explicitly.
		mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);

		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);

		mLogo.setImageResource(R.drawable.back);
		mTitle.setText(mCurrentBid.getName());

		
		tvProjectName = (TextView) findViewById(R.id.tv_bid_project_name);
		tvEarn = (TextView) findViewById(R.id.tv_earn_number);
		tvDeadLine = (TextView) findViewById(R.id.tv_receipt_time);
		tvStartMoney = (TextView) findViewById(R.id.tv_start_money);
		tvBidSize = (TextView) findViewById(R.id.tv_bid_size);
		tvEarnMethod = (TextView) findViewById(R.id.tv_bid_earn);

	}

	@SuppressWarnings("deprecation")
	private void initData() {
		// All tabs must be added before build(), which sets this adapter on the pager. The strip
		// is bound afterwards so the pager already has its adapter.
		mTabsAdapter = new BidIntroductionAdapter(this, pager,
				mScrollView);
		mTabsAdapter.addTab(R.string.bid_detailed, BidIntroduction.class, null);
		mTabsAdapter.addTab(R.string.investment_record,
				InvestmentRecord.class, null);
		mTabsAdapter
				.addTab(R.string.risk_detailed, RiskControl.class, null);
		mTabsAdapter.addTab(R.string.pictrue_show, PictrueShow.class, null);

		mTabsAdapter.build();

		tabs.setViewPager(pager);
		// Shows the intent's bid immediately, then asks the server for a fresh copy that may
		// replace it.
		updateCurrentBid(mCurrentBid);
		updateBidInfo();
	}

	/**
	 * User id, the fixed type 1 and the token are sent only when Configuration.getUserInfo reports
	 * DECRYPT_OK; otherwise the form carries just loansignId.
	 */
	private RequestParams getUpdateBidRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);

		Configuration.UserInfo info = new Configuration.UserInfo();

		// 解密数据
		if (Configuration.getUserInfo(this, info) == Configuration.UserInfo.DECRYPT_OK) {
			params.put("userId", info.userInfo.getUserId());
			// 先把 type 写死
			params.put("type", 1);
			params.put("tokenId", info.userInfo.getTokenId());

		}

		params.put("loansignId", mCurrentBid.getId());

		return params;
	}

	private void updateBidInfo() {
		internalUpdateBidInfo();
	}

	/**
	 * Allows at most one refresh at a time. While the previous handle exists and is unfinished,
	 * only a toast is shown and no request is sent, so a reload arriving mid-request is dropped
	 * rather than queued.
	 */
	private void internalUpdateBidInfo() {
		if (mUpdateBidRequestHandler != null
				&& !mUpdateBidRequestHandler.isFinished()) {
			Toast.makeText(this, "正在加载中...", Toast.LENGTH_SHORT).show();
		} else {
			mUpdateBidRequestHandler = getAsyncHttpClient().post(
					URL.getFindBidURL(), getUpdateBidRequestParams(),
					getUpdateBidResponseHandler());
		}
	}

	/**
	 * parseResponse turns the raw JSON into a SpecificBidInfo. It returns null, after posting a
	 * toast through postRunnable, for an error response, unparseable JSON, a false success flag or
	 * a missing data block. A null result reaches updateBidData as (null, false), which leaves the
	 * screen unchanged.
	 */
	private ResponseHandlerInterface getUpdateBidResponseHandler() {
		return new BaseJsonHttpResponseHandler<SpecificBidInfo>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, SpecificBidInfo response) {
				if (response != null) {
					updateBidData(response.getData().getLoansignInfo(), true);
				} else {
					updateBidData(null, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					SpecificBidInfo errorResponse) {
				// 　这里要判断是主动的 Timeout 导致，还是其他错误
				if (throwable instanceof InterruptedIOException) {
					Toast.makeText(BidDetails.this, "网络超时,请重试",
							Toast.LENGTH_SHORT).show();
				} else if (throwable instanceof HttpHostConnectException) {
					Toast.makeText(BidDetails.this, "网络异常,请重试",
							Toast.LENGTH_SHORT).show();
				}

				// A failure never clears or changes the shown bid.
				updateBidData(null, false);
			}

			@Override
			protected SpecificBidInfo parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				if (!isFailure) {
					Gson gson = new Gson();

					SpecificBidInfo mData = gson.fromJson(rawJsonData,
							SpecificBidInfo.class);

					if (mData != null) {
						// A body that parses can still be rejected when its success flag is false
						// or it has no data. Its own message is toasted, and mData is nulled so
						// onSuccess sees null.
						if (!mData.isReturnSuccess() || !mData.hasData()) {
							// Copied into a final local because the Runnable must read the body
							// after mData is set to null below.
							final SpecificBidInfo errorData = mData;
							postRunnable(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(BidDetails.this,
											errorData.getMsg(), Toast.LENGTH_SHORT)
											.show();
								}
							});

							mData = null;
						}
					} else {
						// Gson.fromJson yields null for an empty body, and that case gets a
						// generic load-error toast.
						postRunnable(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(BidDetails.this, "数据加载出错,请重试",
										Toast.LENGTH_SHORT).show();
							}
						});
					}

					return mData;
				}// if
				else {
					// For a failure response the body is not parsed; a server-error toast is
					// posted and null is returned.
					postRunnable(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(BidDetails.this, "服务器出错,请重试",
									Toast.LENGTH_SHORT).show();
						}
					});
				}

				return null;
			}
		};
	}

	private void updateBidData(Bid mBid, boolean isSuccess) {
		// Equality is judged by Bid.equals, so an identical response causes no redraw.
		if (isSuccess && mBid != null && !mCurrentBid.equals(mBid)) {
			mCurrentBid = mBid;
			updateCurrentBid(mCurrentBid);
		}
	}

	/**
	 * The parameter shadows the field, and callers pass the field itself. getPriority is scaled by
	 * 100 before formatting, so 0.125 becomes 12.5 before Configuration.formatDouble(1, ...). No
	 * branch re-enables the buy button, so statuses below 2 or above 9 leave its enabled state and
	 * text as they were.
	 */
	private void updateCurrentBid(Bid mCurrentBid) {
		tvProjectName.setText(mCurrentBid.getName());
		tvEarn.setText(Configuration.formatDouble(1,
				mCurrentBid.getPriority() * 100f));
		tvDeadLine.setText(mCurrentBid.getStrLoanUnit());
		tvStartMoney.setText(mCurrentBid.getLoanUnit() + "");
		// The issue amount is converted to a string, formatted by formatMicrometer with 2, then
		// suffixed with the yuan sign.
		tvBidSize.setText((Configuration.formatMicrometer(2, mCurrentBid
				.getIssueLoan() + ""))
				+ "元");
		tvEarnMethod.setText(mCurrentBid.getCalculateInterestWay());

		// 根据标的状态禁用购买按钮：2~7 已满标，8 已完成，9 已流标
		if (mCurrentBid.getStatus() >= 2 && mCurrentBid.getStatus() <= 7) {
			btnBuy.setEnabled(false);
			btnBuy.setText("已满标");
		} else if (mCurrentBid.getStatus() == 8) {
			btnBuy.setEnabled(false);
			btnBuy.setText("已完成");
		} else if (mCurrentBid.getStatus() == 9) {
			btnBuy.setEnabled(false);
			btnBuy.setText("已流标");
		}
	}

	private void initListener() {
		mActionBarLogo.setOnClickListener(this);
		btnBuy.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// isResumed is set first. A reload held while paused runs here exactly once, because the
		// flag is cleared before the request is sent.
		isResumed = true;

		if (isPendingReloadData) {

			isPendingReloadData = false;
			updateBidInfo();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// Cleared so that broadcasts arriving while paused only set the pending flag instead of
		// sending a request.
		isResumed = false;

		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_action_bar_logo:
			finish();
			break;
		case R.id.btn_buy:
			Intent i = new Intent(this, SubscriptionActivity.class);
			// Passes on the current bid, which may have been refreshed, under the same extra key
			// onCreate reads.
			i.putExtra("com.hc9.qhhc.BID_INTENT", mCurrentBid);
			startActivity(i);
			break;

		}
	}

	/**
	 * A non-static inner class so it can call actionCallback on this activity. Missing extras
	 * default to -1: a -1 status matches no case, and a -1 extra skips the reload.
	 */
	public class BidDetailsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			actionCallback(
					intent.getIntExtra(BID_DETAILS_INFO_STATUS, -1),
					intent.getIntExtra(BID_DETAILS_INFO_EXTRA_DATA, -1));
		}
	}

	public Bid getCurrentBid() {
		return mCurrentBid;
	}

	/**
	 * For example, status 1 with extra 5 sends a request at once while resumed; while paused it
	 * leaves isPendingReloadData true until onResume. Status 2 finishes the screen whatever the
	 * extra data is.
	 */
	private void actionCallback(int status, int extraData) {

		switch (status) {
		case BID_DETAILS_INFO_CHANGED:
			if (extraData != -1) {
				// 打标示，　并且在 onResume 的时候进行比较更新
				isPendingReloadData = true;

				// isPendingReloadData was just set to true, so this test depends only on
				// isResumed.
				if (isPendingReloadData && isResumed) {
					isPendingReloadData = false;
					updateBidInfo();
				}
			}
			break;
		case BID_DETAILS_INFO_DESTROY:
			finish();
			break;
		}
	}

	/**
	 * Each tab registered through addTab becomes one page. getItem creates the page's fragment
	 * from its class name and args. instantiateItem records each position's fragment tag so
	 * onPageSelected can find that fragment in the FragmentManager and call getContentView on it.
	 */
	public static class BidIntroductionAdapter extends FragmentPagerAdapter
			implements ViewPager.OnPageChangeListener {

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
		 * Maps a position to its fragment tag and is filled in instantiateItem. Positions not yet
		 * instantiated map to null.
		 */
		private Map<Integer, String> fragmentNames = new HashMap<Integer, String>();

		private FragmentManager fm;

		private final Context mContext;
		private final ViewPager mViewPager;
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

		private NewScrollView mScrollView;

		public BidIntroductionAdapter(FragmentActivity activity,
				ViewPager pager, NewScrollView scrollView) {
			super(activity.getSupportFragmentManager());

			fm = activity.getSupportFragmentManager();

			mContext = activity;
			mViewPager = pager;
			mScrollView = scrollView;
		}

		/**
		 * Call after every addTab call. It returns this so calls can be chained.
		 */
		public BidIntroductionAdapter build() {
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
			// The tab tag is a string resource id, resolved to text on each call.
			return mContext.getString(mTabs.get(position).getTag());
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment instantiateItem(ViewGroup container, int position) {
			// The FragmentPagerAdapter superclass reuses a fragment already in the FragmentManager
			// or else calls getItem. The tag of the fragment it returns is recorded for
			// onPageSelected.
			Fragment fra = (Fragment) super
					.instantiateItem(container, position);

			fragmentNames.put(position, fra.getTag());

			return fra;
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			return Fragment.instantiate(mContext, info.clss.getName(),
					info.args);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int position) {

			// The lookup may yield null before the page has been instantiated; a null fragment
			// skips the call.
			String nt = fragmentNames.get(position);

			BaseFragment ft = (BaseFragment) fm.findFragmentByTag(nt);

			if (ft != null)
				ft.getContentView();
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

	}
}
