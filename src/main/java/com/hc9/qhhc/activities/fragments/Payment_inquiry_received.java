/*
 * Shows a paged list of payment records in a fragment, with swipe-to-refresh. Data flows from the
 * refresh gestures, the retry button and the delayed first load into execute, which posts one form
 * request for the current pageNumber. The response handler parses the JSON and turns any error,
 * expired login or empty result into null. updateMyBidsData then fills the adapter or rolls
 * pageNumber back. Every outcome ends in a message to mHandler, which stops the refresh spinner
 * and switches between the list and a placeholder panel. Only one request runs at a time, because
 * each entry point first checks that mRequestHandler is null or finished.
 */
package com.hc9.qhhc.activities.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.LoginActivity;
import com.hc9.qhhc.activities.swiperefres.PullRefreshListener;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.ApplicationCookieStore;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.Paymentinquiry_Data;
import com.hc9.qhhc.entities.Paymentinquiry_Item;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class Payment_inquiry_received extends BaseFragment  {

	/**
	 * Inflated once and reused, so re-creating the view after the fragment is re-attached skips
	 * the whole init sequence.
	 */
	private View mView;
	public static final String TYPE_KEY = "type";
	private int type = 0;
	private ListView mListView;
	private ToastUtil toastUtil;
	private MyBidsBaseAdapter mAdapter;
	/**
	 * One-based page index sent as pageNum. It is incremented before a load-more request and
	 * decremented again when that request fails or has no network, so it always names the last
	 * page that loaded.
	 */
	private int pageNumber = 1;
	private SwipeRefreshBothPull mRefreshLayout;
	private RequestHandle mRequestHandler;

	public static final int Received = 1;
	private List<Integer> list_earlyRepayIds = new ArrayList<Integer>();

	private View progress_loading, progress_layout;
	private ImageView image_progress_layout_type;
	private TextView tv_progress_layout_title;
	private TextView tv_progress_layout_empty_message;
	private Button btn_progress_layout_ok;
	private QHHCApplication qhcApplication;
	/**
	 * Set once page 1 has loaded. Until then a pull-up reloads page 1 instead of asking for page 2
	 * of a list that never arrived.
	 */
	private boolean hasFirstRequestSuccess;
	private LinearLayout header;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View getContentView() {
		return mView != null ? mView : null;
	}

	@Override
	public View getScrollableView() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The init order matters: initView must find mListView and mRefreshLayout before the
		// header, adapter and listeners are attached to them.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_payment_inquiry,
					container, false);
			initUtil();
			initView(mView);
			initHeaderView(LayoutInflater.from(getActivity()));
			initData();
			initListener();
		}
		super.onCreateView(inflater, container, savedInstanceState);
		return mView;
	}

	private void initUtil() {
		qhcApplication = (QHHCApplication) getActivity().getApplication();
	}

	private void initView(View v) {
		mListView = (ListView) v.findViewById(R.id.listview_payment_inquiry);
		mListView.setVisibility(View.VISIBLE);
		progress_layout = v.findViewById(R.id.progress_layout_payment_inquiry);
		progress_loading = v.findViewById(R.id.progress_loading_payment_inquiry);

		image_progress_layout_type = (ImageView) mView
				.findViewById(R.id.image_progress_layout_type);
		tv_progress_layout_title = (TextView) mView
				.findViewById(R.id.tv_progress_layout_title);
		tv_progress_layout_empty_message = (TextView) mView
				.findViewById(R.id.tv_progress_layout_empty_message);
		
		btn_progress_layout_ok = (Button) mView
				.findViewById(R.id.btn_progress_layout_ok);

		toastUtil = new ToastUtil(getActivity());
		mRefreshLayout = (SwipeRefreshBothPull) v
				.findViewById(R.id.SwipeRefreshLayout_payment_inquiry);
		// Refresh gestures stay off until the first response or error handler re-enables them, so
		// a pull cannot race the initial load.
		mRefreshLayout.setEnabled(false);
	}



	private void initHeaderView(LayoutInflater inflater) {
		header = (LinearLayout) inflater.inflate(
				R.layout.header_payment_inquiry, mListView, false);
		addHeaderView(mListView);
	}

	private void addHeaderView(ListView mListView) {
		mListView.addHeaderView(header);
	}

	/**
	 * Puts the application-wide cookie store on the shared HTTP client, so requests carry the
	 * logged-in session.
	 */
	private void initData() {
		getAsyncHttpClient().setCookieStore(
				ApplicationCookieStore
						.getIntance((QHHCApplication) getActivity()
								.getApplicationContext()));
		mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
		// The footer is added before setAdapter and removed right after. On older platform
		// versions a ListView accepts footers added later only if one was present when the adapter
		// was set.
		mListView.addFooterView(mRefreshLayout.mListViewFooter);
		mAdapter = new MyBidsBaseAdapter(getActivity(), null);
		mListView.setAdapter(mAdapter);
		mListView.removeFooterView(mRefreshLayout.mListViewFooter);
	}

	private void initListener() {
		/*
		 * refresh button ok on click listener.
		 */
		btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry behaves like a fresh load: page 1, spinner shown, placeholder panel
				// hidden.
				mRefreshLayout.setEnabled(false);
				progress_loading.setVisibility(View.VISIBLE);
				progress_layout.setVisibility(View.GONE);

				if (mRequestHandler == null || mRequestHandler.isFinished()) {
					pageNumber = 1;
					execute();
				}
			}
		});

		/*
		 * mListView reset listener.
		 */
		mRefreshLayout
				.setOnPullRefreshListener(new PullRefreshListener() {
					@Override
					public void onPullUpRefresh() {
						// Scrolls to the last row so the load-more footer is visible during the
						// 1.5 s delay before the request.
						mListView.setSelection(mListView.getCount() - 1);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (mRequestHandler == null
										|| mRequestHandler.isFinished()) {
									// For example, if page 1 loaded and pageNumber is 1, this asks
									// for page 2. If page 1 never loaded, it retries page 1.
									if (hasFirstRequestSuccess) {
										pageNumber++;
										execute();
									} else {
										pageNumber = 1;
										execute();
									}
								}
							}
						}, 1500);

					}

					@Override
					public void onPullDownRefresh() {
						// A pull-down always restarts at page 1. The adapter then replaces its
						// list rather than appending.
						if (mRequestHandler == null
								|| mRequestHandler.isFinished()) {
							pageNumber = 1;
							execute();
						}
					}
				});
	}

	@Override
	protected void lazyLoadOnce() {
		// Runs once, when the fragment is first shown. The spinner appears at once and the request
		// follows one second later.
		progress_loading.setVisibility(View.VISIBLE);
		progress_layout.setVisibility(View.GONE);

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		}, 1000);
	}

	@Override
	public void setTvTitleBackgroundColor(int color) {

	}

	/**
	 * When offline, a load-more is undone before the no-network message is sent. For example,
	 * pageNumber 3 goes back to 2, while page 1 stays 1.
	 */
	private void execute() {
		if (NetWorkUtils.isNetWorkConnect(getActivity()))
			internalExecute();
		else {
			if (pageNumber > 1)
				pageNumber--;
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
		}
	}

	/**
	 * Multipart form fields for one page of ten records. type stays at its declared 0 because no
	 * code in this class assigns it, and status is fixed at 1.
	 */
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		params.put("type", type);
		params.put("status", 1);
		params.put("pageNum", pageNumber);
		params.put("numPerPage", 10);

		return params;
	}

	private void internalExecute() {
		// A second call while a request is in flight is dropped, not queued.
		if (mRequestHandler == null || mRequestHandler.isFinished())
			mRequestHandler = getAsyncHttpClient().post(
					"https://mobile.lender.example/app/repartmentSel",
					getRequestParams(), getResponseHandler());
	}

	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<Paymentinquiry_Data>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse,
					Paymentinquiry_Data response) {

				// A null response here means parseResponse has already reported an error or
				// expired login. Passing false makes updateMyBidsData roll back pageNumber.
				if (response != null) {
					if (pageNumber == 1)
						hasFirstRequestSuccess = true;
					updateMyBidsData(response.getData().getRepartMentSel(),
							true);
				} else
					updateMyBidsData(null, false);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					Paymentinquiry_Data errorResponse) {
				// A timeout and a refused connection both show the timeout message. Any other
				// failure sends the close message.
				if (throwable instanceof InterruptedIOException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
				}
				updateMyBidsData(null, false);
			}

			@Override
			protected Paymentinquiry_Data parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// Returns the parsed data only when the reply is a success with data. Every other
				// branch schedules its own UI feedback through postRunnable and returns null,
				// which sends onSuccess down its null branch.
				Paymentinquiry_Data response = null;
				if (!isFailure) {// 服务器返回数据，无异常现象
					LogUtils.log("回款查询====" + rawJsonData);
					Gson gson = new Gson();
					response = gson.fromJson(rawJsonData,
							Paymentinquiry_Data.class);
					if (response != null) {
						if (!response.isReturnSuccess() || !response.hasData()) {
							// On an expired login, the stored user id, token and login flag are
							// cleared. A broadcast with status 2 announces the logout, then the
							// login screen opens and the host activity finishes.
							if (response.isLoginExpired()) {
								postRunnable(new Runnable() {
									@Override
									public void run() {
										toastUtil.showShortToast(
												getActivity(), "请重新登录！");
										qhcApplication.setLoginFlag(false);
										qhcApplication.setUserid("");
										qhcApplication.setTokenid("");
										Intent intent = new Intent(
												"com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
										intent.putExtra(
												"login_authentication_status",
												2);
										getActivity().sendBroadcast(intent);
										Intent i = new Intent(getActivity(),
												LoginActivity.class);
										startActivity(i);
										getActivity().finish();
									}
								});
								response = null;
							} else {
								final Paymentinquiry_Data finalResponse = response;
								postRunnable(new Runnable() {
									@Override
									public void run() {
										// An empty or null msg sends the Close message instead,
										// which resets the refresh state without a toast.
										if (finalResponse.getMsg() != null
												&& finalResponse.getMsg()
														.length() > 0) {
											Message message = mHandler
													.obtainMessage();
											message.what = MESSAGE_DISMISS_REFRESH_Mssage;
											message.obj = finalResponse.getMsg();
											mHandler.sendMessage(message);
										} else {
											mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
										}
									}
								});
								response = null;
							}
						}
					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
								toastUtil.showShortToast(getActivity(),
										"数据加载出错,请重试");
							}
						});
						// Gson produced no object, for example from an empty body, so the refresh
						// is closed and a load-error toast is shown.
						response = null;
					}
				} else {
					// isFailure is true when the handler is parsing an error response. The
					// server-error toast is posted and null is returned.
					postRunnable(new Runnable() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
							toastUtil.showShortToast(getActivity(), "服务器出错,请重试");
						}
					});
					response = null;
				}

				return response;
			}
		};
	}

	/**
	 * Handles every response outcome. Footer and spinner are updated in all cases, and refresh
	 * gestures are always re-enabled.
	 */
	public void updateMyBidsData(List<Paymentinquiry_Item> mData,
			boolean isSuccess) {
		mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
		progress_loading.setVisibility(View.GONE);

		if (mData != null && isSuccess) {
			mAdapter.updateData(pageNumber, mData);
			// Only a successful load sends the Close message here. Failure paths have already sent
			// their own message from parseResponse or onFailure.
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
		} else if (!isSuccess && pageNumber > 1) {
			pageNumber--;
		}
		mRefreshLayout.setEnabled(true);
	}

	@Override
	public void onDestroy() {
		// Cancels the request and drops pending delayed runnables, such as the 1 s first load and
		// the 1.5 s load-more, so none run after the fragment is destroyed.
		cancleRequest(mRequestHandler, true);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void open_RefreshLayout() {
		// Turns the spinner on after 200 ms, which gives the layout time to be attached first.
		mRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		}, 200);
	}

	@Override
	public void fragmentSelected(int position) {
		// Switching to this page of the pager stops any refresh spinner still showing.
		mRefreshLayout.setRefreshing(false);
		Log.i("TAGG", "我的投资第" + position + "个fragment里同的方法==" + position);
	}

	/**
	 * Message codes for mHandler. Each one ends a load and picks how the result is shown.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;

	/**
	 * All four cases re-enable refresh, hide the spinner and reset the refresh layout. If the
	 * adapter holds rows, the list shows. If it is empty, the placeholder panel shows instead.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				mRefreshLayout.setEnabled(true);
				progress_loading.setVisibility(View.GONE);
				mRefreshLayout.refreshReset();
				toastUtil.showShortToast(getActivity(), "连接服务器超时，请重试");
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else if (mAdapter.getCount() == 0) {
					mListView.setVisibility(View.VISIBLE);
					progress_layout.setVisibility(View.VISIBLE);
					Glide.with(getActivity())
					.load(R.drawable.no_network)
					.placeholder(R.drawable.no_network)
					.dontAnimate()
					.into(image_progress_layout_type);
					tv_progress_layout_title.setText("啊哦，加载数据失败~");
					tv_progress_layout_empty_message.setText("");
					tv_progress_layout_empty_message.setVisibility(View.GONE);
					// The timeout and no-network panels show the retry button. The no-data panels
					// of the Close and message cases hide it, since retrying an empty result would
					// not change it.
					btn_progress_layout_ok.setVisibility(View.VISIBLE);
				}
				break;
			case MESSAGE_DISMISS_REFRESH_NO_Network:
				mRefreshLayout.setEnabled(true);
				progress_loading.setVisibility(View.GONE);
				mRefreshLayout.refreshReset();
				toastUtil.showShortToast(getActivity(), "当前网络不可用，请检查您的网络设置");
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else if (mAdapter.getCount() == 0) {
					mListView.setVisibility(View.VISIBLE);
					progress_layout.setVisibility(View.VISIBLE);
					Glide.with(getActivity())
					.load(R.drawable.no_network)
					.placeholder(R.drawable.no_network)
					.dontAnimate()
					.into(image_progress_layout_type);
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
				} else if (mAdapter.getCount() == 0) {
					mListView.setVisibility(View.VISIBLE);
					progress_layout.setVisibility(View.VISIBLE);
					Glide.with(getActivity())
					.load(R.drawable.no_data)
					.placeholder(R.drawable.no_data)
					.dontAnimate()
					.into(image_progress_layout_type);
					tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
					tv_progress_layout_empty_message.setVisibility(View.GONE);
					tv_progress_layout_empty_message.setText("");
					btn_progress_layout_ok.setVisibility(View.GONE);
				}
				break;
			case MESSAGE_DISMISS_REFRESH_Mssage:
				mRefreshLayout.setEnabled(true);
				progress_loading.setVisibility(View.GONE);
				// The server's own message text travels in msg.obj and is shown as a toast before
				// the reset.
				String messge = (String) msg.obj;
				toastUtil.showShortToast(getActivity(), messge);
				mRefreshLayout.refreshReset();
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else if (mAdapter.getCount() == 0) {
					mListView.setVisibility(View.VISIBLE);
					progress_layout.setVisibility(View.VISIBLE);
					Glide.with(getActivity())
					.load(R.drawable.no_data)
					.placeholder(R.drawable.no_data)
					.dontAnimate()
					.into(image_progress_layout_type);
					tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
					tv_progress_layout_empty_message.setVisibility(View.GONE);
					tv_progress_layout_empty_message.setText("");
					btn_progress_layout_ok.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Holds the accumulated rows across pages. A null list counts as empty.
	 */
	private class MyBidsBaseAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private List<Paymentinquiry_Item> mData;

		public MyBidsBaseAdapter(Context mContext,
				List<Paymentinquiry_Item> mData) {
			super();
			if (mContext != null) {
				this.mContext = mContext;
				inflater = LayoutInflater.from(mContext);
			}
			if (mData != null)
				this.mData = mData;
		}

		/**
		 * A null list is ignored, so a failed page keeps the rows already shown. Page 1 takes the
		 * given list as-is, replacing earlier rows. Later pages append: ten rows plus a second
		 * page of ten gives twenty.
		 */
		public void updateData(int pageNumber,
				List<Paymentinquiry_Item> mData) {

			if (mData != null) {
				if (this.mData == null) {
					this.mData = new ArrayList<Paymentinquiry_Item>();
				}
				if (pageNumber == 1) {
					this.mData = mData;
				} else {
					this.mData.addAll(mData);
				}
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Paymentinquiry_Item getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row's hashCode serves as its id, so ids depend on how Paymentinquiry_Item
			// defines hashCode.
			return mData.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = new ViewHolder();
			// Row views are recycled. A new row inflates the layout and stores its views in a
			// ViewHolder tag, and a recycled row reads them back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_payment_inquiry,
						parent, false);
				vh.tv_payment_inquiry_name = (TextView) convertView
						.findViewById(R.id.tv_payment_inquiry_name);
				vh.tv_payment_inquiry_money = (TextView) convertView
						.findViewById(R.id.tv_payment_inquiry_money);
				vh.tv_payment_inquiry_month = (TextView) convertView
						.findViewById(R.id.tv_payment_inquiry_month);
				vh.tv_payment_inquiry_status = (TextView) convertView
						.findViewById(R.id.tv_payment_inquiry_status);
				vh.imageview_yjl = (ImageView) convertView
						.findViewById(R.id.imageview_yjl);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Paymentinquiry_Item item = getItem(position);

			// Each branch below sets its field even for missing data. This clears text and
			// backgrounds left over from the row a recycled view showed before.
			if (item != null) {

				if (item.getLosign_Name() != null
						&& item.getLosign_Name().length() > 0) {
					vh.tv_payment_inquiry_name.setText(""
							+ item.getLosign_Name());
				} else {
					vh.tv_payment_inquiry_name.setText("");
				}
				// Only the codes "1", "2" and "3" set a section background. Any other value clears
				// the background.
				if (item.getLoanType() != null && item.getLoanType().length() > 0 && item.getLoanType().equals("1")) {// 1优选2积分3理财师，标号

					vh.imageview_yjl.setBackgroundResource(R.drawable.back_sectiony);
				} else if (item.getLoanType() != null && item.getLoanType().length() > 0 && item.getLoanType().equals("2")) {

					vh.imageview_yjl.setBackgroundResource(R.drawable.back_sectionj);
				} else if (item.getLoanType() != null && item.getLoanType().length() > 0 && item.getLoanType().equals("3")) {

					vh.imageview_yjl.setBackgroundResource(R.drawable.back_sectionl);
				} else {
					vh.imageview_yjl.setBackgroundResource(0);
				}
				
				
				vh.tv_payment_inquiry_money
						.setText(""
								+ decimalFormat.format(item
										.getInvest_Money()));
				if (!TextUtils.isEmpty(item.getRepayMent_Time())) {
					vh.tv_payment_inquiry_month.setText(""
							+ item.getRepayMent_Time());
				} else {
					vh.tv_payment_inquiry_month.setText("");
				}
				// The status text appears only when status is 1 and a tip message is present.
				// Otherwise it is cleared.
				if (item.getStatus() == 1 && item.getMessageTip() != null && item.getMessageTip().length() > 0) {
					vh.tv_payment_inquiry_status.setText(""
							+ item.getMessageTip());
				} else {
					vh.tv_payment_inquiry_status.setText("");
				}
			}

			return convertView;
		}

	}

	/**
	 * Caches the five child views of one row so getView skips findViewById on recycled rows.
	 */
	public static class ViewHolder {
		public TextView tv_payment_inquiry_name, tv_payment_inquiry_money,
				tv_payment_inquiry_month, tv_payment_inquiry_status;
		public ImageView imageview_yjl;
	}
}
