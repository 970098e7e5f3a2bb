/*
 * Shows a paged list of invited people with each one's total invested amount and total rebate,
 * fetched by a multipart POST that carries the user id and token held by the application. onCreate
 * builds the action bar, list, header and a progress/empty overlay, then loads page 1 after 500
 * ms. Pull-up asks for the next page, and pull-down reloads only while still on page 1.
 * parseResponse turns the JSON into Invited_PeopleData and, for login expiry or server messages,
 * posts its own UI work and returns null. onSuccess and onFailure then call
 * updateInvestRecordData, which feeds the adapter or rolls pageNumber back. Every outcome ends in
 * an mHandler message that resets the refresh view and shows either the list or the overlay,
 * depending on the adapter count.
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
import com.hc9.qhhc.entities.Invited_People;
import com.hc9.qhhc.entities.Invited_PeopleData;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 已邀人投资列表
 *
 */
public class Investment_People_Activity extends BaseActivity {
	
	private LinearLayout mActionBar; 
	private FrameLayout mActionBarLogo, mActionBarTitle, mActionBarExtra;
	private ImageView mLogo;
	private TextView mTitle;
	
	private SwipeRefreshBothPull mRefreshLayout;
	private ListView mListView;
	private LinearLayout header;

	private View progress_layout;
	private ImageView image_progress_layout_type;
	private TextView tv_progress_layout_title;
	private TextView tv_progress_layout_empty_message;
	private Button btn_progress_layout_ok;

	private View progress_loading;
	
	private QHHCApplication qhcApplication;
	private ToastUtil toastUtil;
	
	/**
	 * Held by this activity. InvestRecordAdapter calls notifyDataSetChanged on itself from
	 * updateData.
	 */
	private InvestRecordAdapter mAdapter;//已邀人数的数据源
	/**
	 * Static and set in initView; the static nested adapter reads it in getView, so it must exist
	 * before any row is drawn. For example, 12345.6 is shown as "12,345.60".
	 */
	public static DecimalFormat decimalFormat = null;
	/**
	 * 1-based page sent as pageNum. Pull-up raises it before a request, and updateInvestRecordData
	 * lowers it again when a later page fails, so a failed page 3 leaves it at 2.
	 */
	private int pageNumber = 1;//已邀人数的加载页

	/**
	 * Last request sent. execute and both pull listeners check isFinished so only one request runs
	 * at a time, and onDestroy cancels it.
	 */
	private RequestHandle mRequestHandler;

	private boolean hasFirstRequestSuccess;// 判断第一次网络请求是否返回数据（必须为true,才能load）

	/**
	 * Codes dispatched by mHandler. Each branch re-enables pulling, hides the spinner and resets
	 * the refresh view before choosing between list and overlay.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_listview);
		// Order matters: initView finds mListView before initHeaderView adds the header, and the
		// header and footer are added before initData calls setAdapter.
		initView();
		initHeaderView(LayoutInflater.from(this));
		initData();
		initListener();
		lazyLoadOnce();//延迟加载数据
	}

	private void initView() {
		qhcApplication = ((QHHCApplication) getApplication());
		toastUtil = new ToastUtil(this);
		// Grouped thousands with exactly two decimals; 0 formats as "0.00".
		decimalFormat = new DecimalFormat("#,##0.00");
		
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
		mTitle.setText("已邀人数");
		
		// Pulling stays disabled until the first request ends; updateInvestRecordData and every
		// mHandler branch turn it back on.
		mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swiperefreshlayout);
		// 关闭上拉和下拉
		mRefreshLayout.setEnabled(false);
		mListView = (ListView) findViewById(R.id.listview);
		
		mListView.setVisibility(View.VISIBLE);
		
		progress_layout = findViewById(R.id.progress_layout);
		progress_loading = findViewById(R.id.progress_loading);
		image_progress_layout_type = (ImageView) findViewById(R.id.image_progress_layout_type);
		tv_progress_layout_title = (TextView) findViewById(R.id.tv_progress_layout_title);
		tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
		btn_progress_layout_ok = (Button) findViewById(R.id.btn_progress_layout_ok);
		
		//解决mListView上拉footer高度有空间
		mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
		// Pairs with removeFooterView in initData, which runs after setAdapter, so the list starts
		// with no visible footer.
		mListView.addFooterView(mRefreshLayout.mListViewFooter);

	}
	
	/**
	 * 添加header视图
	 */
	private void initHeaderView(LayoutInflater inflater) {
		// The list is passed as parent only for layout params; the view is attached by
		// addHeaderView before the adapter is set.
		header = (LinearLayout) inflater.inflate(R.layout.header_investment_people, mListView, false);
		addHeaderView(mListView);
	}

	private void addHeaderView(ListView listView) {
		listView.addHeaderView(header);
	}
	
	private void initData() {
		mAdapter = new InvestRecordAdapter(this, null);
		mListView.setAdapter(mAdapter);
		mListView.removeFooterView(mRefreshLayout.mListViewFooter);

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
				// Retry swaps the overlay for the spinner and blocks pulling before sending;
				// without a network the NO_Network message restores the overlay.
				mRefreshLayout.setEnabled(false);
				progress_layout.setVisibility(View.GONE);
				progress_loading.setVisibility(View.VISIBLE);
				if (NetWorkUtils.isNetWorkConnect(Investment_People_Activity.this)) {
					execute();
				}else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}
			}
		});
		
		
		mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
			@Override
			public void onPullUpRefresh() {
				// Scrolls to the last row so the footer is on screen; the load itself waits 1500
				// ms.
				mListView.setSelection(mListView.getCount() - 1);
				mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                     // 显示哪种上拉刷新
                        mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
                        if (NetWorkUtils.isNetWorkConnect(Investment_People_Activity.this)) {
    						// While a request is in flight, nothing new is sent.
    						if (mRequestHandler == null || mRequestHandler.isFinished()) {
    							// 第一次加载失败后，可以上拉加载数据
                        	/***
                        	 * 第一次访问网络失败时 用户点击重试  如果重试成功，hasFirstRequestSuccess为true,
                        	 * 否则为false 然后上拉会加载数据，加载失败，hasFirstRequestSuccess仍为false,
                        	 * 上拉会重新执行刷新key=1的已邀人数列表操作
                        	 */
                        	    //第一次网络连接失败后，再上拉
                        		if (!hasFirstRequestSuccess) {
                        			// Until a page-1 request has succeeded, pull-up retries page 1
                        			// instead of asking for page 2.
                        			pageNumber = 1;
									execute();
								}else {
									// For example, 2 becomes 3; if page 3 fails,
									// updateInvestRecordData sets it back to 2.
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
			public void onPullDownRefresh() {
				mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    	if (NetWorkUtils.isNetWorkConnect(Investment_People_Activity.this)) {
                    		// Once more than one page is loaded, pull-down only closes its header,
                    		// so the loaded pages are kept rather than replaced by page 1.
                    		if (pageNumber > 1) {//加载下面部分数据页时，刷新头部不做任何操作，只隐藏刷新头部 
                    			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
    						}else {//第一次网络加载失败时，下拉做重新加载处理。
    							if (mRequestHandler == null || mRequestHandler.isFinished()) {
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
	
	
	
	/**
	 * 懒加载
	 */
	protected void lazyLoadOnce() {
			// The spinner replaces the overlay at once, and the request starts 500 ms later on
			// mHandler.
			progress_layout.setVisibility(View.GONE);
			progress_loading.setVisibility(View.VISIBLE);
		    mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (NetWorkUtils.isNetWorkConnect(Investment_People_Activity.this)) {
						execute();
					} else {
						mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
					}
				}
		    }, 500);
	}
	
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// Forces a multipart body for these form fields.
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		
		// Fixed query type 1 and a page size of 10 rows.
		params.put("type", 1);
		params.put("pageNum", pageNumber);
		params.put("numPerPage", 10);
		return params;
	}

	private void execute() {
		// Skips sending while the previous request is still running, so repeated pulls and retries
		// do not stack requests.
		if (mRequestHandler == null || mRequestHandler.isFinished()) {
			mRequestHandler = getAsyncHttpClient().post("https://mobile.lender.example/sdkuserinfo/queryPeopleListV2", getRequestParams(), getResponseHandler());
		}
	}
	
	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<Invited_PeopleData>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Invited_PeopleData response) {
				// A null response means parseResponse already posted its own message; the else
				// branch only rolls the page back and re-enables pulling.
				if (response != null) {
					// Only assignment of this flag, so once page 1 has loaded, pull-up moves on to
					// later pages.
					if (pageNumber == 1){
						hasFirstRequestSuccess = true;//告诉页面访问第一次页面成功
					}
					// A null list here takes the failure path in updateInvestRecordData, and no
					// message is posted.
					List<Invited_People> mRecords = response.getData().getPeopleList();
					updateInvestRecordData(mRecords, true);
				}else{
					updateInvestRecordData(null, false);
				}
			
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					Invited_PeopleData errorResponse) {
				 // Only timeouts and refused connections show the timeout state. Other failures
				 // post a general error message, unless parseResponse has already posted one for
				 // an error status with a body.
				 if (throwable instanceof InterruptedIOException) {
					 mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
					} else if (throwable instanceof HttpHostConnectException) {
						mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
							} else if (rawJsonData == null || !(throwable instanceof HttpResponseException)) {
						mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DISMISS_REFRESH_Mssage, "数据加载出错,请重试"));
							}
				 
				 
				// Always runs after the branches above, so a failed later page is rolled back and
				// pulling is re-enabled.
				updateInvestRecordData(null, false);
			}

			@Override
			protected Invited_PeopleData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// UI work in here goes through postRunnable rather than touching views directly.
				// The method returns null whenever it has already queued a user message.
				Invited_PeopleData p = null;
				if (!isFailure) {
					LogUtils.log("已邀人数===" + rawJsonData);
					Gson gson = new Gson();
					p = gson.fromJson(rawJsonData, Invited_PeopleData.class);

					if (p != null) {
						// A result counts as usable only when isReturnSuccess and hasData are both
						// true; otherwise it is either an expired login or a server message.
						if (!p.isReturnSuccess() || !p.hasData()) {
							if (p.isLoginExpired()) {

								// Expired login clears the session held by the application,
								// broadcasts status 2, opens LoginActivity and finishes this
								// screen.
								postRunnable(new Runnable() {
									@Override
									public void run() {
										toastUtil.showShortToast(Investment_People_Activity.this, "请重新登录！");
										qhcApplication.setLoginFlag(false);
										qhcApplication.setUserid("");
										qhcApplication.setTokenid("");
										// 发送登录失效广播
										Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
										i.putExtra("login_authentication_status", 2);
										sendBroadcast(i);
										Intent intent = new Intent(Investment_People_Activity.this, LoginActivity.class);
										startActivity(intent);
										finish();
									}
								});
								p = null;
							} else {
								// Separate variable for the runnable to capture, because p is set
								// to null right after.
								Invited_PeopleData investRecord = p;
								postRunnable(new Runnable() {
									@Override
									public void run() {
										/** msg就是服务器返回给客户端的操作结果 */
										if (investRecord.getMsg() != null) {
											Message message = mHandler.obtainMessage();
											message.what = MESSAGE_DISMISS_REFRESH_Mssage;
											message.obj = investRecord.getMsg();
											mHandler.sendMessage(message);

										} else {
											// An empty message carries null in obj, so mHandler
											// shows no toast and leaves the overlay title
											// unchanged.
											mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage);
										}
									}
								});
								p = null;
							}
						}
					} else {
						// Gson gives null here, for example for an empty body.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								Message message = mHandler.obtainMessage();
								message.what = MESSAGE_DISMISS_REFRESH_Mssage;
								message.obj = "数据加载出错,请重试";
								mHandler.sendMessage(message);
							}
						});
						p = null;
					}
				} else {
					// An error body is not parsed; a fixed server-error message is posted instead.
					postRunnable(new Runnable() {
						@Override
						public void run() {
							Message message = mHandler.obtainMessage();
							message.what = MESSAGE_DISMISS_REFRESH_Mssage;
							message.obj = "服务器出错,请重试";
							mHandler.sendMessage(message);
						}
					});
					p = null;
				}
				return p;
			}
		};

	}

	

	/**
	 * Reached from both success and failure. With data, the adapter is updated for the current
	 * page and the Close message picks list or empty overlay. Otherwise only the page rollback
	 * applies.
	 */
	public void updateInvestRecordData(List<Invited_People> mData, boolean isSuccess) {
		if (mData != null && isSuccess) {// 请求数据成功且有数据返回
			mAdapter.updateData(pageNumber, mData);
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
		} else if (pageNumber > 1) {
			pageNumber--;
		}
		// Re-enables both pulls after every outcome, including the first load that initView left
		// disabled.
		mRefreshLayout.setEnabled(true);// 设置是否打开下拉和上拉的视图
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
		// Cancels the request, then drops queued messages and delayed runnables so nothing touches
		// views after destroy.
		cancleRequest(mRequestHandler, true);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

		/**
		 * Every branch re-enables pulling, hides the spinner and calls refreshReset. The adapter
		 * count then decides between the list and the overlay with an image, title and optional
		 * retry button.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message mes) {
				switch (mes.what) {

				case MESSAGE_DISMISS_REFRESH_Network_Timeout:
					mRefreshLayout.setEnabled(true);
					progress_loading.setVisibility(View.GONE);
					mRefreshLayout.refreshReset();
					toastUtil.showShortToast(Investment_People_Activity.this, "连接服务器超时，请重试");
					// The overlay is shown only when nothing is loaded; with rows present, a
					// timeout just toasts and keeps the list.
					if (mAdapter.getCount() > 0) {
						progress_layout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
				    }else if (mAdapter.getCount() == 0) {
				    	mListView.setVisibility(View.VISIBLE);
				    	progress_layout.setVisibility(View.VISIBLE);
						Glide.with(Investment_People_Activity.this).load(R.drawable.no_network).placeholder(R.drawable.no_network).dontAnimate().into(image_progress_layout_type);
				    	tv_progress_layout_title.setText("啊哦，加载数据失败~");
				    	tv_progress_layout_empty_message.setText("");
				    	tv_progress_layout_empty_message.setVisibility(View.GONE);
				    	btn_progress_layout_ok.setVisibility(View.VISIBLE);
					}
					break;
				case MESSAGE_DISMISS_REFRESH_NO_Network:
                    mRefreshLayout.setEnabled(true);
					progress_loading.setVisibility(View.GONE);
					mRefreshLayout.refreshReset();
					toastUtil.showShortToast(Investment_People_Activity.this, "当前网络不可用，请检查您的网络设置");
					if (mAdapter.getCount() > 0) {
						progress_layout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
				    }else if (mAdapter.getCount() == 0) {
				    	mListView.setVisibility(View.VISIBLE);
				    	progress_layout.setVisibility(View.VISIBLE);
						Glide.with(Investment_People_Activity.this).load(R.drawable.no_network).placeholder(R.drawable.no_network).dontAnimate().into(image_progress_layout_type);
				    	tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
				    	tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
				    	tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
				    	btn_progress_layout_ok.setVisibility(View.VISIBLE);
					}
					break;
				case MESSAGE_DISMISS_REFRESH_Close:// 数据加载成功后关闭刷新动画
                    mRefreshLayout.setEnabled(true);
					progress_loading.setVisibility(View.GONE);
					mRefreshLayout.refreshReset();
					if (mAdapter.getCount() > 0) {
						progress_layout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}else if (mAdapter.getCount() == 0) {
				    	mListView.setVisibility(View.VISIBLE);
				    	progress_layout.setVisibility(View.VISIBLE);
						// A successful but empty result shows the no-data image with no retry
						// button.
						Glide.with(Investment_People_Activity.this).load(R.drawable.no_data).placeholder(R.drawable.no_data).dontAnimate().into(image_progress_layout_type);
						tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
						tv_progress_layout_empty_message.setVisibility(View.GONE);
						tv_progress_layout_empty_message.setText("");
						btn_progress_layout_ok.setVisibility(View.GONE);
					}
					break;
				case MESSAGE_DISMISS_REFRESH_Mssage:
					mRefreshLayout.setEnabled(true);
					progress_loading.setVisibility(View.GONE);
					// obj is null for the empty message sent by parseResponse; TextUtils.isEmpty
					// covers both null and "".
					String messge = (String) mes.obj;
					if (!TextUtils.isEmpty(messge)) {
						toastUtil.showShortToast(Investment_People_Activity.this, messge);
					}
					mRefreshLayout.refreshReset();
					if (mAdapter.getCount() > 0) {
						progress_layout.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}else if (mAdapter.getCount() == 0) {
				    	mListView.setVisibility(View.VISIBLE);
				    	progress_layout.setVisibility(View.VISIBLE);
						Glide.with(Investment_People_Activity.this).load(R.drawable.no_data).placeholder(R.drawable.no_data).dontAnimate().into(image_progress_layout_type);
						// With no message text, the title keeps whatever an earlier state set.
						if (!TextUtils.isEmpty(messge)) {
							tv_progress_layout_title.setText(messge);
						}
						tv_progress_layout_empty_message.setVisibility(View.GONE);
						tv_progress_layout_empty_message.setText("");
						// Unlike the empty-success case, message errors offer retry, which resends
						// the current pageNumber.
						btn_progress_layout_ok.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		};
	
	public void open_RefreshLayout() {
		// Posted to the view's queue so setRefreshing runs on the UI thread after pending layout.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
	}

	/**
	 * Caches one row's text views, stored as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	public static class ViewHolder {
		public TextView tv_investment_people_name;
		public TextView tv_investment_people_money;
		public TextView tv_investment_people_annualized_money;
	}

	private static class InvestRecordAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private List<Invited_People> mData;
		private Context mContext;

		public InvestRecordAdapter(Context ctx, List<Invited_People> listdata) {
			if (ctx != null) {
				mContext = ctx;
				inflater = LayoutInflater.from(mContext);
			}
			if (mData != null) {
				mData = listdata;
			}
		}

		/**
		 * Null input is ignored. Page 1 replaces the list with the given one, and later pages
		 * append, so 10 rows from page 1 plus 4 from page 2 give 14. notifyDataSetChanged then
		 * redraws.
		 */
		public void updateData(int pageNum, List<Invited_People> listdata) {
			if (listdata != null) {
				if (mData == null) {
					mData = new ArrayList<Invited_People>();
				}
				if (pageNum == 1) {
					mData = listdata;
				} else {
					mData.addAll(listdata);
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public long getItemId(int position) {
			// Row id comes from the element's hashCode rather than its position.
			return mData.get(position).hashCode();
		}

		@Override
		public int getCount() {
			// Reports 0 until the first update; mHandler uses this count to choose the overlay.
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Invited_People getItem(int position) {
			return mData.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				// Inflates and caches views only when there is no recycled row to reuse.
				convertView = (LinearLayout) inflater.inflate(R.layout.item_investment_people, parent, false);
				holder.tv_investment_people_name = (TextView) convertView.findViewById(R.id.tv_investment_people_name);
				holder.tv_investment_people_money = (TextView) convertView.findViewById(R.id.tv_investment_people_money);
				holder.tv_investment_people_annualized_money = (TextView) convertView.findViewById(R.id.tv_investment_people_annualized_money);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Invited_People data = getItem(position);
			if (data != null) {
				//显示姓名
				if (!TextUtils.isEmpty(data.getName())) {
					holder.tv_investment_people_name.setText(""+data.getName());
				} else {
					holder.tv_investment_people_name.setText("");
				}
				//显示投资的总金额
				holder.tv_investment_people_money.setText(""+decimalFormat.format(data.getSumTenderMonney()));
				//显示返利总金额
				holder.tv_investment_people_annualized_money.setText(""+decimalFormat.format(data.getSumBounes()));
			}
			return convertView;
		}
	}
}
