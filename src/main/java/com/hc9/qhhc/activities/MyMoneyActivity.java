/*
 * Shows the signed-in user's investment records as a paged list that loads 10 rows per request and
 * supports pull-down reload and pull-up load-more. Each load checks connectivity, then posts the
 * user and token with the current page number. The response is parsed with Gson, rows are handed
 * to the adapter, and the outcome reaches the UI as a message to mHandler. mHandler closes the
 * refresh indicator and picks between the list and an error or empty panel. The fields pageNumber,
 * hasFirstRequestSuccess and mRequestHandler are shared by the listeners, the response handler and
 * the adapter update.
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
import android.widget.AdapterView;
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
import com.hc9.qhhc.entities.MyMoney;
import com.hc9.qhhc.entities.MyMoneyData;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * An expired login clears the stored credentials, opens the login screen and finishes this
 * activity.
 */
public class MyMoneyActivity extends BaseActivity{

	private QHHCApplication qhcApplication;
	private ToastUtil toastUtil;

	//标题栏
	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	private ImageView mLogo;
	private TextView mTitle;

	private SwipeRefreshBothPull mRefreshLayout;
	private ListView mListView;
	private LinearLayout header;
	private View progress_layout,progress_loading;
	private ImageView image_progress_layout_type;
	private Button btn_progress_layout_ok;
	private TextView tv_progress_layout_title;
	private TextView tv_progress_layout_empty_message;

	/**
	 * Becomes true only when a page-1 response parses to a non-null object, and is never reset, so
	 * later pull-ups move on to the next page.
	 */
	private boolean hasFirstRequestSuccess;//第一次请求是否成功，如果第一次请求失败，则上拉不起作用
	/**
	 * One-based page sent as pageNum. It is raised before a load-more request and lowered again in
	 * updateInvestRecordData if that request yields no rows.
	 */
	private int pageNumber = 1;
	/**
	 * Handle of the request in flight. A new request starts only when this is null or finished, so
	 * two pages are never fetched at once.
	 */
	private RequestHandle mRequestHandler;
	private InvestRecordAdapter mAdapter;

	/**
	 * Codes handled by mHandler: 1 for a timeout or a failure with no body, 2 for no network, 3 to
	 * close quietly, and 4 to show server text carried in msg.obj.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;//网络连接超时
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;//网络不可用
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
	/**
	 * Created on the thread that builds the activity, so every case runs on the UI thread. Each
	 * case hides the loader, re-enables and resets the refresh layout, then branches on the
	 * adapter count.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_DISMISS_REFRESH_Network_Timeout://2.连接服务器超时，请重试
				progress_loading.setVisibility(View.GONE);
				mRefreshLayout.setEnabled(true);
				mRefreshLayout.refreshReset();
				toastUtil.showShortToast(MyMoneyActivity.this, "连接服务器超时，请重试");

				// With rows already loaded the error is only a toast. The empty-state panel
				// appears only when the adapter holds nothing.
				if (mAdapter.getCount() > 0) {
					//有数据显示出来
					mListView.setVisibility(View.VISIBLE);
					progress_layout.setVisibility(View.GONE);

				} else if (mAdapter.getCount() == 0) {
					//没有数据时要显示界面
					mListView.setVisibility(View.VISIBLE);
					progress_layout.setVisibility(View.VISIBLE);

					Glide.with(MyMoneyActivity.this).load(R.drawable.no_network).placeholder(R.drawable.no_network).dontAnimate().into(image_progress_layout_type);
					tv_progress_layout_title.setText("啊哦，数据加载失败~");
					tv_progress_layout_empty_message.setText("");
					tv_progress_layout_empty_message.setVisibility(View.GONE);
					// Network-error panels show the retry button; the no-data panels in cases 3
					// and 4 hide it.
					btn_progress_layout_ok.setVisibility(View.VISIBLE);
				}
				break;
			case MESSAGE_DISMISS_REFRESH_NO_Network://3.当前网络不可用，请检查您的网络设置
				progress_loading.setVisibility(View.GONE);
				mRefreshLayout.setEnabled(true);
				mRefreshLayout.refreshReset();
				toastUtil.showShortToast(MyMoneyActivity.this, "当前网络不可用，请检查您的网络设置");

				if (mAdapter.getCount() > 0) {
					//有数据显示出来
					mListView.setVisibility(View.VISIBLE);
					progress_layout.setVisibility(View.GONE);

				} else if (mAdapter.getCount() == 0) {
					//没有数据时要显示界面
					mListView.setVisibility(View.VISIBLE);
					progress_layout.setVisibility(View.VISIBLE);

					Glide.with(MyMoneyActivity.this).load(R.drawable.no_network).placeholder(R.drawable.no_network).dontAnimate().into(image_progress_layout_type);
					tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
					tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
					btn_progress_layout_ok.setVisibility(View.VISIBLE);
				}
				break;
			case MESSAGE_DISMISS_REFRESH_Close://4.关闭下拉框
				progress_loading.setVisibility(View.GONE);
				mRefreshLayout.setEnabled(true);
				mRefreshLayout.refreshReset();

				if (mAdapter.getCount() > 0) {
					//有数据显示出来
					mListView.setVisibility(View.VISIBLE);
					progress_layout.setVisibility(View.GONE);

				} else if (mAdapter.getCount() == 0) {
					//没有数据时要显示界面
					mListView.setVisibility(View.VISIBLE);
					progress_layout.setVisibility(View.VISIBLE);

					Glide.with(MyMoneyActivity.this).load(R.drawable.no_data).placeholder(R.drawable.no_data).dontAnimate().into(image_progress_layout_type);
					tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
					tv_progress_layout_empty_message.setVisibility(View.GONE);
					tv_progress_layout_empty_message.setText("");
					btn_progress_layout_ok.setVisibility(View.GONE);
				}

				break;
			case MESSAGE_DISMISS_REFRESH_Mssage:
				progress_loading.setVisibility(View.GONE);
				mRefreshLayout.setEnabled(true);
				// When msg.obj is null the panel title keeps whatever text it last had, because
				// setText is skipped below.
				String messge=(String) msg.obj;
				toastUtil.showShortToast(MyMoneyActivity.this,messge);
				mRefreshLayout.refreshReset();

				if (mAdapter.getCount() > 0) {
					//有数据显示出来
					mListView.setVisibility(View.VISIBLE);
					progress_layout.setVisibility(View.GONE);

				} else if (mAdapter.getCount() == 0) {
					//没有数据时要显示界面
					mListView.setVisibility(View.VISIBLE);
					progress_layout.setVisibility(View.VISIBLE);

					Glide.with(MyMoneyActivity.this).load(R.drawable.no_data).placeholder(R.drawable.no_data).dontAnimate().into(image_progress_layout_type);
					if(messge!=null){
					tv_progress_layout_title.setText("啊哦，"+messge);
					}
					tv_progress_layout_empty_message.setVisibility(View.GONE);
					tv_progress_layout_empty_message.setText("");
					btn_progress_layout_ok.setVisibility(View.GONE);
				}

				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_money);
		initUtil();
		// initView must run before initData, because initData sets the adapter on the ListView
		// found here. lazyLoadOnce comes last, so the first request sees every view and listener
		// in place.
		initView();
		initData();
		initListener();
		lazyLoadOnce();
	}
	/**工具和资源**/
	private void initUtil() {
		qhcApplication = (QHHCApplication) getApplication();
		toastUtil=new ToastUtil(this);
	}

	private void initView() {
		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);

		mActionBarLogo = (FrameLayout)findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

		mLogo = (ImageView)getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView)getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);

		mLogo.setImageResource(R.drawable.back);
		mTitle.setText(getString(R.string.my_money_title));

		
		mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swipe_mymoney);
		// Pull gestures stay disabled until the first response or error message turns the layout
		// back on.
		mRefreshLayout.setEnabled(false);

		mListView = (ListView) findViewById(R.id.listview_mymoney);
		mListView.setVisibility(View.VISIBLE);
		
		progress_layout=findViewById(R.id.progress_layout);
		progress_loading=findViewById(R.id.progress_loading);
		image_progress_layout_type=(ImageView) findViewById(R.id.image_progress_layout_type);
		tv_progress_layout_title=(TextView) findViewById(R.id.tv_progress_layout_title);
		tv_progress_layout_empty_message=(TextView) findViewById(R.id.tv_progress_layout_empty_message);
		btn_progress_layout_ok=(Button) findViewById(R.id.btn_progress_layout_ok);
		
		// The shared footer starts hidden and is attached here. initData detaches it again right
		// after setting the adapter, and updateInvestRecordData only changes its visibility.
		mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
		mListView.addFooterView(mRefreshLayout.mListViewFooter);
	}

	private void initHeaderView(LayoutInflater inflater) {
		header = (LinearLayout) inflater.inflate(R.layout.header_my_money, mListView, false);
		mListView.addHeaderView(header);
	}

	private void initData() {
		// The adapter starts with no list, so getCount is 0 until the first successful page
		// arrives.
		mAdapter= new InvestRecordAdapter(this, null);
		mListView.setAdapter(mAdapter);

		mListView.removeFooterView(mRefreshLayout.mListViewFooter);
	}

	/**设置监听**/
	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap does nothing while the list is empty. Otherwise the tapped record, when
				// not null, goes to the detail screen as the "myMoney" extra.
				if(mAdapter.getCount()>0){
					Intent intent=new Intent(MyMoneyActivity.this,MyMoneydetailedActivity.class);
					MyMoney myMoney=mAdapter.getItem(position);
					if(myMoney!=null){
						intent.putExtra("myMoney", myMoney);	
					}
				    startActivity(intent);	
				}
			}
		});

		//网络连接超时,连接服务器超时的处理
		btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pull gestures are disabled during the retry so no refresh can start a second
				// request; the next handler message turns them back on.
				mRefreshLayout.setEnabled(false);

				progress_layout.setVisibility(View.GONE);
				progress_loading.setVisibility(View.VISIBLE);
				// After 500 ms the connection is checked: if online the same page is requested
				// again, otherwise message 2 restores the no-network panel.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(NetWorkUtils.isNetWorkConnect(MyMoneyActivity.this)){
							execute();
						}else{
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
						}
					}
				}, 500);
			}
		});
		//返回键监听
		mActionBarLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
			@Override
			public void onPullUpRefresh() {
				// Jumps to the last row so the load-more footer stays in view while the 1500 ms
				// delay runs.
				mListView.setSelection(mListView.getCount() - 1);

				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(NetWorkUtils.isNetWorkConnect(MyMoneyActivity.this)){
							if (mRequestHandler == null || mRequestHandler.isFinished()) {
								// If page 1 never loaded, a pull-up retries page 1 instead of
								// asking for page 2. Otherwise the page rises, e.g. from 1 to 2,
								// and updateInvestRecordData lowers it back to 1 if page 2 brings
								// no rows.
								if (!hasFirstRequestSuccess) {
									pageNumber = 1;
									execute();
								} else {
									pageNumber++;
									execute();
								}
							}
						}else{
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
						if(NetWorkUtils.isNetWorkConnect(MyMoneyActivity.this)){
							// Once extra pages are loaded a pull-down only closes the indicator,
							// so the appended rows are never replaced by a page-1 reload.
							if (pageNumber > 1) {
								mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
							} else {
								if (mRequestHandler == null || mRequestHandler.isFinished()) {
									pageNumber = 1;
									execute();
								}
							}
						}else{
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
						}
					}
				});
			}
		});
	}

	/**
	 * First load: the loading view replaces the panel, then after 500 ms the request starts, or
	 * message 2 shows the no-network panel.
	 */
	protected void lazyLoadOnce() {
		progress_layout.setVisibility(View.GONE);
		progress_loading.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(NetWorkUtils.isNetWorkConnect(MyMoneyActivity.this)){
					execute();
				}else{
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}
			}
		}, 500);
	}

	private void execute() {
		// A call made while a request is still running is dropped, so the caller's page change has
		// no request of its own.
		if (mRequestHandler == null || mRequestHandler.isFinished()) {
			mRequestHandler = getAsyncHttpClient().post("https://mobile.finance-app.example/app/myFinance", getRequestParams(),getResponseHandler());
		}
	}

	/**
	 * The page size is fixed at 10, so pageNumber 3 asks for rows 21 to 30. The type value is
	 * always 1.
	 */
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		params.put("type", 1);
		params.put("pageNum", pageNumber);
		params.put("numPerPage",10);

		return params;
	}

	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<MyMoneyData>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, MyMoneyData response) {
				// A null response means parseResponse rejected the body and already posted its own
				// message. Passing null with false only rolls back the page and re-enables the
				// layout.
				if (response != null) {
					if(pageNumber==1){
						hasFirstRequestSuccess=true;
					}
					updateInvestRecordData(((MyMoneyData) response.getData()).getMyFinanceList(), true);
				} else {
					updateInvestRecordData(null, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					MyMoneyData errorResponse) {



				// Only a timeout, a refused connection or another failure with no body sends a
				// message from here. Other failures send none from this method.
				if (throwable instanceof InterruptedIOException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (rawJsonData == null) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}

				// Runs for every failure, including the cases that send no message above, so a
				// load-more page is rolled back whatever the cause.
				updateInvestRecordData(null, false);
			}

			@Override
			protected MyMoneyData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				MyMoneyData investRecord =null;
				if (!isFailure) {
					LogUtils.log("我的理财===" + rawJsonData);
					Gson gson = new Gson();
					investRecord = gson.fromJson(rawJsonData, MyMoneyData.class);

					if(investRecord!=null){
						if (investRecord.isReturnSuccess()&&investRecord.hasData()) {

						} else if (investRecord.isLoginExpired()){
							postRunnable(new Runnable() {
								@Override
								public void run() {
									//提示
									toastUtil.showShortToast(MyMoneyActivity.this, "请重新登录！");
									qhcApplication.setLoginFlag(false);
									qhcApplication.setUserid("");
									qhcApplication.setTokenid("");
									Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
									i.putExtra("login_authentication_status", 2);
									MyMoneyActivity.this.sendBroadcast(i);

									Intent intent = new Intent(MyMoneyActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
								}
							});

							investRecord= null;
						} else {
							// A final copy lets the runnable capture the object, because
							// investRecord is set to null before the method returns.
							final MyMoneyData investRecord2=investRecord;
							postRunnable(new Runnable() {
								@Override
								public void run() {

									// When the server text is null only the refresh state is closed.
									if (investRecord2.getMsg()!=null) {
										Message msg = mHandler.obtainMessage();
										msg.what = MESSAGE_DISMISS_REFRESH_Mssage;
										msg.obj = investRecord2.getMsg();
										mHandler.sendMessage(msg);
									} else {
										mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
									}
								}
							});
							investRecord= null;
						}
					}else{
						// Gson gave no object, for example for an empty body, so the refresh
						// closes with a generic load-error toast.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
								toastUtil.showShortToast(MyMoneyActivity.this, "数据加载出错,请重试");
							}
						});
						investRecord= null;
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							// A failed response is reported as a server error after the refresh
							// state is closed through message 3.
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
							toastUtil.showShortToast(MyMoneyActivity.this, "服务器出错,请重试");
						}
					});

					investRecord = null;
				}
				return investRecord;
			}
		};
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
		// Cancels the pending request, then drops queued messages and delayed runnables, so no
		// callback touches this activity's views after it is destroyed.
		cancleRequest(mRequestHandler, true);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**抽取风格投资记录到适配器中**/
	public void updateInvestRecordData(List<MyMoney> myMoneys, boolean isSuccess) {
		if (myMoneys != null && isSuccess) {
			mAdapter.updateData(pageNumber, myMoneys);
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
		} else if (pageNumber > 1) {
			pageNumber--;
		}
		mRefreshLayout.setEnabled(true);
		mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
	}

	/**投资记录的ViewHolder**/
	public static class ViewHolder {
		
		public TextView tv_mymoney_name;//产品
		public TextView tv_mymoney_money;//投资金额
		public TextView tv_mymoney_status;//状态
		public TextView tv_mymoney_time;//投资时间
		public TextView tv_mymoney_advance;//提前还款
	}

	/**投资记录的适配器**/
	private static class InvestRecordAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater;
		private List<MyMoney> mData;

		public InvestRecordAdapter(Context context ,List<MyMoney> data) {
			if (context != null) {
				mContext = context;
				inflater = LayoutInflater.from(this.mContext);
			}
			if (data != null) {
				mData = data;
			}
		}

		/**
		 * Null input is ignored. Page 1 replaces the whole list with the given list object, and
		 * any later page appends to the current list. Each change calls notifyDataSetChanged.
		 */
		public void updateData(int pageNumber, List<MyMoney> data) {
			if (data != null) {
				if (mData == null) {
					mData = new ArrayList<MyMoney>();
				}

				if (pageNumber == 1) {
					mData = data;
				} else {
					mData.addAll(data);
				}

				notifyDataSetChanged();
			}
		}
		@Override
		public long getItemId(int position) {
			// The row id is the record's hashCode, so rows whose records hash alike share an id.
			MyMoney m = mData.get(position);
			return m.hashCode();
		}
		@Override
		public int getCount() {
			// A null list counts as zero rows, which drives the empty-panel branches in mHandler.
			return mData == null ? 0 : mData.size();
		}

		@Override
		public MyMoney getItem(int position) {
			return mData.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates item_my_money and stores its holder as the view tag. A recycled
			// row reads the holder back from that tag.
			ViewHolder holder = new ViewHolder();
			if (convertView == null) {
				convertView =  (LinearLayout) inflater.inflate(R.layout.item_my_money, parent, false);
				holder.tv_mymoney_name = (TextView) convertView.findViewById(R.id.tv_mymoney_name);
				holder.tv_mymoney_money = (TextView) convertView.findViewById(R.id.tv_mymoney_money);
				holder.tv_mymoney_status = (TextView) convertView.findViewById(R.id.tv_mymoney_status);
				holder.tv_mymoney_time = (TextView) convertView.findViewById(R.id.tv_mymoney_time);
				holder.tv_mymoney_advance = (TextView) convertView.findViewById(R.id.tv_mymoney_advance);
				convertView.setTag(holder);// 为View设置标签
			} else {
				holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
			}

			MyMoney e = getItem(position);
			if (e != null) {
				// Empty or null text fields are set to an empty string, so a recycled row never
				// shows the previous record's text.
				if (!TextUtils.isEmpty(e.getLoansign_Name())) {
					holder.tv_mymoney_name.setText("" + e.getLoansign_Name());
				} else {
					holder.tv_mymoney_name.setText("");
				}
				if (!TextUtils.isEmpty(e.getTender_Time())) {
					holder.tv_mymoney_time.setText("" + e.getTender_Time());
				} else {
					holder.tv_mymoney_time.setText("");
				}
				holder.tv_mymoney_money.setText("" + decimalFormat.format(e.getTender_Money()) );
				// A status of "提前还款" is shown as "已完成" and reveals the advance marker. Any other
				// status is shown as it comes and hides the marker.
				if(e.getLoanStatus_Msg()!=null&&e.getLoanStatus_Msg().length()>0&&e.getLoanStatus_Msg().equals("提前还款")){
					holder.tv_mymoney_status.setText("已完成");
					holder.tv_mymoney_advance.setVisibility(View.VISIBLE);
				}else{
					if (e.getLoanStatus_Msg()!=null) {
						holder.tv_mymoney_status.setText("" + e.getLoanStatus_Msg());
					} else {
						holder.tv_mymoney_status.setText("");
					}
					holder.tv_mymoney_advance.setVisibility(View.GONE);
				}
			}

			return convertView;
		}
	}
}
