/*
 * Shows one recommended user's commission entries as a paged, pull-to-refresh list, with the entry
 * count and the formatted commission total in a list header. onCreate builds the action bar,
 * header and empty adapter, registers the pull listener, and then starts the first load through
 * lazyLoadOnce. Each load goes through execute, which posts the current pageNumber with a response
 * handler. parseResponse turns the JSON into an entity, or into null when the server reports
 * failure. onSuccess or onFailure then feed the adapter, which replaces its rows on page 1 and
 * appends them on later pages. pageNumber, mRequestHandler and hasFirstRequestSuccess are shared
 * by the pull callbacks and the response handler, and mHandler messages stop the refresh spinner
 * and switch the empty-state layout.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.swiperefres.PullRefreshListener;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.MyRecommendedDetails_Data;
import com.hc9.qhhc.entities.Myrecommendation;
import com.hc9.qhhc.entities.RecommendedDetails;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class CommissionDetailActivity extends BaseActivity{
	
	private ListView mListView;
	private TextView mTitle;
	private ImageView mLogo;
	private FrameLayout mActionBarTitle, mActionBarLogo, mActionBarExtra;
	private LinearLayout mActionBar;
	private SwipeRefreshBothPull mRefreshLayout;
	
	/**
	 * The 1-based page sent as pageNum. Pull-down resets it to 1, and pull-up raises it only after
	 * page 1 has loaded. onFailure lowers it again when it is above 1, so from page 3 a failed
	 * load leaves it at 2 and the next pull-up asks for 3 again.
	 */
	private int pageNumber = 1;
    private RelativeLayout header;

	/**
	 * Handle of the latest request. Null or finished means a new request may start, so the pull
	 * callbacks and execute keep at most one request running.
	 */
	private RequestHandle mRequestHandler;
	/**
	 * Set once a page-1 response succeeds. Until then, pull-up reloads page 1 instead of moving to
	 * the next page.
	 */
	private boolean hasFirstRequestSuccess;
	private View progress_layout;
	private TextView tv_progress_layout_empty_message;
    private QHHCApplication qhcApplication;
    private ToastUtil toastUtil;
    private Myrecommendation myrecommendation;
    
    private InvestRecordAdapter mAdapter;
    
    private TextView tv_header_number_people;
    private TextView tv_header_myrecommend_money;
    
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
    
	/**
	 * Each message stops the refresh animation. The empty-state layout with its text is shown only
	 * when the adapter has no rows, and hidden otherwise so loaded rows stay visible.
	 */
	private Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	 switch (msg.what) {
					case MESSAGE_DISMISS_REFRESH_Network_Timeout:
						mRefreshLayout.refreshReset();
						toastUtil.showShortToast(CommissionDetailActivity.this, "网络连接超时，请重试");
						if(mAdapter.getCount()>0){
							 progress_layout.setVisibility(View.GONE);
						 }else if(mAdapter.getCount()==0){
							 progress_layout.setVisibility(View.VISIBLE);
				                tv_progress_layout_empty_message.setText("网络连接超时，请重试");
						 }
						break;
					case MESSAGE_DISMISS_REFRESH_NO_Network:
						mRefreshLayout.refreshReset();
						 toastUtil.showShortToast(CommissionDetailActivity.this, "当前网络不可用，请检查您的网络设置");
						 if(mAdapter.getCount()>0){
							 progress_layout.setVisibility(View.GONE);
						 }else if(mAdapter.getCount()==0){
							 progress_layout.setVisibility(View.VISIBLE);
				                tv_progress_layout_empty_message.setText("当前网络不可用，请连接网络后重试");
						 }
						break;
					case MESSAGE_DISMISS_REFRESH_Close:
						 mRefreshLayout.refreshReset();
						 if(mAdapter.getCount()>0){
							 progress_layout.setVisibility(View.GONE);
						 }else if(mAdapter.getCount()==0){
							 progress_layout.setVisibility(View.VISIBLE);
				             tv_progress_layout_empty_message.setText("加载失败，请刷新重试");
						 }
						break;
					case MESSAGE_DISMISS_REFRESH_Mssage:
						    // obj carries the server's message text set in parseResponse. It is
						    // toasted and, when the list is empty, also shown in the empty-state
						    // view.
						    String messge = (String) msg.obj;
						    toastUtil.showShortToast(CommissionDetailActivity.this, messge);
						    mRefreshLayout.refreshReset();
						    if(mAdapter.getCount()>0){
						    	progress_layout.setVisibility(View.GONE);
						    }else if(mAdapter.getCount()==0){
						    	progress_layout.setVisibility(View.VISIBLE);
						    	tv_progress_layout_empty_message.setText("客官，"+messge);
						    }
						break;
				}
	        }
	    };
	    
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrecommendation);
		
		qhcApplication = (QHHCApplication) getApplication();
		toastUtil = new ToastUtil(this);
		// The order matters: initView finds mListView and mRefreshLayout, which the later steps
		// use. The header is also added before initData sets the adapter.
		initView();
		initHeaderView(LayoutInflater.from(this));
		initData();
		initListener();
		lazyLoadOnce();
	}
	
	private void initView() {
		
		// The extra may be absent. Null keeps the generic title and leaves queryUserId out of the
		// request.
		myrecommendation = (Myrecommendation) getIntent().getSerializableExtra("my_recommendation");
		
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
		if(myrecommendation!=null){
			// The name is put before the title suffix only when it is non-blank after trimming.
			if(myrecommendation.getName()!=null&&myrecommendation.getName().toString().trim().length()>0){
				String name = myrecommendation.getName().toString();
				mTitle.setText(name+"佣金明细");
			}else{
				mTitle.setText("佣金明细");
			}
		}else{
			mTitle.setText("佣金明细");
		}

		mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swipe_myrecommendation);
		mListView = (ListView) findViewById(R.id.listview_myrecommendation);
		
		progress_layout = findViewById(R.id.progress_layout);
		tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);

		// The footer is attached here hidden, and initData removes it again once the adapter is
		// set.
		mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
		mListView.addFooterView(mRefreshLayout.mListViewFooter);
	}
	
	private void initHeaderView(LayoutInflater inflater) {
		// The list is passed as parent only for layout parameters; addHeaderView attaches the
		// header.
		header = (RelativeLayout) inflater.inflate(R.layout.header_myrecommendation_details, mListView, false);
		tv_header_number_people = (TextView) header.findViewById(R.id.tv_header_number_people);
	    tv_header_myrecommend_money = (TextView) header.findViewById(R.id.tv_header_myrecommend_money);
		addHeaderView(mListView);
	}
	
	// listview添加HeaderView的方法
	private void addHeaderView(ListView mListView) {
		mListView.addHeaderView(header);
		
	}
	
    private void initData() {
    	// The adapter starts without data, so getCount is 0 and the empty-state layout appears
    	// until the first rows arrive.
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
		
		mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
	        @Override
	        public void onPullUpRefresh() {
	        	
	        	//底部刷新 加载更多显示最后一条   
				mListView.setSelection(mListView.getCount() - 1);  
				
	            // 刷新回调，现在设置延迟刷新
	            mHandler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	if(NetWorkUtils.isNetWorkConnect(CommissionDetailActivity.this)){
	                		if (mRequestHandler == null
	                        		|| mRequestHandler.isFinished()) {
	                        	// Before the first page has loaded, pull-up retries page 1. After
	                        	// that it advances the page, for example from 1 to 2, and the
	                        	// adapter appends the rows.
	                        	if (!hasFirstRequestSuccess) {
	                    			pageNumber = 1;
	                    			execute();
	                    		}else{
	                    			pageNumber++;
	                    			Log.i("TAGG","pageNumber=="+pageNumber);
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
	            // 刷新回调，现在设置延迟刷新
	            mHandler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                	if(NetWorkUtils.isNetWorkConnect(CommissionDetailActivity.this)){
	                		// The request is skipped while the previous one is still running.
	                		if (mRequestHandler == null
	    							|| mRequestHandler.isFinished()) {
	    						// Pull-down always restarts from page 1, so the adapter replaces
	    						// its whole list.
	    						pageNumber = 1;
	    						execute();
	    					}
	                	}else{
	                		mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
	                	}
	                }
	            }, 1500);
	        }
	     
	        });
	}
	
	/**
	 * Shows the spinner at once and sends the first request 100 ms later with the initial
	 * pageNumber of 1.
	 */
	protected void lazyLoadOnce() {
		open_RefreshLayout();
		mHandler.postDelayed(new Runnable() {
		           @Override
		           public void run() {
		        	   if (NetWorkUtils.isNetWorkConnect(CommissionDetailActivity.this)) {
		        		   execute();
		        	   }else{
		           		mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
		        	   }
		           }
		        }, 100);
	}

	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);

		if(myrecommendation!=null){
			// Only sent when the intent carried a recommendation entry.
			params.put("queryUserId", myrecommendation.getUserId());
		}
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());

		params.put("pageNum", pageNumber);
		// The page size is fixed at 10, so page n covers entries 10(n−1)+1 to 10n, for example
		// page 3 gives entries 21–30.
		params.put("numPerPage", 10);
		
		return params;
	}

	private void execute() {
		// This repeats the callers' check, so a direct call such as lazyLoadOnce cannot overlap a
		// running request.
		if(mRequestHandler==null||mRequestHandler.isFinished()){
			mRequestHandler = getAsyncHttpClient().post(
					"https://mobile.app.example"+"/sdkuserinfo/queryBonusDetailList", getRequestParams(),
					getResponseHandler());	
			
		}
	}
		
	/**
	 * A new handler is made for each request. Its parseResponse result reaches onSuccess as
	 * response, where null means the server failed or there was no data.
	 */
	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<MyRecommendedDetails_Data>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, MyRecommendedDetails_Data response) {
				if (response != null) {
					// Only a successful page-1 response unlocks pull-up paging.
					if(pageNumber==1){
						hasFirstRequestSuccess = true;
					}
					updateInvestRecordData(response.getData().getBonusDetailList(),true);// 加载处理
					tv_header_number_people.setText(""+response.getData().getTotalCount());
					// The pattern groups thousands and forces two decimals, so 1234.5 becomes
					// "1,234.50".
					DecimalFormat decimalFormat=new DecimalFormat("#,##0.00");	
					tv_header_myrecommend_money.setText(""+decimalFormat.format(response.getData().getCommission()));
				} else {
					updateInvestRecordData(null,false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					String rawJsonData, MyRecommendedDetails_Data errorResponse) {
				if(throwable instanceof InterruptedIOException){
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}else if(throwable instanceof HttpHostConnectException){
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}else{
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}
				// Undoes the pull-up increment so the failed page is requested again next time.
				if(pageNumber>1){
					pageNumber--;
				}
				// With null only the footer is affected. The timeout message sent above already
				// resets the spinner and the empty state.
				updateInvestRecordData(null,false);
			}

			@Override
			protected MyRecommendedDetails_Data parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				
				final MyRecommendedDetails_Data investRecord;
				
				// isFailure is true on the failure path. Then only a server-error toast is posted,
				// and null is returned.
				if (!isFailure) {
					Gson gson = new Gson();
					 investRecord = gson.fromJson(rawJsonData,MyRecommendedDetails_Data.class);
					// 如果数据解析异常或者其他情况
					if (investRecord != null) {
						// When the server reports failure or no data, the server message goes to
						// mHandler as MESSAGE_DISMISS_REFRESH_Mssage. Null is returned so
						// onSuccess takes its else branch.
						if (!investRecord.isReturnSuccess()|| !investRecord.hasData()) {
							postRunnable(new Runnable() {
								@Override
								public void run() {
									if (investRecord.getMsg() != null) {
										Message message = mHandler
												.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = investRecord
												.getMsg();
										mHandler.sendMessage(message);
									}
								}
							});
							return null;
						} else {
							return investRecord;
						}
					} else {
						// Gson gave no object, for example for an empty body, so a generic
						// load-error toast is shown.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								toastUtil.showShortToast(CommissionDetailActivity.this,"数据加载出错,请重试");
							}
						});
						return null;
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							toastUtil.showShortToast(CommissionDetailActivity.this,"服务器出错,请重试");
						}
					});
					return null;
				}
			}
		};
	}
	
	/**
	 * Rows reach the adapter only when the list is non-null and the call succeeded, and then the
	 * Close message updates the spinner and empty state. The footer is made visible in either
	 * case.
	 */
	public void updateInvestRecordData(List<RecommendedDetails> mData,boolean isSuccess) {
		if (mData != null&&isSuccess) {
			// pageNumber decides whether the adapter replaces its list (page 1) or appends to it.
			mAdapter.updateData(pageNumber,mData);// 依次添加
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
		}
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
        // 取消请求
        super.onDestroy();
        // Cancels a request still running so its callbacks do not touch this finished screen.
        cancleRequest(mRequestHandler, true);
        // Drops pending delayed loads, such as the 1500 ms pull runnables, so they never call
        // execute after destroy.
        mHandler.removeCallbacksAndMessages(null);// 移除所有消息队列
        finish();
    }
    
    public void open_RefreshLayout(){
    	 // Posted to the view's queue so setRefreshing runs once the view is attached and laid
    	 // out.
    	 mRefreshLayout.post(new Runnable() {
             @Override
             public void run() {
                 mRefreshLayout.setRefreshing(true);
             }
         });
    }

	/**
	 * Caches a row's four text views, stored as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	public static class ViewHolder {
		public TextView tv_commission_type,tv_commissiondetail_money,tv_commissiondetail_time
		,tv_commissiondetail_status;

	}

/**
 * Holds the rows for the list. mData stays null until the first updateData, and getCount treats
 * that as 0.
 */
private static class InvestRecordAdapter extends BaseAdapter {
		
		private Context mContext;
		private LayoutInflater inflater;
		
		private List<RecommendedDetails> mData;

		 public InvestRecordAdapter(Context mContext,List<RecommendedDetails> mData){
			    if(mContext!=null){
			    	this.mContext = mContext ;
			    	inflater = LayoutInflater.from(mContext);
			    }
			    if(mData!=null){
			    	this.mData = mData ;
			    }
		 }

		/**
		 * Page 1 takes the given list as the new contents, and later pages append to it. For
		 * example, page 1 with 10 rows and then page 2 with 10 rows gives 20. A null list changes
		 * nothing and sends no notification.
		 */
		public void updateData(int pageNumber,List<RecommendedDetails> mData) {
			if (mData != null) {
				// Makes sure a list exists before addAll, for the case where the first update
				// arrives with a page above 1.
				if (this.mData == null) {
					this.mData = new ArrayList<RecommendedDetails>();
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
			return mData.get(position).hashCode();
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public RecommendedDetails getItem(int position) {
			return mData.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A recycled row replaces this holder with the one stored in its tag.
			ViewHolder holder = new ViewHolder();
			
			if(convertView==null){
				convertView = (LinearLayout) inflater.inflate(R.layout.item_commissiondetail,parent,false);
				holder.tv_commission_type =(TextView) convertView.findViewById(R.id.tv_commissiondetail_type);
				holder.tv_commissiondetail_money =(TextView) convertView.findViewById(R.id.tv_commissiondetail_money);
				holder.tv_commissiondetail_time =(TextView) convertView.findViewById(R.id.tv_commissiondetail_time);
				holder.tv_commissiondetail_status =(TextView) convertView.findViewById(R.id.tv_commissiondetail_status);

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			RecommendedDetails data = getItem(position);
			if(data!=null){
				holder.tv_commission_type.setText(""+data.getType());
				// The bonus is shown with a leading plus sign.
				holder.tv_commissiondetail_money.setText("+"+data.getBonuses());
				holder.tv_commissiondetail_time.setText(data.getTenderTime());
				
				 // Status 0, 1 and −1 each set their own label and text colour. Any other value
				 // leaves the status view as it is.
				 if (data.getStatus() == 0) {
					 holder.tv_commissiondetail_status.setText("待发放");
					 holder.tv_commissiondetail_status.setTextColor(Color.parseColor("#f12324"));
				  }  else if (data.getStatus() == 1) {
					 holder.tv_commissiondetail_status.setText("已发放");
					 holder.tv_commissiondetail_status.setTextColor(Color.parseColor("#2ac77f"));
				  }else if (data.getStatus() == -1) {
					 holder.tv_commissiondetail_status.setText("发放失败");
					 holder.tv_commissiondetail_status.setTextColor(Color.parseColor("#666666"));
				  }
			}
			
			return convertView;
		}

	}//InvestRecordAdapter
}
