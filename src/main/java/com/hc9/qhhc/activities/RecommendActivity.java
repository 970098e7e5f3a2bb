/*
 * Shows the signed-in user's recommendation QR code with a title and text fetched from the server,
 * and reloads them on pull-to-refresh. onCreate shows the refresh spinner, fills the account line
 * from stored user info and schedules execute after 500 ms; each swipe also calls execute. execute
 * loads the QR image with Glide and posts the recommend request unless one is still running, or
 * reports no network. Parsing, success and failure each end by sending a message to mHandler,
 * whose cases stop the spinner and, for errors, show a toast. onDestroy cancels the request and
 * drops everything still queued.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.RecommendData;
import com.hc9.qhhc.entities.RecommendItem;
import com.hc9.qhhc.entities.UserInfo;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class RecommendActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	private RequestHandle mRequestHandler;
	private View verticalLine;
	private TextView tv_recommendactivity_userid;
	
	private QHHCApplication qhcApplication;

	private ImageView ivMyRecommendQRcode;
	private TextView tvRecommendCode ;
	private TextView tvQRcodeTitle ;
	private ImageView mLogo;
	private TextView mTitle;
	private RecommendAdapter mAdapter;
	private ImageView activity_image_recommend;
	
	private ToastUtil toastUtil;
	
	private SwipeRefreshLayout mRefreshLayout;
	
	/**
	 * Message codes for mHandler: 1 and 2 show a timeout or no-network toast, 3 only stops the
	 * spinner, and 4 shows the server message carried in msg.obj.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
	/**
	 * Built with the default constructor on the thread that creates the activity, so every case
	 * runs there and can touch the views; each case turns the refresh spinner off.
	 */
	private Handler mHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				mRefreshLayout.setRefreshing(false);
				toastUtil.showShortToast(RecommendActivity.this, "网络连接超时，请重试");
				break;
			case MESSAGE_DISMISS_REFRESH_NO_Network:
				mRefreshLayout.setRefreshing(false);
				toastUtil.showShortToast(RecommendActivity.this, "当前网络不可用，请检查您的网络设置");
				break;
			case MESSAGE_DISMISS_REFRESH_Close:
				mRefreshLayout.setRefreshing(false);
				break;
			case MESSAGE_DISMISS_REFRESH_Mssage:
				String messge=(String) msg.obj;
				toastUtil.showShortToast(RecommendActivity.this, messge);
				mRefreshLayout.setRefreshing(false);
				break;
			default:
				break;
			}
		};
	};
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        qhcApplication = (QHHCApplication) getApplication();
        toastUtil = new ToastUtil(this);
        initView();
        initListener();
        requestData();
    } 

    private void initView() {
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
    	mTitle.setText(R.string.recommend);
    	initListView();
    	tv_recommendactivity_userid=(TextView) findViewById(R.id.tv_recommendactivity_userid);
    	
    	activity_image_recommend=(ImageView) findViewById(R.id.activity_image_recommend);
    }
    
    private void initListView() {
    	ivMyRecommendQRcode = (ImageView) findViewById(R.id.iv_my_recommend_qrcode1);
    	tvRecommendCode = (TextView)findViewById(R.id.tv_recommend_code1);
    	tvQRcodeTitle = (TextView)findViewById(R.id.tv_qrcode_title1);
    	mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout_recommendactivity);
    }
    
    private void initListener() {
    	mActionBarLogo.setOnClickListener(this);
    	mRefreshLayout.setColorSchemeResources(R.color.action_bar_red, R.color.action_bar_red, R.color.action_bar_red, R.color.action_bar_red);
        // A swipe queues execute on mHandler instead of calling it directly; a request that is
        // still running is not sent again.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
            public void onRefresh() {
				mHandler.post(new Runnable() {
			        public void run() {
			        	execute();
			        }
			    });
            }
        });
    }
    
    private void requestData() {
    	open_RefreshLayout();
    	// The first load waits 500 ms; onDestroy removes this runnable if the activity closes
    	// sooner.
    	mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				execute();
			}
		}, 500);
		UserInfo userInfo = Configuration.getUserInfo_Personal(RecommendActivity.this);
		if(userInfo != null){
			userInfo.getUserType();
			String auth = userInfo.getPlatform();
			boolean phone_use=false;
			// The username is shown only when the platform field is exactly OK; any other value,
			// including empty or null, shows the phone number, and with no stored user the line is
			// cleared.
			if(auth != null && auth.length() > 0){
				if(auth.equals("OK")){
					phone_use=true;
				}
			}
			if(phone_use){
				tv_recommendactivity_userid.setText(""+userInfo.getUserName());
			}else{
				tv_recommendactivity_userid.setText(""+userInfo.getPhone());
			}
		}else{
			tv_recommendactivity_userid.setText("");
		}
    }

    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // Sends the ids held by the application plus type 1 as a multipart body.
        params.setForceMultipartEntityContentType(true);
		params.put("userId",qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
        params.put("type", 1);
        return params;
    }
	
	/**
	 * Returns null unless the stored user info decrypts; otherwise the ids are appended as query
	 * pairs, e.g. userId 42 and tokenId t9 give the base followed by userId=42&tokenId=t9, so the
	 * base URL must already end where a query pair can follow.
	 */
	private String getQRcodeUrl() {
		String urlStr=null;
		Configuration.UserInfo info = new Configuration.UserInfo();
		int result = Configuration.getUserInfo(this, info);
		if (result == Configuration.UserInfo.DECRYPT_OK) {
			urlStr=URL.getRecommendQRcodeURL()+"userId="+info.userInfo.getUserId()+"&tokenId="+info.userInfo.getTokenId();
		}
		return urlStr;
	}
    
	private void execute(){
		// The QR image reloads on every call, but a new POST is sent only when none exists or the
		// last one has finished, so repeated swipes do not stack requests.
		if(NetWorkUtils.isNetWorkConnect(this)){
			Glide.with(this).load(getQRcodeUrl()).dontAnimate().into(ivMyRecommendQRcode);
			if (mRequestHandler == null || mRequestHandler.isFinished()) {
	            mRequestHandler = getAsyncHttpClient().post(URL.getRecommendURL(), 
	            		getRequestParams(), getResponseHandler());
	        }
		}else{
			// Without a connection nothing is fetched; the no-network toast and the spinner stop
			// come one second later.
			mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_NO_Network, 1000);
		}
	}
	
	private ResponseHandlerInterface getResponseHandler() {
        return new BaseJsonHttpResponseHandler<RecommendData>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RecommendData response) {
                List<RecommendItem> data = null;
                // parseResponse returns a non-null object only when the reply parsed, reported
                // success and had data, so null here covers every rejected reply.
                if (response != null) {
                    data = response.getData().getNowRecommend();
                    updateRecommendData(data, true);
                } else {
                	updateRecommendData(null, false);
                }
                
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, RecommendData errorResponse) {
            	// Timeouts (InterruptedIOException, which SocketTimeoutException extends) and
            	// refused host connections both give the timeout toast; any other error gives the
            	// no-network toast.
            	if (throwable instanceof InterruptedIOException) {
            		mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
    			} else if (throwable instanceof HttpHostConnectException) {
    				mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
    			} else {
    				mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
    			}
            	// Also queues the stop message, after the toast message.
            	updateRecommendData(null, false);
            }

            @Override
            protected RecommendData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            	RecommendData localRecommendData = null;
            	if (!isFailure) {
            		Gson gson = new Gson();
                	localRecommendData = gson.fromJson(rawJsonData, RecommendData.class);
					if(localRecommendData != null){
						if (!localRecommendData.isReturnSuccess() || !localRecommendData.hasData()) {
							// A final copy is needed because localRecommendData is reassigned
							// below and the runnable can capture only final locals.
							final RecommendData recommendData=localRecommendData;
							postRunnable(new Runnable() {
								@Override
								public void run() {
									if (recommendData.getMsg() != null) {
										Message message=mHandler.obtainMessage();
										message.what=MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj=recommendData.getMsg();
										mHandler.sendMessage(message);
									}
								}
							});
							localRecommendData=null;
						}
					}else{
						postRunnable(new Runnable() {
							@Override
							public void run() {
								toastUtil.showShortToast(RecommendActivity.this, "数据加载出错,请重试");
							}
						});
						localRecommendData=null;
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							toastUtil.showShortToast(RecommendActivity.this, "服务器出错,请重试");
						}
					});
					localRecommendData=null;
				}
                return localRecommendData;
            }
            
        };
    }
	
	/**
	 * Only the first item is shown, so a successful list must hold at least one; in every case the
	 * stop message is then sent so the spinner turns off.
	 */
	public void updateRecommendData(List<RecommendItem> mData, boolean isSuccess) {
		if (mData != null && isSuccess) {
			updateHeader(mData.get(0));
			mData.size();
		}
		mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
	}
	
	public void updateHeader(RecommendItem mData) {
		// A null title or null contents leaves the text already on screen.
		if (mData.getTitle() != null) {
			tvQRcodeTitle.setText(mData.getTitle());
		}
		if (mData.getContents() != null) {
			tvRecommendCode.setText(mData.getContents());
		}
		activity_image_recommend.setImageResource(R.drawable.image_user_photo);
	}
	
	public void updateAdatper(List<RecommendItem> mData) {
		mAdapter.updateData(mData);
	}
	
	@Override
    public void onClick(View view) {
    	
        switch (view.getId()) {
        
        case R.id.fl_action_bar_logo: //左上角返回按钮
            finish();
            break;
            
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
    	// Passes the request to the base class's cancleRequest, then drops queued runnables and
    	// messages, including the delayed first execute and any pending toast, so none runs after
    	// destroy.
    	cancleRequest(mRequestHandler, true);
    	mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    
    /**
     * Holds the two text views of a list row, stored in the row's tag.
     */
    public static class ViewHolder{
    	TextView tips;
    	TextView specification;
    }
    
    private class RecommendAdapter extends BaseAdapter {
    	
    	private Context mContext;
    	
    	private List<RecommendItem> mData;
    	
    	private LayoutInflater inflater;

    	public RecommendAdapter(Context context, List<RecommendItem> data) {
    		if (context != null) {
    			mContext = context;
    			inflater = LayoutInflater.from(context);
    		}
    		if (data != null) {
    			mData = data;
    			verticalLine.setVisibility(View.VISIBLE);
    		}
    	}
    	
    	/**
    	 * A null list is ignored; otherwise the adapter takes the given list itself and redraws.
    	 */
    	public void updateData(List<RecommendItem> mData) {
    		if (mData != null) {
    			if (this.mData == null) {
    				this.mData = new ArrayList<RecommendItem>();
    			}
    			this.mData = mData;
    			notifyDataSetChanged();
    			verticalLine.setVisibility(View.VISIBLE);
    		}
    	}
    	
		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public RecommendItem getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mData.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = new ViewHolder();
			// Rows are inflated once and then reused; the holder kept in the tag saves repeating
			// the view lookups.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.recommend_item, parent, false);
				vh.tips=(TextView) convertView.findViewById(R.id.tv_tips);
				vh.specification=(TextView) convertView.findViewById(R.id.tv_specification);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder) convertView.getTag();
			}
			
			RecommendItem item = getItem(position);
			vh.tips.setText(item.getTitle());
			// Contents are parsed as HTML, so markup in the server text is rendered instead of
			// shown as raw tags.
			vh.specification.setText(Html.fromHtml(item.getContents()));
			return convertView;
		}
    	
    }
    
    
    public void open_RefreshLayout() {
    	// Posting defers setRefreshing(true) to the layout's message queue, so it runs after
    	// onCreate has returned instead of during setup.
    	mRefreshLayout.post(new Runnable() {
            public void run() {
    			mRefreshLayout.setRefreshing(true);
            }
        });
    }
    
}
