/*
 * Fetches a commission ranking from the server and shows it as a list under a header that carries
 * the ranking month. onCreate builds the action bar, header and an empty adapter, then
 * lazyLoadOnce starts the first request after 500 ms; execute posts the user id and token and only
 * starts when no request is in flight. parseResponse turns the JSON into Commission_RankingData
 * and returns null for every reply it does not accept, after queuing a message or the logout flow.
 * onSuccess hands accepted lists to updateInvestRecordData, which fills the adapter. mHandler then
 * switches the spinner, the error panel and the list, depending on whether the adapter holds rows.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.Commission_RankingData;
import com.hc9.qhhc.entities.Commission_ranking;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class Commission_Ranking_Activity extends BaseActivity {

	private QHHCApplication qhcApplication;
	private InvestRecordAdapter mAdapter;
	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo, mActionBarTitle, mActionBarExtra;
	private ImageView mLogo,image_progress_layout_type;
	private TextView mTitle,tv_commission_header_month,tv_progress_layout_title,tv_progress_layout_empty_message;
	private ListView mListView;
	private View progress_layout, progress_loading;
	private SwipeRefreshLayout swiperefreshlayout;
	private Button btn_progress_layout_ok;
	private LinearLayout header;

	private ToastUtil toastUtil;
	private String titlename;
	private boolean hasFirstRequestSuccess;
	/**
	 * Handle of the latest request. execute and the pull-to-refresh listener both check isFinished
	 * so that two posts never overlap, and onDestroy passes it to cancleRequest.
	 */
	private RequestHandle mRequestHandler;
	private int pageNumber = 1;

	/**
	 * Codes handled by mHandler: 1 for a timeout or refused connection, 2 when no network is
	 * detected, 3 after a successful load, and 4 for a toast whose text, if any, travels in
	 * msg.obj.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1, MESSAGE_DISMISS_REFRESH_NO_Network = 2,
			MESSAGE_DISMISS_REFRESH_Close = 3, MESSAGE_DISMISS_REFRESH_Mssage = 4;

	/**
	 * Static because the static nested adapter has no access to instance fields. initView assigns
	 * it before any row can be drawn. The pattern "#,##0.00" turns 1234.5 into "1,234.50".
	 */
	public static DecimalFormat decimalFormat = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initHeaderView, which inflates against mListView. The header is
		// added in initHeaderView before initData calls setAdapter, the order older ListView
		// versions require.
		setContentView(R.layout.activity_listview_noload);
		initView();
		initHeaderView(LayoutInflater.from(this));
		initData();
		initListener();
		lazyLoadOnce();
	}

	private void initView() {
		qhcApplication = (QHHCApplication) getApplication();
		toastUtil = new ToastUtil(this);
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
		// The title comes from the "title_name" extra and falls back to the fixed default when the
		// extra is missing or empty.
		if (getIntent() != null) {
			titlename = getIntent().getStringExtra("title_name");
			if (titlename != null && titlename.length() > 0) {
				mTitle.setText("" + titlename);
			} else {
				mTitle.setText("佣金排行");
			}
		} else {
			mTitle.setText("佣金排行");
		}

		swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		// Pull-to-refresh stays disabled until updateInvestRecordData receives the first
		// successful list.
		swiperefreshlayout.setEnabled(false);
		mListView = (ListView) findViewById(R.id.listview);
		// The list stays hidden until a mHandler message decides between the list and the error
		// panel.
		mListView.setVisibility(View.GONE);
        progress_layout = findViewById(R.id.progress_layout);
        progress_loading = findViewById(R.id.progress_loading);
        image_progress_layout_type = (ImageView)findViewById(R.id.image_progress_layout_type);
        tv_progress_layout_title = (TextView)findViewById(R.id.tv_progress_layout_title);
        tv_progress_layout_empty_message = (TextView)findViewById(R.id.tv_progress_layout_empty_message);
        btn_progress_layout_ok = (Button)findViewById(R.id.btn_progress_layout_ok);
	}

	private void initHeaderView(LayoutInflater inflater) {
		header = (LinearLayout) inflater.inflate(R.layout.header_commission_ranking, mListView, false);
		tv_commission_header_month = (TextView) header.findViewById(R.id.tv_commission_header_month);

		addHeaderView(mListView);
	}

	private void addHeaderView(ListView mListView) {
		mListView.addHeaderView(header);

	}

	private void initData() {
		// With null data getCount is 0, so every handler case shows the empty or error panel until
		// a list arrives.
		mAdapter = new InvestRecordAdapter(this, null);
		mListView.setAdapter(mAdapter);
	}

	private void initListener() {
		mActionBarLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// 网络错误刷新
		btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry hides the panel and shows the spinner. If there is no network, message 2
				// hides the spinner again and restores the panel.
				progress_layout.setVisibility(View.GONE);
				progress_loading.setVisibility(View.VISIBLE);
				if (NetWorkUtils.isNetWorkConnect(Commission_Ranking_Activity.this)) {
					execute();
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}
			}
		});

		swiperefreshlayout.setColorSchemeResources(R.color.action_bar_red, R.color.action_bar_red,
				R.color.action_bar_red, R.color.action_bar_red);

		swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// When a request is still running, nothing is sent here. The refresh spinner then
				// stays on until that request's own message clears it.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (NetWorkUtils.isNetWorkConnect(Commission_Ranking_Activity.this)) {
							if (mRequestHandler == null || mRequestHandler.isFinished()) {
								execute();
							}
						} else {
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
						}
					}
				});
			}
		});
	}

	protected void lazyLoadOnce() {
		progress_layout.setVisibility(View.GONE);
		progress_loading.setVisibility(View.VISIBLE);
		// The first load waits 500 ms. onDestroy removes this runnable if the activity closes
		// first.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtils.isNetWorkConnect(Commission_Ranking_Activity.this)) {
					execute();
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}
			}
		}, 500);
	}
	
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// The form is always sent as a multipart body, even though it holds only plain fields.
		params.setForceMultipartEntityContentType(true);
		// 设置请求参数
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		params.put("type", 1);

		return params;
	}
	
	private void execute() {
		// A call made while a request is still unfinished is ignored. The caller's spinner is then
		// cleared by the running request's outcome.
		if (mRequestHandler == null || mRequestHandler.isFinished()) {
			String urlString = "https://mobile.example/sdkuserinfo/queryBonusRankListV2";
			mRequestHandler = getAsyncHttpClient().post(urlString, getRequestParams(), getResponseHandler());
		}
	}

	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<Commission_RankingData>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					Commission_RankingData response) {
				if (response != null) {
					// response is non-null only when parseResponse accepted the reply; every other
					// path in parseResponse returns null. The null branch below calls
					// updateInvestRecordData, which does nothing, so the message that
					// parseResponse queued settles the screen.
					updateInvestRecordData(response.getData().getBonusRankList(), true);
					if(response.getData().getRankTime() != null && response.getData().getRankTime().length() > 0){
						// The month text is only replaced when rankTime is non-empty, so otherwise
						// the header keeps its earlier text.
						tv_commission_header_month.setText(""+response.getData().getRankTime());
					}
				} else {
					updateInvestRecordData(null, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					Commission_RankingData errorResponse) {
				// Timeouts and refused connections both get the timeout message. Other failure
				// types without a response body get a generic error message.
				if (throwable instanceof InterruptedIOException) {// 链接服务器超时
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (rawJsonData == null) {
					Message message = mHandler.obtainMessage();
					message.what = MESSAGE_DISMISS_REFRESH_Mssage;
					message.obj = "数据加载出错,请重试";
					mHandler.sendMessage(message);
				}
				// With null data and false, updateInvestRecordData changes nothing, so only the
				// messages above reset the spinner and panels.
				updateInvestRecordData(null, false);
			}

			@Override
			protected Commission_RankingData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// The UI work in this method is handed to postRunnable instead of being done
				// inline. Returning null for every rejected reply routes onSuccess to its null
				// branch.
				Commission_RankingData investRecord = null;
				if (!isFailure) {
					LogUtils.log("佣金排行===" + rawJsonData);
					Gson gson = new Gson();
					investRecord = gson.fromJson(rawJsonData, Commission_RankingData.class);
					if (investRecord != null) {
						// The branch is empty on purpose: investRecord stays set and is returned
						// to onSuccess.
						if (investRecord.isReturnSuccess() && investRecord.hasData()) {// 请求成功
						
						} else if (investRecord.isLoginExpired()) {//登录过期，则删除本地的用户id和token等信息
							// The logout runs in this order: toast, clear the login flag, clear
							// the user id and token, broadcast status 2, open LoginActivity, then
							// close this screen.
							postRunnable(new Runnable() {
								@Override
								public void run() {
									toastUtil.showShortToast(Commission_Ranking_Activity.this, "请重新登录！");
									// 从登录页面退出时：1，设置登录状态为false；2，删除用户id; 3,  删除token; 4,  发送广播.
									qhcApplication.setLoginFlag(false);
									qhcApplication.setUserid("");
									qhcApplication.setTokenid("");
									Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
									i.putExtra("login_authentication_status", 2);// 退出登录
									sendBroadcast(i);
									Intent intent = new Intent(Commission_Ranking_Activity.this, LoginActivity.class);
									startActivity(intent);
									finish();
								}
							});
							// The reply is dropped so that onSuccess does not try to render an
							// expired session.
							investRecord = null;
						}  else {
							// Final copy so the posted Runnable can read the reply. A null msg
							// posts the message without text.
							final Commission_RankingData investRecord1 = investRecord;
							postRunnable(new Runnable() {
								@Override
								public void run() {
									if (investRecord1.getMsg() != null ) {
										Message message = mHandler.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = investRecord1.getMsg();
										mHandler.sendMessage(message);
									} else {
										mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage);
									}
								}
							});
							investRecord = null;
						}
					} else {
						// Gson produced no object (for example, from an empty body), so a generic
						// load error is shown.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								Message message = mHandler.obtainMessage();
								message.what = MESSAGE_DISMISS_REFRESH_Mssage;
								message.obj = "数据加载出错,请重试";
								mHandler.sendMessage(message);
							}
						});
						investRecord = null;
					}
				} else {
					// The isFailure path always reports a server error and returns null.
					postRunnable(new Runnable() {
						@Override
						public void run() {
							Message message = mHandler.obtainMessage();
							message.what = MESSAGE_DISMISS_REFRESH_Mssage;
							message.obj = "服务器出错,请重试";
							mHandler.sendMessage(message);
						}
					});
					investRecord = null;
				}
				return investRecord;
			}
		};
	}

	/**
	 * Every case hides the loading spinner and stops the refresh indicator. If the adapter already
	 * has rows, the list stays visible and old data survives a failed refresh. Otherwise the panel
	 * shows an image and a title for the case. The handler is created with the activity, so it
	 * runs these cases on the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				progress_loading.setVisibility(View.GONE);
				swiperefreshlayout.setRefreshing(false);
				toastUtil.showShortToast(Commission_Ranking_Activity.this, "连接服务器超时，请重试");
				// getCount is never negative, so exactly one of these two branches always runs.
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else if (mAdapter.getCount() == 0) {
					mListView.setVisibility(View.GONE);
					progress_layout.setVisibility(View.VISIBLE);
					Glide.with(Commission_Ranking_Activity.this).load(R.drawable.no_network).placeholder(R.drawable.no_network).dontAnimate()
					.into(image_progress_layout_type);
					tv_progress_layout_title.setText("啊哦，加载数据失败~");
					tv_progress_layout_empty_message.setText("");
					tv_progress_layout_empty_message.setVisibility(View.GONE);
				}
				break;
			case MESSAGE_DISMISS_REFRESH_NO_Network:
				progress_loading.setVisibility(View.GONE);
				swiperefreshlayout.setRefreshing(false);
				toastUtil.showShortToast(Commission_Ranking_Activity.this, "当前网络不可用，请检查您的网络设置");
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else if (mAdapter.getCount() == 0) {
					mListView.setVisibility(View.GONE);
					progress_layout.setVisibility(View.VISIBLE);
					Glide.with(Commission_Ranking_Activity.this).load(R.drawable.no_network).placeholder(R.drawable.no_network).dontAnimate()
					.into(image_progress_layout_type);
					tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
					tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
				}
				break;
			case MESSAGE_DISMISS_REFRESH_Close:
				progress_loading.setVisibility(View.GONE);
				swiperefreshlayout.setRefreshing(false);
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else if (mAdapter.getCount() == 0) {
					mListView.setVisibility(View.GONE);
					progress_layout.setVisibility(View.VISIBLE);
					Glide.with(Commission_Ranking_Activity.this).load(R.drawable.no_data).placeholder(R.drawable.no_data).dontAnimate()
					.into(image_progress_layout_type);
					tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
					tv_progress_layout_empty_message.setVisibility(View.GONE);
					tv_progress_layout_empty_message.setText("");
				}
				break;
			case MESSAGE_DISMISS_REFRESH_Mssage:
				progress_loading.setVisibility(View.GONE);
				// msg.obj is null when the server reply had no msg. TextUtils.isEmpty then skips
				// the toast, and the panel keeps its previous title.
				String messge = (String) msg.obj;
				if (!TextUtils.isEmpty(messge)) {
					toastUtil.showShortToast(Commission_Ranking_Activity.this, messge);
				}
				swiperefreshlayout.setRefreshing(false);
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
				} else if (mAdapter.getCount() == 0) {
					mListView.setVisibility(View.GONE);
					progress_layout.setVisibility(View.VISIBLE);
					Glide.with(Commission_Ranking_Activity.this).load(R.drawable.no_data).placeholder(R.drawable.no_data).dontAnimate()
					.into(image_progress_layout_type);
					if (!TextUtils.isEmpty(messge)) {
						tv_progress_layout_title.setText(messge);
					}
					tv_progress_layout_empty_message.setVisibility(View.GONE);
					tv_progress_layout_empty_message.setText("");
				}
				break;
			}
		}
	};

	/**
	 * Only a non-null list with isSuccess true reaches the adapter. The Close message then shows
	 * either the list or the "no records" panel for an empty list.
	 */
	public void updateInvestRecordData(List<Commission_ranking> mData, boolean isSuccess) {
		if (mData != null && isSuccess) {
			mAdapter.updateData(mData);
			// Pull-to-refresh is enabled from the first successful load onward.
			swiperefreshlayout.setEnabled(true);
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
		}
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
		cancleRequest(mRequestHandler, true);
		// Dropping every pending message and posted runnable, including the delayed first load,
		// keeps queued work from touching views after destroy.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Caches the three row views in the row's tag so that recycled rows skip findViewById.
	 */
	public static class ViewHolder {
		public TextView tv_cm_ranking_number,tv_cm_ranking_name,tv_cm_ranking_money;
	}

	/**
	 * Row positions count only ranking entries. The ListView places the header itself, so position
	 * 0 is the first-ranked entry.
	 */
	private static class InvestRecordAdapter extends BaseAdapter {

		private List<Commission_ranking> mData;
		private Context mContext;
		private LayoutInflater inflater;

		public InvestRecordAdapter(Context context, List<Commission_ranking> mData) {
			if (context != null) {
				mContext = context;
				inflater = LayoutInflater.from(context);
			}
			if (mData != null) {
				this.mData = mData;
			}
		}

		/**
		 * 更新数据
		 */
		public void updateData(List<Commission_ranking> mData) {
			// A null list is ignored and the current rows stay. Otherwise the adapter keeps the
			// caller's list reference and redraws.
			if (mData != null) {
				if (this.mData == null) {
					this.mData = new ArrayList<Commission_ranking>();
				}
				this.mData = mData;
				notifyDataSetChanged();
			}
		}
		
		@Override
		public long getItemId(int position) {
			// Uses the element's hashCode as the id. It is called only for valid positions, which
			// needs mData to be non-null.
			return mData.get(position).hashCode();
		}

		@Override
		public int getCount() {
			// A null list counts as empty, which the handler reads as "show the panel".
			return mData != null ? mData.size() : 0;
		}

		@Override
		public Commission_ranking getItem(int position) {
			return mData != null ? mData.get(position) : null;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh holder is filled for new rows. For recycled rows it is replaced by the one
			// stored in the tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = (LinearLayout) inflater.inflate(R.layout.item_commission_ranking, parent, false);
				holder.tv_cm_ranking_number = (TextView) convertView.findViewById(R.id.tv_cm_ranking_number);
				holder.tv_cm_ranking_name = (TextView) convertView.findViewById(R.id.tv_cm_ranking_name);
				holder.tv_cm_ranking_money = (TextView) convertView.findViewById(R.id.tv_cm_ranking_money);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Commission_ranking data = getItem(position);
			if (data != null) {
				// The first three positions get medal backgrounds with no text. Every later row
				// shows position + 1 on a circle, so position 3 shows "4".
				if(position == 0){
					holder.tv_cm_ranking_number.setBackgroundResource(R.drawable.commission_ranking_item_one);
					holder.tv_cm_ranking_number.setText("");
				}else if(position == 1){
					holder.tv_cm_ranking_number.setBackgroundResource(R.drawable.commission_ranking_item_two);
					holder.tv_cm_ranking_number.setText("");
				}else if(position == 2){
					holder.tv_cm_ranking_number.setBackgroundResource(R.drawable.commission_ranking_item_three);
					holder.tv_cm_ranking_number.setText("");
				}else{
					holder.tv_cm_ranking_number.setBackgroundResource(R.drawable.shape_commission_circle);
					holder.tv_cm_ranking_number.setText(""+(position+1));
				}
				// 11 位手机号码只显示前 3 位和后 4 位
				holder.tv_cm_ranking_name.setText("");
				if(data.getName() != null && data.getName().length() > 0){
					// Only a name of exactly 11 characters, counted before trim, is written,
					// masked as first 3 + "****" + last 4, e.g. "12345678901" becomes
					// "123****8901". Any other name leaves the name blank.
					if(data.getName().length() == 11){
						String phonenumber = data.getName().toString().trim();
						String phonenumberstart = phonenumber.substring(0, 3);
						String phonenumberend = phonenumber.substring(phonenumber.length() - 4, phonenumber.length());
						holder.tv_cm_ranking_name.setText("" + phonenumberstart + "****" + phonenumberend);
					}
				}
				// The total goes through the shared pattern, so a sum of 50 shows as "50.00".
				holder.tv_cm_ranking_money.setText("" + decimalFormat.format(data.getSumBonuses()));
			}
			return convertView;
		}
	}

	/**
	 * Turns the refresh spinner on by posting to mHandler, so the change runs after any messages
	 * already queued there.
	 */
	public void open_RefreshLayout() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				swiperefreshlayout.setRefreshing(true);
			}
		});
	}
}
