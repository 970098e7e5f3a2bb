/*
 * Loads a paged list of activities from a server and shows it in a ListView inside a two-way
 * pull-to-refresh container. Opening the screen, pressing the retry button, or pulling the
 * container all go through execute(), which posts the current pageNumber and refuses to start
 * while an earlier request is unfinished. The response handler parses the JSON and passes the
 * result to updateInvestRecordData. That method replaces or appends adapter rows and moves
 * pageNumber back after a failed load. Every outcome ends with a message to mHandler, which resets
 * the refresh state and chooses between the list and the empty or retry panel based on the
 * adapter's row count.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.hc9.qhhc.entities.ActivityListBean;
import com.hc9.qhhc.entities.Activity_Data;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class DoingCenterActivity extends BaseActivity {
	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	
	private ImageView mLogo;
	private TextView mTitle;

	private SwipeRefreshBothPull mRefreshLayout;// 刷新容器布局

	private InvestRecordAdapter mAdapter;// 活动列表
	private ListView mListView;
	private QHHCApplication qhcApplication;

	// 商品状态于网络状态
	private View progress_layout;
	private View progress_loading;// 中心进度条
	private TextView tv_progress_layout_empty_message;
	private Button btn_progress_layout_ok;// 重新加载按钮

	/**
	 * One-based number of the page last requested. It is read by getRequestParams when the request
	 * is built. Pull-up raises it before loading, and a failed load lowers it again: from 3 a
	 * pull-up requests page 3, and a failure returns it to 2.
	 */
	private int pageNumber = 1;
	private ToastUtil toastUtil;
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;// 连接服务器超时
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;// 无网络提示
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;// 清空动画
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;// 错误信息提示

	/**
	 * Handle of the latest POST, null until the first request. execute and both pull listeners
	 * only start a request when it is null or finished, so two pages are never in flight together.
	 * onDestroy cancels it.
	 */
	private RequestHandle mRequestHandler;
	
	/**
	 * Set only when a page-1 response parses successfully. Until then, pull-up requests page 1
	 * again instead of advancing to page 2.
	 */
	private boolean hasFirstRequestSuccess;

	// 消息传递方式
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				progress_loading.setVisibility(View.GONE);
				mRefreshLayout.refreshReset();
				toastUtil.showShortToast(DoingCenterActivity.this,"连接服务器超时，请重试");
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
				} else if (mAdapter.getCount() == 0) {
					progress_layout.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("数据加载失败，请重试！");
				}
				break;
			case MESSAGE_DISMISS_REFRESH_NO_Network:
				progress_loading.setVisibility(View.GONE);
				mRefreshLayout.refreshReset();
				toastUtil.showShortToast(DoingCenterActivity.this,"当前网络不可用，请检查您的网络设置");
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
				} else if (mAdapter.getCount() == 0) {
					progress_layout.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("当前网络不可用，请连接网络后重试！");
				}
				break;
			case MESSAGE_DISMISS_REFRESH_Close:
				progress_loading.setVisibility(View.GONE);
				mRefreshLayout.refreshReset();
				if (mAdapter.getCount() > 0) {
					progress_layout.setVisibility(View.GONE);
				} else if (mAdapter.getCount() == 0) {
					progress_layout.setVisibility(View.VISIBLE);
					tv_progress_layout_empty_message.setText("暂无相关数据！");
				}
				break;
			case MESSAGE_DISMISS_REFRESH_Mssage:
				progress_loading.setVisibility(View.GONE);
				// The server's msg text, put here by the runnable in parseResponse for rcodes
				// other than 0 and -1.
				String messge = (String) msg.obj;
				toastUtil.showShortToast(DoingCenterActivity.this,messge);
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doing_center);

		// Order matters: initData uses the refresh container's footer found in initView,
		// initListener uses the adapter created in initData, and lazyLoadOnce runs last so the
		// first request starts only after the listeners exist.
		initUtil();
		initView();
		initData();
		initListener();
        lazyLoadOnce();
	}

	private void initUtil() {
		qhcApplication = (QHHCApplication) getApplication();
		toastUtil = new ToastUtil(this);
	}

	private void initView() {
		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

		// Inflated against the action-bar frames without attaching, so the frames' layout params
		// apply, then added explicitly below.
		mLogo = (ImageView) getLayoutInflater().inflate(
				R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(
				R.layout.title_action_bar, mActionBarTitle, false);
		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);

		mLogo.setImageResource(R.drawable.back);
		mTitle.setText("活动中心");
        mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swipe_container);
		mListView = (ListView) findViewById(R.id.listview_investment);
		progress_layout = findViewById(R.id.progress_layout);
		progress_loading = findViewById(R.id.progress_loading);
		tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
		btn_progress_layout_ok = (Button) findViewById(R.id.btn_progress_layout_ok);
		// The hidden footer is added before setAdapter so that ListView wraps the adapter with
		// footer support; initData removes it again right after the adapter is set.
		mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
        mListView.addFooterView(mRefreshLayout.mListViewFooter);
	}

	private void initData() {
		mAdapter = new InvestRecordAdapter(this, null);
		mListView.setAdapter(mAdapter);
        // With the footer gone, click positions map directly to adapter rows, which the item click
        // listener relies on.
        mListView.removeFooterView(mRefreshLayout.mListViewFooter);
	}

	private void initListener() {
        mActionBarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // 重新加载数据
        btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the empty panel and shows the centre spinner; without a network it
                // goes straight to the no-network message instead of requesting.
                progress_layout.setVisibility(View.GONE);
                progress_loading.setVisibility(View.VISIBLE);
                if (NetWorkUtils.isNetWorkConnect(DoingCenterActivity.this)) {
                    execute();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        });
        // ListView 的Item的点击事件----
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ActivityListBean data = mAdapter.getItem(position);
                Intent i = new Intent(DoingCenterActivity.this, GeneralWebViewActicity.class);
                // The user and token ids are joined with '&', so they extend a query string that
                // the activity URL already carries.
                i.putExtra("com.hc9.qhhc.WEB_URL",data.getActivityUrl()+"&userId="+qhcApplication.getUserid()+"&tokenId="+qhcApplication.getTokenid());
                startActivity(i);
            }
        });
		// 刷新容器
        mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {

            @Override
            public void onPullUpRefresh() {
                // Scrolls to the last row so the load indicator stays in view while the next page
                // loads.
                mListView.setSelection(mListView.getCount() - 1);
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(DoingCenterActivity.this)) {
                            // If a request is still running, the delayed check does nothing at
                            // all, so no extra page is requested.
                            if (mRequestHandler == null || mRequestHandler.isFinished()) {
                                // Until page 1 has loaded, pull-up reloads page 1. After it has,
                                // pageNumber goes from n to n+1 before the request, and
                                // updateInvestRecordData undoes that if the load fails.
                                if(!hasFirstRequestSuccess){
                                    pageNumber = 1;
                                    execute();
                                }else{
                                    pageNumber++;
                                    Log.i("TAGG", "pageNumber==" + pageNumber);
                                    execute();
                                }
                            }
                        } else {
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                    }
                }, 1500);
            }

            @Override
            public void onPullDownRefresh() {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(DoingCenterActivity.this)) {
                            // Once more than one page is loaded, pull-down only closes the
                            // indicator after a further second; it reloads page 1 only while
                            // pageNumber is 1.
                            if (pageNumber > 1) {
                                mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_Close, 1000);
                            } else {
                                if (mRequestHandler == null
                                        || mRequestHandler.isFinished()) {
                                    pageNumber = 1;
                                    execute();
                                }
                            }
                        } else {
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                    }
                }, 1500);
            }
        });

	}

	// 懒加载,防卡顿
	protected void lazyLoadOnce() {
		// Shows the centre spinner at once, but the first request starts only after 500 ms.
		progress_layout.setVisibility(View.GONE);
		progress_loading.setVisibility(View.VISIBLE);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (NetWorkUtils.isNetWorkConnect(DoingCenterActivity.this)) {
					execute();
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}
			}
		}, 500);
	}
	
	private RequestParams getRequestParams(){
		RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        // The current pageNumber is sent with a fixed page size of 10 rows.
        params.put("pageNum", pageNumber);
        params.put("numPerPage",10);
        return params;
	}
	
	private void execute() {
		// Skips the call while a previous request is unfinished; the new handle replaces the old
		// one only when a request is actually started.
		if (mRequestHandler == null || mRequestHandler.isFinished()) {
			mRequestHandler = getAsyncHttpClient().post("https://mobile.lending-app.example/activity/getActivityList",getRequestParams(), getResponseHandler());
		}
	}
    private ResponseHandlerInterface getResponseHandler(){
    	return new BaseJsonHttpResponseHandler<Activity_Data>(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Activity_Data response) {
				// parseResponse returns null for every outcome except rcode 0 with non-null data,
				// so a null response here means that parse already reported the problem.
				if(response != null){
					// Only a page-1 success unlocks paging for pull-up.
					if(pageNumber==1){
						hasFirstRequestSuccess = true;
					}
					updateInvestRecordData(response.getData().getActivityList(), true);
				}else{
					updateInvestRecordData(null, false);
				}
				
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					Activity_Data errorResponse) {
				// Timeouts and refused connections both show the timeout message. Other failures
				// close the refresh and reach updateInvestRecordData, which adds no data.
				if(throwable instanceof InterruptedIOException){
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }else if(throwable instanceof HttpHostConnectException){
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }else{
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                }
				// Every failure also goes through updateInvestRecordData so that a pull-up page
				// number is rolled back.
				updateInvestRecordData(null, false);
			}

			@Override
			protected Activity_Data parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				if(!isFailure){
					Log.e("TAGG", "活动页==="+rawJsonData);
					Gson gson = new Gson();
					// Gson returns null for empty input, which is handled by the last else below.
					final Activity_Data data = gson.fromJson(rawJsonData,Activity_Data.class);
					if(data != null){
						// Only this case returns a value to onSuccess; each other case hands its
						// UI work to postRunnable and falls through to return null.
						if(data.getRcode() == 0 && data.getData() != null) {
							return data;
                        }else if (data.getRcode()==-1){
							postRunnable(new Runnable() {
								@Override
								public void run() {
                                    toastUtil.showShortToast(DoingCenterActivity.this,"请重新登录！");
                                    // Clears the stored login state before broadcasting status 2,
                                    // opening LoginActivity and closing this screen.
                                    qhcApplication.setLoginFlag(false);
                                    qhcApplication.setUserid("");
                                    qhcApplication.setTokenid("");
                                    // 退出当前账户，回到登录界面
                                    Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                    i.putExtra("login_authentication_status",2);
                                    sendBroadcast(i);
                                    Intent intent =new Intent(DoingCenterActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
							});

                        }else{
							// Other rcodes show the server's msg, and only close the refresh
							// when msg is null.
							postRunnable(new Runnable() {

								@Override
								public void run() {
                                    if(data.getMsg() != null){
                                        Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = data.getMsg();
                                        mHandler.sendMessage(message);
                                    }else{
                                        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                                    }

								}
							});
						}
					}else{
						// The JSON parsed to nothing, so a generic load error is shown and the
						// refresh is closed.
						postRunnable(new Runnable() {
							@Override
							public void run() {
                                toastUtil.showShortToast(DoingCenterActivity.this,"数据加载出错,请重试");
                                mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                            }
						});
					}
				}else{
					// For failed responses only a toast is posted here; onFailure sends the
					// handler message and rolls back the page.
					postRunnable(new Runnable() {
						@Override
						public void run() {
                            toastUtil.showShortToast(DoingCenterActivity.this,"服务器出错,请重试");
                        }
					});
				}
				
				return null;
			}
    	};
    }

	/**
	 * The list is applied only when it is non-null and the request succeeded. With page 1 it
	 * replaces the rows, otherwise it appends them, then the refresh is closed.
	 */
	public void updateInvestRecordData(List<ActivityListBean> mData,boolean isSuccess) {
		if (mData != null && isSuccess) {
			mAdapter.updateData(pageNumber,mData);
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
		} else if (pageNumber > 1) {
			pageNumber--;
		}
		// The refresh container's footer is made visible after every result, success or failure.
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
		// Cancels the running request and drops the delayed runnables (500 ms and 1500 ms) and
		// pending messages, so none of them touch views after destroy.
		cancleRequest(mRequestHandler, true);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	public void open_RefreshLayout() {
		// Posted to the container so that setRefreshing runs after the view is laid out.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
	}


	/**
	 * Row views found once per inflated row and stored as that row's tag.
	 */
	public static class ViewHolder{
		public  TextView tv_doing_name,tv_doing_time;
		public  ImageView iv_doing_image,iv_doing_image_status;
	}
    private static class InvestRecordAdapter extends BaseAdapter{

		/**
		 * Null until the first non-null updateData. getCount then reports 0, which the handler
		 * reads as "no data".
		 */
		private List<ActivityListBean> mData;
		private Context mContext;
		private LayoutInflater inflater;

		public InvestRecordAdapter(Context context,List<ActivityListBean> data) {
			if (context != null) {
				mContext = context;
				inflater = LayoutInflater.from(context);
			}
			if(data != null){
				mData = data;
			}
		}

		/**
		 * A null list is ignored and does not notify the view. Page 1 replaces the rows with the
		 * given list object. Later pages append to the current list; if it is still null, a new
		 * ArrayList is created first.
		 */
		public void updateData(int pageno,List<ActivityListBean> data) {
			if (data != null) {
				if (mData == null) {
					mData = new ArrayList<ActivityListBean>();
				}
				if (pageno == 1) {
					mData = data;
				} else {
					mData.addAll(data);
				}

				notifyDataSetChanged();
			}
		}

		@Override
		public long getItemId(int position) {
			// The id is the bean's hashCode, not its position, so it depends on how
			// ActivityListBean computes its hash.
			return mData.get(position).hashCode();
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public ActivityListBean getItem(int position) {
			return mData != null ? mData.get(position) : null;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder =new ViewHolder();
			// A fresh row is inflated and its views cached in the tag. A recycled row reuses that
			// cached holder, and the holder created above is discarded.
			if (convertView == null) {
				convertView = (LinearLayout) inflater.inflate(R.layout.item_doing_center, parent, false);

				holder.tv_doing_name = (TextView) convertView.findViewById(R.id.tv_doing_name);
				holder.tv_doing_time = (TextView) convertView.findViewById(R.id.tv_doing_time);
				holder.iv_doing_image = (ImageView) convertView.findViewById(R.id.iv_doing_image);
				holder.iv_doing_image_status = (ImageView) convertView.findViewById(R.id.iv_doing_image_status);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			ActivityListBean data = getItem(position);
			if(data != null){
				// Name and time are rebound on every call, because a recycled row still shows its
				// previous item's text.
				holder.tv_doing_name.setText(""+data.getActivityName());
				holder.tv_doing_time.setText("活动时间："+data.getBeginTime()+"-"+data.getEndTime());
                //设置PICASSO加载图片
                Picasso.with(mContext)
                        .load(data.getTitleImage())
                        .placeholder(R.drawable.doing_image_default)
                        .error(R.drawable.doing_image_default)
                        .into(holder.iv_doing_image);
                // Status "0" shows the ended icon and "1" the popular icon. Other or null statuses
                // clear the status image.
                if(data.getStatus() != null && data.getStatus().equals("0")){
                    Glide.with(mContext).load(R.drawable.doing_end_icon).placeholder(R.drawable.doing_end_icon).error(R.drawable.doing_end_icon).dontAnimate().into(holder.iv_doing_image_status);
                }else if(data.getStatus() != null && data.getStatus().equals("1")){
                    Glide.with(mContext).load(R.drawable.doing_popular_icon).placeholder(R.drawable.doing_popular_icon).error(R.drawable.doing_popular_icon).dontAnimate().into(holder.iv_doing_image_status);
                }else{
                    // Clearing cancels any pending Glide load into this recycled view, so an
                    // earlier row's status icon cannot arrive later; the drawable is then removed.
                    Glide.clear(holder.iv_doing_image_status);
                    holder.iv_doing_image_status.setImageDrawable(null);
                }
			}

			return convertView;
		}

        }
}
