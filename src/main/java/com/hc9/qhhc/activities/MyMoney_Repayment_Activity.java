/*
 * Shows a paged list of repayment schedule rows for one loan, taken from the launching Intent,
 * under a fixed header view. onCreate builds the views and schedules a delayed first load.
 * Pull-down, pull-up and the retry button each check connectivity and then call execute, which
 * posts at most one request at a time for the current pageNumber. The response handler's
 * parseResponse, onSuccess and onFailure feed updateInvestRecordData, which merges rows into
 * InvestRecordAdapter or steps pageNumber back. Each path ends with one of four what codes sent to
 * mHandler, which resets the refresh layout and shows either the list or an empty/error panel,
 * depending on the adapter's row count.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.swiperefres.PullRefreshListener;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.MyMoney;
import com.hc9.qhhc.entities.Repayment_Schedule;
import com.hc9.qhhc.entities.Repayment_Schedule_Data;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Screen state lives in these fields. The refresh layout, adapter, pageNumber and mRequestHandler
 * are shared by the listeners, the response handler and mHandler, so all of them see the same page
 * and the same pending request.
 */
public class MyMoney_Repayment_Activity extends BaseActivity {

	private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo, mActionBarTitle, mActionBarExtra;
	private ImageView mLogo;
	private TextView mTitle;
	private SwipeRefreshBothPull mRefreshLayout;
	private ListView mListView;
	private QHHCApplication qhcApplication;
	private ToastUtil toastUtil;
	private RequestHandle mRequestHandler;
	private InvestRecordAdapter mAdapter;
	/**
	 * One-based page sent as pageNum. Pull-down resets it to 1, pull-up raises it once a first
	 * page has loaded, and a failed load above page 1 lowers it again. For example, a failed
	 * request for page 3 leaves it at 2, so the next pull-up asks for 3 again.
	 */
	private int pageNumber = 1;
	private View progress_layout;
	private View progress_loading;
	private ImageView image_progress_layout_type;
	private TextView tv_progress_layout_title;
	private TextView tv_progress_layout_empty_message;
	private Button btn_progress_layout_ok;
	/**
	 * Set only when a parsed response arrives while pageNumber is 1. Until then, pull-up reloads
	 * page 1 instead of advancing.
	 */
	private boolean hasFirstRequestSuccess;
	/**
	 * Four what codes for mHandler. The two network failures keep the retry button visible, while
	 * Close and the server-message case hide it on an empty list.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
	/**
	 * Every case re-enables pull-to-refresh, hides the loading spinner and resets the pull state.
	 * It then shows the list alone when the adapter has rows, or the list plus the status panel
	 * when it has none.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				mRefreshLayout.setEnabled(true);
				progress_loading.setVisibility(View.GONE);
				mRefreshLayout.refreshReset();
				toastUtil.showShortToast(MyMoney_Repayment_Activity.this, "连接服务器超时，请重试");
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else if (mAdapter.getCount() == 0){
					mListView.setVisibility(View.VISIBLE);
					progress_layout.setVisibility(View.VISIBLE);
					Glide.with(MyMoney_Repayment_Activity.this).load(R.drawable.no_network).placeholder(R.drawable.no_network).dontAnimate().into(image_progress_layout_type);
					tv_progress_layout_title.setText("啊哦，加载数据失败~");
					tv_progress_layout_empty_message.setText("");
					tv_progress_layout_empty_message.setVisibility(View.GONE);
					btn_progress_layout_ok.setVisibility(View.VISIBLE);
				}
				break;

			case MESSAGE_DISMISS_REFRESH_NO_Network:
				mRefreshLayout.setEnabled(true);
				progress_loading.setVisibility(View.GONE);
				mRefreshLayout.refreshReset();
				toastUtil.showShortToast(MyMoney_Repayment_Activity.this, "当前网络不可用，请检查您的网络设置");
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else if (mAdapter.getCount() == 0) {
					mListView.setVisibility(View.VISIBLE);
					progress_layout.setVisibility(View.VISIBLE);
					Glide.with(MyMoney_Repayment_Activity.this).load(R.drawable.no_network).placeholder(R.drawable.no_network).dontAnimate().into(image_progress_layout_type);
					tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
					tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
					btn_progress_layout_ok.setVisibility(View.VISIBLE);
				}
				break;
			case MESSAGE_DISMISS_REFRESH_Close:
				mRefreshLayout.setEnabled(true);
				progress_loading.setVisibility(View.GONE);
				mRefreshLayout.refreshReset();
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else if (mAdapter.getCount() == 0){
					mListView.setVisibility(View.VISIBLE);
					progress_layout.setVisibility(View.VISIBLE);
					Glide.with(MyMoney_Repayment_Activity.this).load(R.drawable.no_data).placeholder(R.drawable.no_data).dontAnimate().into(image_progress_layout_type);
					tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
					tv_progress_layout_empty_message.setVisibility(View.GONE);
					tv_progress_layout_empty_message.setText("");
					btn_progress_layout_ok.setVisibility(View.GONE);
				}
				break;
			case MESSAGE_DISMISS_REFRESH_Mssage:
				mRefreshLayout.setEnabled(true);
				progress_loading.setVisibility(View.GONE);
				// msg.obj holds the server's msg string, attached in parseResponse when a response
				// is neither successful nor a login expiry.
				String messge = (String) msg.obj;
				toastUtil.showShortToast(MyMoney_Repayment_Activity.this, messge);
				mRefreshLayout.refreshReset();
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else if (mAdapter.getCount() == 0) {
					mListView.setVisibility(View.VISIBLE);
					progress_layout.setVisibility(View.VISIBLE);
					Glide.with(MyMoney_Repayment_Activity.this).load(R.drawable.no_data).placeholder(R.drawable.no_data).dontAnimate().into(image_progress_layout_type);
					// Only the empty-message text, the image and the button are set here. The
					// title and the empty-message visibility keep whatever an earlier case left.
					tv_progress_layout_empty_message.setText("客官，" + messge);
					btn_progress_layout_ok.setVisibility(View.GONE);
				}
				
				break;
			default:
				break;
			}
		}

	};
	private LinearLayout header;
	private MyMoney myMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymoney_repayment);
		// If the extra is missing, myMoney stays null, and getRequestParams then sends no
		// loansign_Id.
		if (getIntent() != null) {
			myMoney = (MyMoney) getIntent().getSerializableExtra("myMoney");
		}

		// Order matters here. initView must run first, because the header, adapter and listeners
		// all use mListView and mRefreshLayout. lazyLoadOnce comes last because its request needs
		// the adapter and the handler's views in place.
		initUtil();
		initView();
		initHeaderView(LayoutInflater.from(this));
		initData();
		initListener();
		lazyLoadOnce();
	}

	private void initUtil() {
		qhcApplication = (QHHCApplication) getApplication();
		toastUtil = new ToastUtil(this);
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
        mTitle.setText("还款进度");
        mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swipe_mymoney_repayment);
        // Pulling stays disabled until a response or failure path re-enables it. This stops a pull
        // from starting a second load during the initial one.
        mRefreshLayout.setEnabled(false);
        mListView = (ListView) findViewById(R.id.listview_mymoney_repayment);
        mListView.setVisibility(View.VISIBLE);
        progress_layout = findViewById(R.id.progress_layout);
        progress_loading = findViewById(R.id.progress_loading);
        image_progress_layout_type = (ImageView) findViewById(R.id.image_progress_layout_type);
        tv_progress_layout_title = (TextView) findViewById(R.id.tv_progress_layout_title);
        tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
        btn_progress_layout_ok = (Button) findViewById(R.id.btn_progress_layout_ok);
        // The footer is hidden and added here, before setAdapter, and then removed in initData
        // right after the adapter is set. The list therefore starts with no visible footer.
        mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
		mListView.addFooterView(mRefreshLayout.mListViewFooter);
	}
	
	private void initHeaderView(final LayoutInflater inflater) {
		// Inflated with mListView as parent only for layout params, without attaching. It must be
		// added before setAdapter in initData.
		header = (LinearLayout) inflater.inflate(R.layout.header_mymoney_repayment, mListView, false);
		addHeaderView(mListView);
	}
	
	private void addHeaderView(ListView mListView) {
		mListView.addHeaderView(header);
	}

	private void initData() {
		// Starts with no data, so getCount is 0 and the first handler message shows the status
		// panel unless rows have arrived.
		mAdapter = new InvestRecordAdapter(this, null);
		mListView.setAdapter(mAdapter);
		mListView.removeFooterView(mRefreshLayout.mListViewFooter);
	}

	private void initListener() {
		mActionBarLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MyMoney_Repayment_Activity.this.finish();
			}
		});
		btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Pulling is disabled and the panel swapped for the spinner before the check is
				// posted. The chosen handler case later undoes both.
				mRefreshLayout.setEnabled(false);
				progress_layout.setVisibility(View.GONE);
				progress_loading.setVisibility(View.VISIBLE);
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (NetWorkUtils.isNetWorkConnect(MyMoney_Repayment_Activity.this)) {
							execute();
						} else {
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
						}
					}
				});
			}
		});
		mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {

			@Override
			public void onPullUpRefresh() {
				// Scrolls to the last item so the footer is on screen while the 1500 ms delayed
				// check waits.
				mListView.setSelection(mListView.getCount() - 1);
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						 if (NetWorkUtils.isNetWorkConnect(MyMoney_Repayment_Activity.this)) {
							 // While a request is still pending nothing is done, and no handler
							 // message is sent for this pull.
							 if (mRequestHandler == null || mRequestHandler.isFinished()) {
							 if (!hasFirstRequestSuccess) {
									pageNumber = 1;
									execute();
								} else {
									// The page is raised before execute. If the load fails,
									// updateInvestRecordData lowers it back.
									pageNumber++;
									execute();
								}
						 }
						} else {
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
						}
					}
				}, 1500);
			}

			@Override
			public void onPullDownRefresh() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						 if (NetWorkUtils.isNetWorkConnect(MyMoney_Repayment_Activity.this)) {
							 if (mRequestHandler == null || mRequestHandler.isFinished()) {
						 // Page 1 makes updateData replace the adapter's list rather than append
						 // to it.
						 pageNumber = 1;
						 execute();
							 }
					 } else {
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
					 }
				 }
			 });
		 }
		});
	}

	/**
	 * Hides the status panel, shows the spinner, and after 500 ms either requests the current page
	 * or reports no network.
	 */
	protected void lazyLoadOnce() {
		progress_layout.setVisibility(View.GONE);
		progress_loading.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (NetWorkUtils.isNetWorkConnect(MyMoney_Repayment_Activity.this)) {
					execute();
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}
			}
		}, 500);
	}

	/**
	 * Builds a multipart form with the user id, token, a fixed type of 1, the loan id when known,
	 * the current page and a fixed page size of 10.
	 */
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		params.put("type", 1);
		if (myMoney != null) {
			params.put("loansign_Id",myMoney.getLoansign_Id());
		}
		params.put("pageNum", pageNumber);
		params.put("numPerPage", 10);
		LogUtils.loge("loansign_Id=========" + (myMoney != null ? myMoney.getLoansign_Id() : null));
		return params;
	}

	/**
	 * 执行请求操作
	 */
	private void execute() {
		// A new request is posted only when none is pending, so a call during a load is ignored.
		// Callers that already changed pageNumber keep that value.
		if (mRequestHandler == null || mRequestHandler.isFinished()) {
			mRequestHandler = getAsyncHttpClient().post("https://mobile.example/app/repayMentSchedule", 
					getRequestParams(), getResponseHandler());
		}
	}

	/**
	 * parseResponse returns the parsed object only for a successful result with data, and null in
	 * every other case. onSuccess treats null as a failed load, so the page rollback in
	 * updateInvestRecordData still runs after the error messages.
	 */
	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<Repayment_Schedule_Data>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					Repayment_Schedule_Data response) {
				// A null response means parseResponse already queued an error or login-expiry
				// path; this only rolls the page back.
				if (response != null) {
					if (pageNumber == 1) {
						hasFirstRequestSuccess = true;
					}
					// The list comes from response.getData(), which parseResponse required through
					// hasData before returning the object.
					updateInvestRecordData(
							response.getData()
									.getRepaymentSchedulelist(), true);
				} else {
					updateInvestRecordData(null, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, Repayment_Schedule_Data errorResponse) {
				// A timeout, a refused connection and any failure without a body are shown as the
				// timeout message. Any other throwable posts the Close message.
				if (throwable instanceof InterruptedIOException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (rawJsonData == null) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
				}
				// Runs after the handler message is queued, so the page rollback and refresh
				// re-enable happen on every transport failure.
				updateInvestRecordData(null, false);
			}

			@Override
			protected Repayment_Schedule_Data parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				// When isFailure is true, the body is not parsed and a generic server-error toast
				// plus the Close message are queued instead.
				if (!isFailure) {
					Gson gson = new Gson();
					final Repayment_Schedule_Data investRecord = gson.fromJson(
							rawJsonData, Repayment_Schedule_Data.class);
					if (investRecord != null) {
						if (investRecord.isReturnSuccess() && investRecord.hasData()) {
							return investRecord;
						} else if (investRecord.isLoginExpired()) {
							postRunnable(new Runnable() {
								@Override
								public void run() {
									toastUtil.showShortToast(MyMoney_Repayment_Activity.this, "请重新登录！");
									qhcApplication.setLoginFlag(false);
									qhcApplication.setUserid("");
									qhcApplication.setTokenid("");
									Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
									i.putExtra("login_authentication_status", 2);
									sendBroadcast(i);
									Intent intent = new Intent(MyMoney_Repayment_Activity.this, LoginActivity.class);
									startActivity(intent);
									MyMoney_Repayment_Activity.this.finish();
								}
							});
						} else {
							postRunnable(new Runnable() {

								@Override
								public void run() {
									// The message case is sent only when the server supplies a
									// msg. Without one, the Close message is sent instead.
									if (investRecord.getMsg() != null) {
										Message message = mHandler.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = investRecord.getMsg();
										mHandler.sendMessage(message);
									} else {
										mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
									}

								}
							});
						}
					} else {
						// The JSON parsed to null, for example from an empty body, so the Close
						// message and a load-error toast are queued.
						postRunnable(new Runnable() {

							@Override
							public void run() {
								mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
								toastUtil.showShortToast(MyMoney_Repayment_Activity.this, "数据加载出错,请重试");
							}
						});
					}
				} else {
					postRunnable(new Runnable() {

						@Override
						public void run() {
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
							toastUtil.showShortToast(MyMoney_Repayment_Activity.this, "服务器出错,请重试");
						}
					});
				}

				return null;
			}

		};
	}

	/**
	 * Only a non-null list with isSuccess updates the adapter and posts the Close message; any other
	 * outcome steps a page beyond the first back. Whatever the outcome, refreshing is re-enabled
	 * and the load-more footer is made visible.
	 */
	public void updateInvestRecordData(List<Repayment_Schedule> mData, boolean isSuccess) {

		// Only this branch changes the adapter, and it queues Close so the handler chooses between
		// the list and the empty panel using the new count.
		if (mData != null && isSuccess) {
			mAdapter.updateData(pageNumber, mData);
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
		} else if (pageNumber > 1) {
			pageNumber--;
		}
		mRefreshLayout.setEnabled(true);
		// The load-more footer is shown after any outcome, including a failed first load.
		mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	@Override
	protected void onDestroy() {
		// Cancels a pending request and drops queued messages and delayed runnables, so a
		// postponed load or panel update cannot run after destruction.
		cancleRequest(mRequestHandler, true);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Posts setRefreshing(true) to mHandler's queue, so it runs after work already queued there.
	 */
	public void open_RefreshLayout() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
	}
	
	/**
	 * Static, so it holds no implicit reference to the activity, only the Context given to it.
	 */
	private static class InvestRecordAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private Context mContext;
		private List<Repayment_Schedule> mData;

		/**
		 * A null context leaves inflater unset, and null data leaves mData null, so getCount
		 * reports 0.
		 */
		public InvestRecordAdapter(Context context, List<Repayment_Schedule> data) {
			super();
			if (context != null) {
				mContext = context;
				inflater = LayoutInflater.from(mContext);
			}
			if (data != null) {
				mData = data;
			}
		}

		/**
		 * Null input is ignored. Page 1 takes the given list object as the new data, and later
		 * pages append to it. For example, pages 1 and 2 of 10 rows each give 20 rows, and a
		 * following page-1 reload drops back to 10.
		 */
		public void updateData(int pageNumber, List<Repayment_Schedule> newData) {
			if (newData != null) {

				// The empty list built here is kept only when the first call is for a page above
				// 1; a page-1 call replaces it.
				if (mData == null) {
					mData = new ArrayList<Repayment_Schedule>();
				}
				if (pageNumber == 1) {
					mData = newData;
				} else {
					mData.addAll(newData);
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public long getItemId(int position) {
			// Uses the row's hashCode, so ids are not guaranteed to be unique between rows.
			return mData.get(position).hashCode();
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Repayment_Schedule getItem(int position) {
			return mData.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on each call; for a recycled view it is replaced by the one
			// stored in the view's tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = (LinearLayout) inflater.inflate(R.layout.item_mymoney_repayment,
						parent, false);
				holder.tv_mymoney_repayment_name = (TextView) convertView
						.findViewById(R.id.tv_mymoney_repayment_name);
				holder.tv_mymoney_repayment_money = (TextView) convertView
						.findViewById(R.id.tv_mymoney_repayment_money);
				holder.tv_mymoney_repayment_status = (TextView) convertView
						.findViewById(R.id.tv_mymoney_repayment_status);
				holder.tv_mymoney_repayment_month = (TextView) convertView
						.findViewById(R.id.tv_mymoney_repayment_month);
				holder.tv_mymoney_repayment_status_time = (TextView) convertView
						.findViewById(R.id.tv_mymoney_repayment_status_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Repayment_Schedule data = getItem(position);
			if (data != null) {
				// Subtypes "1", "2" and "3" get their own labels followed by repaid/total counts,
				// for example a subtype "1" row with 3 of 12 repaid reads "优先(3/12)". Any other
				// subtype clears the name text.
				if (data.getSubType() != null && data.getSubType().length() > 0 && data.getSubType().equals("1")) {
					holder.tv_mymoney_repayment_name.setText("优先" + "(" + data.getRepayedCount() + "/" + data.getRepayCount() + ")");
				} else if (data.getSubType() != null && data.getSubType().length() > 0 && data.getSubType().equals("2")) {
					holder.tv_mymoney_repayment_name.setText("夹层" + "(" + data.getRepayedCount() + "/" + data.getRepayCount() + ")");
				} else if (data.getSubType() != null && data.getSubType().length() > 0 && data.getSubType().equals("3")) {
					holder.tv_mymoney_repayment_name.setText("劣后" + "(" + data.getRepayedCount() + "/" + data.getRepayCount() + ")");
				} else {
					holder.tv_mymoney_repayment_name.setText("");
				}
				// The amount is formatted with BaseActivity's shared decimalFormat.
				holder.tv_mymoney_repayment_money.setText("" + BaseActivity.decimalFormat.format(data.getTenderMoney()));
				if (!TextUtils.isEmpty(data.getRepayStateMsg())) {
					holder.tv_mymoney_repayment_status.setText("" + data.getRepayStateMsg());
				} else {
					holder.tv_mymoney_repayment_status.setText("");
				}
				if (!TextUtils.isEmpty(data.getPreRepayDate())) {
					holder.tv_mymoney_repayment_month.setText("" + data.getPreRepayDate());
				} else {
					holder.tv_mymoney_repayment_month.setText("");
				}
				holder.tv_mymoney_repayment_status_time.setText("" + data.getRepayTime());
				// toString is called on getRepayState, so the state must be non-null here. States
				// "3" and "4" share one color and "5" has its own. "1", "2", "6" and any other
				// value get the same default color.
				if (!TextUtils.isEmpty(data.getRepayState().toString().trim()) && data.getRepayState().equals("1")) {
					holder.tv_mymoney_repayment_status_time.setTextColor(Color.parseColor("#999999"));
				} else if (!TextUtils.isEmpty(data.getRepayState().toString().trim()) && data.getRepayState().equals("2")) {
					holder.tv_mymoney_repayment_status_time.setTextColor(Color.parseColor("#999999"));
				} else if (!TextUtils.isEmpty(data.getRepayState().toString().trim()) && data.getRepayState().equals("3")) {
					holder.tv_mymoney_repayment_status_time.setTextColor(Color.parseColor("#FF8817"));
				} else if (!TextUtils.isEmpty(data.getRepayState().toString().trim()) && data.getRepayState().equals("4")) {
					holder.tv_mymoney_repayment_status_time.setTextColor(Color.parseColor("#FF8817"));
				} else if (!TextUtils.isEmpty(data.getRepayState().toString().trim()) && data.getRepayState().equals("5")) {
					holder.tv_mymoney_repayment_status_time.setTextColor(Color.parseColor("#30CF38"));
				} else if (!TextUtils.isEmpty(data.getRepayState().toString().trim()) && data.getRepayState().equals("6")) {
					holder.tv_mymoney_repayment_status_time.setTextColor(Color.parseColor("#999999"));
				} else {
					holder.tv_mymoney_repayment_status_time.setTextColor(Color.parseColor("#999999"));
				}
			}
			return convertView;
		}
	}

	/**
	 * Caches the five text views of one row view; it is stored as that view's tag and read back
	 * when the view is recycled.
	 */
	public static class ViewHolder {
		public TextView tv_mymoney_repayment_name;
		public TextView tv_mymoney_repayment_money;
		public TextView tv_mymoney_repayment_status;
		public TextView tv_mymoney_repayment_month;
		public TextView tv_mymoney_repayment_status_time;
	}
}
