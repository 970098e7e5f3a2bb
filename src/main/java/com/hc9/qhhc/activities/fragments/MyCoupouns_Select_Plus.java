/*
 * Lists the user's available interest-raise coupons (request type 1) ten per page, lets the user
 * pick one by tapping a row, and in extra-coupons mode returns the pick to the hosting activity.
 * The first load starts from lazyLoadOnce, and each later load starts from the pull listeners or
 * the retry button. Each load runs execute, which checks the network, then internalExecute, which
 * posts the request. The response goes through parseResponse, then onSuccess or onFailure, then
 * updateData, which fills the adapter and keeps pageNumber in step. Every end of loading, whether
 * data, error or server message, goes through mHandler. A receiver registered in onCreate and
 * unregistered in onDestroy clears the selection when another screen broadcasts the plus-item
 * action.
 */
package com.hc9.qhhc.activities.fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.swiperefres.PullRefreshListener;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.AvailableRaiseInterestData;
import com.hc9.qhhc.entities.BaseCouponsItem;
import com.hc9.qhhc.entities.BaseData;
import com.hc9.qhhc.entities.RaiseInterestItem;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

@SuppressLint("HandlerLeak")
public class MyCoupouns_Select_Plus extends BaseFragment {
	
	/** 是否为额外优惠券 */
	private boolean isExtraCoupons;

	/** 传过来的 “理财总金额”的Key */
	public static final String MONEY_KEY = "specific_money_key";

	/** 传过来 的本次理财的“标的id”的Key */
	public static final String Bid_Id_KEY = "specific_bid_id_key";

	/**
	 * Boolean argument: only when true does the OK button return a result, and only then are money
	 * and loanId sent with the request.
	 */
	public static final String IS_EXTRA_COUPONS_KEY = "is_extra_coupons_key";

	/** 用户 此次理财总金额 */
	private long money = -1;

	/** 本次理财的标的id */
	private int bid_id = 0;

	private View mView;
	private ListView mListView;
	private SwipeRefreshBothPull mRefreshLayout;

	private CoupounsAdapter mAdapter;
	private HeaderViewListAdapter headerAdapter;
	private RequestHandle mRequestHandler;
	/**
	 * One-based page last requested. A load-more raises it before the request, and a failed
	 * request or missing network lowers it again, so the next load-more asks for the same page.
	 */
	private int pageNumber = 1;

	private View progress_layout, progress_loading;
	private TextView tv_progress_layout_empty_message;
	private Button btn_progress_layout_ok;
	private Button btn_select_OK;
	private QHHCApplication qhcApplication;
	private ToastUtil toastUtil;
	private Intent intentbroad; // 选中优惠券时发送的广播

	/**
	 * Codes handled by mHandler. Each one ends the loading state; when the list is still empty it
	 * also shows the empty layout with a message and its retry button.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;

	/** 当第一次请求服务器数据成功返回后，设为true */
	private boolean hasFirstRequestSuccess;

	/**
	 * Created without a Looper, so it posts to the thread that builds the fragment. Every case
	 * hides the spinner and resets the pull state, then keeps the current rows visible if the
	 * adapter has any, or shows the empty layout otherwise.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				progress_loading.setVisibility(View.GONE);
				mRefreshLayout.refreshReset();
				toastUtil.showShortToast(getActivity(), "网络连接超时，请重试");
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
				} else if (mAdapter.getCount() == 0) {
					progress_layout.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("网络连接超时，请重试");
				}
				break;

			case MESSAGE_DISMISS_REFRESH_NO_Network:
				progress_loading.setVisibility(View.GONE);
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
				progress_loading.setVisibility(View.GONE);
				mRefreshLayout.refreshReset();
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
				} else if (mAdapter.getCount() == 0) {
					progress_layout.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("加载失败，请重试");
				}
				break;

			// Carries the server's own message as a String in msg.obj; it is shown as a toast and,
			// with a prefix, as the empty-list text.
			case MESSAGE_DISMISS_REFRESH_Mssage:
				progress_loading.setVisibility(View.GONE);
				String messge = (String) msg.obj;
				toastUtil.showShortToast(getActivity(), messge);
				mRefreshLayout.refreshReset();
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
				} else if (mAdapter.getCount() == 0) {
					progress_layout.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("客官，" + messge);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments the fragment keeps its defaults: not extra mode, money -1 and bid id
		// 0.
		if (getArguments() != null) {
			//是否是额外的优惠券
			this.isExtraCoupons = getArguments().getBoolean(IS_EXTRA_COUPONS_KEY, false);
			
			//购入金额
			this.money = getArguments().getLong(MONEY_KEY, -1);
			
			//此次购买的具体产品
			this.bid_id = getArguments().getInt(Bid_Id_KEY, 0);
		}
		// Both actions are listened for, but only the plus-item action changes anything; the
		// red-item action is the one this fragment itself sends on selection.
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("com.qhhc.update.plus.item");
		intentFilter.addAction("com.qhhc.update.red.item");
		receiver = new SelectCouponItemFinishReceiver();
		getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	public View getContentView() {
		// Null until onCreateView has inflated the layout.
		return mView != null ? mView : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters: initView finds the list and footer, initData needs them to set the
		// adapter, and initListener needs the adapter and buttons.
		if (mView == null) {
			mView = inflater.inflate(R.layout.activity_listview_load, container, false);
			qhcApplication = (QHHCApplication) getActivity().getApplication();
			toastUtil = new ToastUtil(getActivity());
			// Sent each time a row becomes selected. Deselecting a row sends nothing.
			intentbroad=new Intent("com.qhhc.update.red.item");
			initView(mView);
			initData();
			initListener();
		}
		super.onCreateView(inflater, container, savedInstanceState);
		return mView;
	}

	private void initView(View v) {
		mListView = (ListView) v.findViewById(R.id.listview);
		mRefreshLayout = (SwipeRefreshBothPull) v.findViewById(R.id.swiperefreshlayout);
		mRefreshLayout.setEnabled(false); // 在第一次请求服务器数据成功之前，不给下拉/上拉刷新
		mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
		mListView.addFooterView(mRefreshLayout.mListViewFooter); // 在设置适配器之前添加脚布局

		progress_layout = v.findViewById(R.id.progress_layout);
		progress_loading = v.findViewById(R.id.progress_loading);
		tv_progress_layout_empty_message = (TextView) v.findViewById(R.id.tv_progress_layout_empty_message);
		btn_progress_layout_ok = (Button) v.findViewById(R.id.btn_progress_layout_ok);

		btn_select_OK = (Button) v.findViewById(R.id.btn_select_OK);
	}

	private void initData() {
		// Built with no data, so it starts from an empty list and getCount is 0 until the first
		// page arrives.
		mAdapter = new CoupounsAdapter(getActivity(), null);
		mListView.setAdapter(mAdapter);
		mListView.removeFooterView(mRefreshLayout.mListViewFooter); // 初始不显示加载更多布局
	}

	/**
	 * Selected row position, or -1 for none. No header views are added, so a data row's position
	 * equals its adapter index. Example: tapping row 2 sets 2, and tapping row 2 again sets -1.
	 */
	private int exposition=-1;
	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (exposition == position) {
					exposition = -1;
					LogUtils.log("exposition===未选中");
				} else {
					exposition = position;
					LogUtils.log("exposition===选中"+position);
					getActivity().sendBroadcast(intentbroad);
				}
				mAdapter.notifyDataSetChanged();
			}
		});

		// Retry from the empty layout: hides the message, shows the spinner, and reloads the
		// current pageNumber, which a failed load-more has already rolled back.
		btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRefreshLayout.setEnabled(false); // 在第一次请求服务器数据成功之前，不给下拉/上拉刷新
				progress_layout.setVisibility(View.GONE);
				progress_loading.setVisibility(View.VISIBLE);
				if (NetWorkUtils.isNetWorkConnect(getActivity())) {
					execute();
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}

			}
		});

		btn_select_OK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Outside extra mode the button does nothing. Result code 15 is always set; the
				// coupon and type "plus" are added only for an in-range selection. Example: with
				// three rows, position 1 returns item 1, and -1, or a tap on the footer row past
				// the data, returns an intent with no extras.
				if (isExtraCoupons) {
					BaseCouponsItem resultData = null;
					// 选择的优惠券
					if (exposition >= 0 && exposition < mAdapter.getCount()) {
						resultData = mAdapter.getItem(exposition);
					}

					Intent result = new Intent();
					if (resultData != null) {
						result.putExtra("Use_Extra_Coupons_Key", resultData);
						result.putExtra("type","plus");
					}

					getActivity().setResult(15, result);
					getActivity().finish();

				}
			}
		});

		mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
			@Override
			public void onPullUpRefresh() {
				// Shows the footer and scrolls to the last row so the loading footer is on screen
				// during the 1.5 second delay before the request.
				mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
				mListView.setSelection(mListView.getCount() - 1);
				// 上拉刷新,加载更多数据
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Skipped while a request is still running. Until a page-1 load has
						// succeeded, load-more asks for page 1 again instead of advancing.
						if (mRequestHandler == null || mRequestHandler.isFinished()) {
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

				// Pull-down only reloads page 1 when nothing has been paged in; after load-more,
				// for example with pageNumber 3, it just closes the refresh state without a
				// request.
				if (pageNumber > 1) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
				} else {

					// 下拉刷新，刷新数据的第一页
					if (mRequestHandler == null || mRequestHandler.isFinished()) {
						pageNumber = 1;
						execute();
					}
				}

			}
		});
	}

	@Override
	protected void lazyLoadOnce() {
		// 第一次加载时显示进度条
		progress_loading.setVisibility(View.VISIBLE);
		// The spinner shows at once, and the request starts one second later through execute,
		// which still checks the network.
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

	@Override
	public void fragmentSelected(int position) {
		mRefreshLayout.refreshReset();
	}

	/**
	 * 先检查网络, 然后再请求服务器数据
	 */
	private void execute() {
		// Without a network, a page advanced by load-more is stepped back, so pageNumber names the
		// last page that was requested successfully.
		if (NetWorkUtils.isNetWorkConnect(this.getActivity()) == true) {
			// 有网络
			internalExecute();
		} else {
			// 没有打开网络
			if (pageNumber > 1) {
				pageNumber--;
			}
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
		}
	}

	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// Ten coupons per page; money and loanId are added only in extra mode, the other fields
		// always.
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		params.put("type", 1); // 加息券类型
		params.put("pageNum", pageNumber);
		params.put("numPerPage", 10);

		if (isExtraCoupons) {
			params.put("money", money);
			params.put("loanId", bid_id);
		}

		return params;
	}

	/**
	 * 请求服务器，获取具体数据的方法
	 */
	private void internalExecute() {
		// Allows at most one request in flight; a call made while one is unfinished is dropped and
		// sends no handler message.
		if (mRequestHandler == null || mRequestHandler.isFinished()) {
			String url=URL.getAvailableRaiseInterestURL();
			mRequestHandler = getAsyncHttpClient().post(url, getRequestParams(), getResponseHandler());
		}
	}

	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<BaseData<?>>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseData<?> response) {
				// A null response means parseResponse rejected the body and has already queued its
				// own message. hasFirstRequestSuccess is set only by a page-1 success and is never
				// cleared.
				if (response != null) {
					if (pageNumber == 1) {
						hasFirstRequestSuccess = true; // 当第一次请求服务器数据成功返回后，设为true
					}

					updateData(response, true);
				} else {
					updateData(null, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseData<?> errorResponse) {
				// A read timeout (an InterruptedIOException) and a refused host connection both
				// show the timeout text; any other failure shows the generic one. updateData then
				// rolls pageNumber back.
				if (throwable instanceof InterruptedIOException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
				}
				updateData(null, false);
			}

			@Override
			protected BaseData<?> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				BaseData<?> data = null;
				if (!isFailure) {
					LogUtils.log("认购界面选择可用的加息券===" + rawJsonData);
					Gson gson = new Gson();
					data = gson.fromJson(rawJsonData, AvailableRaiseInterestData.class);

					if (data != null) {
						if (!data.isReturnSuccess() || !data.hasData()) {
							final String msg = data.getMsg();
							data = null;
							postRunnable(new Runnable() {
								@Override
								public void run() {
									// An empty or null server message shows no text, but the
									// loading and refresh state are still closed.
									if (msg != null && msg.length() > 0) {
										Message message=mHandler.obtainMessage();
										message.what=MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj=msg;
										mHandler.sendMessage(message);
									} else {
										mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
									}
								}

							});

						}
					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
								toastUtil.showShortToast(getActivity(), "数据加载出错,请重试");
							}
						});
						data = null;
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
							toastUtil.showShortToast(getActivity(), "服务器出错,请重试");
						}
					});
					data = null;
				}
				return data;
			}
		};
	}

	/**
	 * On success, page 1 replaces the rows and later pages append, the refresh state is closed,
	 * and pulling is enabled from then on. On failure only pageNumber rolls back, for example from
	 * 2 to 1. The footer is shown in both cases.
	 */
	public void updateData(BaseData<?> mData, boolean isSuccess) {
		if (mData != null && isSuccess) {
			mAdapter.updateData(pageNumber, mData);
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
			mRefreshLayout.setEnabled(true);
		} else if (pageNumber > 1) {
			pageNumber--;
		}
		mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
	}
	private SelectCouponItemFinishReceiver receiver;
	/**
	 * Clears the current selection when the plus-item action arrives; the red-item branch is
	 * empty.
	 */
	public class SelectCouponItemFinishReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.qhhc.update.plus.item")) {
				updateListviewData();
			}else if(intent.getAction().equals("com.qhhc.update.red.item")){
				
			}
		}
	}

	@Override
	public void onDestroy() {
		// Cancels the in-flight request and drops queued messages and delayed loads, such as the 1
		// and 1.5 second runnables, so none reach the views after destruction; it then unregisters
		// the receiver from onCreate.
		cancleRequest(mRequestHandler, true);
		mHandler.removeCallbacksAndMessages(null);
		getActivity().unregisterReceiver(receiver);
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

	/**
	 * Strips tag-like text instead of escaping it: everything from '<' through the next '>' is
	 * dropped. Example: "a<b>c" gives "ac", "a<b" gives "a", and a lone '>' is dropped as well.
	 */
	public static String escapeHtml(CharSequence text) {
		StringBuilder out = new StringBuilder();
		withinStyle(out, text, 0, text.length());
		return out.toString();
	}

	private static void withinStyle(StringBuilder out, CharSequence text, int start, int end) {
		boolean shouldAppend = true;
		for (int i = start; i < end; i++) {
			char c = text.charAt(i);
			if (c == '<') {
				shouldAppend = false;
			} else if (c == '>') {
				shouldAppend = true;
			} else if (shouldAppend) {
				out.append(c);
			}
		}
	}

	public void open_RefreshLayout() {
		// Runs through the view's message queue instead of being called directly.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
	}

	@Override
	public View getScrollableView() {
		return null;
	}

	/**
	 * Cached on each inflated row with setTag, so a recycled row skips the findViewById lookups.
	 */
	public static class ViewHolder {
		public CheckBox ch_Select_Coupon_checkbox;
		public TextView tv_Select_Coupon_money;
		public TextView tv_Select_Coupon_condition;
		public TextView tv_Select_Coupon_time;
		public LinearLayout linarlayout_select_coupon;
	}

	private class CoupounsAdapter extends BaseAdapter {
		/**
		 * Page 1 replaces this reference with the parsed list; later pages add to that same list
		 * in place.
		 */
		private List<RaiseInterestItem> mRaiseInterestData;

		private Context mContext;
		private LayoutInflater inflater;

		public CoupounsAdapter(Context mContext, BaseData<?> mData) {

			if (mContext != null) {
				this.mContext = mContext;
				inflater = LayoutInflater.from(mContext);
			}

			if (mData != null) {
				// The else branch always runs at construction, since the field is still null then.
				mRaiseInterestData = ((AvailableRaiseInterestData) mData.getData()).getMyAvailableHikeTicket().getList();
			} else if (mRaiseInterestData == null) {
				mRaiseInterestData = new ArrayList<RaiseInterestItem>();
			}
		}

		/**
		 * A null response is ignored, and then no redraw happens.
		 */
		public void updateData(int pageNumber, BaseData<?> mData) {

			if (mData != null) {
				if (pageNumber == 1) { // 当是加载第一页数据时，先清空原来的数据；不然，则是上拉加载更多操作
					mRaiseInterestData = ((AvailableRaiseInterestData) mData.getData()).getMyAvailableHikeTicket().getList();
				} else {
					mRaiseInterestData.addAll(((AvailableRaiseInterestData) mData.getData()).getMyAvailableHikeTicket().getList());
				}
				notifyDataSetChanged();
			}

		}

		@Override
		public int getCount() {
			int size = 0;
			if (mRaiseInterestData != null) {
				size = mRaiseInterestData.size();
			}
			return size;
		}

		@Override
		public BaseCouponsItem getItem(int position) {
			return mRaiseInterestData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids come from hashCode, so two items are not guaranteed distinct ids.
			return getItem(position).hashCode();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// This holder is discarded when a recycled row already carries one in its tag.
			ViewHolder vh = new ViewHolder();

			if (convertView == null) {
				convertView = (LinearLayout) inflater.inflate(R.layout.item_select_coupon, parent, false);
				vh.ch_Select_Coupon_checkbox = (CheckBox) convertView.findViewById(R.id.ch_Select_Coupon_checkbox);
				vh.tv_Select_Coupon_money = (TextView) convertView.findViewById(R.id.tv_Select_Coupon_money);
				vh.tv_Select_Coupon_condition = (TextView) convertView.findViewById(R.id.tv_Select_Coupon_condition);
				vh.tv_Select_Coupon_time = (TextView) convertView.findViewById(R.id.tv_Select_Coupon_time);
				vh.linarlayout_select_coupon = (LinearLayout) convertView.findViewById(R.id.linarlayout_select_coupon);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			BaseCouponsItem item = getItem(position);

			if (item != null) {

				// The rate is shown multiplied by 100 as a percent; for example, 0.5 shows as
				// "+50.0%". The cast holds because the list holds only RaiseInterestItem.
				float raise_money = ((RaiseInterestItem) item).getInterestRate();

				vh.tv_Select_Coupon_money.setText("+" + raise_money*100+"%");
				vh.tv_Select_Coupon_time.setText("有效期至: " + item.getEndTime());
				vh.tv_Select_Coupon_condition.setText("投资满" + item.getLowestUseMoney() + "元可用");
				

				// The item's checkbox flag is written here from exposition, so a row's flag
				// matches the selection only after the row has been bound; the OK button reads
				// exposition itself.
				if (exposition==position) {
					vh.ch_Select_Coupon_checkbox.setChecked(true);
					vh.linarlayout_select_coupon.setBackgroundColor(Color.parseColor("#fefdf6"));
					getItem(position).setCheckboxflag(true);
				} else {
					vh.ch_Select_Coupon_checkbox.setChecked(false);
					vh.linarlayout_select_coupon.setBackgroundColor(Color.parseColor("#FFFFFF"));
					getItem(position).setCheckboxflag(false);
				}

			}

			return convertView;
		}
	}
	
	/**
	 * Redraws only when a row was selected; an empty selection leaves the list untouched.
	 */
	public void updateListviewData(){
		if (exposition!=-1) {
			exposition=-1;
			mAdapter.notifyDataSetChanged();
		}
	}
}
