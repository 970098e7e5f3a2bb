/*
 * Shows a paged list of investment records fetched from a server, with a loading spinner and an
 * empty/error panel laid over the list. onCreate builds the views, header and empty adapter, wires
 * the listeners, and lazyLoadOnce starts the first request after a short delay. execute posts the
 * current pageNumber; parseResponse turns the JSON into data or returns null after posting an
 * error message, and onSuccess/onFailure then call updateInvestRecordData, which feeds the adapter
 * and rolls pageNumber back on failure. pageNumber, mRequestHandler and hasFirstRequestSuccess are
 * shared by the pull listeners, the response handler and updateInvestRecordData, and all panel and
 * refresh state changes go through mHandler messages.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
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
import com.hc9.qhhc.entities.Investment_details;
import com.hc9.qhhc.entities.Investment_details_Data;
import com.hc9.qhhc.utils.FormatUtil;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class Investment_details_Activity extends BaseActivity {

	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private ImageView mLogo;
	private FrameLayout mActionBarTitle;
	private TextView mTitle;
	private FrameLayout mActionBarExtra;
	private SwipeRefreshBothPull mRefreshLayout;
	private ListView mListView;
	/**
	 * Handle of the last request; null or finished means a new request may start, which execute
	 * and both pull listeners check so that requests never overlap.
	 */
	private RequestHandle mRequestHandler;
	private QHHCApplication qhcApplication;

	/**
	 * One-based page sent as pageNum; pull-up raises it, and updateInvestRecordData lowers it
	 * again when a page fails or comes back empty, so that page is requested again next time.
	 */
	private int pageNumber = 1;
	private ToastUtil toastUtil;
	private View progress_layout;
	private View progress_loading;
	private TextView tv_progress_layout_title;    //点击加载提示文字
	private TextView tv_progress_layout_empty_message;    //提示文字
	private ImageView image_progress_layout_type;    //提示图标
	private Button btn_progress_layout_ok;
	private LinearLayout header;
	/**
	 * Set only when a page-1 response parses; until then a pull-up reloads page 1 instead of
	 * advancing to page 2.
	 */
	private boolean hasFirstRequestSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		// initView must run first because initHeaderView inflates against mListView, and the
		// header is added here before initData sets the adapter, the order older ListView versions
		// require.
		initView();
		initHeaderView(LayoutInflater.from(this));
		initData();
		initListener();
		// The first load runs here, so the list shows the loading view rather than the empty panel
		// on first display.
		lazyLoadOnce();
	}

	private void initView() {
		qhcApplication = (QHHCApplication) getApplication();
		toastUtil = new ToastUtil(this);

		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
		mLogo = (ImageView) getLayoutInflater().inflate(
				R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(
				R.layout.title_action_bar, mActionBarTitle, false);

		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);

		mLogo.setImageResource(R.drawable.back);
		mTitle.setText("投资明细");
		mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swiperefreshlayout);
		// Pulling stays off until the first response or error message re-enables it, so no pull
		// can start a second request during the initial load.
		mRefreshLayout.setEnabled(false);//设置不可以下拉刷新和上拉加载

		mListView = (ListView) findViewById(R.id.listview);
		mListView.setVisibility(View.VISIBLE);
		progress_layout = findViewById(R.id.progress_layout);
		progress_loading = findViewById(R.id.progress_loading);
		image_progress_layout_type = (ImageView) findViewById(R.id.image_progress_layout_type);
		tv_progress_layout_title = (TextView) findViewById(R.id.tv_progress_layout_title);
		tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
		btn_progress_layout_ok = (Button) findViewById(R.id.btn_progress_layout_ok);

		// The footer is added hidden, and initData removes it again once the adapter is set.
		mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
		mListView.addFooterView(mRefreshLayout.mListViewFooter);

	}

	/*******
	 * headerview 相关的代码
	 ******/
	private void initHeaderView(LayoutInflater inflater) {
		header = (LinearLayout) inflater.inflate(
				R.layout.header_investment_details, mListView, false);
		addHeaderView(mListView);

	}

	private void addHeaderView(ListView mListView) {
		mListView.addHeaderView(header);
	}

	private InvestRecordAdapter mAdapter;

	private void initData() {
		// Passing null makes the adapter start with an empty list, so getCount is 0 and the
		// message handler shows the empty panel until a page arrives.
		mAdapter = new InvestRecordAdapter(this, null);
		mListView.setAdapter(mAdapter);
		mListView.removeFooterView(mRefreshLayout.mListViewFooter);//去掉listview的footview
	}

	private void initListener() {
		mActionBarLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The retry button turns pulling off and shows the spinner, then either requests
				// the current pageNumber or goes straight to the no-network message.
				mRefreshLayout.setEnabled(false);//设置不可以下拉刷新和上拉加载
				progress_layout.setVisibility(View.GONE);
				progress_loading.setVisibility(View.VISIBLE);//显示加载中。。。

				//先判断有没有连网
				if (NetWorkUtils.isNetWorkConnect(Investment_details_Activity.this)) {
					execute();
				}else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}

			}
		});


		//这段代码实现了滑动到底部的列表项实现加载数据
		mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
			@Override
			public void onPullUpRefresh() {//上拉加载
				// 设置ListView的滚动位置为指定项
				mListView.setSelection(mListView.getCount() - 1);

				// The request starts 1500 ms after the pull, and only if no other request is still
				// running.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						//先判断有没有连网
						if (NetWorkUtils.isNetWorkConnect(Investment_details_Activity.this)) {
							if (mRequestHandler == null
									|| mRequestHandler.isFinished()) {
								// Example: with page 1 loaded and pageNumber 2, this raises it to
								// 3 and requests page 3; if page 1 never parsed, page 1 is
								// requested again.
								if (!hasFirstRequestSuccess) {
									pageNumber = 1;
									execute();
								} else {
									pageNumber++;
									execute();
								}
							}
						}else {
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
						}

					}
				}, 1500);
			}

			@Override
			public void onPullDownRefresh() {//下拉加载
				mHandler.post(new Runnable() {
					public void run() {
						//先判断有没有连网
						if (NetWorkUtils.isNetWorkConnect(Investment_details_Activity.this)) {
							// Once more than one page has loaded, pull-down only closes the
							// indicator and does not reload; a reload of page 1 happens only while
							// pageNumber is still 1.
							if (pageNumber > 1) {//pageNumber>1
								mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
							} else {//pageNumber<=1
								if (mRequestHandler == null
										|| mRequestHandler.isFinished()) {
									pageNumber = 1;
									execute();
								}
							}
						}else {
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
						}

					}
				});
			}
		});
	}


	protected void lazyLoadOnce() {
		progress_layout.setVisibility(View.GONE);
		progress_loading.setVisibility(View.VISIBLE);//显示加载中。。。
		// After 500 ms the network is checked, then the current page is requested or the
		// no-network panel is shown.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				//先判断有没有连网
				if (NetWorkUtils.isNetWorkConnect(Investment_details_Activity.this)) {
					execute();
				}else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}
			}
		}, 500);
	}

	private RequestParams getRequestParams() {

		RequestParams params = new RequestParams();
		// Every request is sent as a multipart form holding the stored user and token ids, type 1,
		// the current page and a page size of 10.
		params.setForceMultipartEntityContentType(true);

		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		params.put("type", 1);
		params.put("pageNum", pageNumber);
		params.put("numPerPage", 10);

		return params;
	}

	/**
	 * 把request的业务机进行封装，避免在多个地方调用的时候导致重复请求。
	 */
	private void execute() {
		// A new post starts only when no request is running, so repeated taps or pulls cannot
		// queue duplicate page loads.
		if (mRequestHandler == null || mRequestHandler.isFinished()) {
			mRequestHandler = getAsyncHttpClient().post(
					"https://mobile.lending.example/sdkuserinfo/queryFriendInvestListV2",
					getRequestParams(), getResponseHandler());
		}
	}

	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<Investment_details_Data>() {

			/**
			 * 服务器返回成功
			 */
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String rawJsonResponse, Investment_details_Data response) {
				// A null response means parseResponse rejected the body and has already posted the
				// matching message.
				if (response != null) {
					// Only a page-1 success sets the flag, so later pull-ups switch from reloading
					// page 1 to advancing.
					if (pageNumber == 1) {
						hasFirstRequestSuccess = true;
					}
					// parseResponse returns a non-null object only when both isReturnSuccess and
					// hasData are true.
					updateInvestRecordData(response.getData()
							.getFriendInvestList(), true);
				} else {
					updateInvestRecordData(null, false);
				}
			}

			/**
			 * 服务器返回失败
			 */
			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, String rawJsonData,
								  Investment_details_Data errorResponse) {
                // Interrupted I/O and refused host connections both show the timeout panel; any
                // other error sends a message with no text, so no toast appears and the panel
                // title keeps its current text.
                if (throwable instanceof InterruptedIOException){
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }else if (throwable instanceof HttpHostConnectException){
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage);
                }
				// Passing null rolls pageNumber back so the failed page is requested again on the
				// next pull.
				updateInvestRecordData(null, false);
			}

			/**
			 * parse Json
			 */
			@Override
			protected Investment_details_Data parseResponse(String rawJsonData,
															boolean isFailure) throws Throwable {
				// When the body is not a failure, returning null makes onSuccess take its failure
				// path, and the UI changes are posted through postRunnable rather than applied
				// here.
				if (isFailure == false) {  //返回结果没有错误

					LogUtils.loge("好友投资总额===" + rawJsonData);
					Gson gson = new Gson();
					final Investment_details_Data investRecord = gson.fromJson(rawJsonData, Investment_details_Data.class);
					if (investRecord != null) { //返回结果解析没有错误
						// If either check fails the method returns null: an expired login clears
						// the stored session, broadcasts status 2, opens LoginActivity and
						// finishes this screen; any other rejection posts the server's msg, when
						// present, for the toast and panel title.
						if (! investRecord.isReturnSuccess() || ! investRecord.hasData()){
							if (investRecord.isLoginExpired()) {//判断登录是否过期
								postRunnable(new Runnable() {
									@Override
									public void run() {
										//重新登录
										toastUtil.showShortToast(Investment_details_Activity.this, "请重新登录！");
										qhcApplication.setLoginFlag(false);
										qhcApplication.setUserid("");
										qhcApplication.setTokenid("");
										//发送广播通知登录状态
										Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
										i.putExtra("login_authentication_status", 2);
										sendBroadcast(i);
										Intent intent = new Intent(Investment_details_Activity.this, LoginActivity.class);
										startActivity(intent);
										finish();
									}
								});
							}else {
								postRunnable(new Runnable() {
									@Override
									public void run() {
										// 通知UI界面Progress_layout的界面提示信息
										if (investRecord != null && investRecord.getMsg() != null) {
											Message msg = mHandler.obtainMessage();
											msg.what = MESSAGE_DISMISS_REFRESH_Mssage;
											msg.obj = investRecord.getMsg();
											mHandler.sendMessage(msg);
										} else {
											mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage);
										}
									}
								});

							}
							// The rejected result is dropped here so onSuccess treats it like a
							// failed page.
							return null;
						}
						return investRecord;
					} else {//返回结果解析错误
						// Gson produced null, so a fixed load-error text is posted and the method
						// falls through to return null.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								// 通知UI界面Progress_layout的界面提示信息
								Message msg = mHandler.obtainMessage();
								msg.what = MESSAGE_DISMISS_REFRESH_Mssage;
								msg.obj = "数据加载出错,请重试";
								mHandler.sendMessage(msg);
							}
						});
					}
				} else {//返回结果的错误
					// The body came from a failed response, so a fixed server-error text is posted
					// instead of parsing.
					postRunnable(new Runnable() {
						@Override
						public void run() {
							// 通知UI界面Progress_layout的界面提示信息
							Message msg = mHandler.obtainMessage();
							msg.what = MESSAGE_DISMISS_REFRESH_Mssage;
							msg.obj = "服务器出错,请重试";
							mHandler.sendMessage(msg);
						}
					});

				}
				// Reached only for a Gson null or a failure body; both paths have already posted
				// their message.
				return null;
			}
		};
	}

	public void updateInvestRecordData(List<Investment_details> mData,
									   boolean isSuccess) {
		// Example: if page 2 fails, pageNumber goes back to 1; a page-1 failure leaves it at 1,
		// because it never goes below 1.
		if (mData != null && isSuccess) {
			mAdapter.updateData(pageNumber, mData);
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
			// An empty page past the end is asked for again by the next pull-up.
			if (mData.isEmpty() && pageNumber > 1) {
				pageNumber--;
			}
		} else if (pageNumber > 1) {
			pageNumber--;
		}
		// Pulling is re-enabled on every path so the user can retry after either success or
		// failure.
		mRefreshLayout.setEnabled(true);//设置可以下拉刷新和上拉加载
		mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
	}

	// 发消息
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;

	/**
	 * In every case, if the adapter already has rows the panel is hidden and the list kept; only
	 * with zero rows is the panel filled in, and every case except Close also shows the retry
	 * button.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_DISMISS_REFRESH_Network_Timeout://连接超时
					mRefreshLayout.setEnabled(true);//设置可以下拉刷新和上拉加载
					progress_loading.setVisibility(View.GONE);//不显示加载中
					mRefreshLayout.refreshReset();
					toastUtil.showShortToast(Investment_details_Activity.this,
							"连接服务器超时，请重试");
					// Rows already loaded stay on screen after a timeout, so a failed pull-up
					// never hides earlier pages.
					if (mAdapter.getCount() > 0) {
						progress_layout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else if (mAdapter.getCount() == 0) {//加载出错,点击加载
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.VISIBLE);
						Glide.with(Investment_details_Activity.this)
								.load(R.drawable.no_network)
								.placeholder(R.drawable.no_network)
								.dontAnimate()
								.into(image_progress_layout_type);
						tv_progress_layout_title.setText("啊哦，加载数据失败~");
						tv_progress_layout_empty_message.setText("");
						tv_progress_layout_empty_message.setVisibility(View.GONE);
						btn_progress_layout_ok.setVisibility(View.VISIBLE);
					}
					break;
				case MESSAGE_DISMISS_REFRESH_NO_Network://没有连网
					mRefreshLayout.setEnabled(true);//设置可以下拉刷新和上拉加载
					progress_loading.setVisibility(View.GONE);//不显示加载中
					mRefreshLayout.refreshReset();
					toastUtil.showShortToast(Investment_details_Activity.this, "当前网络不可用，请检查您的网络设置");
					if (mAdapter.getCount() > 0) {
						progress_layout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else if (mAdapter.getCount() == 0) {//网络不通,点击连线
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.VISIBLE);
						Glide.with(Investment_details_Activity.this)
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
				// Close follows a successful load; with zero rows the panel reads as "no records"
				// and the retry button is hidden, since reloading would return the same empty
				// page.
				case MESSAGE_DISMISS_REFRESH_Close:
					mRefreshLayout.setEnabled(true);//设置可以下拉刷新和上拉加载
					progress_loading.setVisibility(View.GONE);//不显示加载中
					mRefreshLayout.refreshReset();
					if (mAdapter.getCount() > 0) {
						progress_layout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else if (mAdapter.getCount() == 0) {//没有相关记录
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.VISIBLE);
						Glide.with(Investment_details_Activity.this)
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
					mRefreshLayout.setEnabled(true);//设置可以下拉刷新和上拉加载
					progress_loading.setVisibility(View.GONE);//不显示加载中
					// obj is null when sent with sendEmptyMessage, which skips both the toast and
					// the title change.
					String mssage = (String) msg.obj;
					if (!TextUtils.isEmpty(mssage)) {
						toastUtil.showShortToast(Investment_details_Activity.this, mssage);
					}
					mRefreshLayout.refreshReset();
					if (mAdapter.getCount() > 0) {
						progress_layout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else if (mAdapter.getCount() == 0) {//没有相关记录,点击加载
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.VISIBLE);
						Glide.with(Investment_details_Activity.this)
								.load(R.drawable.no_data)
								.placeholder(R.drawable.no_data)
								.dontAnimate()
								.into(image_progress_layout_type);
						if (!TextUtils.isEmpty(mssage)) {
							tv_progress_layout_title.setText(mssage);
						}
						tv_progress_layout_empty_message.setVisibility(View.GONE);
						tv_progress_layout_empty_message.setText("");
						btn_progress_layout_ok.setVisibility(View.VISIBLE);
					}
					break;
			}
		}

		;
	};


	/**
	 * Holds the rows shown below the header and supplies each one as an item layout filled with
	 * one record's fields.
	 */
	private static class InvestRecordAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;
		private List<Investment_details> mData;

		public InvestRecordAdapter(Context mContext, List<Investment_details> mData) {
			if (mContext != null) {
				this.mContext = mContext;
				this.inflater = LayoutInflater.from(mContext);
			}
			if (mData != null) {
				this.mData = mData;
			} else {
				this.mData = new ArrayList<Investment_details>();
			}
		}

		/**
		 * Page 1 replaces the list with the caller's list object and later pages are appended to
		 * it, so the adapter shares that list from then on; a null list changes nothing and sends
		 * no notify.
		 */
		public void updateData(int pageNum, List<Investment_details> mData) {
			if (mData != null) {
				if (pageNum == 1) {
					this.mData = mData;
				} else {
					this.mData.addAll(mData);
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public long getItemId(int position) {
			// The item id is the record's hashCode, not its position.
			return mData.get(position).hashCode();
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Investment_details getItem(int position) {
			return mData.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh holder is made on each call, but it is replaced by the tagged one whenever a
			// row view is reused.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				// Views are inflated and looked up only for new rows; reused rows take their
				// cached TextViews from the tag.
				convertView = (LinearLayout) inflater.inflate(R.layout.item_investment_details, parent, false);
				holder.tv_investment_details_projectname = (TextView) convertView.findViewById(R.id.tv_investment_details_projectname);
				holder.tv_investment_details_name = (TextView) convertView.findViewById(R.id.tv_investment_details_name);
				holder.tv_investment_details_money = (TextView) convertView.findViewById(R.id.tv_investment_details_money);
				holder.tv_investment_details_month = (TextView) convertView.findViewById(R.id.tv_investment_details_month);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Investment_details data = getItem(position);
			// A null record leaves the row's views as they were, showing whatever text they last
			// held.
			if (data != null) {
				if (!TextUtils.isEmpty(data.getLoansignName())) {
					holder.tv_investment_details_projectname.setText("" + data.getLoansignName());
				} else {
					holder.tv_investment_details_projectname.setText("");
				}

				if (!TextUtils.isEmpty(data.getUserName())) {
					holder.tv_investment_details_name.setText("" + data.getUserName());
				} else {
					holder.tv_investment_details_name.setText("");
				}

				if (!TextUtils.isEmpty(data.getTenderTime())) {
					holder.tv_investment_details_month.setText("" + data.getTenderTime());
				} else {
					holder.tv_investment_details_month.setText("");
				}

				// Money is always set. Name, project and time are cleared when they are
				// empty.
				holder.tv_investment_details_money.setText("" + FormatUtil.Decimalformatdouble(data.getTenderMoney()));

			}

			return convertView;
		}

	}

	/**
	 * Caches the four TextViews of one row through the view tag so reused rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView tv_investment_details_projectname;
		public TextView tv_investment_details_name;
		public TextView tv_investment_details_money;
		public TextView tv_investment_details_month;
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

	/*****************************************************
	 * 链接取消+Handler 清空消息队列
	 ***********************************************************/

	@Override
	protected void onDestroy() {
		// The running request is cancelled and every pending runnable and message cleared, so no
		// delayed load or panel update touches views after the screen is gone.
		cancleRequest(mRequestHandler, true);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}


	/*****************************************************
	 * setRefreshing
	 ***********************************************************/
	public void open_RefreshLayout() {
		// setRefreshing is posted to the layout's queue so it runs on the UI thread after any
		// pending layout pass.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
	}

}
