/*
 * Shows the investment records of the bid held by the hosting BidDetails activity as a paged list,
 * five rows per page. The first page loads once through lazyLoadOnce. Later pull-to-refresh and
 * load-more gestures from the RefreshLayout call execute, which posts one request at a time and
 * keeps its handle in mRequestHandler. The response handler parses the JSON, drops replies that
 * report failure or carry no data, and passes the rows to updateInvestRecordData, which replaces
 * or appends them in the adapter according to pageNumber. pageNumber is the shared state: the
 * gesture handlers move it before a request, and updateInvestRecordData steps it back when a later
 * page brings nothing.
 */
package com.hc9.qhhc.activities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.BidDetails;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.BidInvestRecordData;
import com.hc9.qhhc.entities.InvestRecord;
import com.google.gson.Gson;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.view.RefreshLayout;
import com.hc9.qhhc.view.progress.CircleProgressBar;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class InvestmentRecord extends BaseFragment {
	
	/**
	 * Page sent as pageNum; it starts at 1, is raised by load-more and is lowered again when that
	 * page returns no rows.
	 */
	private int pageNumber = 1;
	private View mView;
	private InvestRecordAdapter mAdapter;
	private ListView mListView;
	private LinearLayout header;
	private RefreshLayout mRefreshLayout;
	/**
	 * Handle of the latest request; while it is non-null and not finished, execute and both
	 * gesture handlers start no new request.
	 */
	private RequestHandle mRequestHandler;
	/**
	 * Becomes true once page 1 returns data; until then load-more retries page 1 instead of moving
	 * on to page 2.
	 */
	private boolean hasFirstRequestSuccess;
	
	private TextView textMore;
	private CircleProgressBar progressBar;
	private View footerLayout;
	private QHHCApplication qhcApplication;
	private LinearLayout linearlayout_not_content;
	/**
	 * Message code the handler answers by stopping the refresh spinner; it is sent delayed, 200 ms
	 * after a response and 1000 ms otherwise, so the spinner stays visible briefly.
	 */
	private final int MESSAGE_DISMISS_REFRESH = 2;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_DISMISS_REFRESH:
				mRefreshLayout.setRefreshing(false);
				break;
			}
		}
	};

	public InvestmentRecord() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View getContentView() {
		return (mView != null) ? mView : null;
	}

	@Override
	public void setTvTitleBackgroundColor(int color) {
	}

	@Override
	public View getScrollableView() {
		return mListView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in mView, so when the view is created again the same hierarchy
		// is returned and the header, footer, adapter and listeners are not added a second time.
		// initView must run first because the header is inflated against mListView. Header and
		// footer are attached before initData sets the adapter, which older ListView versions
		// require.
		if (mView == null) {
			mView = inflater.inflate(R.layout.bid_investment_record, container,
					false);
			qhcApplication = (QHHCApplication) getActivity().getApplication();
			initView(mView);
			initHeaderView(inflater);
			initData();
			initListener();
		}
		super.onCreateView(inflater, container, savedInstanceState);
		return mView;
	}

	private void initView(View v) {
		mListView = (ListView) v.findViewById(R.id.ptr_investment_record);
		linearlayout_not_content = (LinearLayout) v
				.findViewById(R.id.linearlayout_not_content_record);
		mRefreshLayout = (RefreshLayout) v
				.findViewById(R.id.swiperefreshlayout_invesmentrecord);

		// The footer holds the load-more spinner; it stays hidden until simulateLoadingData shows
		// it, and closeLoadingData hides it again.
		footerLayout = getActivity().getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		textMore = (TextView) footerLayout.findViewById(R.id.text_more);
		progressBar = (CircleProgressBar) footerLayout
				.findViewById(R.id.load_progress_bar);
		mListView.addFooterView(footerLayout);
		mRefreshLayout.setChildView(this.mListView);

		footerLayout.setVisibility(View.GONE);
	}

	private void initHeaderView(LayoutInflater inflater) {
		this.header = (LinearLayout) inflater.inflate(
				R.layout.header_investment_record, mListView, false);
		addHeaderView(mListView);
	}

	private void addHeaderView(ListView mListView) {
		mListView.addHeaderView(this.header);
	}

	private void initData() {
		// The adapter starts with no list, so getCount is 0 until the first response arrives.
		mAdapter = new InvestRecordAdapter(getActivity(), null);
		mListView.setAdapter(mAdapter);
	}

	private void initListener() {
		this.mRefreshLayout.setColorSchemeResources(R.color.action_bar_red,
				R.color.action_bar_red, R.color.action_bar_red,
				R.color.action_bar_red);
		this.mRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// 下拉刷新区域
						if (NetWorkUtils.isNetWorkConnect(getActivity())) {
							// Pull-to-refresh reloads page 1 only while no later page has been
							// loaded; once pageNumber is above 1 it just stops the spinner after a
							// second and leaves the list as it is.
							if (!(pageNumber > 1)) {
								// 下拉刷新时,如果当前未在进行网络数据的加载则执行如下几步
								if (mRequestHandler != null
										&& !mRequestHandler.isFinished()) {
								} else {
									pageNumber = 1;
									execute();
									Log.i("TAGG", "pageNumber==" + pageNumber);
								}
							} else {
								// 已加载过后续页时,只关闭刷新动画
								mHandler.sendEmptyMessageDelayed(
										MESSAGE_DISMISS_REFRESH, 1000);
							}
						} else {
							mHandler.sendEmptyMessageDelayed(
									MESSAGE_DISMISS_REFRESH, 1000);
							Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络设置",
									Toast.LENGTH_SHORT).show();
						}

					}
				});
		this.mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// 加载更多区域
				if (NetWorkUtils.isNetWorkConnect(getActivity())) {
					// 如果当前未在加载下一页数据则执行如下几步
					if (mRequestHandler == null || mRequestHandler.isFinished()) {
						// Until page 1 has returned data, load-more asks for page 1 again; after
						// that it shows the footer spinner and requests the next page, e.g.
						// pageNumber 2 becomes 3.
						if (!hasFirstRequestSuccess) {
							pageNumber = 1;
							execute();
						} else {
							// 模拟加载更多数据
							simulateLoadingData();
							pageNumber++;
							Log.i("TAGG", "pageNumber==" + pageNumber);
							execute();
						}
					}
				} else {
					mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH,
							1000);
					Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络设置",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// 注意--->这里的接口用的是AbsListView.OnScrollListener
		this.mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 当ListView处于空闲状态且是第一项时才使能刷新layout
					if (mListView.getFirstVisiblePosition() == 0
							&& mListView.getChildAt(0).getTop() >= 0) {
						mRefreshLayout.setEnabled(true);
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					// 如果ListView处于滚动状态则不使刷新layout工作
					mRefreshLayout.setEnabled(false);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					mRefreshLayout.setEnabled(false);
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	protected void lazyLoadOnce() {
		// The spinner is turned on first so it shows during the first request; without a network
		// it is stopped again after a second.
		open_RefreshLayout();
		if (NetWorkUtils.isNetWorkConnect(getActivity())) {
			execute();
		} else {
			mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH, 1000);
			Toast.makeText(getActivity(), "当前网络不可用，请检查您的网络设置",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 构建RequestParams请求参数
	 * 
	 * @return
	 */
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		Configuration.UserInfo userInfo = new Configuration.UserInfo();
		// User id, type and token are added only when the stored user info decrypts; otherwise the
		// request is sent without them.
		int flag = Configuration.getUserInfo(getActivity(), userInfo);
		// 判断是否读取到存放到本地的用户信息
		if (flag == Configuration.UserInfo.DECRYPT_OK) {
			params.put("userId", userInfo.userInfo.getUserId());
			params.put("type", 1);
			params.put("tokenId", userInfo.userInfo.getTokenId());
		}
		// The cast requires the host activity to be BidDetails; any other host throws
		// ClassCastException here.
		BidDetails bidDetailsAcitivty = (BidDetails) getActivity();
		params.put("loanId", bidDetailsAcitivty.getCurrentBid().getId());
		params.put("pageNum", pageNumber);
		// Page size 5 fixes how many rows each load-more adds.
		params.put("numPerPage", 5);
		return params;
	}

	/*
	 * 加载项目投资纪录列表的开始
	 */
	private void execute() {
		// A request still in flight makes this call show a toast and send nothing, so at most one
		// request runs at a time.
		if (mRequestHandler != null && !mRequestHandler.isFinished()) {
			Toast.makeText(getActivity(), "正在加载中...", Toast.LENGTH_SHORT).show();
		} else {
			mRequestHandler = getAsyncHttpClient().post(
					URL.BID_INVEST_RECORD, getRequestParams(),
					getResponseHandler());
		}
	}

	/**
	 * 针对取回的数据进行处理
	 * 
	 * @return
	 */
	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<BidInvestRecordData>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, BidInvestRecordData response) {
				// A null response means parseResponse rejected the reply; it takes the same path
				// as a failure.
				if (response != null) {
					// Only page 1 sets the flag, so a later page arriving first cannot unlock
					// paging.
					if (pageNumber == 1) {
						hasFirstRequestSuccess = true;
					}
					updateInvestRecordData(((BidInvestRecordData) response.getData()).getList(), true);
				} else {
					updateInvestRecordData(null, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					BidInvestRecordData errorResponse) {
				// Only timeouts and refused connections get their own toast; every failure then
				// reaches updateInvestRecordData with no rows, so the spinners stop and pageNumber
				// is stepped back.
				if (throwable instanceof InterruptedIOException) {
					Toast.makeText(getActivity(), "网络超时,请重试", Toast.LENGTH_SHORT)
							.show();
				} else if (throwable instanceof HttpHostConnectException) {
					Toast.makeText(getActivity(), "网络异常,请重试",
							Toast.LENGTH_SHORT).show();
				}
				updateInvestRecordData(null, false);
			}

			@Override
			protected BidInvestRecordData parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				BidInvestRecordData bidInvestRecordData = null;
				// The body is parsed only when the request succeeded. A reply that does not report
				// success, or has no data, becomes null, so onSuccess treats it like a failure.
				// Toasts are sent through postRunnable rather than shown directly.
				if (!isFailure) {
					final Gson gson = new Gson();
					bidInvestRecordData = gson.fromJson(rawJsonData,
							BidInvestRecordData.class);
					if (bidInvestRecordData != null) {
						if (!(bidInvestRecordData.isReturnSuccess()
								&& bidInvestRecordData.hasData())) {
							postRunnable(new Runnable() {
								@Override
								public void run() {
								}
							});
							bidInvestRecordData = null;
						}
					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "数据加载出错,请重试",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "服务器出错,请重试",
									Toast.LENGTH_SHORT).show();
						}
					});
				}
				return bidInvestRecordData;
			}
		};
	}

	// 返回获取到的投资记录的信息并刷新适配器
	public void updateInvestRecordData(List<InvestRecord> mData,
			boolean isSuccess) {
		// With rows, page 1 replaces the adapter's list and later pages append to it.
		if (mData != null && isSuccess) {
			mAdapter.updateData(pageNumber, mData);
		} else if (pageNumber > 1) {
			// A load-more that brought no rows steps the page back so it is asked for again.
			pageNumber--;
		}
		// The empty-state layout shows whenever the adapter holds no rows, including after a
		// failed first load.
		if (mAdapter.getCount() > 0) {
			linearlayout_not_content.setVisibility(View.GONE);
		} else if (mAdapter.getCount() == 0) {
			linearlayout_not_content.setVisibility(View.VISIBLE);
		}
		// Both spinners stop here for every outcome: the footer at once, the refresh spinner 200
		// ms later.
		closeLoadingData();
		mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH, 200);
	}

	private static class InvestRecordAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private List<InvestRecord> mData;

		public InvestRecordAdapter(Context mContext, List<InvestRecord> mData) {
			if (mContext != null) {
				this.mContext = mContext;
				this.inflater = LayoutInflater.from(this.mContext);
			}
			if (mData != null) {
				this.mData = mData;
			}
		}

		/**
		 * Page 1 makes the adapter hold the given list itself; later pages add their rows to the
		 * held list. A null list changes nothing and sends no notification.
		 */
		public void updateData(int pageNumber, List<InvestRecord> mData) {
			if (mData != null) {
				if (this.mData == null) {
					this.mData = new ArrayList<InvestRecord>();
				}
				if (pageNumber == 1) {
					this.mData = mData;
				} else {
					this.mData.addAll(mData);
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public long getItemId(int position) {
			// Ids come from the record's hashCode, so they are not tied to position.
			return getItem(position).hashCode();
		}

		@Override
		public int getCount() {
			return (mData == null) ? 0 : mData.size();
		}

		@Override
		public InvestRecord getItem(int position) {
			return mData.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is built on each call but is replaced by the saved one when
			// convertView is recycled; only new rows look up their text views.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = (LinearLayout) inflater.inflate(
						R.layout.item_investment_record, parent, false);
				holder.investmenter = (TextView) convertView
						.findViewById(R.id.tv_investmenter);
				holder.investmentType = (TextView) convertView
						.findViewById(R.id.tv_investment_type);
				holder.investmentMoney = (TextView) convertView
						.findViewById(R.id.tv_investment_money);
				holder.investmentTime = (TextView) convertView
						.findViewById(R.id.tv_investment_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final InvestRecord data = getItem(position);
			holder.investmenter.setText(data.getName());
			holder.investmentType.setText(data.getLoanTypeString(data
					.getLoanType()));
			// Tender money is shown with two decimals after conversion through Float.
			holder.investmentMoney.setText(Configuration.formatDouble(2,
					Float.valueOf(data.getTenderMoney())));
			// Each space in the tender time becomes a line break, so a date and time separated by
			// one space show on two lines.
			holder.investmentTime.setText(data.getTenderTime().replaceAll(" ",
					"\n"));
			return convertView;
		}
	}

	public static class ViewHolder {
		public TextView investmenter;
		public TextView investmentType;
		public TextView investmentMoney;
		public TextView investmentTime;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	// 上拉加载(模拟加载数据)
	private void simulateLoadingData() {
		// Shows the footer with only its spinner; the text view stays hidden.
		this.textMore.setVisibility(View.GONE);
		footerLayout.setVisibility(View.VISIBLE);
		this.progressBar.setVisibility(View.VISIBLE);
	}

	// 关闭加载动画
	private void closeLoadingData() {
		this.textMore.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.GONE);
	}
	
	/**
	 * 打开下拉刷新的加载状态
	 */
	public void open_RefreshLayout() {
		// setRefreshing is posted to the layout's queue rather than called directly, so it runs on
		// a later pass of the UI thread.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
	}

}
