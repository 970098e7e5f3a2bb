/*
 * Shows the user's prize records as a paged list fetched from a server by POST, in a ListView with
 * a header row and a load-more footer. onCreate builds the views, attaches an empty adapter, wires
 * the back button and pull gestures, then starts a first load after a short delay. execute sends
 * at most one request at a time for the current pageNumber. parseResponse turns the JSON into a
 * WinRecordData, and onSuccess/onFailure pass the list on to updateInvestRecordData, which
 * replaces or appends rows. UI outcomes (ending the refresh animation, toasts, the empty-state
 * panel) go through mHandler messages, and pageNumber is shared state that pull-up raises and a
 * failed page rolls back.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.swiperefres.PullRefreshListener;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.WinRecordData;
import com.hc9.qhhc.entities.WinningRecord;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 中奖记录界面
 * 
 */
public class WinningRecordActivity extends BaseActivity  {
	/**
	 * Header row inflated in initHeaderView and added above the records, so it scrolls with them
	 * and counts in mListView.getCount().
	 */
	private LinearLayout header;
	/* actionbar */
	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	private ImageView mLogo;
	private TextView mTitle;

	/* content */
	private SwipeRefreshBothPull mRefreshLayout;
	private ListView mListView;
	private QHHCApplication qhcApplication;

	private ToastUtil toastUtil;
	// 当前的页码
	private int pageNumber = 1;
	// 记录第一次是否加载成功
	private boolean hasFirstRequestSuccess;
	private TextView tv_progress_layout_empty_message;
	private View progress_layout;
	// 网络请求的handle
	private RequestHandle mRequestHandler;
	// 消息常量，用于handler
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage=4;
	/**
	 * Created with null data, so getCount is 0 until the first page arrives.
	 */
	private InvestRecordAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initView, whose findViewById lookups need this layout.
		setContentView(R.layout.activity_winning_record);
		QHHCApplication.addActivity(this);
		qhcApplication = (QHHCApplication) getApplication();
		toastUtil = new ToastUtil(this);
		initView();
		// Header and footer are both added before initData calls setAdapter, which older Android
		// versions require for addHeaderView.
		initHeaderView(LayoutInflater.from(WinningRecordActivity.this));
		initData();
		initListener();
		// Runs last because the delayed request and its handler messages use mAdapter and the
		// listeners set up above.
		lazyLoadOnce();
	}

	/**
	 * 初始化View
	 */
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
		mTitle.setText("中奖记录");

		mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swipe_container);
		mListView = (ListView) findViewById(R.id.listview_investment);
		progress_layout = findViewById(R.id.progress_layout);
		tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
		mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
		// Attached only so it is present when setAdapter runs; initData detaches it again right
		// after.
		mListView.addFooterView(mRefreshLayout.mListViewFooter);
	}

	/**
	 * HeaderView
	 * 
	 * @param inflater
	 */
	private void initHeaderView(LayoutInflater inflater) {
		header = (LinearLayout) inflater.inflate(R.layout.header_winning_record, mListView, false);
		addHeaderView(mListView);
	}

	private void addHeaderView(ListView mListView) {
		mListView.addHeaderView(header);
	}

	private void initData() {
		mAdapter = new InvestRecordAdapter(WinningRecordActivity.this, null);
		mListView.setAdapter(mAdapter);
		// From here on the footer is no longer a list row; updateInvestRecordData only changes its
		// visibility.
		mListView.removeFooterView(mRefreshLayout.mListViewFooter);
	}

	/**
	 * 初始化监听
	 */
	private void initListener() {
		mActionBarLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

		mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {

			@Override
			public void onPullUpRefresh() {
				// Jumps to the last row, whose index counts the header, while the delayed load is
				// pending.
				mListView.setSelection(mListView.getCount() - 1);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (NetWorkUtils.isNetWorkConnect(WinningRecordActivity.this)) {
							// 请求网络数据
							if ((mRequestHandler == null || mRequestHandler.isFinished())) {
								// If page 1 never loaded, pull-up retries page 1 instead of asking
								// for page 2.
								if (!hasFirstRequestSuccess) {
									pageNumber = 1;
									execute();
								} else {
									// Raised before the request; if the page fails or comes back
									// empty, updateInvestRecordData lowers it again, e.g. 2
									// becomes 3 and then returns to 2.
									pageNumber++;
									Log.i("TAGG", "pageNumber==" + pageNumber);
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
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (NetWorkUtils.isNetWorkConnect(WinningRecordActivity.this)) {
							// 请求网络数据
							if (pageNumber > 1) {
								// Once later pages are loaded, pull-down does not reload; it only
								// closes the animation after a second, so the appended rows stay.
								mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_Close, 1000);
							} else if ((mRequestHandler == null || mRequestHandler.isFinished())) {
								// Back to page 1 so the adapter replaces its rows instead of
								// appending.
								pageNumber = 1;
								execute();
							}
						} else {
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
						}
					}
				}, 1500);
			}
		});
	}

	/**
	 * 懒加载
	 */
	protected void lazyLoadOnce() {
		// 打开刷新的动画
		open_RefreshLayout();
		// The network check and first request run 500 ms later; a missing network only resets the
		// animation and shows the empty panel.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtils.isNetWorkConnect(WinningRecordActivity.this)) {
					execute();
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}
			}
		}, 500);
	}

	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		params.put("type", 1);
		// Read when the request is built, so it carries whatever pageNumber the caller has just
		// set.
		params.put("pageNum", pageNumber);
		params.put("numPerPage", 10);	
		return params;
	}

	private void execute() {
		// Keeps at most one request in flight; a call while one is running does nothing.
		if (mRequestHandler == null || mRequestHandler.isFinished()) {
			// The handle is kept so later calls can check isFinished and onDestroy can cancel it.
			mRequestHandler = getAsyncHttpClient().post("https://mobile.prize-app.example/sdkuserinfo/queryPrizeList",
					getRequestParams(), getResponseHandler());
		}
	}

	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<WinRecordData>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					WinRecordData response) {
				// parseResponse returns null for any reply that is not a success with data, and it
				// has already posted the toast or message for those cases.
				if (response != null) {
					// 如果第一次加载成功,设置标志位为true
					if (pageNumber == 1) {
						// Lets later pull-ups move on to page 2 instead of retrying page 1.
						hasFirstRequestSuccess = true;
					}
					// A null prize list is handled by updateInvestRecordData like a failure.
					updateInvestRecordData(response.getData().getPrizeList(), true);
				} else {
					updateInvestRecordData(null, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					WinRecordData errorResponse) {
				// All three branches send the same timeout message.
				if (throwable instanceof InterruptedIOException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}
				// Rolls pageNumber back when a load-more page fails.
				updateInvestRecordData(null, false);
			}

			@Override
			protected WinRecordData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// 自己将json解析成需要的数据格式并返回
				if (!isFailure) {
					Log.e("TAGG", "rawJsonData===" + rawJsonData);
					Gson gson = new Gson();
					final WinRecordData investRecord = gson.fromJson(rawJsonData, WinRecordData.class);
					if (investRecord != null) {
						// The only path that returns a record; every other path below ends in
						// return null.
						if (investRecord.isReturnSuccess() && investRecord.hasData()) {
							return investRecord;
						} else {
							// On expired login the stored credentials are cleared, a broadcast
							// with status 2 is sent, the login screen opens and this screen
							// closes.
							if (investRecord.isLoginExpired()) {
								// UI work here is handed to postRunnable rather than done inline.
								postRunnable(new Runnable() {
									@Override
									public void run() {
										toastUtil.showShortToast(WinningRecordActivity.this, "请重新登录！");
										// 将登录标志置为false
										qhcApplication.setLoginFlag(false);
										qhcApplication.setUserid("");
										qhcApplication.setTokenid("");
										// 1.广播登录过期
										Intent intent = new Intent(
												"com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
										intent.putExtra("login_authentication_status", 2);
										sendBroadcast(intent);
										// 2.登录
										Intent intent2 = new Intent(WinningRecordActivity.this, LoginActivity.class);
										startActivity(intent2);
										finish();
									}
								});
							} else {
								// 请求失败,返回的是msg
								postRunnable(new Runnable() {
									@Override
									public void run() {
										// A null msg only closes the refresh animation.
										if(investRecord.getMsg()!=null){
											Message message = mHandler.obtainMessage();
											message.what=MESSAGE_DISMISS_REFRESH_Mssage;
											message.obj=investRecord.getMsg();
											mHandler.sendMessage(message);
										} else {
											mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
										}
									}
								});
							}
						}
					} else {
						// Gson gave null, e.g. for an empty body, so only a toast and the close
						// message follow.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								toastUtil.showShortToast(WinningRecordActivity.this, "数据加载出错,请重试");
								mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
							}
						});
					}
				} else {
					// For a failed request only a toast is shown here; onFailure does the rest.
					postRunnable(new Runnable() {
						@Override
						public void run() {
							toastUtil.showShortToast(WinningRecordActivity.this, "服务器出错,请重试");
						}
					});
				}
				return null;
			}
		};
	}

	public void updateInvestRecordData(final List<WinningRecord> mData, final boolean isSuccess) {
		// Both a non-null list and the success flag are needed; otherwise no rows change, and for
		// pageNumber 1 the value stays at 1.
		if (mData != null && isSuccess) {
			// 更新数据
			mAdapter.updateData(pageNumber, mData);
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
		} else if (pageNumber > 1) {
			pageNumber--;
		}
		// Runs on success and failure alike.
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
		// Cancels any running request and drops queued runnables and messages so none of them
		// touch the views after destruction.
		cancleRequest(mRequestHandler, true);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 更新UI的handler
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The else-if branches cover the only remaining count, 0, since a count is never
			// negative.
			switch (msg.what) {
			// 网络连接超时,请重试
			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				mRefreshLayout.refreshReset();
				toastUtil.showShortToast(WinningRecordActivity.this, "网络连接超时，请重试");
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
				} else if (mAdapter.getCount() == 0) {
					progress_layout.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("网络连接超时，请重试");
				}
				break;
			// 当前网络不可用,请检查您的网络设置
			case MESSAGE_DISMISS_REFRESH_NO_Network:
				mRefreshLayout.refreshReset();
				toastUtil.showShortToast(WinningRecordActivity.this, "当前网络不可用，请检查您的网络设置");
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
				} else if (mAdapter.getCount() == 0) {
					progress_layout.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("当前网络不可用，请连接网络后重试");
				}
				break;
			// 关闭下拉刷新的动画
			case MESSAGE_DISMISS_REFRESH_Close:
				mRefreshLayout.refreshReset();
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
				} else if (mAdapter.getCount() == 0) {
					progress_layout.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("加载失败，请重试");
				}
				break;
			case MESSAGE_DISMISS_REFRESH_Mssage:
				// obj is the server's msg, set in parseResponse only when it is not null.
				String messge=(String) msg.obj;
				toastUtil.showShortToast(WinningRecordActivity.this, messge);
				mRefreshLayout.refreshReset();
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
				} else if (mAdapter.getCount() == 0) {
					progress_layout.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("客官，"+messge);
				}
				break;

			}
		}
	};

	/**
	 * 下拉刷新的UI的动画
	 */
	public void open_RefreshLayout() {
		// post defers setRefreshing until the layout processes its queue, after it is attached.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				// 打开下拉刷新的动画
				mRefreshLayout.setRefreshing(true);
			}
		});
	}


	
	/**
	 * Holds the loaded rows; mData stays null until the first updateData with a list.
	 */
	private static class InvestRecordAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;
		private List<WinningRecord> mData;

		/**
		 * A null context leaves inflater unset, and getView would then fail on inflate.
		 */
		public InvestRecordAdapter(Context context, List<WinningRecord> data) {
			if (context != null) {
				this.mContext = context;
				this.inflater = LayoutInflater.from(context);
			}
			if (data != null) {
				this.mData = data;
			}
		}

		/**
		 * Page 1 adopts the given list object itself; later pages append to it, e.g. 10 rows then
		 * 10 more give 20. A null list is ignored and nothing is redrawn.
		 */
		public void updateData(int pageNumber, List<WinningRecord> data) {
			if (data != null) {
				if (mData == null) {
					mData = new ArrayList<WinningRecord>();
				}
				if (pageNumber == 1) {
					mData = data;
				} else {
					mData.addAll(data);
				}
			    // This notifies the list that shows this adapter.
			    notifyDataSetChanged();
			}
		}

		@Override
		public long getItemId(int position) {
			// The id is the record's hashCode, so two equal records share an id.
			return mData.get(position).hashCode();
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public WinningRecord getItem(int position) {
			return mData.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is built on each call and replaced by the tagged one when the row is
			// recycled.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = (LinearLayout) inflater.inflate(R.layout.item_winning_record, parent, false);
				holder.prizeName = (TextView) convertView.findViewById(R.id.tv_winning_name);
				holder.receiveTime = (TextView) convertView.findViewById(R.id.tv_winning_time);
				holder.loanName = (TextView) convertView.findViewById(R.id.tv_winning_activity);
				holder.giveState = (TextView) convertView.findViewById(R.id.tv_giveState);
				// Default colors are saved once per row so a recycled row can drop the green set
				// below.
				holder.giveStateColors = holder.giveState.getTextColors();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			WinningRecord information = getItem(position);
			holder.prizeName.setText(information.getPrizeName());
			// Spaces in the time become line breaks, so a date and a time would show on two lines.
			holder.receiveTime.setText(information.getReceiveTime().replaceAll(" ", "\n"));
			holder.loanName.setText(information.getLoanName());
			holder.giveState.setText(information.getGiveState());
			// getText returns a CharSequence; equals matches only when it is the same String
			// content.
			if(holder.giveState.getText().equals("已发放")){
				holder.giveState.setTextColor(Color.GREEN);
			} else {
				holder.giveState.setTextColor(holder.giveStateColors);
			}
			
			return convertView;
		}
	}

	/**
	 * Per-row view cache stored as the row's tag, plus the status text's original colors.
	 */
	public static class ViewHolder {
		// 奖品名称
		public TextView prizeName;
		// 获奖时间
		public TextView receiveTime;
		public TextView loanName;
		public TextView giveState;
		public ColorStateList giveStateColors;
	}
}
