/*
 * Shows a paged list of investment records for one of three tranche types. Records are fetched
 * from a server by POST and shown in a ListView with a header and a refresh layout that pulls both
 * ways. onCreate reads the type and an optional MyMoney from the Intent and builds the views;
 * lazyLoadOnce then starts the first request after a short delay. execute sends the current page,
 * parseResponse turns the JSON into InvestDetail_Data and posts any error state, and
 * updateInvestRecordData either feeds the adapter or rolls the page back. The normal outcomes each
 * end in a message to mHandler, which closes the loading and refresh state and, when the list has
 * no rows, chooses the empty-view text and image.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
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
import com.hc9.qhhc.entities.InvestDetail;
import com.hc9.qhhc.entities.InvestDetail_Data;
import com.hc9.qhhc.entities.MyMoney;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

//我的理财投资记录
public class MyMoney_Investment_Activity extends BaseActivity {

	// ActionBar
	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	private ImageView mLogo;//logo
	private TextView mTitle;//title

	private SwipeRefreshBothPull mRefreshLayout;//刷新布局
	private ListView mListView;//ListView
	private InvestRecordAdapter mAdapter;//适配器
	private ToastUtil toastUtil;//提示信息类
	private QHHCApplication qhcApplication;

	private View	        progress_layout;//当ListVIew数据为空的时候显示
	private View	        progress_loading;//当ListVIew加载数据的时候显示
	private ImageView 		image_progress_layout_type;
	private TextView 		tv_progress_layout_title;
	private TextView 		tv_progress_layout_empty_message;
	private Button 			btn_progress_layout_ok;

	private LinearLayout header;//listview头部

	private DecimalFormat decimalFormat;//格式化数值
	private boolean hasFirstRequestSuccess;// 判断第一次加载数据是否加载成功
	/**
	 * Page sent to the server, starting at 1. It is raised before a pull-up request and lowered
	 * again by updateInvestRecordData when that request yields nothing, so a retry asks for the
	 * same page.
	 */
	private int pageNumber = 1;//页码

	/**
	 * Set from the "title_type" extra, defaulting to 1. Values 1, 2 and 3 pick the action bar
	 * title and are sent as loanType; any other value leaves the title unset but is still sent.
	 */
	private int title_type = 1;
	/**
	 * Stays null when the Intent has no "myMoney" extra, and then no loansignId is sent.
	 */
	private MyMoney myMoney;
	/**
	 * Handle of the request in flight. When it is null or finished a new request may start;
	 * execute and the pull listeners both check this to avoid overlapping requests.
	 */
	private RequestHandle mRequestHandler;//请求句柄

	/**
	 * Message codes handled by mHandler. On an empty list, codes 1 and 2 keep the retry button
	 * visible and codes 3 and 4 hide it.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout= 1;//网络超时
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;//没有网络
	private final int MESSAGE_DISMISS_REFRESH_Close = 3; // 下拉刷新关闭
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;//消息提示

	// Handler处理消息，更新加载状态和空数据提示
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each case hides the loading view and re-enables and resets the refresh layout. It
			// then shows the list and, only when the adapter holds no rows, the empty view with an
			// image and text matching the cause.
			switch (msg.what) {
				case MESSAGE_DISMISS_REFRESH_Network_Timeout://网络超时
					progress_loading.setVisibility(android.view.View.GONE);
					mRefreshLayout.setEnabled(true);
					mRefreshLayout.refreshReset();
					toastUtil.showShortToast(MyMoney_Investment_Activity.this,
							"连接服务器超时，请重试");
					// Rows already loaded stay on screen after a failed refresh; the empty view
					// only replaces an empty list.
					if(mAdapter.getCount()>0){
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.GONE);
					}else if(mAdapter.getCount()==0){
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.VISIBLE);

						Glide.with(MyMoney_Investment_Activity.this)
								.load(R.drawable.no_network)
								.placeholder(R.drawable.no_network)
								.dontAnimate()
								.into(image_progress_layout_type);
						tv_progress_layout_title.setText("啊哦，数据加载失败~");
						tv_progress_layout_empty_message.setText("");
						tv_progress_layout_empty_message.setVisibility(View.GONE);
						btn_progress_layout_ok.setVisibility(View.VISIBLE);
					}
					break;
				case MESSAGE_DISMISS_REFRESH_NO_Network: // 没有网络
					progress_loading.setVisibility(android.view.View.GONE);
					mRefreshLayout.setEnabled(true);
					mRefreshLayout.refreshReset();
					toastUtil.showShortToast(MyMoney_Investment_Activity.this,
							"当前网络不可用，请检查您的网络设置");
					if(mAdapter.getCount()>0){
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.GONE);
					}else if(mAdapter.getCount()==0){
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.VISIBLE);

						Glide.with(MyMoney_Investment_Activity.this)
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
				// Sent after a page is loaded, or when a request ends without a server message. An
				// empty list then gets the no-records view without a retry button.
				case MESSAGE_DISMISS_REFRESH_Close:
					progress_loading.setVisibility(android.view.View.GONE);
					mRefreshLayout.setEnabled(true);
					mRefreshLayout.refreshReset();

					if(mAdapter.getCount()>0){
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.GONE);
					}else if(mAdapter.getCount()==0){
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.VISIBLE);

						Glide.with(MyMoney_Investment_Activity.this)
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
				// msg.obj carries the server's message string, set by parseResponse. It is toasted
				// and, on an empty list, also used in the empty-view title.
				case MESSAGE_DISMISS_REFRESH_Mssage:
					progress_loading.setVisibility(android.view.View.GONE);
					mRefreshLayout.setEnabled(true);
					String messge = (String) msg.obj;
					toastUtil.showShortToast(MyMoney_Investment_Activity.this,
							messge);
					mRefreshLayout.refreshReset();
					if(mAdapter.getCount()>0){
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.GONE);
					}else if(mAdapter.getCount()==0){
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.VISIBLE);

						Glide.with(MyMoney_Investment_Activity.this)
								.load(R.drawable.no_data)
								.placeholder(R.drawable.no_data)
								.dontAnimate()
								.into(image_progress_layout_type);
						// With a null message the title keeps whatever text it showed before.
						if(messge!=null){
							tv_progress_layout_title.setText("啊哦，"+messge);
						}
						tv_progress_layout_empty_message.setVisibility(View.GONE);
						tv_progress_layout_empty_message.setText("");
						btn_progress_layout_ok.setVisibility(View.GONE);
					}
					break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mymoney_investment);


		if(getIntent()!=null){
			// Missing extras fall back to type 1 and a null MyMoney.
			title_type = getIntent().getIntExtra("title_type",1);
			myMoney = (MyMoney) getIntent().getSerializableExtra("myMoney");
		}

		// The order matters: initView reads title_type set above, initHeaderView and initData use
		// mListView from initView, and lazyLoadOnce relies on the utilities and adapter already
		// being in place.
		initUtil();//初始化工具类
		initView();//初始化View控件
		initHeaderView(LayoutInflater.from(this));
		initData();//初始化数据
		initListener();
		lazyLoadOnce();//加载一次数据
	}

	//初始化工具类
	private void initUtil() {
		qhcApplication = (QHHCApplication) getApplication();
		toastUtil=new ToastUtil(this);
		// Formats amounts with grouping and two decimals, so 1234.5 becomes 1,234.50.
		decimalFormat=new DecimalFormat("#,##0.00");
	}

	//初始化View控件
	private void initView() {
		//Actionbar 初始化开始
		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

		mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar,
				mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar,
				mActionBarTitle, false);

		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);

		mLogo.setImageResource(R.drawable.back);

		//设置标题
		if(title_type == 1){
			mTitle.setText("优先投资情况");
		}else if(title_type == 2){
			mTitle.setText("夹层投资情况");
		}else if(title_type == 3){
			mTitle.setText("劣后投资情况");
		}

		//定义刷新控件
		mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swipe_mymoney_investment);
		// Refresh stays disabled until a response arrives; mHandler or updateInvestRecordData
		// enables it again.
		mRefreshLayout.setEnabled(false);

		//定义ListView
		mListView = (ListView) findViewById(R.id.listview_mymoney_investment);
		mListView.setVisibility(View.VISIBLE);

		progress_layout = findViewById(R.id.progress_layout);
		progress_loading = findViewById(R.id.progress_loading);
		image_progress_layout_type = (ImageView) findViewById(R.id.image_progress_layout_type);
		tv_progress_layout_title = (TextView) findViewById(R.id.tv_progress_layout_title);
		tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
		btn_progress_layout_ok = (Button) findViewById(R.id.btn_progress_layout_ok);

		// The refresh layout's footer is added hidden here. initData removes it again right after
		// setAdapter, and updateInvestRecordData later sets it visible.
		mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
		mListView.addFooterView(mRefreshLayout.mListViewFooter);
	}

	// 初始化头部View
	private void initHeaderView(LayoutInflater inflater) {
		// The ListView is passed only for layout params, since attach is false; addHeaderView then
		// places the header above the rows before setAdapter runs in initData.
		header = (LinearLayout) inflater.inflate(
				R.layout.header_mymoney_investment, mListView, false);

		addHeaderView(mListView);
	}

	private void addHeaderView(ListView mListView){
		mListView.addHeaderView(header);
	}

	/**
	 * *****************************************************************
	 * **************************** Adapter *****************************
	 * ******************************************************************
	 */
	private class InvestRecordAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		/**
		 * Backing list, which stays null until the first page arrives; getCount treats null as
		 * zero rows.
		 */
		private List<InvestDetail> mData;

		// 顺便初始化数据
		public InvestRecordAdapter(Context mContext, List<InvestDetail> mData) {
			if (mContext != null) {
				this.mContext = mContext;
				inflater = LayoutInflater.from(mContext);
			}
			if (mData != null) {
				this.mData = mData;
			}
		}

		// 更新数据，并更新界面
		public void updateData(int pageNumber, List<InvestDetail> mData) {
			// A null page leaves the current rows untouched.
			if (mData == null) {
				return;
			}
			if (this.mData == null) {
				this.mData = new ArrayList<InvestDetail>();
			}
			// Page 1 replaces the rows with the given list itself, dropping older pages; later
			// pages are appended. For example, page 1 with 10 rows then page 2 with 4 rows gives
			// 14 rows.
			if (pageNumber == 1) {
				this.mData = mData;
			} else {
				this.mData.addAll(mData);
			}
			// mAdapter is this same instance, created in initData.
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position) {
			// The id comes from the item's hashCode, not from its position.
			return mData.get(position).hashCode();
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public InvestDetail getItem(int position) {
			return mData.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView = (LinearLayout) inflater.inflate(R.layout.item_mymoney_investment,
						parent, false);

				holder.tv_mymoney_investment_month = (TextView) convertView.findViewById(R.id.tv_mymoney_investment_month);
				holder.tv_mymoney_investment_annualrate = (TextView) convertView.findViewById(R.id.tv_mymoney_investment_annualrate);
				holder.tv_mymoney_investment_money = (TextView) convertView.findViewById(R.id.tv_mymoney_investment_money);
				holder.tv_mymoney_investment_time = (TextView) convertView.findViewById(R.id.tv_mymoney_investment_time);
				holder.tv_mymoney_investment_preferential = (TextView) convertView.findViewById(R.id.tv_mymoney_investment_preferential);
				// Captured once per inflated row, so a recycled row can be reset to the layout's
				// own colours.
				holder.preferentialDefaultColors = holder.tv_mymoney_investment_preferential.getTextColors();

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			InvestDetail investDetail_data = getItem(position);
			if(investDetail_data != null){
				// The tender time is split at its first space: the text before it goes to the
				// month field and the rest, trimmed, to the time field. For a value "A B", month
				// shows "A" and time shows "B".
				if(investDetail_data.getTenderTime()!=null && investDetail_data.getTenderTime().length()>0){
					String month = investDetail_data.getTenderTime().substring(0, investDetail_data.getTenderTime().indexOf(" "));
					String time = investDetail_data.getTenderTime().substring(investDetail_data.getTenderTime().indexOf(" "), investDetail_data.getTenderTime().length());
					holder.tv_mymoney_investment_month.setText(""+month.trim());
					holder.tv_mymoney_investment_time.setText(""+time.trim());
				}else{
					holder.tv_mymoney_investment_month.setText("");
					holder.tv_mymoney_investment_time.setText("");
				}

				if(!TextUtils.isEmpty(investDetail_data.getYearRate())){
					holder.tv_mymoney_investment_annualrate.setText(""+investDetail_data.getYearRate());
				}else{
					holder.tv_mymoney_investment_annualrate.setText("");
				}

				// The amount goes through decimalFormat, so 5000 shows as 5,000.00.
				holder.tv_mymoney_investment_money.setText(""+decimalFormat.format(investDetail_data.getTenderMoney()));

				// The reward text turns red when it mentions a red packet and green when it
				// mentions an interest coupon; otherwise it gets the inflated colours. The reset
				// matters because recycled rows would keep the previous row's colour.
				if(investDetail_data.getExtendMsg()!= null && investDetail_data.getExtendMsg().length()>0){
					holder.tv_mymoney_investment_preferential.setText(""+investDetail_data.getExtendMsg());
					if(investDetail_data.getExtendMsg().contains("红包")){
						holder.tv_mymoney_investment_preferential.setTextColor(Color.parseColor("#D43F27"));
					}else if(investDetail_data.getExtendMsg().contains("息券")){
						holder.tv_mymoney_investment_preferential.setTextColor(Color.parseColor("#30CF38"));
					}else{
						holder.tv_mymoney_investment_preferential.setTextColor(holder.preferentialDefaultColors);
					}
				}else{
					holder.tv_mymoney_investment_preferential.setText("");
					holder.tv_mymoney_investment_preferential.setTextColor(holder.preferentialDefaultColors);
				}
			}
			return convertView;
		}
	}

	/**
	 * Holds one row's views and its original reward colours, stored as the row view's tag.
	 */
	public static class ViewHolder {
		public TextView tv_mymoney_investment_month;// 月份
		public TextView tv_mymoney_investment_annualrate;// 年化率
		public TextView tv_mymoney_investment_money;// 金额
		public TextView tv_mymoney_investment_time;// 时间
		public TextView tv_mymoney_investment_preferential;// 奖励
		public ColorStateList preferentialDefaultColors;
	}

	//初始化数据
	private void initData() {
		// The adapter starts with a null list, so getCount is 0 until the first page arrives.
		mAdapter = new InvestRecordAdapter(this, null);
		mListView.setAdapter(mAdapter);
		// Takes off the footer added in initView once the adapter is set.
		mListView.removeFooterView(mRefreshLayout.mListViewFooter);
	}

	// 初始化监听内容
	private void initListener() {
		//标题栏左侧注册点击事件
		mActionBarLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//结束当前页面
				finish();
			}
		});

		// Retry button on the empty view: hides it, shows the loading view, then either requests
		// the current page again or posts the no-network state.
		btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRefreshLayout.setEnabled(false);
				progress_layout.setVisibility(android.view.View.GONE);
				progress_loading.setVisibility(android.view.View.VISIBLE);
				if (NetWorkUtils.isNetWorkConnect(MyMoney_Investment_Activity.this)) {
					execute(); // 发送请求，更新数据
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}
			}
		});

		//设置刷新监听事件
		mRefreshLayout
				.setOnPullRefreshListener(new PullRefreshListener() {
					@Override
					public void onPullUpRefresh() {
						// Jumps to the last row, then waits one second before requesting.
						mListView.setSelection(mListView.getCount() - 1);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (NetWorkUtils.isNetWorkConnect(MyMoney_Investment_Activity.this)) {
									// A pull made while a request is still running is ignored.
									if (mRequestHandler == null
											|| mRequestHandler.isFinished()) {
										// 开始请求数据
										if (!hasFirstRequestSuccess) {
											// Until a page-1 request has succeeded, pulling up
											// reloads page 1 instead of asking for page 2.
											pageNumber = 1;
											execute();
										} else {
											// Raised before execute so getRequestParams sends the
											// next page; updateInvestRecordData lowers it again if
											// that page fails.
											pageNumber++;
											execute();
										}
									}
								} else {
									mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
								}
							}
						}, 1000);
					}

					@Override
					public void onPullDownRefresh() {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (NetWorkUtils.isNetWorkConnect(MyMoney_Investment_Activity.this)) {
									if (mRequestHandler == null
											|| mRequestHandler.isFinished()) {
										// Pull-down always restarts at page 1, which makes
										// updateData replace all rows.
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
	}

	// 懒加载一次数据，发送请求，更新UI等操作都写在这里
	protected void lazyLoadOnce() {
		// Shows the loading view at once; the request itself starts 500 ms later through mHandler.
		progress_layout.setVisibility(View.GONE);
		progress_loading.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtils.isNetWorkConnect(MyMoney_Investment_Activity.this)) {
					execute(); // 发送请求，更新数据
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}
			}
		}, 500);
	}

	// 获得请求的参数
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		// Parameters are sent as multipart form data.
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		// type is fixed at 1, while loanType carries the tranche chosen by title_type.
		params.put("type",1);
		params.put("loanType",title_type);
		if(myMoney != null){
			params.put("loansignId",myMoney.getLoansign_Id());
			LogUtils.log("myMoney.loansignId()=="+myMoney.getLoansign_Id());
		}
		// pageNumber is read at call time, so it must already hold the wanted page when execute
		// runs; the page size is fixed at 10.
		params.put("pageNum", pageNumber);//页码
		params.put("numPerPage", 10);//每页获取几项
		return params;
	}

	// 如果没有在发送请求，则开始异步请求服务器获取数据
	private void execute() {
		// A second call while a request runs is dropped; the pull listeners check the same
		// condition before changing pageNumber.
		if (mRequestHandler == null || mRequestHandler.isFinished()) {
			mRequestHandler = getAsyncHttpClient().post("https://mobile.lending.example/app/investDetail", getRequestParams(),
					getResponseHandler());
		}
	}

	// 处理请求获得的响应
	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<InvestDetail_Data>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String rawJsonResponse, InvestDetail_Data response) {
				InvestDetail_Data investRecord = response;
				// response is non-null only when parseResponse found a successful reply with data.
				// Otherwise parseResponse has already posted the matching UI state.
				if (investRecord != null) {
					// 第一次请求数据成功
					if (pageNumber == 1) {
						// Marks page 1 as loaded, which lets pull-up move on to page 2.
						hasFirstRequestSuccess = true;
					}
					// getData is not null-checked here, because parseResponse returns a record
					// only when hasData is true.
					updateInvestRecordData(investRecord.getData().getInvestDetail(), true);
				} else {
					updateInvestRecordData(null, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, String rawJsonData, InvestDetail_Data errorResponse) {
				// Timeouts, refused connections and other failures with no body show the timeout
				// message here; other failures rely on what parseResponse posted.
				if (throwable instanceof InterruptedIOException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (rawJsonData == null) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}
				// Runs whatever was sent above, so a failed page is rolled back and refresh is
				// re-enabled.
				updateInvestRecordData(null, false);
			}

			@Override
			protected InvestDetail_Data parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Returns a record only when the reply parsed, reports success and has data. Every
				// other path posts its UI state through postRunnable and returns null.
				InvestDetail_Data investRecord = null;
				if (!isFailure) {
					// 使用gson来解析json数据，因为这里只是简单的获取json数据，因此自己直接利用Bean类来获取数据
					Gson gson = new Gson();
					investRecord = gson.fromJson(rawJsonData,
							InvestDetail_Data.class);

					// 如果解析出的数据不为空，检查返回状态
					if (investRecord != null) {
						if (!investRecord.isReturnSuccess() || !investRecord.hasData()) {
							// An expired login clears the login flag, user id and token, then
							// broadcasts status 2 for the login receiver. It also opens
							// LoginActivity and closes this screen.
							if(investRecord.isLoginExpired()){
								this.postRunnable(new Runnable() {
									@Override
									public void run() {
										toastUtil.showShortToast(MyMoney_Investment_Activity.this, "请重新登录！");
										qhcApplication.setLoginFlag(false);
										qhcApplication.setUserid("");
										qhcApplication.setTokenid("");
										//自定义类  实现跳转到登录页面的一个应用场景
										Intent i =new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
										//当为2时  判断为登录过期  跳转到登录页面
										i.putExtra("login_authentication_status", 2);
										sendBroadcast(i);

										Intent intent = new Intent(MyMoney_Investment_Activity.this, LoginActivity.class);
										startActivity(intent);
										finish();
									}
								});
								investRecord = null;
							}else {
								// 消息提示
								final InvestDetail_Data finalInvestRecord = investRecord;
								this.postRunnable(new Runnable() {
									@Override
									public void run() {
										// Without a server message only the refresh state is closed.
										if (finalInvestRecord.getMsg() != null) {
											Message message= mHandler.obtainMessage();
											message.what = MESSAGE_DISMISS_REFRESH_Mssage;
											message.obj = finalInvestRecord.getMsg();
											mHandler.sendMessage(message);
										} else {
											mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
										}
									}
								});
								investRecord = null;
							}
						}
					} else {
						// Gson gave null, for example for an empty body; this path closes the
						// refresh state and shows a load-error toast.
						this.postRunnable(new Runnable() {
							@Override
							public void run() {
								mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
								toastUtil.showShortToast(MyMoney_Investment_Activity.this, "数据加载出错,请重试");
							}
						});
						investRecord = null;
					}
				} else {
					// isFailure is set when the body belongs to a failed response; this path shows
					// the server-error toast and returns null.
					this.postRunnable(new Runnable() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
							toastUtil.showShortToast(MyMoney_Investment_Activity.this, "服务器出错,请重试");
						}
					});
					investRecord = null;
				}
				return investRecord;
			}

		};
	}

	public void updateInvestRecordData(List<InvestDetail> mData,boolean isSuccess) {
		// Only a successful, non-null page reaches the adapter and sends the close message.
		// Failure states come from parseResponse or onFailure instead.
		if ((mData != null) && isSuccess) {
			mAdapter.updateData(pageNumber, mData);
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
		} else if (pageNumber > 1) {
			pageNumber--;
		}
		// Runs on every outcome, so refresh becomes usable after the first response even if it
		// failed.
		mRefreshLayout.setEnabled(true);
		mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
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
		// Cancels the running request and drops pending delayed runnables and messages, so none of
		// them touch views after the activity is gone.
		cancleRequest(mRequestHandler, true);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// 自动开启 mRefreshLayout 刷新效果
	public void open_RefreshLayout() {
		// Posted to the layout's queue, so setRefreshing runs on the UI thread after pending
		// layout work.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
	}
}
