/*
 * Shows a paged list of bids fetched over HTTP, with pull-to-refresh and a single-bid refresh
 * driven by a broadcast. A pull or the first lazy load sets pageNumber and posts to the projects
 * URL. Gson parses the reply in parseResponse, which also formats each bid's amount. onSuccess
 * hands the list to updateProjectData, which passes it to the adapter or rolls the page back, and
 * a Handler then closes the spinner. The receiver registered in onCreate delivers a bid id that is
 * fetched now or on the next onVisible, and the result replaces that bid in the adapter.
 */
package com.hc9.qhhc.activities.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.BidDetails;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.Bid;
import com.hc9.qhhc.entities.InvestBanner;
import com.hc9.qhhc.entities.ProjectsData;
import com.hc9.qhhc.entities.SpecificBidInfo;
import com.google.gson.Gson;
import com.hc9.qhhc.pull_shirong.PullToRefreshBase;
import com.hc9.qhhc.pull_shirong.PullToRefreshListView;
import com.hc9.qhhc.utils.NetWorkUtils;

import java.io.InterruptedIOException;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class Investment extends BaseFragment {

	private View mView;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private BidItemsAdapter mAdapter;

	/**
	 * One-based page index sent as pageNum. It is raised before a load-more request and lowered
	 * again by updateProjectData if that request fails.
	 */
	private int pageNumber = 1;
	/**
	 * Set only when page 1 succeeds and never cleared. Until then, pull-up reloads page 1 instead
	 * of asking for the next page.
	 */
	private boolean hasFirstRequestSuccess;

	/**
	 * Assigned only by the banner parser, and only when the server reports success with data.
	 */
	private InvestBanner bannerData;

	/**
	 * Adapter the ListView returns when it has header or footer views. Click handling uses it to
	 * turn list positions into adapter indexes.
	 */
	private HeaderViewListAdapter bidsAdapter;
	/**
	 * Handles are kept so a new request of the same kind starts only after the previous one
	 * finished, and so onDestroy can cancel them.
	 */
	private RequestHandle mBannerRequest, mProjectsRequest;

	/**
	 * Raised by a status-1 broadcast. It is cleared just before the single-bid request is sent,
	 * either at once when visible or in onVisible.
	 */
	private boolean isPendingReloadData;
	/**
	 * Stays -1 until a broadcast supplies an id; it is sent as loansignId.
	 */
	private int mPendingUpdateBidId = -1;

	private RequestHandle mUpdateBidRequestHandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered on the host activity here and unregistered in onDestroy. Keep
		// the pair together, since unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		IntentFilter f = new IntentFilter("com.hc9.qhhc.BID_DETAILS_INFO_RELOAD");
		receiver = new InvestmentReceiver();
		getActivity().registerReceiver(receiver, f);
	}

	@Override
	public View getContentView() {
		return mView != null ? mView : null;
	}

	@Override
	public void setTvTitleBackgroundColor(int color) {
	}

	@Override
	public View getScrollableView() {
		return mListView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is cached, so the adapter and listeners are built once; a later
		// onCreateView returns the same view.
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_investment, container, false);
			initView(mView);
			initData();
			initListener();
		}
		super.onCreateView(inflater, container, savedInstanceState);
		return mView;
	}

	@Override
	public void fragmentSelected(int position) {
		super.fragmentSelected(position);
		((MainActivity) getActivity()).setTitle(getString(R.string.investment));
	}

	@Override
	protected void lazyLoadOnce() {
		// Shows the spinner first, then loads whatever page pageNumber names, which is 1 on the
		// first call.
		mPullRefreshListView.setRefreshing();
		execute();
	}

	private void execute() {
		// Only one projects request may run at a time; a second attempt just shows a toast. The
		// caller chooses the page by setting pageNumber beforehand.
		if (mProjectsRequest == null || mProjectsRequest.isFinished()) {
			// re-new request.
			mProjectsRequest = getAsyncHttpClient().post(URL.INVESET_PROJECTS, getProjectsRequestParams(),
					getProjectsResponseHandler());
		} else {
			Toast.makeText(getActivity(), "正在加载中...", Toast.LENGTH_SHORT).show();
		}
	}

	private void downloadMoreProject() {
		if (mProjectsRequest == null || mProjectsRequest.isFinished()) {
			// re-new request.
			mProjectsRequest = getAsyncHttpClient().post(URL.INVESET_PROJECTS, getProjectsRequestParams(),
					getProjectsResponseHandler());
		} else {
			Toast.makeText(getActivity(), "正在加载中...", Toast.LENGTH_SHORT).show();
		}
	}

	private ResponseHandlerInterface getBannerResponseHandler() {
		return new BaseJsonHttpResponseHandler<InvestBanner>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, InvestBanner response) {
				if (response != null) {
					updateBannerData(response, true);
				} else
					updateBannerData(null, false);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					InvestBanner errorResponse) {
				if (throwable instanceof InterruptedIOException) {
				} else if (throwable instanceof HttpHostConnectException) {
				}
				updateBannerData(null, false);
			}

			@Override
			protected InvestBanner parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Returns null whenever the body is missing, not a success, or has no data, so
				// onSuccess sees null and takes its failure branch. Toasts go through postRunnable
				// instead of being shown inline.
				InvestBanner data = null;
				if (!isFailure) {
					Gson mGson = new Gson();
					data = mGson.fromJson(rawJsonData, InvestBanner.class);
					if (data != null) {
						if (!data.isReturnSuccess() || !data.hasData()) {
							postRunnable(new Runnable() {
								@Override
								public void run() {
								}
							});
							data = null;
						} else {
							bannerData = data;
						}
					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "数据加载出错,请重试", Toast.LENGTH_SHORT).show();
							}
						});
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "服务器出错,请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
				return data;
			}

		};
	}

	/**
	 * User id, type and token are added only when the stored user info decrypts; otherwise the
	 * request carries paging alone. With pageNumber 3 and five per page, the server is asked for
	 * items 11 to 15.
	 */
	private RequestParams getProjectsRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		Configuration.UserInfo userInfo = new Configuration.UserInfo();
		if (Configuration.getUserInfo(getActivity(), userInfo) == Configuration.UserInfo.DECRYPT_OK) {
			params.put("userId", userInfo.userInfo.getUserId());
			params.put("type", 1);
			params.put("tokenId", userInfo.userInfo.getTokenId());
		}
		params.put("pageNum", pageNumber);
		params.put("numPerPage", 5);
		return params;
	}

	private ResponseHandlerInterface getProjectsResponseHandler() {
		return new BaseJsonHttpResponseHandler<ProjectsData>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ProjectsData response) {
				if (response != null) {
					if (pageNumber == 1) {
						hasFirstRequestSuccess = true;
					}
					// The response is non-null only if parseResponse kept it, meaning the server
					// returned success with data.
					updateProjectData(response.getData().getList(), true);
				} else
					updateProjectData(null, false);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					ProjectsData errorResponse) {
				if (throwable instanceof InterruptedIOException) {
					Toast.makeText(getActivity(), "网络超时,请重试", Toast.LENGTH_SHORT).show();
				} else if (throwable instanceof HttpHostConnectException) {
					Toast.makeText(getActivity(), "网络异常,请重试", Toast.LENGTH_SHORT).show();
				}
				// Every failure, including kinds with no toast, ends here, so the page rolls back
				// and the spinner closes.
				updateProjectData(null, false);
			}

			@Override
			protected ProjectsData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				ProjectsData data = null;
				if (!isFailure) {
					Gson mGson = new Gson();
					data = mGson.fromJson(rawJsonData, ProjectsData.class);
					if (data != null) {
						if (!data.isReturnSuccess() || !data.hasData()) {
							// Copied to a final local so the posted runnable can show the server's
							// own message after data is set to null.
							final ProjectsData projects = data;
							postRunnable(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(getActivity(), projects.getMsg(), Toast.LENGTH_SHORT).show();
								}
								
							});
							data = null;
						}else {
							// Stores a formatted form of each bid's issueLoan in strLoanUnit for
							// display, once per parsed page.
							for (Bid bid : data.getData().getList()) {
								bid.setStrLoanUnit(Configuration.formatMicrometer(2,
										String.valueOf(bid.getIssueLoan())));
							}
						} 
					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "数据加载出错,请重试", Toast.LENGTH_SHORT).show();
							}
						});
					}

				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "服务器出错,请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
				return data;
			}

		};
	}

	public void updateBannerData(InvestBanner projects, boolean requestSuccess) {
	}

	public void updateProjectData(List<Bid> more, boolean requestSuccess) {
		// On success the list goes to the adapter together with its page number. On failure the
		// page steps back, but never below 1. Example: pull-up raises page 2 to 3; if that fails
		// it returns to 2, and the next pull-up retries 3.
		if (more != null && requestSuccess)
			mAdapter.updateMore(pageNumber, more);
		else if (pageNumber > 1)
			--pageNumber;
		// The spinner is closed 300 ms later on both paths, through the handler.
		mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_CLOSE, 300);
	}

	private void initView(View v) {
		mPullRefreshListView = (PullToRefreshListView) v.findViewById(R.id.ptr_investment_bids);
		mListView = mPullRefreshListView.getRefreshableView();
	}

	private void initListener() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows and the last row are skipped, and header rows are subtracted to get
				// the adapter index. With one header, position 1 opens adapter item 0.
				if (position != bidsAdapter.getCount() - 1 && position >= bidsAdapter.getHeadersCount()) {
					Intent intent = new Intent(getActivity(), BidDetails.class);
					intent.putExtra("com.hc9.qhhc.BID_INTENT", mAdapter.getItem(position - bidsAdapter.getHeadersCount()));
					startActivity(intent);
				}
			}
		});

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				if (!NetWorkUtils.isNetWorkConnect(getActivity())) {
					// With no network no request is made; the spinner is simply closed after one
					// second. A pull while a request is running does nothing, and that request's
					// handler closes the spinner.
					mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_CLOSE, 1000);
				} else if (mProjectsRequest == null || mProjectsRequest.isFinished()) {
					// Pull-down always restarts from the first page.
					pageNumber = 1; // reset to first page.
					execute();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				if (!NetWorkUtils.isNetWorkConnect(getActivity())) {
					mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_CLOSE, 1000);
				} else if (mProjectsRequest == null || mProjectsRequest.isFinished()) {
					// If page 1 never loaded, pull-up retries it instead of skipping ahead.
					if (!hasFirstRequestSuccess) {
						// Need download first page.
						pageNumber = 1;
						execute();
					} else {
						// Raised before the request; updateProjectData lowers it again if the load
						// fails.
						++pageNumber;
						downloadMoreProject();
					}
				}
			}

		});
	}

	private void initData() {
		mAdapter = new BidItemsAdapter(getActivity(), null);
		mListView.setAdapter(mAdapter);
		// ListView wraps the adapter in a HeaderViewListAdapter only when header or footer views
		// exist, for example those added by the pull-to-refresh list.
		if (mListView.getHeaderViewsCount() > 0 || mListView.getFooterViewsCount() > 0) {
			bidsAdapter = (HeaderViewListAdapter) mListView.getAdapter();

		}
		if (mListView.getHeaderViewsCount() > 0 || mListView.getFooterViewsCount() > 0) {
			bidsAdapter = (HeaderViewListAdapter) mListView.getAdapter();

		}
	}

	private final int MESSAGE_DISMISS_REFRESH_CLOSE = 2;
	/**
	 * A Handler built without a looper binds to the thread that constructs the fragment. It is
	 * used only to close the refresh indicator after a delay.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_DISMISS_REFRESH_CLOSE:
				mPullRefreshListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};

	private InvestmentReceiver receiver;

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered first, so no broadcast can start a new bid request while
		// the three outstanding requests are being cancelled.
		getActivity().unregisterReceiver(receiver);
		cancleRequest(mBannerRequest, true);
		cancleRequest(mProjectsRequest, true);
		cancleRequest(mUpdateBidRequestHandler, true);
		super.onDestroy();
	}

	public class InvestmentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both extras default to -1 when absent. Status 1 with a real bid id is the only case
			// actionCallback acts on.
			int status = intent.getIntExtra("bid_details_info_status", -1);
			int extraData = intent.getIntExtra("bid_details_info_extra_data", -1);
			actionCallback(status, extraData);
		}

	}

	private RequestParams getUpdateBidRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		Configuration.UserInfo userInfo = new Configuration.UserInfo();
		if (Configuration.getUserInfo(getActivity(), userInfo) == Configuration.UserInfo.DECRYPT_OK) {
			params.put("userId", userInfo.userInfo.getUserId());
			params.put("type", 1);
			params.put("tokenId", userInfo.userInfo.getTokenId());
		}
		params.put("loansignId", mPendingUpdateBidId);
		return params;
	}

	private void updateBidInfo() {
		internalUpdateBidInfo();
	}

	private void internalUpdateBidInfo() {
		// Same single-flight rule as the projects request: while one bid update is running,
		// further ones only show a toast.
		if (mUpdateBidRequestHandler == null || mUpdateBidRequestHandler.isFinished()) {
			// Request the current bid info.
			mUpdateBidRequestHandler = getAsyncHttpClient().post(URL.getFindBidURL(), getUpdateBidRequestParams(),
					getUpdateBidResponseHandler());
		} else {
			Toast.makeText(getActivity(), "正在加载中...", Toast.LENGTH_SHORT).show();
		}
	}

	private ResponseHandlerInterface getUpdateBidResponseHandler() {
		return new BaseJsonHttpResponseHandler<SpecificBidInfo>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SpecificBidInfo response) {
				if (response != null) {
					// The loan info returned for the pending id is passed to the adapter's
					// updateBid.
					updateBidData(response.getData().getLoansignInfo(), true);
				} else {
					updateBidData(null, false);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					SpecificBidInfo errorResponse) {
				if (throwable instanceof InterruptedIOException) {
				} else if (throwable instanceof HttpHostConnectException) {
				}
			}

			@Override
			protected SpecificBidInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				SpecificBidInfo data = null;
				if (!isFailure) {
					Gson mGson = new Gson();
					data = mGson.fromJson(rawJsonData, SpecificBidInfo.class);
					if (data != null) {
						if (!data.isReturnSuccess() || !data.hasData()) {
							postRunnable(new Runnable() {
								@Override
								public void run() {
								}
							});
							data = null;
						}
					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
							}
						});
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
				return data;
			}

		};
	}

	private void updateBidData(Bid extraData, boolean requestSuccess) {
		// Failures and empty results leave the list unchanged.
		if (!requestSuccess || extraData == null)
			return;
		mAdapter.updateBid(extraData);
	}

	@Override
	protected void onVisible() {
		// Runs a reload that was deferred while the fragment was hidden. The flag is cleared
		// first, so the request is sent only once.
		if (isPendingReloadData) {
			isPendingReloadData = false;
			updateBidInfo();
		}
		super.onVisible();
	}

	/**
	 * Status 1 with an id records the id and flags a reload. It runs at once if the inherited
	 * isVisible is true, otherwise on the next onVisible. Example: status 1 with id 42 while
	 * hidden stores 42, which is fetched when the fragment becomes visible again. Other statuses
	 * are ignored.
	 */
	private void actionCallback(int status, int data) {
		switch (status) {
		case 1:
			if (data != -1) {
				isPendingReloadData = true;
				mPendingUpdateBidId = data;
				if (isPendingReloadData && isVisible) {
					isPendingReloadData = false;
					updateBidInfo();
				}
			}
			break;

		default:
			break;
		}
	}

}
