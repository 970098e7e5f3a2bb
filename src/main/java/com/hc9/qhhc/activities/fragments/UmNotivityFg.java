/*
 * Shows a paged list of notices fetched from a server endpoint inside a swipe-refresh list, and
 * opens a details activity when an item is tapped. The first load runs once from lazyLoadOnce;
 * pull-down reloads page 1 and pull-up asks for the next page, both through execute,
 * internalExecute and a JSON response handler that feeds updateListData and the adapter.
 * pageNumber is shared state: pull-up raises it before a request, and it is lowered again when the
 * request cannot run or fails, so it tracks the last page loaded. Ending the refresh state and
 * choosing between list and empty-state message goes through mHandler messages.
 */
package com.hc9.qhhc.activities.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.NotivityDetails;
import com.hc9.qhhc.activities.swiperefres.PullRefreshListener;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.ApplicationCookieStore;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.MyNotivity;
import com.hc9.qhhc.entities.MyNotivityItem;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Relies on BaseFragment for the HTTP client, postRunnable and cancleRequest.
 */
public class UmNotivityFg extends BaseFragment {

	private View mView;
	private SwipeRefreshBothPull mRefreshLayout;
	private ListView mListView;
	private CoupounsAdapter mAdapter;

	private HeaderViewListAdapter headerAdapter;

	/**
	 * One-based page index sent as pageNum; page 1 replaces the adapter's list, higher pages
	 * append to it.
	 */
	private int pageNumber = 1;
	/**
	 * Set once page 1 returns a non-null response; until then a pull-up retries page 1 instead of
	 * advancing.
	 */
	private boolean hasFirstRequestSuccess;

	private QHHCApplication qhcApplication;
	/**
	 * Handle of the request in flight; a new request starts only when this is null or finished, so
	 * at most one runs at a time.
	 */
	private RequestHandle mRequestHandler;

	/**
	 * Message codes for mHandler; codes 1 to 4 reset the refresh layout and pick the empty-state
	 * view, code 5 calls updateall.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
	private final int MESSAGE_DISMISS_REFRESH_Mssage_update = 5;
	private ToastUtil toastUtil;
	private Um_Notifiaction_message um_Notifiaction_message;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Um_Notifiaction_message, otherwise this cast throws
		// ClassCastException.
		um_Notifiaction_message = (Um_Notifiaction_message) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy; the receiver field is built at
		// construction, so it exists by now.
		IntentFilter filter=new IntentFilter();
		filter.addAction("anncounthaverd");
		getActivity().registerReceiver(updateBroadcastReceiver, filter);


	}

	@Override
	public View getContentView() {
		// Null until onCreateView has inflated the layout.
		return this.mView != null ? this.mView : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflation and setup happen only once; later calls reuse the same view, adapter and
		// listeners, so loaded rows survive view recreation.
		if (mView == null) {
			mView = inflater.inflate(R.layout.my_coupons_base, container, false);
			qhcApplication = (QHHCApplication) getActivity().getApplication();
			toastUtil = new ToastUtil(getActivity());
			initView(mView);
			initData();
			initListener();
		}
		super.onCreateView(inflater, container, savedInstanceState);
		return mView;
	}

	private void initView(View v) {
		mListView = (ListView) v.findViewById(R.id.ptr_my_coupons_base);
		mRefreshLayout =  (SwipeRefreshBothPull)v.findViewById(R.id.swiperefreshlayout_mycoupouns);
		// The footer starts hidden and is attached before initData calls setAdapter, then removed
		// right after; updateListData later only changes its visibility.
		mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
		mListView.addFooterView(mRefreshLayout.mListViewFooter);

		progress_layout = v.findViewById(R.id.progress_layout);
		tv_progress_layout_empty_message = (TextView) v
				.findViewById(R.id.tv_progress_layout_empty_message);

	}

	private void initData() {
		// Shares the application cookie store with this client so session cookies go with each
		// request.
		getAsyncHttpClient()
				.setCookieStore(
						ApplicationCookieStore
								.getIntance((QHHCApplication) getActivity()
										.getApplicationContext()));
		// Starts with no data, so getCount is 0 until the first page arrives.
		mAdapter = new CoupounsAdapter(getActivity(), null);
		mListView.setAdapter(mAdapter);
		mListView.removeFooterView(mRefreshLayout.mListViewFooter);

	}

	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent(UmNotivityFg.this.getActivity(),
						NotivityDetails.class);
				// Passes the tapped item's id and title as extras to the details screen.
				in.putExtra("Announcement_id", mAdapter.getItem(position)
						.getId());
				in.putExtra("Announcement_title", mAdapter.getItem(position)
						.getTitle());

				startActivity(in);

			}
		});

		mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {

			@Override
			public void onPullUpRefresh() {
				// Scrolls to the last row, then waits 1500 ms before requesting; if a request is
				// still running when the delay ends, this pull is dropped.
				mListView.setSelection(mListView.getCount() - 1);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (null == mRequestHandler
								|| mRequestHandler.isFinished()) {
							// Example: if page 1 failed, a pull-up asks for page 1 again; after
							// page 1 succeeded, pageNumber 1 becomes 2.
							if (!hasFirstRequestSuccess) {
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
				// Pull-down only reloads while pageNumber is 1; with pageNumber 3, say, it just
				// sends Close and fetches nothing.
				if (pageNumber > 1) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
				} else {
					if (null == mRequestHandler
							|| mRequestHandler.isFinished()) {
						pageNumber = 1;
						execute();
						Log.i("TAGG", "pageNumber请求完成=="
								+ pageNumber);
					}

				}
			}
		});

	}

	@Override
	protected void lazyLoadOnce() {
		// The spinner is shown first, then page 1 is fetched since pageNumber still holds its
		// initial 1.
		open_RefreshLayout();
		execute();

	}

	@Override
	public void setTvTitleBackgroundColor(int color) {

	}

	private void execute() {
		if (NetWorkUtils.isNetWorkConnect(getActivity())) {
			internalExecute();
		} else {
			// Offline: undoes the pull-up's increment so the next pull asks for the same page,
			// e.g. 3 back to 2; page 1 is never lowered, keeping the index at least 1.
			if (pageNumber > 1) {
				pageNumber--;
			}
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
		}
	}

	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		params.put("type", 1);
		params.put("pageNum", pageNumber);
		// Pages hold 10 items.
		params.put("numPerPage", 10);

		return params;
	}

	private void internalExecute() {
		if (mRequestHandler == null || mRequestHandler.isFinished()) {
			mRequestHandler = getAsyncHttpClient().post(
					"https://mobile.lender.example/msgtips/queryNoticeArticleList", getRequestParams(),
					getResponseHandler());
		}
	}

	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<MyNotivity>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, MyNotivity response) {
				// Null when parseResponse rejected the body; that method has already posted the
				// matching message or toast.
				if (response != null) {

					if (pageNumber == 1) {
						hasFirstRequestSuccess = true;
					}
					// Passes the page's article list on with isSuccess true; the adapter decides
					// between replace and append from pageNumber.
					updateListData(response.getData().getArticleList(), true);
				} else {
					if (pageNumber > 1) {
						pageNumber--;
					}
					// Rolls back a pull-up's page and, with null data, only reveals the footer.
					updateListData(null, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					MyNotivity errorResponse) {

				// Only timeouts and refused host connections show the timeout message. Other
				// failures only close the refresh state.
				if (throwable instanceof InterruptedIOException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
				}
				// Rolls back a pull-up's page so the next pull retries it, as execute does when
				// offline.
				if (pageNumber > 1) {
					pageNumber--;
				}

				updateListData(null, false);

			}

			@Override
			protected MyNotivity parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// Only the success path is parsed; UI work is handed to postRunnable and mHandler
				// rather than done here.
				if (!isFailure) {
					LogUtils.log("我的公告===" + rawJsonData);
					Gson gson = new Gson();
					final MyNotivity myNotivity = gson.fromJson(rawJsonData,
							MyNotivity.class);

					if (myNotivity != null) {
						// A server-side failure flag or an empty payload counts as no result: a
						// non-empty server message goes to the toast and empty-state text,
						// otherwise Close is sent.
						if (!myNotivity.isReturnSuccess() || !myNotivity.hasData()) {
							final String msg = myNotivity.getMsg();
							postRunnable(new Runnable() {
								@Override
								public void run() {
									if(null!=msg&&msg.length()>0){

										Message message=mHandler.obtainMessage();
										message.what=MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj=msg;
										mHandler.sendMessage(message);

									} else {
										mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
									}

								}
							});
							// Returning null sends onSuccess into its null branch.
							return null;
						}

						return myNotivity;
					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								toastUtil.showShortToast(
										getActivity(),
										"数据加载出错,请重试");
							}
						});
						return null;
					}

				} else {
					// For failed responses a server-error toast is queued and null reaches
					// onFailure as errorResponse.
					postRunnable(new Runnable() {
						@Override
						public void run() {
							toastUtil.showShortToast(
									getActivity(), "服务器出错,请重试");
						}
					});
				}
				return null;
			}
		};
	}

	public void updateListData(List<MyNotivityItem> mData, boolean isSuccess) {

		// Only non-null data from a success updates the adapter and closes the refresh; the footer
		// is shown in every case.
		if (null != mData && isSuccess) {
			mAdapter.updateData(pageNumber, mData);
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
		}
		mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
	}

	@Override
	public void onDestroy() {
		// Cancels the request, drops pending messages and the delayed pull-up runnable, and
		// unregisters the receiver, so no callback runs against a destroyed fragment.
		cancleRequest(mRequestHandler, true);
		mHandler.removeCallbacksAndMessages(null);
		getActivity().unregisterReceiver(updateBroadcastReceiver);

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
		// Posted to the layout's queue so setRefreshing runs after the current work on the UI
		// thread.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
	}

	private class CoupounsAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<MyNotivityItem> mData;
		private Context mContext;

		public CoupounsAdapter(Context mContext, List<MyNotivityItem> mData) {
			if (null != mContext) {
				this.mContext = mContext;
				inflater = LayoutInflater.from(mContext);
			}
			if (null != mData) {
				this.mData = mData;
			}
		}

		/**
		 * Example: page 1 with 10 items replaces the list; page 2 with 10 more gives 20 rows. A
		 * null list changes nothing.
		 */
		public void updateData(int pageNumber, List<MyNotivityItem> mData) {
			if (null != mData) {
				if (this.mData == null) {
					this.mData = new ArrayList<MyNotivityItem>();
				}
				if (pageNumber == 1) {
					this.mData = mData;
				} else {
					this.mData.addAll(mData);
				}
				// Refers to the outer mAdapter field, which is this same instance.
				mAdapter.notifyDataSetChanged();
			}
		}
		public void updateClickData() {
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			// Item ids come from each item's hashCode rather than its position.
			return mData.get(position).hashCode();
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public MyNotivityItem getItem(int position) {
			return mData.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the holder stored in its tag; a new row stores a fresh holder
			// there.
			ViewHolder vh = new ViewHolder();
			if (convertView == null) {
				convertView = (LinearLayout) inflater.inflate(
						R.layout.item_mynotify, parent, false);

				vh.title = (TextView) convertView
						.findViewById(R.id.tv_mynotify_title);
				vh.createTime = (TextView) convertView
						.findViewById(R.id.tv_mynotify_time);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (null != mData) {
				vh.title.setText(mData.get(position).getTitle());
				vh.createTime.setText(mData.get(position).getCreateTime());

			}
			return convertView;
		}

	}

	public static class ViewHolder {
		public TextView title;
		public TextView createTime;

	}

	@Override
	public View getScrollableView() {
		return null;
	}

	private View progress_layout;
	private TextView tv_progress_layout_empty_message;

	/**
	 * Created without a Looper argument, so it binds to the thread that builds the fragment and
	 * handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				mRefreshLayout.refreshReset();
				toastUtil.showShortToast(getActivity(), "网络连接超时，请重试");
				// Rows present hide the progress layout; an empty list shows it with a timeout
				// message instead.
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
				} else if (mAdapter.getCount() == 0) {
					progress_layout.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("网络连接超时，请重试");
				}
				break;
			case MESSAGE_DISMISS_REFRESH_NO_Network:
				mRefreshLayout.refreshReset();
				toastUtil.showShortToast(getActivity(), "当前网络不可用，请检查您的网络设置");
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
				} else if (mAdapter.getCount() == 0) {
					progress_layout.setVisibility(View.VISIBLE);

					tv_progress_layout_empty_message.setText("当前网络不可用，请连接网络后重试");

				}
				break;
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

				// The server message goes to a toast and, when the list is empty, also to the
				// empty-state text after a fixed prefix.
				String messge=(String) msg.obj;
				
				toastUtil.showShortToast(getActivity(), messge);
				mRefreshLayout.refreshReset();

				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
				} else if (mAdapter.getCount() == 0) {
					progress_layout.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("客官，"+messge);
				}

				break;
			// Sent by the broadcast receiver on the registered action.
			case MESSAGE_DISMISS_REFRESH_Mssage_update:
				updateall();
				break;

			}

		}
	};

	private boolean sqlite_boolean = true;

	class UpdateBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards the broadcast to mHandler so the work runs in its handleMessage.
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage_update);

		}

	}
	private UpdateBroadcastReceiver updateBroadcastReceiver=new UpdateBroadcastReceiver();

	private void updateall() {
	}

}
