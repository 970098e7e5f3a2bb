/*
 * Shows the signed-in user's messages as a paged list, lets the user expand one row to read it,
 * and marks messages read on the server one at a time or all at once. onCreate registers a
 * receiver, builds the action bar and list, and posts the first page load. execute checks
 * connectivity and posts a form request; its handler parses the JSON on a worker thread and, on
 * success, passes the items to the adapter through updateListData. Every UI outcome (timeout, no
 * network, empty list, end of refresh) goes through mHandler's message codes, which reset the
 * refresh control and choose between the list and the empty-state panel. pageNumber is shared
 * state: pulls advance it and failures roll it back through restorePageNumber.
 */
package com.hc9.qhhc.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.hc9.qhhc.entities.MyUmMessage;
import com.hc9.qhhc.entities.MyUmMessageItem;
import com.hc9.qhhc.entities.UMmessageStatus;
import com.hc9.qhhc.entities.UmMessage_All_Status;
import com.hc9.qhhc.sqlite.UmMessage;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class MessageCenter_Activity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mActionBar;// actionBar
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	private ImageView mLogo;// actionBar左边logo
	private TextView mTitle;// actionBar中间标题
	private InvestRecordAdapter mAdapter;
	private SwipeRefreshBothPull mRefreshLayout;// 刷新控件
	private ListView mListView;
	/**
	 * Set to true only when a page-1 request returns a non-null response. Until then, a pull-up
	 * reloads page 1 instead of asking for page 2.
	 */
	private boolean hasFirstRequestSuccess;
	/**
	 * Keeps list requests from overlapping: internalExecute and both pull listeners start a new
	 * request only when this is null or finished. Because it is static, all instances of this
	 * activity share it.
	 */
	private static RequestHandle mRequestHandler;
	private RequestHandle mRequestHandler_all_Status;
	private RequestHandle mRequestHandler_status;
	private ToastUtil toastUtil;
	private QHHCApplication qhcApplication;
	/**
	 * Message codes for mHandler; each one names how a load ended and decides what the refresh
	 * control and empty-state panel show.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
	private final int MESSAGE_DISMISS_REFRESH_Mssage_update = 5;
	private List<UmMessage> list = new ArrayList<UmMessage>();
	private int listview_count = 0;
	/**
	 * Index of the expanded row, or -1 when none is expanded. getView in the adapter reads it. It
	 * is static, so it outlives the activity, and onDestroy resets it.
	 */
	private static int exposition = -1;// 记录点击那个item进行展开
	/**
	 * 进度条
	 */
	private View progress_layout;
	private TextView tv_progress_layout_empty_message;
	private Button btn_progress_layout_ok;
	private View progress_loading;

	/**
	 * Created when the activity is constructed on the main thread, so every case runs there and
	 * may touch views. Each case re-enables pulling and hides the spinner. The first four also
	 * choose between the list and the empty panel by looking at the adapter's row count.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 连接服务器超时
			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				// 显示刷新
				mRefreshLayout.setEnabled(true);
				progress_loading.setVisibility(View.GONE);
				mRefreshLayout.refreshReset();
				toastUtil.showShortToast(MessageCenter_Activity.this, "连接服务器超时，请重试");
				// The empty panel appears only when no rows are loaded, so a failed later page
				// leaves the rows already shown in place.
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
				} else if (mAdapter.getCount() == 0) {
					progress_layout.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("数据加载失败，请重试！");
				}
				break;
			case MESSAGE_DISMISS_REFRESH_NO_Network:
				// 显示刷新
				mRefreshLayout.setEnabled(true);
				progress_loading.setVisibility(View.GONE);
				mRefreshLayout.refreshReset();
				toastUtil.showShortToast(MessageCenter_Activity.this, "当前网络不可用，请检查您的网络设置");
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
				} else if (mAdapter.getCount() == 0) {
					progress_layout.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("当前网络不可用，请连接网络后重试");
				}
				break;
			// 关闭刷新
			case MESSAGE_DISMISS_REFRESH_Close:
				mRefreshLayout.setEnabled(true);
				progress_loading.setVisibility(View.GONE);
				mRefreshLayout.refreshReset();
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
				} else if (mAdapter.getCount() == 0) {
					progress_layout.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("客官，这里什么都没有");
				}
				// Records the row count after each finished load; it is used only for this log
				// line.
				listview_count = mAdapter.getCount();
				LogUtils.log("更新adapter之后的item的个数" + listview_count);
				break;
			// 服务器返回提示信息
			case MESSAGE_DISMISS_REFRESH_Mssage:
				mRefreshLayout.setEnabled(true);
				progress_loading.setVisibility(View.GONE);
				toastUtil.showShortToast(MessageCenter_Activity.this, "暂无数据！");
				mRefreshLayout.refreshReset();
				// Besides the adapter count, the empty panel here also needs the ListView itself
				// to report zero rows.
				if (mListView != null && mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
				} else if (mListView != null && mListView.getCount() == 0 && mAdapter.getCount() == 0) {
					progress_layout.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("客官，这里什么都没有");
				}
				break;
			// Sent only by MyBroadcastReceiver. It starts the mark-all-read request and does not
			// reload the list.
			case MESSAGE_DISMISS_REFRESH_Mssage_update:
				mRefreshLayout.setEnabled(true);
				progress_loading.setVisibility(View.GONE);
				update_umall_status();
				break;
			default:
				break;
			}
		}
	};

	// 注册广播
	private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: initView must look up the views before initData sets the adapter and
		// initListener attaches listeners, and lazyLoadOnce comes last so the first request finds
		// everything in place.
		setContentView(R.layout.activity_message_center);
		initUti();
		initView();
		initData();
		initListener();
		lazyLoadOnce();
	}

	/**
	 * The receiver registered here listens for the "messagehaverd" action; onDestroy unregisters
	 * it, so the two calls stay paired.
	 */
	private void initUti() {
		IntentFilter intentFilter = new IntentFilter();
		// 进行动态的注册广播
		intentFilter.addAction("messagehaverd");
		registerReceiver(myBroadcastReceiver, intentFilter);
		toastUtil = new ToastUtil(this);
		qhcApplication = (QHHCApplication) getApplication();
	}

	private void initView() {
		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		// 更改action_bar的主背景 ：mActionBar
		mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
		// 添加自定义的title
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
		// layoutInflater
		mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);
		mLogo.setImageResource(R.drawable.back);
		mTitle.setText("消息中心");
		// 导航栏右边是否有内容
		TextView mExtra = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarExtra, false);
		mExtra.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mExtra.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()), 0);
		mExtra.setText("全部已读");
		mActionBarExtra.addView(mExtra);
		mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swipe_activity_ummessage);
		// Pulling stays disabled until the first load ends, either in updateListData or in one of
		// mHandler's cases.
		mRefreshLayout.setEnabled(false);
		mListView = (ListView) findViewById(R.id.listview_activity_ummessage);
		// 进度条
		progress_layout = findViewById(R.id.progress_layout);
		progress_loading = findViewById(R.id.progress_loading);
		tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
		btn_progress_layout_ok = (Button) findViewById(R.id.btn_progress_layout_ok);
		mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
		// The footer is added before initData calls setAdapter and is removed right after it, so
		// the list's adapter is set up with footer support while no footer is shown at first.
		mListView.addFooterView(mRefreshLayout.mListViewFooter);
	}

	private void initData() {
		// With null data, getCount returns 0, so the list starts empty until the first page
		// arrives.
		mAdapter = new InvestRecordAdapter(this, null);
		mListView.setAdapter(mAdapter);
		mListView.removeFooterView(mRefreshLayout.mListViewFooter);
	}

	private void initListener() {
		mActionBarLogo.setOnClickListener(this);
		mActionBarExtra.setOnClickListener(this);
		// 重新加载
		btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The retry button hides the empty panel, shows the spinner and blocks pulling
				// while it reloads the current page.
				mRefreshLayout.setEnabled(false);
				progress_layout.setVisibility(View.GONE);
				progress_loading.setVisibility(View.VISIBLE);
				if (NetWorkUtils.isNetWorkConnect(MessageCenter_Activity.this)) {
					execute();
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}
			}
		});

		/**
		 * 消息条目点击监听
		 */
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				// Tapping the expanded row collapses it, and tapping any other row expands that
				// row instead, so at most one row is open. Example: tap row 3 and exposition
				// becomes 3; tap row 3 again and it becomes -1.
				if (exposition == position) {
					exposition = -1;
				} else {
					exposition = position;
				}

				// notifyDataSetChanged only schedules a relayout. getView, which sets isread to 1
				// on the expanded item, has not run yet, so the check below still sees the value
				// from before the tap. A second tap on the same row finds it already read and
				// sends nothing.
				mAdapter.updateClickData();
				if (mListView != null && mAdapter != null && mAdapter.getCount() > 0) {
					MyUmMessageItem mittemp = mAdapter.getItem(position);
					if (mittemp.getIsread() == 0) {
						// 进行更改该条消息的状态
						update_execute_status(mittemp.getId());
					}
				}
			}
		});
		/**
		 * 上拉/下拉刷新监听器
		 */
		mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
			@Override
			public void onPullUpRefresh() {
				// Scrolls to the last row, then waits 1500 ms before asking for the next page.
				mListView.setSelection(mListView.getCount() - 1);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mRequestHandler == null || mRequestHandler.isFinished()) {
							// Example: if page 1 never succeeded, the request retries page 1;
							// otherwise pageNumber goes from 2 to 3 and page 3 is requested.
							if (hasFirstRequestSuccess == false) {
								pageNumber = 1;
								execute();
							} else {
								pageNumber++;
								execute();
							}
						}

					}
				}, 1500);
			}

			@Override
			public void onPullDownRefresh() {
				// A full reload happens only while page 1 is the latest loaded page. Once more
				// pages are loaded, a pull-down just ends the refresh state through code 3.
				if (pageNumber > 1) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
				} else {
					if (mRequestHandler == null || mRequestHandler.isFinished()) {
						pageNumber = 1;
						execute();
					}
				}
			}
		});
	}

	/**
	 * The first request is posted instead of called directly, so it runs after onCreate returns.
	 */
	protected void lazyLoadOnce() {
		progress_layout.setVisibility(View.GONE);
		progress_loading.setVisibility(View.VISIBLE);
		// 首次加载消息列表
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		});
	}

	/**
	 * Without a network, the page number that a pull-up just advanced is rolled back, so the next
	 * pull asks for the same page again.
	 */
	private void execute() {
		if (NetWorkUtils.isNetWorkConnect(MessageCenter_Activity.this)) {
			internalExecute();
		} else {
			restorePageNumber();
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
		}
	}

	/**
	 * Never goes below 1. Example: 3 becomes 2, while 1 stays 1.
	 */
	private void restorePageNumber() {
		if (pageNumber > 1) {
			pageNumber--;
		}
	}

	private void internalExecute() {
		// 网络请求返回值
		if (mRequestHandler == null || mRequestHandler.isFinished()) {
			mRequestHandler = getAsyncHttpClient().post("https://mobile.lender.example/msgtips/queryMessageList", getRequestParams(), getResponseHandler());
		}
	}

	/**
	 * Sends a multipart form with the user id and token from the application object, type 1, the
	 * current page number and a page size of 10.
	 */
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		params.put("type", 1);
		params.put("pageNum", pageNumber);
		params.put("numPerPage", 10);
		return params;
	}

	/**
	 * parseResponse runs on a worker thread and its return value is handed to onSuccess. Any null
	 * return there leads to the roll-back branch in onSuccess.
	 */
	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<MyUmMessage>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyUmMessage response) {
				if (response != null) {
					if (pageNumber == 1) {
						hasFirstRequestSuccess = true;
					}
					// parseResponse returns a non-null object only when isReturnSuccess and
					// hasData are both true, which is why getData is read without a null check.
					List<MyUmMessageItem> list1 = response.getData().getList();
					updateListData(list1, true);
				} else {
					// updateListData with null data leaves the rows alone; it only re-enables
					// pulling and shows the footer.
					restorePageNumber();
					updateListData(null, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, MyUmMessage errorResponse) {
				// SocketTimeoutException is an InterruptedIOException, and both it and a refused
				// connection are reported as a timeout, as is any other failure with no body. Other
				// errors show no toast here. updateListData still runs in every case.
				if (throwable instanceof InterruptedIOException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (rawJsonData == null) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}

				// Whatever the failure type, the page number is rolled back so the same page is
				// asked for next time.
				restorePageNumber();
				updateListData(null, false);
			}

			// 此函数在子线程中运行
			@Override
			protected MyUmMessage parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

				// Each outcome other than success with data returns null: an expired login clears
				// the session, any other server reply sends code 4, an unparsable body sends code
				// 3, and a transport failure sends code 3 with a server-error toast.
				if (!isFailure) {
					LogUtils.log("我的友盟消息列表===" + rawJsonData);
					// 将返回的数据解析成为消息列表类
					Gson gson = new Gson();
					MyUmMessage mMyUmMessage = gson.fromJson(rawJsonData, MyUmMessage.class);
					if (mMyUmMessage != null) {
						// 判断成功
						if (mMyUmMessage.isReturnSuccess() && mMyUmMessage.hasData()) {
							return mMyUmMessage;
						} else {
							// 判断登录是否过期
							if (mMyUmMessage.isLoginExpired()) {
								// UI work is handed to postRunnable because this method runs off
								// the main thread.
								postRunnable(new Runnable() {
									@Override
									public void run() {
										toastUtil.showShortToast(MessageCenter_Activity.this, "请重新登录！");
										// Clears the stored login, broadcasts status 2 to the
										// login-state receivers, opens LoginActivity and closes
										// this screen.
										qhcApplication.setLoginFlag(false);
										qhcApplication.setUserid("");
										qhcApplication.setTokenid("");
										// 登录失效后，把登录状态广播出去
										Intent mIntent = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
										// 传递一个参数表示当前登录的状态
										mIntent.putExtra("login_authentication_status", 2);
										sendBroadcast(mIntent);
										Intent intent = new Intent(MessageCenter_Activity.this, LoginActivity.class);
										startActivity(intent);
										finish();
									}
								});
								return null;
							}
							// Copied into a final local so the runnable below can capture it.
							final String msg = mMyUmMessage.getMsg();
							postRunnable(new Runnable() {
								@Override
								public void run() {
									// Every server message, empty or not, switches the screen into
									// the "no data" state.
									if (msg != null && msg.length() > 0) {
										Message message = mHandler.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = msg;
										mHandler.sendMessage(message);
									} else {
										mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage);
									}
								}
							});
							return null;
						}
					} else {
						// A null parse result counts as a failed load: code 3 ends the refresh,
						// and a toast asks the user to retry.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
								toastUtil.showShortToast(MessageCenter_Activity.this, "数据加载出错,请重试");
							}
						});
						return null;
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
							toastUtil.showShortToast(MessageCenter_Activity.this, "服务器出错,请重试");
						}
					});
				}
				return null;
			}

		};
	}

	// 更新数据的同时，更新加载状态
	public void updateListData(List<MyUmMessageItem> mData, boolean isSuccess) {
		// Only a successful, non-null page reaches the adapter, and pageNumber decides whether it
		// replaces or extends the rows. Example: page 1 replaces them; page 2 adds its 10 items to
		// the first 10, giving 20.
		if (mData != null && isSuccess) {
			mAdapter.updateData(pageNumber, mData);
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
		}
		// Runs on failure as well, so pulling is always possible again after a response.
		mRefreshLayout.setEnabled(true);
		mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
	}

	/**
	 * Posting to the view delays setRefreshing until the layout has handled its pending work.
	 */
	public void open_RefreshLayout() {
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 还原exposition值，使下次能够正取显示
		exposition = -1;
		// Drops any queued messages and posted runnables, including a pending 1500 ms pull-up, so
		// none runs after the views are gone.
		mHandler.removeCallbacksAndMessages(null);
		// Passes all three request handles to cancleRequest, so replies that arrive late have
		// nothing to update.
		cancleRequest(mRequestHandler, true);
		cancleRequest(mRequestHandler_all_Status, true);
		cancleRequest(mRequestHandler_status, true);
		// 取消注册广播
		unregisterReceiver(myBroadcastReceiver);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_action_bar_logo:
			// 进行监听，当前页面结束掉的时候
			Intent b = new Intent("com.qhhc.broadcast.UM_NoMessage_RECEIVER_ACTION_TWO");
			sendBroadcast(b);
			finish();
			break;
		// The mark-all request needs a network connection; without one, only a toast is shown.
		case R.id.fl_action_bar_extra_info:// 更新全部消息状态
			if (NetWorkUtils.isNetWorkConnect(MessageCenter_Activity.this)) {
				update_umall_status();
			} else {
				toastUtil.showShortToast(MessageCenter_Activity.this, "当前网络不可用，请检查您的网络设置");
			}
			break;
		}
	}

	/**
	 * 根据 友盟id 更改消息的状态
	 */
	private void update_execute_status(int id) {
		// Without a network this reuses code 2, which also shows the no-network panel when the
		// list is empty.
		if (NetWorkUtils.isNetWorkConnect(MessageCenter_Activity.this)) {
			internalExecute_update_status(id);
		} else {
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
		}
	}

	/**
	 * Unlike the list and mark-all requests, this one has no in-flight check, so every tap on an
	 * unread row sends a request and replaces mRequestHandler_status.
	 */
	private void internalExecute_update_status(int id) {
		// 网络请求返回值
		mRequestHandler_status = getAsyncHttpClient().post("https://mobile.lender.example/msgtips/updateMsgReadStatusById", getRequestUpdate_StatusParams(id),
				getResponseUpdate_StatusHandler());
	}

	private RequestParams getRequestUpdate_StatusParams(int id) {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		// msgId is the item's server id, taken from getId on the tapped row.
		params.put("msgId", id);
		return params;
	}

	/**
	 * The row has already been marked read locally by getView. A reply whose rcode is not "0"
	 * becomes null in onSuccess, and then updateListData only re-enables pulling.
	 */
	private ResponseHandlerInterface getResponseUpdate_StatusHandler() {
		return new BaseJsonHttpResponseHandler<UMmessageStatus>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UMmessageStatus response) {
				if (response != null) {
					LogUtils.loge("更新状态请求成功了成功了===" + response.getMsg());
				} else {
					updateListData(null, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UMmessageStatus errorResponse) {
				if (throwable instanceof InterruptedIOException) {
				} else if (throwable instanceof HttpHostConnectException) {
				}
				// Whatever the error, only updateListData(null, false) runs, so the user sees no
				// toast for this request.
				updateListData(null, false);
			}

			// 此函数在子线程中运行
			@Override
			protected UMmessageStatus parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				if (!isFailure) {
					LogUtils.log("请求服务器更新友盟消息的状态===" + rawJsonData);
					// 将返回的数据解析成为消息状态类
					Gson gson = new Gson();
					UMmessageStatus mStatus = gson.fromJson(rawJsonData, UMmessageStatus.class);
					if (mStatus != null) {

						// 判断请求到的数据返回值
						if (mStatus.getRcode() != null && mStatus.getRcode().equals("0")) {
							return mStatus;
						} else {
							return null;
						}

					} else {
						return null;
					}

				}
				return null;
			}
		};
	}

	/**
	 * 保存所有的消息为已读状态
	 */

	private void update_umall_status() {
		if (NetWorkUtils.isNetWorkConnect(MessageCenter_Activity.this)) {
			internal_umall_status();
		} else {
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
		}
	}

	private void internal_umall_status() {
		// 网络请求返回值
		if (mRequestHandler_all_Status == null || mRequestHandler_all_Status.isFinished()) {
			mRequestHandler_all_Status = getAsyncHttpClient().post("https://mobile.lender.example/msgtips/updateAllMsgReadStatus", getRequest_umall_status_Params(),
					get_umall_status_ResponseHandler());
		}
	}

	private RequestParams getRequest_umall_status_Params() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		return params;
	}

	/**
	 * On success, every loaded item is marked read locally. Every failure, whatever its type,
	 * sends code 1, the timeout message.
	 */
	private ResponseHandlerInterface get_umall_status_ResponseHandler() {
		return new BaseJsonHttpResponseHandler<UmMessage_All_Status>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, UmMessage_All_Status response) {
				if (response != null) {
					mAdapter.update_all_status();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, UmMessage_All_Status errorResponse) {
				if (throwable instanceof InterruptedIOException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}
			}

			// 此函数在子线程中运行
			@Override
			protected UmMessage_All_Status parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				if (!isFailure) {
					// 将返回的数据解析成为全部已读状态类
					Gson gson = new Gson();
					LogUtils.log("更新友盟消息全部为已读=====" + rawJsonData);
					UmMessage_All_Status mStatus = gson.fromJson(rawJsonData, UmMessage_All_Status.class);
					if (mStatus != null) {

						// 判断请求到的数据返回值
						if (mStatus.getRcode() == 0) {
							return mStatus;
						} else {
							return null;
						}

					} else {
						return null;
					}

				}
				return null;
			}
		};
	}

	/**
	 * 1-based page index sent as pageNum. The pull listeners advance it, and restorePageNumber
	 * rolls it back after failures.
	 */
	private int pageNumber = 1;

	// 消息列表数据适配器
	private static class InvestRecordAdapter extends BaseAdapter {
		/**
		 * Null until the first page arrives; getCount treats null as zero rows.
		 */
		private List<MyUmMessageItem> mData;
		private Context mContext;
		private LayoutInflater inflater;

		public InvestRecordAdapter(Context mContext, List<MyUmMessageItem> mData) {
			// A null argument leaves the matching field null; the activity always passes a context
			// and null data.
			if (mContext != null) {
				this.mContext = mContext;
				this.inflater = LayoutInflater.from(mContext);
			}
			if (mData != null) {
				this.mData = mData;
			}
		}

		// 刷新时更新数据
		public void updateData(int pageNumber, List<MyUmMessageItem> mDatalist) {
			// A null list is ignored and the rows stay as they are.
			if (mDatalist != null) {
				if (mData == null) {
					mData = new ArrayList<MyUmMessageItem>();
				}
				// Page 1 replaces the list with the one the server returned; later pages append to
				// it.
				if (pageNumber == 1) {
					mData = mDatalist;
				} else {
					mData.addAll(mDatalist);
				}
				notifyDataSetChanged();
			}
		}

		/**
		 * Only redraws, so the rows pick up the new exposition value.
		 */
		public void updateClickData() {
			notifyDataSetChanged();
		}

		/**
		 * 把全部的消息都更新为已读
		 */
		public void update_all_status() {
			// Changes the loaded items only; pages fetched later keep whatever isread the server
			// sends.
			if (mData != null && mData.size() > 0) {
				for (int i = 0; i < mData.size(); i++) {
					mData.get(i).setIsread(1);
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			// The id comes from the item's hashCode, not from its position.
			return mData.get(position).hashCode();
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public MyUmMessageItem getItem(int position) {
			return mData.get(position);
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows carry their ViewHolder in the tag, which skips the findViewById
			// lookups.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = (LinearLayout) inflater.inflate(R.layout.item_ummessage_record, parent, false);
				holder.tv_ummessage_title = (TextView) convertView.findViewById(R.id.tv_ummessage_title);// 友盟消息标题
				holder.tv_ummessage_text = (TextView) convertView.findViewById(R.id.tv_ummessage_text);// 文本内容
				holder.tv_ummessage_time = (TextView) convertView.findViewById(R.id.tv_ummessage_time);// 时间
				holder.tv_ummessage_id = (TextView) convertView.findViewById(R.id.tv_ummessage_id);// id
				holder.imageview_circle_red = (ImageView) convertView.findViewById(R.id.imageview_circle_red);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Each text is set only when it is non-null and non-empty.
			if (mData.get(position).getTitle() != null && mData.get(position).getTitle().length() > 0) {
				holder.tv_ummessage_title.setText(mData.get(position).getTitle());// 消息标题
			}
			if (mData.get(position).getCreateTime() != null && mData.get(position).getCreateTime().length() > 0) {
				holder.tv_ummessage_time.setText(mData.get(position).getCreateTime());// 时间
			}
			if (mData.get(position).getContent() != null && mData.get(position).getContent().length() > 0) {
				holder.tv_ummessage_text.setText(mData.get(position).getContent());// 文本内容
			}
			// Expanding a row also marks its item read, so in the same pass the check below greys
			// the title and hides the red dot.
			if (MessageCenter_Activity.exposition == position) {
				holder.tv_ummessage_text.setVisibility(View.VISIBLE);
				mData.get(position).setIsread(1);
			} else {
				holder.tv_ummessage_text.setVisibility(View.GONE);
			}
			// isread 0 shows a dark title and the red dot; isread 1 shows a lighter title and no
			// dot.
			if (mData.get(position).getIsread() == 0) {
				holder.tv_ummessage_title.setTextColor(Color.parseColor("#444444"));
				holder.imageview_circle_red.setVisibility(View.VISIBLE);
			} else if (mData.get(position).getIsread() == 1) {
				holder.tv_ummessage_title.setTextColor(Color.parseColor("#787878"));
				holder.imageview_circle_red.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Holds a row's subviews so that recycled rows don't look them up again.
	 */
	public static class ViewHolder {
		// 友盟消息_标题
		public TextView tv_ummessage_title;
		// 友盟消息_文本
		public TextView tv_ummessage_text;
		// 友盟消息_时间
		public TextView tv_ummessage_time;
		// 友盟消息_id
		public TextView tv_ummessage_id;
		// 友盟消息_红点
		public ImageView imageview_circle_red;
	}

	/**
	 * Each "messagehaverd" broadcast posts code 5, so the mark-all request starts on the main
	 * thread through mHandler.
	 */
	class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage_update);
		}
	}
}
