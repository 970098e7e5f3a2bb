/*
 * Shows the red packets a user can apply to an investment in a pull-to-refresh list, loads them
 * page by page from the server, and lets the user pick one to return to the calling activity.
 * Launch arguments set the mode, the amount and the loan ID. The delayed first load, both pull
 * gestures and the retry button all lead to execute, which allows one request at a time.
 * parseResponse screens the JSON, onSuccess and onFailure hand the outcome to updateData, and
 * every end-of-load UI change goes through mHandler's four message codes. The chosen row is kept
 * in exposition, cleared when a red.item broadcast arrives, and read by the confirm button.
 */
package com.hc9.qhhc.activities.fragments;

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
import com.hc9.qhhc.connection.ApplicationCookieStore;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.BaseCouponsItem;
import com.hc9.qhhc.entities.BaseData;
import com.hc9.qhhc.entities.MyAvailableRedPacketData;
import com.hc9.qhhc.entities.MyRedItem;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class MyCoupouns_Select_Red extends BaseFragment {
	// 是否使用了额外优惠券
	private boolean isExtraCoupons;

	// 额外优惠券标识 KEY
	public static final String IS_EXTRA_COUPONS_KEY = "is_extra_coupons_key";

	// 投资金额
	private long money = -1;

	// 投资金额 KEY
	public static final String MONEY_KEY = "specific_money_key";

	// 标的项目ID
	private int bid_id = 0;

	// 标的项目ID KEY
	public static final String Bid_Id_KEY = "specific_bid_id_key";

	/**
	 * The refresh layout, list and adapter are created once in onCreateView and reused, so the
	 * fields below stay valid for the fragment's lifetime.
	 */
	private ListView mListView;
	private SwipeRefreshBothPull mRefreshLayout;
	private CoupounsAdapter mAdapter;
	private HeaderViewListAdapter headerAdapter;
	private View progress_layout;
	private View progress_loading;
	private TextView tv_progress_layout_empty_message;
	private Button btn_progress_layout_ok;
	private Button btn_select_OK;
	/**
	 * Holds the request in flight, so later loads can check isFinished and onDestroy can cancel
	 * it.
	 */
	private RequestHandle mRequestHandler;
	/**
	 * One-based page index sent as pageNum. Pull-up raises it before a load, and failed loads
	 * lower it again so the next try asks for the same page.
	 */
	private int pageNumber = 1;

	private ToastUtil toastUtil;

	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;// 请求网络超时
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;// 无当前网络
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;// 结束刷新状态
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;// 消息处理
	private View mView;
	private QHHCApplication qhcApplication;
	/**
	 * Set once page 1 has parsed successfully. Until then, pull-up reloads page 1 instead of
	 * moving on to page 2.
	 */
	private boolean hasFirstRequestSuccess;
	private SelectCouponItemFinishReceiver receiver;
	/**
	 * Broadcast with the plus.item action each time a row becomes selected. The receiver here
	 * ignores that action, so the fragment does not clear its own choice.
	 */
	private Intent intentbroad;
	/**
	 * Each case hides the spinner and resets the pull indicator. The error panel is shown only
	 * when the adapter is empty, so a failed later page leaves the rows already loaded on screen.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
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
			case MESSAGE_DISMISS_REFRESH_Mssage:
				progress_loading.setVisibility(View.GONE);
				// The server message is placed in obj by parseResponse. This case is only sent
				// when that message is non-empty.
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
			default:
				break;
			}
		}
	};

	// 选中项的位置
	private int exposition = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 默认数据
		 */
		if (getArguments() != null) {
			isExtraCoupons = getArguments().getBoolean(IS_EXTRA_COUPONS_KEY,
					false);
			// Missing arguments leave money at -1 and bid_id at 0. These values are sent as-is in
			// extra-coupon mode.
			money = getArguments().getLong(MONEY_KEY, -1);
			bid_id = getArguments().getInt(Bid_Id_KEY, 0);
		}

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.qhhc.update.plus.item");
		intentFilter.addAction("com.qhhc.update.red.item");
		receiver = new SelectCouponItemFinishReceiver();
		// Registered on the activity and paired with the unregister call in onDestroy.
		getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	public View getContentView() {
		return mView != null ? mView : null;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and setup run only on the first call, so a recreated view keeps its loaded
		// rows and listeners.
		if (mView == null) {
			mView = inflater.inflate(R.layout.activity_listview_load, container,
					false);
			qhcApplication = (QHHCApplication) getActivity().getApplication();
			toastUtil = new ToastUtil(getActivity());
			intentbroad=new Intent("com.qhhc.update.plus.item");
			exposition = -1;
			initView(mView);
			initData();
			initListener();
		}
		super.onCreateView(inflater, container, savedInstanceState);
		return mView;
	}

	private void initView(View v) {
		mListView = (ListView) v.findViewById(R.id.listview);
		/**
		 * 底部加载更多，顶部刷新
		 */
		mRefreshLayout = (SwipeRefreshBothPull) v
				.findViewById(R.id.swiperefreshlayout);
		// Pull gestures stay off until the first page loads successfully, when updateData turns
		// them on.
		mRefreshLayout.setEnabled(false);
		mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
		// The footer is attached before the adapter is set, and initData detaches it right after
		// setAdapter. The refresh layout then only toggles its visibility.
		mListView.addFooterView(mRefreshLayout.mListViewFooter);

		progress_layout = v.findViewById(R.id.progress_layout);
		progress_loading = v.findViewById(R.id.progress_loading);
		tv_progress_layout_empty_message = (TextView) v
				.findViewById(R.id.tv_progress_layout_empty_message);
		btn_progress_layout_ok = (Button) v
				.findViewById(R.id.btn_progress_layout_ok);
		btn_select_OK = (Button) v.findViewById(R.id.btn_select_OK);

	}

	private void initData() {

		// set cookies to httpclient
		getAsyncHttpClient().setCookieStore(
				ApplicationCookieStore
						.getIntance((QHHCApplication) getActivity()
								.getApplicationContext()));

		// 建立 ListView 与 Adapter 的关联
		mAdapter = new CoupounsAdapter(getActivity(), null);
		mListView.setAdapter(mAdapter);
		mListView.removeFooterView(mRefreshLayout.mListViewFooter);
	}

	private void initListener() {

		// Tapping the selected row again clears the choice without a broadcast. Tapping any other
		// row moves the choice and broadcasts plus.item. The redraw then re-marks every visible
		// row from exposition.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (exposition == position) {
					exposition = -1;
					LogUtils.log("exposition===未选中");
				} else {
					exposition = position;
					LogUtils.log("exposition===选中" + position);
					getActivity().sendBroadcast(intentbroad);
					
				}

				mAdapter.notifyDataSetChanged();
			}
		});

		// Shows the spinner before checking connectivity. An offline result comes back through the
		// no-network message, which hides the spinner again.
		btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 将点击重试按钮 变为 自刷新

				mRefreshLayout.setEnabled(false);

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

			public void onClick(View v) {
				// Only the extra-coupon mode returns a result, the item at exposition. Result code
				// 15 is always set, but the extras are added only when an item is selected.
				if (isExtraCoupons) {
					BaseCouponsItem resultData = null;
					// The bounds check is needed because getItem indexes the list directly and
					// would throw for -1 or for a position beyond the last row.
					if (exposition >= 0 && exposition < mAdapter.getCount()) {
						resultData = mAdapter.getItem(exposition);
					}
					Intent result = new Intent();
					if (resultData != null) {
						result.putExtra("Use_Extra_Coupons_Key", resultData);
						result.putExtra("type", "red");
						
					}
					getActivity().setResult(15, result);
					exposition = -1;
					getActivity().finish();
				}
			}
		});

		// Pull-up shows the footer, scrolls to the last row and waits 1500 ms before loading. The
		// load is skipped entirely while a request is still running.
		mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
			public void onPullUpRefresh() {
				mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
				mListView.setSelection(mListView.getCount() - 1);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						if (mRequestHandler == null
								|| mRequestHandler.isFinished()) {
							if (!hasFirstRequestSuccess) {
								// 表明首次请求失败，在获取新的数据时，不进行累加pageNumber
								pageNumber = 1;
								execute();
							} else {
								// 表明首次请求成功，在获取新的数据之前，进行累加pageNumber
								pageNumber++;
								execute();
							}
						}
					}
				}, 1500);
			}

			// Pull-down reloads only while page 1 is the only page loaded. Once later pages exist,
			// it just closes the indicator and keeps the list as it is.
			public void onPullDownRefresh() {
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

	@Override
	protected void lazyLoadOnce() {
		// The spinner is shown right away, but the request starts 1000 ms later. onDestroy drops
		// this delayed runnable if the fragment goes first.
		progress_loading.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				execute();
			}
		}, 1000);
	}

	public void setTvTitleBackgroundColor(int position) {

	}

	@Override
	public void fragmentSelected(int position) {
		mRefreshLayout.refreshReset();
	}

	private void execute() {

		// When offline, a page raised by pull-up is rolled back. For example, pageNumber 3 becomes
		// 2, so the next pull asks for page 3 again.
		if (NetWorkUtils.isNetWorkConnect(getActivity())) {

			internalExecute();

		} else {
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
		// type=1 为可用的红包
		params.put("type", 1);
		//页码
		params.put("pageNum", pageNumber);
		//页容
		params.put("numPerPage", 10);
		// The amount and loan ID are sent only in extra-coupon mode.
		if (isExtraCoupons) {
			params.put("money", money);
			params.put("loanId", bid_id);
		}
		return params;
	}

	private void internalExecute() {
		// A second call while a request is pending does nothing, so overlapping gestures cannot
		// load the same page twice.
		if (mRequestHandler == null || mRequestHandler.isFinished()) {

			String url = URL.getAvailableRedPacketURL();

			mRequestHandler = getAsyncHttpClient().post(
					url,
					getRequestParams(),
					getResponseHandler());
		}
	}

	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<BaseData<?>>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BaseData<?> response) {

				// A null response means parseResponse rejected the body and already queued its own
				// message. updateData then only rolls back the page.
				if (response != null) {
					if (pageNumber == 1) {
						hasFirstRequestSuccess = true;
					}
					updateData(response, true);
				} else {
					updateData(null, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					BaseData<?> errorResponse) {

				// 判断 throwable 的类型，再出具体提示，这里简单统一

				if (throwable instanceof InterruptedIOException) {// 请求超时
					// Both timeout-like exceptions share one message. Any other failure gets the
					// generic load-failed text.
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {// 网络连接超时，请重试
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
				}
				updateData(null, false);
			}

			@Override
			protected BaseData<?> parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				BaseData<?> resultData = null;
				// JSON is parsed only in extra-coupon mode. In the other mode resultData stays
				// null, and the non-JSON branch below reports a load error.
				if (!isFailure) {
					LogUtils.log("认购界面选择可用的红包==="+rawJsonData);
					Gson gson = new Gson();
					if (isExtraCoupons) {
						//如果返回为 null，则表示 rawJsonData  不是标准的json数据
						resultData = gson.fromJson(rawJsonData,
								MyAvailableRedPacketData.class);
					}
					if (resultData != null) {
						// 不为空，则表示 rawJsonData 是标准的json数据，那么先看是不是服务器返回异常情况
						if (resultData.isReturnSuccess() == false
								|| resultData.hasData() == false) {
							final String msg = resultData.getMsg();
							postRunnable(new Runnable() {
								@Override
								public void run() {
									if (msg != null && msg.length() > 0) {
										Message message = mHandler
												.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = msg;
										mHandler.sendMessage(message);
									} else {
										mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
									}
								}
							});
							resultData = null;
						}
					} else {// 代表非标准的json字符串数据
						// 如果返回为空，则表示 rawJsonData 不是标准的json数据
						postRunnable(new Runnable() {
							@Override
							public void run() {
								mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
								toastUtil.showShortToast(getActivity(),
										"数据加载出错,请重试");
							}
						});
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
							toastUtil.showShortToast(getActivity(),
									"服务器出错,请重试");
						}
					});
				}
				return resultData;
			}
		};
	}

	public void updateData(BaseData<?> mData, boolean isSuccess) {
		// On success the adapter replaces or extends its list according to pageNumber, then the
		// close message hides the progress views. Any failure only steps pageNumber back, for
		// example from 2 to 1, and never below 1.
		if (mData != null && isSuccess == true) {

			mAdapter.updateData(pageNumber, mData);
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
			mRefreshLayout.setEnabled(true);
		} else if (pageNumber > 1) {
			pageNumber--;
		}
		mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);

	}

	@Override
	public void onDestroy() {
		// Cancel the request first, then clear pending messages and delayed runnables so none of
		// them touch views after destruction, then unregister the receiver that onCreate
		// registered.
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

	// 将 html 标签剥离，只保留标签外的文本内容
	public static String escapeHtml(CharSequence text) {
		StringBuilder out = new StringBuilder();
		withinStyle(out, text, 0, text.length());
		return out.toString();
	}

	/**
	 * Drops every character from a '<' through the next '>'. For example, "a<b>c</b>d" gives
	 * "acd". An unmatched '<' drops the rest of the text, and a lone '>' is dropped but turns
	 * copying back on.
	 */
	private static void withinStyle(StringBuilder out, CharSequence text,
			int start, int end) {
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
		// Posting to the layout's queue defers setRefreshing until the view has handled its
		// pending work.
		mRefreshLayout.post(new Runnable() {
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
	}

	public static class ViewHolder {
		public CheckBox ch_Select_Coupon_checkbox;
		public TextView tv_Select_Coupon_money;
		public TextView tv_Select_Coupon_condition;
		public TextView tv_Select_Coupon_time;
		public LinearLayout linarlayout_select_coupon;

	}

	private class CoupounsAdapter extends BaseAdapter {

		/**
		 * Starts as an empty list when the constructor gets no data. updateData may later replace
		 * it with the server's list object.
		 */
		private List<MyRedItem> mRedPacketData;
		private LayoutInflater inflater;
		private Context mContext;

		public CoupounsAdapter(Context mContext, BaseData<?> mData) {
			if (mContext != null) {
				this.mContext = mContext;
				inflater = LayoutInflater.from(mContext);
			}
			if (mData != null) {

				if (isExtraCoupons) {
					mRedPacketData = ((MyAvailableRedPacketData) mData
							.getData()).getMyAvailableRed().getList();
				}
			} else {
				// With no initial data the list is made non-null, so the first updateData for a
				// later page has a list to append to.
				if (mRedPacketData == null) {
					mRedPacketData = new ArrayList<MyRedItem>();
				}
			}
		}

		public void update1(List<MyRedItem> RedPacketData) {
			if (RedPacketData != null) {
				mRedPacketData = RedPacketData;
			}
			notifyDataSetChanged();
		}

		/**
		 * Page 1 replaces the list, and any later page appends to it. For example, loading pages 1
		 * and 2 of 10 each gives 20 rows. A null mData only triggers a redraw.
		 */
		public void updateData(int pageNumber, BaseData<?> mData) {
			if (mData != null) {
				if (pageNumber == 1) {
					mRedPacketData = ((MyAvailableRedPacketData) mData
							.getData()).getMyAvailableRed().getList();
				} else {
					mRedPacketData.addAll(((MyAvailableRedPacketData) mData
							.getData()).getMyAvailableRed().getList());
				}
			}
			notifyDataSetChanged();
		}

		public int getCount() {
			// Returns 0 when the list is null, so the empty-state checks in mHandler still work.
			return mRedPacketData != null ? mRedPacketData.size() : 0;
		}

		public BaseCouponsItem getItem(int position) {
			return mRedPacketData.get(position);
		}

		public long getItemId(int position) {
			return getItem(position).hashCode();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are reused. When convertView exists, the holder stored in its tag replaces
			// the one just built.
			ViewHolder vh = new ViewHolder();
			if (convertView == null) {
				convertView = (LinearLayout) inflater.inflate(
						R.layout.item_select_coupon, parent, false);
				vh.ch_Select_Coupon_checkbox = (CheckBox) convertView
						.findViewById(R.id.ch_Select_Coupon_checkbox);
				vh.tv_Select_Coupon_money = (TextView) convertView
						.findViewById(R.id.tv_Select_Coupon_money);
				vh.tv_Select_Coupon_condition = (TextView) convertView
						.findViewById(R.id.tv_Select_Coupon_condition);
				vh.tv_Select_Coupon_time = (TextView) convertView
						.findViewById(R.id.tv_Select_Coupon_time);
				vh.linarlayout_select_coupon = (LinearLayout) convertView
						.findViewById(R.id.linarlayout_select_coupon);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			final BaseCouponsItem item = getItem(position);

			if (item != null) {
				float redmoney = ((MyRedItem) item).getMoney();
				vh.tv_Select_Coupon_money.setText(redmoney + "元");
				vh.tv_Select_Coupon_time.setText("有效期至: " + item.getEndTime());
				vh.tv_Select_Coupon_condition.setText("投资满"
						+ item.getLowestUseMoney() + "元可用");
				// Checked state and background come only from exposition, so a reused row cannot
				// keep a stale selection.
				if (exposition == position) {
					vh.ch_Select_Coupon_checkbox.setChecked(true);
					vh.linarlayout_select_coupon.setBackgroundColor(Color
							.parseColor("#fefdf6"));
					// The checked flag is written into the item while the row is bound.
					getItem(position).setCheckboxflag(true);
				} else {
					vh.ch_Select_Coupon_checkbox.setChecked(false);
					vh.linarlayout_select_coupon.setBackgroundColor(Color
							.parseColor("#FFFFFF"));
					getItem(position).setCheckboxflag(false);
				}

			}

			return convertView;
		}
	}

	@Override
	public View getScrollableView() {
		return null;
	}

	
	  /**
	   * Redraws only when a row was actually selected, then leaves no selection.
	   */
	  public void updateListviewData() {
			if (exposition != -1) {
				exposition = -1;
				mAdapter.notifyDataSetChanged();
				
			}

		}
	  
	  /**
	   * Of the two registered actions, only red.item clears the selection here.
	   */
	  public class SelectCouponItemFinishReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 其他页选中红包时，清除本页的选中状态
				if (intent.getAction().equals("com.qhhc.update.red.item")) {
					updateListviewData();
				}
			}
		}
}
