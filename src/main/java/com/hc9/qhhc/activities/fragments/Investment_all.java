/*
 * Shows a paged list of investment bids in a pull-to-refresh RecyclerView. The user can filter the
 * list by bid status through a drop-down popup, sort it by two toggleable columns, and tap a bid
 * to open SubscriptionActivity. Every page request goes through execute or downloadMoreProject,
 * which post the shared status, filter and pageNumber fields; the JSON handler parses and formats
 * the bids, and updateProjectData passes the page to the adapter and rolls pageNumber back on
 * failure. Outcomes such as stopping the refresh, toasts, the empty or error placeholder and the
 * deferred load-more all go through integer messages on mHandler. A receiver registered in
 * onCreate and removed in onDestroy refreshes a single bid by id or reinstalls the list's animator
 * adapter.
 */
package com.hc9.qhhc.activities.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.SubscriptionActivity;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.AsyncHttpClient;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.Bid;
import com.hc9.qhhc.entities.ProjectsData;
import com.hc9.qhhc.entities.SpecificBidInfo;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.MySwipeRefreshLayout;
import com.hc9.qhhc.view.ProgressDialog;
import com.hc9.qhhc.view.recyclerview.WrapContentLinearLayoutManager;

import it.gmariotti.recyclerview.adapter.SlideInBottomAnimatorAdapter;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Extends BaseFragment and overrides its hooks for the HTTP client, request cancelling and
 * one-time loading; the inflated view is cached in mView and reused.
 */
public class Investment_all extends BaseFragment {

	/**
	 * One client for this fragment; getAsyncHttpClient returns it, so list, load-more and
	 * single-bid requests all share it.
	 */
	protected AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80, 443);

	@Override
	public AsyncHttpClient getAsyncHttpClient() {
		return asyncHttpClient;
	}

	/**
	 * Cancels a request only while it is still live: null, already cancelled and finished handles
	 * are left alone, so onDestroy can pass handles that were never assigned.
	 */
	@Override
	protected void cancleRequest(RequestHandle mRequestHandler, boolean forceCancle) {
		if (mRequestHandler != null && !mRequestHandler.isCancelled() && !mRequestHandler.isFinished()) {
			mRequestHandler.cancel(true);
		}
	}

	private static QHHCApplication qhcApplication;
	private ToastUtil toastUtil;
	private View mView, view_pop;
	private LinearLayout linearlayout1, linearlayout2, linearlayout3;
	private TextView textview_one, textview_two, textview_three, tv_all, tv_buying, tv_fullscale, tv_repayment, tv_finish, textview_titlebar, tv_progress_layout_title, tv_progress_layout_empty_message;
	private ImageView image_two, image_three, imageview_one, imageview_two, imageview_three, image_progress_layout_type;
	private Button btn_progress_layout_ok;
	private PopupWindow popupWindow;
	private LinearLayout linearlayout_popuwindows_all, linearlayout_popuwindows_buying, linearlayout_popuwindows_fullscale;
	private LinearLayout linearlayout_popuwindows_repayment, linearlayout_popuwindows_finish, linarlayout_toolbar, linearlayout_titlebar;
	private MySwipeRefreshLayout mySwipeRefreshLayout;
	private RecyclerView recyclerView;
	/**
	 * True from the moment a load-more is scheduled until message 5 fires, which blocks a second
	 * scroll-triggered increment of pageNumber in that window.
	 */
	private boolean isLoading;
	private RecyclerViewAdapter mAdapter;
	/**
	 * 1-based page sent as pageNum. It is reset to 1 on every filter, status or refresh change,
	 * raised by load-more, and lowered again when a page beyond the first fails or comes back
	 * empty.
	 */
	private int pageNumber = 1;
	private RequestHandle mBannerRequest, mProjectsRequest;
	private View progress_layout;
	private View progress_loading;
	private WrapContentLinearLayoutManager linearLayoutManager;
	/**
	 * Adapter position of the last visible row; onScrolled refreshes it and onScrollStateChanged
	 * reads it to detect the end of the list.
	 */
	private int lastVisibleItem;
	/**
	 * For mPendingUpdateBidId, -1 means no bid is pending; actionCallback stores the bid id here
	 * before getUpdateBidRequestParams sends it as loansignId.
	 */
	private int screenWidth, currentIndex,mPendingUpdateBidId = -1;
	/**
	 * hasFirstRequestSuccess is set once page 1 returns a parsed response; until then, reaching
	 * the list end retries page 1 instead of loading the next page.
	 */
	private boolean hasFirstRequestSuccess,isPendingReloadData;
	/**
	 * Message codes handled by mHandler. Codes 1 to 4 end a request or refresh: they stop the
	 * spinner and the swipe indicator, hide the footer, clear isLoading, and show the placeholder
	 * when the adapter holds exactly one item. Code 5 starts the deferred load-more.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
	private final int MESSAGE_DISMISS_REFRESH_Update_Loadmoe = 5;

	/**
	 * Created without a looper argument, so it handles messages on the thread that constructs the
	 * fragment; network callbacks and scroll checks report outcomes by sending it one of the codes
	 * above.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_DISMISS_REFRESH_Network_Timeout: {
					mySwipeRefreshLayout.setRefreshing(false);
					toastUtil.showShortToast(getActivity(), "连接服务器超时，请重试!");
					progress_loading.setVisibility(View.GONE);
					// With more than one item the list stays visible; with exactly one, the
					// load-failed placeholder replaces it; with zero, neither branch runs and
					// progress_layout keeps its current visibility.
					if (mAdapter.getItemCount() > 1) {
						progress_layout.setVisibility(View.GONE);
					} else if (mAdapter.getItemCount() == 1) {
						progress_layout.setVisibility(View.VISIBLE);
						Glide.with(getActivity()).load(R.drawable.no_network).placeholder(R.drawable.no_network).dontAnimate().into(image_progress_layout_type);
						tv_progress_layout_title.setText("啊哦，加载数据失败~");
						tv_progress_layout_empty_message.setText("");
						tv_progress_layout_empty_message.setVisibility(View.GONE);
					}
					isLoading = false;
					mAdapter.load_footview(false);
					mAdapter.notifyDataSetChanged();
					progress_loading.setVisibility(View.GONE);
					break;
				}
				case MESSAGE_DISMISS_REFRESH_NO_Network: {
					mySwipeRefreshLayout.setRefreshing(false);
					toastUtil.showShortToast(getActivity(), "当前网络不可用，请检查您的网络设置");
					progress_loading.setVisibility(View.GONE);
					// Same item-count rule as the timeout case, but this placeholder asks the user
					// to check the connection and shows the second text line.
					if (mAdapter.getItemCount() > 1) {
						progress_layout.setVisibility(View.GONE);
					} else if (mAdapter.getItemCount() == 1) {
						progress_layout.setVisibility(View.VISIBLE);
						Glide.with(getActivity()).load(R.drawable.no_network).placeholder(R.drawable.no_network).dontAnimate().into(image_progress_layout_type);
						tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
						tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
						tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
					}
					isLoading = false;
					mAdapter.load_footview(false);
					mAdapter.notifyDataSetChanged();
					break;
				}
				case MESSAGE_DISMISS_REFRESH_Close: {
					mySwipeRefreshLayout.setRefreshing(false);
					progress_loading.setVisibility(View.GONE);
					// Code 3 also follows every successful page, so after updateMore an adapter
					// count of exactly one shows the no-data placeholder.
					if (mAdapter.getItemCount() > 1) {
						progress_layout.setVisibility(View.GONE);
					} else if (mAdapter.getItemCount() == 1) {
						progress_layout.setVisibility(View.VISIBLE);
						Glide.with(getActivity()).load(R.drawable.no_data).placeholder(R.drawable.no_data).dontAnimate().into(image_progress_layout_type);
						tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
						tv_progress_layout_empty_message.setVisibility(View.GONE);
						tv_progress_layout_empty_message.setText("");
					}
					isLoading = false;
					mAdapter.load_footview(false);
					mAdapter.notifyDataSetChanged();
					break;
				}
				case MESSAGE_DISMISS_REFRESH_Mssage: {
					progress_loading.setVisibility(View.GONE);
					// msg.obj must be a String. The text is toasted and, when non-empty, also
					// becomes the placeholder title; an empty text leaves the previous title in
					// place.
					String messge = (String) msg.obj;
					toastUtil.showShortToast(getActivity(), messge);
					mySwipeRefreshLayout.setRefreshing(false);
					progress_loading.setVisibility(View.GONE);
					if (mAdapter.getItemCount() > 1) {
						progress_layout.setVisibility(View.GONE);
					} else if (mAdapter.getItemCount() == 1) {
						progress_layout.setVisibility(View.VISIBLE);
						Glide.with(getActivity()).load(R.drawable.no_data).placeholder(R.drawable.no_data).dontAnimate().into(image_progress_layout_type);
						if (!TextUtils.isEmpty(messge))
							tv_progress_layout_title.setText(messge);
						tv_progress_layout_empty_message.setVisibility(View.GONE);
						tv_progress_layout_empty_message.setText("");
					}
					isLoading = false;
					mAdapter.load_footview(false);
					mAdapter.notifyDataSetChanged();
					break;
				}
				case MESSAGE_DISMISS_REFRESH_Update_Loadmoe: {
					progress_loading.setVisibility(View.GONE);
					// Runs 600 ms after the scroll listener raised pageNumber and showed the
					// footer. isLoading is cleared right after the request starts, because
					// downloadMoreProject itself refuses to start while mProjectsRequest is
					// unfinished.
					mAdapter.changeMoreStatus(1, true);
					downloadMoreProject();
					isLoading = false;
					break;
				}
			}
		}
	};

	public Investment_all() {
	}

	private int status = 0;// 【理财商品】状态： 全部传0 投标中传1 还款中传2 已完成传3 已满标传4
	private int filter = 0;// 【理财商品】进度：默认0  进度升序传1  进度降序传2  金额升序传3  金额降序传4

	private int offsetPixelss;
	/**
	 * Sort state for the progress column (two) and the amount column (three). flag_two and
	 * flag_three mark a column as the active sort, and exactly one flag of each up/dwon pair is
	 * true, starting with descending.
	 */
	private boolean flag_two = false;
	private boolean flag_two_up = false;
	private boolean flag_two_dwon = true;
	private boolean flag_three = false;
	private boolean flag_three_up = false;
	private boolean flag_three_dwon = true;

	@Override
	public View getContentView() {
		return null;
	}

	/**
	 * Registers the receiver here and unregisters it in onDestroy, so it stays active while the
	 * view is destroyed and rebuilt; InvestmentReceiver handles both actions.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("Update_fragment_Animation");
		filter.addAction(BID_DETAILS_INFO_RELOAD);
		receiver = new InvestmentReceiver();
		getActivity().registerReceiver(receiver, filter);
	}

	/**
	 * Builds the view only on the first call and returns the cached mView afterwards, so the same
	 * view tree and loaded list are reused. Order matters: initView finds the views, initData
	 * creates mAdapter and the layout manager, initListener attaches to both, and lazyLoadOnce
	 * needs progress_loading and the application object the request params read.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mView == null) {
			mView = inflater.inflate(R.layout.fragment_investment_all, container, false);
			resetFragmentView(mView);
			qhcApplication = (QHHCApplication) getActivity().getApplication();
			toastUtil = new ToastUtil(getActivity());
			initView(mView);
			initData();
			initListener();
			lazyLoadOnce();
		}
		super.onCreateView(inflater, container, savedInstanceState);
		return mView;
	}

	/**
	 * On API 19 and later, pads the top of the root view by the status bar height; older versions
	 * get no padding.
	 */
	public void resetFragmentView(View mmView) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mmView != null) {
			mmView.setPadding(0, getStatusBarHeight(getActivity()), 0, 0);
		}
	}

	/**
	 * Looks up the platform's status_bar_height dimension by name and returns its size in pixels.
	 */
	private static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return context.getResources().getDimensionPixelSize(resourceId);
	}

	/**
	 * Colors only the toolbar row, not the whole title bar.
	 */
	@Override
	public void setTvTitleBackgroundColor(int color) {
		linarlayout_toolbar.setBackgroundColor(color);
	}

	/**
	 * Called once from onCreateView. It shows the loading spinner, hides the placeholder, then
	 * requests the current page; when offline it goes straight to the no-network message.
	 */
	@Override
	protected void lazyLoadOnce() {
		progress_loading.setVisibility(View.VISIBLE);
		progress_layout.setVisibility(View.GONE);
		if (NetWorkUtils.isNetWorkConnect(getActivity())) {
			execute();
		} else {
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
		}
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
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Undoes the registration made in onCreate and cancels live requests, then drops every queued
	 * handler message and runnable so none of them reaches views after destruction.
	 */
	@Override
	public void onDestroy() {
		//注销相关数据
		getActivity().unregisterReceiver(receiver);
		cancleRequest(mBannerRequest, true);
		cancleRequest(mProjectsRequest, true);
		cancleRequest(mUpdateBidRequestHandler, true);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Latest page returned by the server; updateProjectData replaces it rather than appending to
	 * it.
	 */
	private List<Bid> bidData = new ArrayList<Bid>();

	/**
	 * Returns all three sort labels to the gray default; the click handlers then tint only the
	 * tapped one.
	 */
	private void resetTextView() {
		textview_one.setTextColor(0xff666666);
		textview_two.setTextColor(0xff666666);
		textview_three.setTextColor(0xff666666);
	}

	private RequestHandle mUpdateBidRequestHandler;

	/**
	 * Sends the list request for the current status, filter and pageNumber. If the previous list
	 * request is still running, nothing is sent, so at most one list request is in flight.
	 */
	private void execute() {
		if (mProjectsRequest == null || mProjectsRequest.isFinished()) {
			mProjectsRequest = getAsyncHttpClient().post("https://mobile.lending.example/app/pageInvest", getProjectsRequestParams(), getProjectsResponseHandler());
		}
	}

	/**
	 * 加载更多
	 */
	private void downloadMoreProject() {
		// Same guarded request as execute; the scroll listener has already raised pageNumber
		// before this runs.
		if (mProjectsRequest == null || mProjectsRequest.isFinished()) {
			mProjectsRequest = getAsyncHttpClient().post("https://mobile.lending.example/app/pageInvest", getProjectsRequestParams(), getProjectsResponseHandler());
		}
	}

	/**
	 * 打包数据
	 */
	private RequestParams getProjectsRequestParams() {
		// Posts as multipart with the stored user id and token, type 1, the status and filter
		// codes, and a page size of 10. For example, status 1, filter 2 and pageNumber 3 ask for
		// items 21 to 30 of the status-1 list in filter-2 order.
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		params.put("type", 1);
		params.put("status", status);
		params.put("pageNum", pageNumber);
		params.put("numPerPage", 10);
		params.put("filter", filter);
		return params;
	}

	private ResponseHandlerInterface getProjectsResponseHandler() {
		return new BaseJsonHttpResponseHandler<ProjectsData>() {

			// Turns the body into ProjectsData and returns null for every outcome that must not
			// reach the list: a failure body, an unparsable body, or a response that is not
			// successful or has no data. Because a non-failure body can return null, onSuccess
			// then calls updateProjectData(null, false), which steps pageNumber back.
			@Override
			protected ProjectsData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				ProjectsData projects = null;
				if (isFailure) {
					// The server-error text reaches mHandler as code 4 through a runnable given to
					// postRunnable.
					postRunnable(new Runnable() {
						@Override
						public void run() {
							Message message = mHandler.obtainMessage();
							message.what = MESSAGE_DISMISS_REFRESH_Mssage;
							message.obj = "服务器出错,请重试";
							mHandler.sendMessage(message);
							toastUtil.showShortToast(getActivity(), "服务器出错,请重试");
						}
					});
				} else {
					LogUtils.log("理财页面-=====" + rawJsonData);
					Gson gson = new Gson();
					projects = gson.fromJson(rawJsonData, ProjectsData.class);
					if (projects != null) {
						// Only a successful response with data is kept. Each bid's issueLoan is
						// formatted by Configuration.formatMicrometer with 2 as the first argument
						// and stored as strLoanUnit before the adapter sees it.
						if (projects.isReturnSuccess() && projects.hasData()) {
							for (Bid projectData : projects.getData().getList()) {
								projectData.setStrLoanUnit(Configuration.formatMicrometer(2, projectData.getIssueLoan() + ""));
							}
						} else {
							// Kept in a final local so the runnable can read the server's msg;
							// when msg is null, no handler message is sent for this case.
							final ProjectsData failedProjects = projects;
							postRunnable(new Runnable() {
								@Override
								public void run() {
									if (failedProjects.getMsg() != null) {
										Message message = mHandler.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = failedProjects.getMsg();
										mHandler.sendMessage(message);
									}
								}
							});
							projects = null;
						}
					} else {
						// Gson produced no object (for example, from an empty body), so a
						// data-error message is posted.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								Message message = mHandler.obtainMessage();
								message.what = MESSAGE_DISMISS_REFRESH_Mssage;
								message.obj = "数据加载出错,请重试";
								mHandler.sendMessage(message);
								toastUtil.showShortToast(getActivity(), "数据加载出错,请重试");
							}
						});
					}
				}
				return projects;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, ProjectsData errorResponse) {
				// Timeouts and refused connections show the timeout message; any other failure
				// posts a general error message, unless parseResponse has already posted one for
				// an error status with a body.
				if (throwable instanceof InterruptedIOException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (rawJsonData == null || !(throwable instanceof HttpResponseException)) {
					mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DISMISS_REFRESH_Mssage, "数据加载出错,请重试"));
				}
				// Every failure also runs updateProjectData(null, false). A failed load-more for
				// pageNumber 3 therefore drops back to 2, and the next scroll asks for 3 again.
				updateProjectData(null, false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, ProjectsData response) {
				// A null response means parseResponse rejected the body. Only a non-null page 1
				// sets hasFirstRequestSuccess, which switches the scroll listener from retrying
				// page 1 to paging forward.
				if (response != null) {
					if (pageNumber == 1) {
						hasFirstRequestSuccess = true;
					}
					updateProjectData(response.getData().getList(), true);
				} else {
					updateProjectData(null, false);
				}
			}

		};
	}

	/**
	 * bidData holds only the latest page, and the adapter is given the page number along with it.
	 * On failure the list is left unchanged, a page beyond the first is stepped back so it is
	 * requested again, and the dialog is closed.
	 */
	public void updateProjectData(List<Bid> mData, boolean isSuccess) {
		// Worked example: pageNumber 4 returns an empty list. updateMore receives page 4 with no
		// bids, message 3 closes the loading state, and pageNumber falls back to 3.
		if (mData != null && isSuccess) {
			bidData = mData;
			mAdapter.updateMore(pageNumber, bidData);
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
			// An empty page past the end is asked for again by the next load-more.
			if (mData.isEmpty() && pageNumber > 1) {
				pageNumber--;
			}
		} else if (pageNumber > 1) {
			pageNumber--;
		}
		// The dialog is dismissed on both success and failure.
		ProgressDialog.dismissDialog();
	}

	/**
	 * Looks up every view used later. mView is already assigned to the same tree as v, so lookups
	 * through either one find the same views.
	 */
	private void initView(View v) {
		linearlayout_titlebar = (LinearLayout) v.findViewById(R.id.linearlayout_titlebar);
		linarlayout_toolbar = (LinearLayout) v.findViewById(R.id.linarlayout_toolbar);
		textview_titlebar = (TextView) v.findViewById(R.id.textview_titlebar);
		recyclerView = (RecyclerView) v.findViewById(R.id.recycleView_investment_all);
		mySwipeRefreshLayout = (MySwipeRefreshLayout) v.findViewById(R.id.swrefresh_investment_all);
		mySwipeRefreshLayout.setColorSchemeResources(R.color.action_bar_red, R.color.action_bar_red, R.color.action_bar_red, R.color.action_bar_red);
		progress_layout = v.findViewById(R.id.progress_layout_all);
		progress_loading = v.findViewById(R.id.progress_loading_all);
		image_progress_layout_type = (ImageView) mView.findViewById(R.id.image_progress_layout_type);
		tv_progress_layout_title = (TextView) mView.findViewById(R.id.tv_progress_layout_title);
		tv_progress_layout_empty_message = (TextView) mView.findViewById(R.id.tv_progress_layout_empty_message);
		btn_progress_layout_ok = (Button) mView.findViewById(R.id.btn_progress_layout_ok);

		textview_one = (TextView) v.findViewById(R.id.textview_one);
		textview_two = (TextView) v.findViewById(R.id.textview_two);
		textview_three = (TextView) v.findViewById(R.id.textview_three);
		image_two = (ImageView) v.findViewById(R.id.image_two);
		image_three = (ImageView) v.findViewById(R.id.image_three);
		imageview_one = (ImageView) v.findViewById(R.id.imageview_one);
		imageview_two = (ImageView) v.findViewById(R.id.imageview_two);
		imageview_three = (ImageView) v.findViewById(R.id.imageview_three);
		linearlayout1 = (LinearLayout) v.findViewById(R.id.linearlayout1);
		linearlayout2 = (LinearLayout) v.findViewById(R.id.linearlayout2);
		linearlayout3 = (LinearLayout) v.findViewById(R.id.linearlayout3);
	}

	/**
	 * Shows only the indicator under the chosen column (0, 1 or 2); any other position leaves all
	 * three indicators unchanged.
	 */
	private void setTabSelected(int position) {
		if (position == 0) {
			imageview_one.setVisibility(View.VISIBLE);
			imageview_two.setVisibility(View.GONE);
			imageview_three.setVisibility(View.GONE);
		} else if (position == 1) {
			imageview_one.setVisibility(View.GONE);
			imageview_two.setVisibility(View.VISIBLE);
			imageview_three.setVisibility(View.GONE);
		} else if (position == 2) {
			imageview_one.setVisibility(View.GONE);
			imageview_two.setVisibility(View.GONE);
			imageview_three.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Clears the selected state of every popup row and label. It needs the popup views to have
	 * been looked up, which happens each time the popup is built.
	 */
	private void reset_popuwindows() {
		linearlayout_popuwindows_all.setSelected(false);
		linearlayout_popuwindows_buying.setSelected(false);
		linearlayout_popuwindows_fullscale.setSelected(false);
		linearlayout_popuwindows_repayment.setSelected(false);
		linearlayout_popuwindows_finish.setSelected(false);

		tv_all.setSelected(false);
		tv_buying.setSelected(false);
		tv_fullscale.setSelected(false);
		tv_repayment.setSelected(false);
		tv_finish.setSelected(false);
	}

	private void initListener() {
		// Opens SubscriptionActivity for the tapped bid. The id and name extras are added only
		// when the adapter has a bid at that position; otherwise the activity starts without them.
		mAdapter.setOnItemClickListener(new RecyclerViewAdapter.MyItemClickListener() {
			@Override
			public void onItemClick(View view, int postion) {
				Intent i = new Intent(getActivity(), SubscriptionActivity.class);
				if (mAdapter.getItem(postion) != null) {
					i.putExtra("com.hc9.qhhc.BID_INTENT", mAdapter.getItem(postion).getId());
					i.putExtra("title_name", mAdapter.getItem(postion).getName());
				}
				startActivity(i);
			}
		});
		linearlayout_titlebar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new popup is inflated each time the title bar is tapped while no popup is
				// showing, and its rows are re-selected from the current status so the popup
				// matches the active list.
				if (popupWindow == null || !popupWindow.isShowing()) {
					view_pop = LayoutInflater.from(getActivity()).inflate(R.layout.investment_all_popuwindows, null, false);
					popupWindow = new PopupWindow(view_pop, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
					linearlayout_popuwindows_all = (LinearLayout) view_pop.findViewById(R.id.linearlayout_popuwindows_all);
					linearlayout_popuwindows_buying = (LinearLayout) view_pop.findViewById(R.id.linearlayout_popuwindows_buying);
					linearlayout_popuwindows_fullscale = (LinearLayout) view_pop.findViewById(R.id.linearlayout_popuwindows_fullscale);
					linearlayout_popuwindows_repayment = (LinearLayout) view_pop.findViewById(R.id.linearlayout_popuwindows_repayment);
					linearlayout_popuwindows_finish = (LinearLayout) view_pop.findViewById(R.id.linearlayout_popuwindows_finish);
					tv_all = (TextView) view_pop.findViewById(R.id.tv_all);
					tv_buying = (TextView) view_pop.findViewById(R.id.tv_buying);
					tv_fullscale = (TextView) view_pop.findViewById(R.id.tv_fullscale);
					tv_repayment = (TextView) view_pop.findViewById(R.id.tv_repayment);
					tv_finish = (TextView) view_pop.findViewById(R.id.tv_finish);

					reset_popuwindows();
					if (status == 0) {
						linearlayout_popuwindows_all.setSelected(true);
						tv_all.setSelected(true);
					} else if (status == 1) {
						linearlayout_popuwindows_buying.setSelected(true);
						tv_buying.setSelected(true);
					} else if (status == 2) {
						linearlayout_popuwindows_repayment.setSelected(true);
						tv_repayment.setSelected(true);
					} else if (status == 3) {
						linearlayout_popuwindows_finish.setSelected(true);
						tv_finish.setSelected(true);
					} else if (status == 4) {
						linearlayout_popuwindows_fullscale.setSelected(true);
						tv_fullscale.setSelected(true);
					}

					// Dims the activity window to 0.7 alpha while the popup is open. The dismiss
					// listener restores full opacity, including when an outside touch closes the
					// popup.
					WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
					lp.alpha = 0.7f;
					getActivity().getWindow().setAttributes(lp);

					popupWindow.setFocusable(true);
					popupWindow.setOutsideTouchable(true);
					popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
					popupWindow.showAsDropDown(linearlayout_titlebar);
					popupWindow.update();
					popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
							lp.alpha = 1f;
							getActivity().getWindow().setAttributes(lp);
						}
					});

					// Each status row follows the same steps with its own code and title: hide the
					// footer, show the spinner, store the new status, and restart from page 1 with
					// a cleared adapter. The request is sent only when the adapter reports at
					// least one item; otherwise only status changes, and the next request carries
					// it.
					linearlayout_popuwindows_all.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mAdapter.load_footview(false);
							progress_loading.setVisibility(View.VISIBLE);
							textview_titlebar.setText("全部");
							reset_popuwindows();
							status = 0;
							linearlayout_popuwindows_all.setSelected(true);
							tv_all.setSelected(true);
							if (mAdapter.getItemCount() > 0) {
								pageNumber = 1;
								mAdapter.clearData();
								execute();
							}
							popupWindow.dismiss();
						}
					});
					linearlayout_popuwindows_buying.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mAdapter.load_footview(false);
							progress_loading.setVisibility(View.VISIBLE);
							textview_titlebar.setText("抢购中");
							reset_popuwindows();
							status = 1;
							linearlayout_popuwindows_buying.setSelected(true);
							tv_buying.setSelected(true);
							if (mAdapter.getItemCount() > 0) {
								pageNumber = 1;
								mAdapter.clearData();
								execute();
							}
							popupWindow.dismiss();
						}
					});
					linearlayout_popuwindows_fullscale.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mAdapter.load_footview(false);
							progress_loading.setVisibility(View.VISIBLE);
							textview_titlebar.setText("已满标");
							reset_popuwindows();
							status = 4;
							linearlayout_popuwindows_fullscale.setSelected(true);
							tv_fullscale.setSelected(true);
							if (mAdapter.getItemCount() > 0) {
								pageNumber = 1;
								mAdapter.clearData();
								execute();
							}
							popupWindow.dismiss();
						}
					});
					linearlayout_popuwindows_repayment.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mAdapter.load_footview(false);
							progress_loading.setVisibility(View.VISIBLE);
							textview_titlebar.setText("还款中");
							reset_popuwindows();
							status = 2;
							linearlayout_popuwindows_repayment.setSelected(true);
							tv_repayment.setSelected(true);
							if (mAdapter.getItemCount() > 0) {
								pageNumber = 1;
								mAdapter.clearData();
								execute();
							}
							popupWindow.dismiss();
						}
					});
					linearlayout_popuwindows_finish.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mAdapter.load_footview(false);
							progress_loading.setVisibility(View.VISIBLE);
							textview_titlebar.setText("已完成");
							reset_popuwindows();
							status = 3;
							linearlayout_popuwindows_finish.setSelected(true);
							tv_finish.setSelected(true);
							if (mAdapter.getItemCount() > 0) {
								pageNumber = 1;
								mAdapter.clearData();
								execute();
							}
							popupWindow.dismiss();
						}
					});
				}
			}
		});
		// Default sort. It highlights the first column and redraws both arrows unpressed in each
		// column's remembered direction. It then clears flag_two and flag_three, sets filter 0,
		// and reloads page 1 if the adapter has items.
		linearlayout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAdapter.load_footview(false);
				setTabSelected(0);
				resetTextView();
				textview_one.setTextColor(Color.parseColor("#ff8817"));
				if (flag_two_dwon) {
					image_two.setBackgroundResource(R.drawable.arrow_down_normal);
				} else if (flag_two_up) {
					image_two.setBackgroundResource(R.drawable.arrow_up_normal);
				}
				flag_two = false;

				if (flag_three_dwon) {
					image_three.setBackgroundResource(R.drawable.arrow_down_normal);
				} else if (flag_three_up) {
					image_three.setBackgroundResource(R.drawable.arrow_up_normal);
				}
				flag_three = false;

				filter = 0;// 进度：默认0
				if (mAdapter.getItemCount() > 0) {
					pageNumber = 1;
					mAdapter.clearData();
					execute();
				}
			}
		});
		// Progress sort. The first tap after another column applies this column's remembered
		// direction without flipping it, and each further tap flips it. Trace from the start: a
		// tap gives filter 2, a second tap gives 1, a third gives 2 again; tapping the first
		// column and then returning here keeps the last direction.
		linearlayout2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAdapter.load_footview(false);
				setTabSelected(1);
				resetTextView();
				textview_two.setTextColor(Color.parseColor("#ff8817"));

				if (flag_three_dwon) {
					image_three.setBackgroundResource(R.drawable.arrow_down_normal);
				} else if (flag_three_up) {
					image_three.setBackgroundResource(R.drawable.arrow_up_normal);
				}
				flag_three = false;

				// Draws the pressed arrow for the remembered direction before any flip; a flip
				// below redraws it.
				if (flag_two_dwon) {
					image_two.setBackgroundResource(R.drawable.arrow_down_press);
				} else if (flag_two_up) {
					image_two.setBackgroundResource(R.drawable.arrow_up_press);
				}
				if (!flag_two) {
					flag_two = true;
					if (flag_two_dwon) {
						filter = 2;
						if (mAdapter.getItemCount() > 0) {
							pageNumber = 1;
							mAdapter.clearData();
							execute();
						}
					} else if (flag_two_up) {
						filter = 1;
						if (mAdapter.getItemCount() > 0) {
							pageNumber = 1;
							mAdapter.clearData();
							execute();
						}
					}
				} else if (flag_two) {
					if (flag_two_dwon) {
						flag_two_dwon = false;
						flag_two_up = true;
						image_two.setBackgroundResource(R.drawable.arrow_up_press);
						filter = 1;
						if (mAdapter.getItemCount() > 0) {
							pageNumber = 1;
							mAdapter.clearData();
							execute();
						}
					} else if (flag_two_up) {
						flag_two_up = false;
						flag_two_dwon = true;
						image_two.setBackgroundResource(R.drawable.arrow_down_press);
						filter = 2;
						if (mAdapter.getItemCount() > 0) {
							pageNumber = 1;
							mAdapter.clearData();
							execute();
						}
					}
				}


			}
		});
		// Amount sort with the same two-step toggle as the progress column, using filter 4 for
		// descending and 3 for ascending.
		linearlayout3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAdapter.load_footview(false);
				setTabSelected(2);
				resetTextView();
				textview_three.setTextColor(Color.parseColor("#ff8817"));

				image_three.setBackgroundResource(R.drawable.arrow_down_press);

				if (flag_two_dwon) {
					image_two.setBackgroundResource(R.drawable.arrow_down_normal);
				} else if (flag_two_up) {
					image_two.setBackgroundResource(R.drawable.arrow_up_normal);
				}
				flag_two = false;

				if (flag_three_dwon) {
					image_three.setBackgroundResource(R.drawable.arrow_down_press);
				} else if (flag_three_up) {
					image_three.setBackgroundResource(R.drawable.arrow_up_press);
				}
				if (!flag_three) {
					flag_three = true;
					if (flag_three_dwon) {
						filter = 4;
						if (mAdapter.getItemCount() > 0) {
							pageNumber = 1;
							mAdapter.clearData();
							execute();
						}
					} else if (flag_three_up) {
						filter = 3;
						if (mAdapter.getItemCount() > 0) {
							pageNumber = 1;
							mAdapter.clearData();
							execute();
						}
					}
				} else if (flag_three) {
					if (flag_three_dwon) {
						flag_three_dwon = false;
						flag_three_up = true;
						image_three.setBackgroundResource(R.drawable.arrow_up_press);
						filter = 3;
						if (mAdapter.getItemCount() > 0) {
							pageNumber = 1;
							mAdapter.clearData();
							execute();
						}
					} else if (flag_three_up) {
						flag_three_up = false;
						flag_three_dwon = true;
						image_three.setBackgroundResource(R.drawable.arrow_down_press);
						filter = 4;
						if (mAdapter.getItemCount() > 0) {
							pageNumber = 1;
							mAdapter.clearData();
							execute();
						}
					}
				}
			}
		});
		// Retry from the placeholder re-requests the current pageNumber, which updateProjectData
		// has already stepped back after a failed page.
		btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progress_layout.setVisibility(View.GONE);
				progress_loading.setVisibility(View.VISIBLE);
				if (NetWorkUtils.isNetWorkConnect(getActivity())) {
					execute();
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}
			}
		});
		mySwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The refresh work is posted to mHandler and resets to page 1 only when no list
				// request is running; a pull during a load leaves the running request in place,
				// and its outcome message stops the indicator.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (NetWorkUtils.isNetWorkConnect(getActivity())) {
							if (mProjectsRequest == null || mProjectsRequest.isFinished()) {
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
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Pull-to-refresh is enabled only when the row at position 0 is fully visible, or
				// when no row is completely visible and the call returns -1.
				int firstPos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
				if (firstPos > 0) {
					mySwipeRefreshLayout.setEnabled(false);
				} else {
					mySwipeRefreshLayout.setEnabled(true);
				}
				// Load-more check: scrolling has stopped, the list has more than one item, and the
				// last visible position is the adapter's last, for example 10 items with
				// lastVisibleItem at 9.
				if (mAdapter.getItemCount() > 1 && newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisibleItem + 1) == mAdapter.getItemCount()) {
					if (NetWorkUtils.isNetWorkConnect(getActivity())) {
						if (mProjectsRequest == null || mProjectsRequest.isFinished()) {
							// If page 1 has never succeeded, page 1 is requested again instead of
							// a next page.
							if (!hasFirstRequestSuccess) {
								pageNumber = 1;
								execute();
							} else if (!isLoading) {
								// Shows the footer, raises pageNumber now, and defers the request
								// by 600 ms through message 5; a later failure lowers pageNumber
								// again.
								mAdapter.load_footview(true);
								isLoading = true;
								pageNumber++;
								mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_Update_Loadmoe, 600);
							}
						}
					} else {
						mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
					}
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// findLastVisibleItemPosition also counts partly visible rows, so the end is
				// reached as soon as the last row starts to appear.
				lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
			}
		});
	}

	/**
	 * Creates the layout manager that the scroll listener queries and the adapter, built with null
	 * as its second argument. mAdapter holds the data, while the SlideInBottomAnimatorAdapter
	 * wrapper is what the RecyclerView is given.
	 */
	private void initData() {
		linearLayoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(linearLayoutManager);

		mAdapter = new RecyclerViewAdapter(getActivity(), null);
		SlideInBottomAnimatorAdapter animatorAdapter = new SlideInBottomAnimatorAdapter(mAdapter, recyclerView);
		recyclerView.setAdapter(animatorAdapter);

	}

	/**
	 * Broadcast action for a single-bid refresh and the keys of its status and bid-id int extras;
	 * both extras are read with -1 as the default when absent.
	 */
	private String BID_DETAILS_INFO_RELOAD = "com.hc9.qhhc.BID_DETAILS_INFO_RELOAD";
	private String BID_DETAILS_INFO_STATUS = "bid_details_info_status";
	private String BID_DETAILS_INFO_EXTRA_DATA = "bid_details_info_extra_data";
	private InvestmentReceiver receiver;

	/**
	 * When offline, it shows the no-network message instead. When online, it posts the request to
	 * mHandler's queue, so the request starts after the current callback returns.
	 */
	private void updateBidInfo() {
		if (NetWorkUtils.isNetWorkConnect(getActivity())) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					internalUpdateBidInfo();
				}
			});
		} else {
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
		}
	}

	private void internalUpdateBidInfo() {
		// At most one single-bid request runs at a time; if one is in flight, a newer
		// mPendingUpdateBidId is stored but no second request is sent for it.
		if (mUpdateBidRequestHandler == null || mUpdateBidRequestHandler.isFinished()) {
			mUpdateBidRequestHandler = getAsyncHttpClient().post(URL.getFindBidURL(), getUpdateBidRequestParams(), getUpdateBidResponseHandler());
		}
	}

	/**
	 * Same credentials and type as the list request, plus loansignId taken from
	 * mPendingUpdateBidId.
	 */
	private RequestParams getUpdateBidRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		params.put("type", 1);
		params.put("loansignId", mPendingUpdateBidId);
		return params;
	}

	private ResponseHandlerInterface getUpdateBidResponseHandler() {
		return new BaseJsonHttpResponseHandler<SpecificBidInfo>() {

			@Override
			protected SpecificBidInfo parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				SpecificBidInfo mSpecificBidInfo = null;
				if (!isFailure) {
					Gson gson = new Gson();
					LogUtils.loge("更新标的状态====" + rawJsonData);
					mSpecificBidInfo = gson.fromJson(rawJsonData, SpecificBidInfo.class);
					if (mSpecificBidInfo != null) {
						if (!mSpecificBidInfo.isReturnSuccess() || !mSpecificBidInfo.hasData()) {
							mSpecificBidInfo = null;
							postRunnable(new Runnable() {
								@Override
								public void run() {
								}
							});
						}
					}
				}
				return mSpecificBidInfo;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SpecificBidInfo errorResponse) {
				// Only timeouts and refused connections produce a message; other failures end with
				// no visible change, because updateBidData ignores a failed result.
				if (throwable instanceof InterruptedIOException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}
				updateBidData(null, false);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SpecificBidInfo response) {
				// On success, the loansignInfo bid from the response data is passed on for the
				// adapter's updateBid.
				if (response != null) {
					updateBidData(response.getData().getLoansignInfo(), true);
				} else {
					updateBidData(null, false);
				}
			}
		};
	}

	/**
	 * Applies only a successful, non-null bid; every other call does nothing.
	 */
	private void updateBidData(Bid mBid, boolean isSuccess) {
		if (isSuccess && mBid != null) {
			mAdapter.updateBid(mBid);
		}
	}

	/**
	 * Only status code 1 with a real bid id (not -1) triggers a refresh; other codes are ignored.
	 * The id is stored in mPendingUpdateBidId before updateBidInfo builds the request from it.
	 */
	private void actionCallback(int intExtra, int mBid) {
		switch (intExtra) {
			case 1:
				if (mBid != -1) {
					isPendingReloadData = true;
					if (isPendingReloadData) {
						isPendingReloadData = false;
						mPendingUpdateBidId = mBid;
						updateBidInfo();
					}
				}
				break;
		}
	}

	/**
	 * Handles the two actions registered in onCreate by comparing getAction against each; any
	 * other action does nothing.
	 */
	public class InvestmentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			//标的状态更新
			if (intent.getAction().equals(BID_DETAILS_INFO_RELOAD)) {
				// Missing extras arrive as -1, which actionCallback ignores.
				actionCallback(intent.getIntExtra(BID_DETAILS_INFO_STATUS, -1), intent.getIntExtra(BID_DETAILS_INFO_EXTRA_DATA, -1));
			}//理财动画
			else if(intent.getAction().equals("Update_fragment_Animation")){
				// Installs a fresh animator wrapper around the same mAdapter, so the loaded bids
				// are kept while the RecyclerView receives a new adapter object.
				SlideInBottomAnimatorAdapter animatorAdapter = new SlideInBottomAnimatorAdapter(mAdapter, recyclerView);
				recyclerView.setAdapter(animatorAdapter);
			}
		}
	}

	@Override
	public View getScrollableView() {
		return null;
	}
}
