/*
 * Shows a paged list of repayment records fetched from a remote endpoint, with pull-down to reload
 * the first page and pull-up to fetch the next. A load starts from lazyLoadOnce, the retry button
 * or a pull, and each goes through execute, which checks connectivity, then internalExecute, which
 * posts a form request only when no earlier request is still running. The response handler parses
 * JSON with Gson, handles expired logins and server messages itself, and hands item lists to
 * updateMyBidsData, which feeds the adapter. Most outcomes end in a message to mHandler, which
 * restores the refresh controls and chooses between the list and an empty or error panel by the
 * adapter's row count. pageNumber is shared state: a pull-up advances it before the request, and a
 * failed page steps it back.
 */
package com.hc9.qhhc.activities.fragments;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.LoginActivity;
import com.hc9.qhhc.activities.swiperefres.PullRefreshListener;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.Paymentinquiry_Data;
import com.hc9.qhhc.entities.Paymentinquiry_Item;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 *
 * 还款查询已还款界面
 *
 */
public class Payment_inquiry_closed extends BaseFragment {
	public static final String TYPE_KEY = "type";
	public static final int Close = 0;
	/**
	 * Sent as the request's type parameter; it starts as Close (0) and nothing in this class
	 * changes it.
	 */
	private int type = Close;
	private View mView;
	private  QHHCApplication qhcApplication ;
	private SwipeRefreshBothPull mRefreshLayout;
	private ListView mListView;
	private MyBidsBaseAdapter mAdapter ;
	private View progress_loading, progress_layout;
	private ImageView image_progress_layout_type;
	private TextView tv_progress_layout_title,tv_progress_layout_empty_message;
	private Button btn_progress_layout_ok;
	private ToastUtil toastUtil;
	/**
	 * Handle of the latest request; null or finished means a new request may start, which is how
	 * every load path avoids overlapping requests.
	 */
	private RequestHandle mRequestHandler ;
	/**
	 * 1-based page sent as pageNum; page 1 replaces the adapter's list and higher pages append to
	 * it.
	 */
	private int pageNumber = 1 ;
	private LinearLayout header;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View getContentView() {
		// Null until onCreateView has inflated the layout.
		return mView != null ?  mView : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only once and then reused, so a re-created fragment view keeps its
		// list, adapter and listeners. The order matters: initView finds the views that the
		// header, adapter and listener setup all use.
		if(mView == null){
			mView = inflater.inflate(R.layout.fragment_payment_inquiry, container, false);
			qhcApplication = (QHHCApplication) getActivity().getApplication();
			initView(mView);
			initHeaderView(LayoutInflater.from(getActivity()));
			initData();
			initListener();
		}

		super.onCreateView(inflater, container, savedInstanceState);
		return mView;
	}

	private void initView(View v)
	{
		mListView = (ListView) v.findViewById(R.id.listview_payment_inquiry);
		mListView.setVisibility(View.VISIBLE);
		progress_layout = v.findViewById(R.id.progress_layout_payment_inquiry);
		progress_loading = v.findViewById(R.id.progress_loading_payment_inquiry);
		image_progress_layout_type = (ImageView) mView.findViewById(R.id.image_progress_layout_type);
		tv_progress_layout_title = (TextView) mView.findViewById(R.id.tv_progress_layout_title);
		tv_progress_layout_empty_message = (TextView) mView.findViewById(R.id.tv_progress_layout_empty_message);
		btn_progress_layout_ok = (Button) mView.findViewById(R.id.btn_progress_layout_ok);
		toastUtil = new ToastUtil(getActivity());
		mRefreshLayout = (SwipeRefreshBothPull) v.findViewById(R.id.SwipeRefreshLayout_payment_inquiry);
		// Pull gestures stay off until a load finishes; updateMyBidsData and every mHandler case
		// turn them back on.
		mRefreshLayout.setEnabled(false);

	}
	
	private void initHeaderView(LayoutInflater inflater)
	{
		header = (LinearLayout) inflater.inflate(R.layout.header_payment_inquiry,
				mListView, false);

		// Added before setAdapter in initData, so the list wraps the adapter with header support.
		mListView.addHeaderView(header);//添加头部
	}

	private void initData(){
		mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
		// Adding a footer before setAdapter makes the ListView wrap the adapter in a
		// header/footer-aware adapter; removing it straight after keeps the footer hidden while
		// still allowing footer changes later on older Android versions.
		mListView.addFooterView(mRefreshLayout.mListViewFooter);
		//listview的初始化,要在设置adapter之前完成
		mAdapter = new MyBidsBaseAdapter(getActivity(),null);
		mListView.setAdapter(mAdapter);
		mListView.removeFooterView(mRefreshLayout.mListViewFooter);
	}

	private void initListener( )
	{

		btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRefreshLayout.setEnabled(false);
				progress_loading.setVisibility(View.VISIBLE);
				progress_layout.setVisibility(View.GONE);
				execute();

			}
		});

		mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
			@Override
			public void onPullUpRefresh() {
				// Scrolls to the last row so the loading footer is in view during the delay.
				mListView.setSelection(mListView.getCount() - 1);
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// A pull made while a request is still running does nothing.
						if ( mRequestHandler == null || mRequestHandler.isFinished()){
							// If page 1 never loaded, a pull-up retries page 1 instead of asking
							// for page 2 of a list that was never shown.
							if(!hasFirstRequestSuccess){
								pageNumber = 1;
								execute();
                            }else {
                                pageNumber++;
                                execute();
                            }
						}
					}
				}, 1500);
			}

			@Override
			public void onPullDownRefresh() {
				if ( mRequestHandler == null || mRequestHandler.isFinished()){
					pageNumber = 1 ;
					execute();
				}
			}
		});

	}

	@Override
	protected void lazyLoadOnce() {
		progress_layout.setVisibility(View.GONE);
		progress_loading.setVisibility(View.VISIBLE);
		// The delayed start is dropped if the fragment is destroyed first, because onDestroy
		// clears mHandler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		}, 1000);
	}


	@Override
	public void setTvTitleBackgroundColor(int color) {

	}

	private void execute(){
		if ( NetWorkUtils.isNetWorkConnect(getActivity())){
			internalExecute();
		}else{
			// Undoes a pull-up's increment: at page 3 with no network it drops back to 2, so the
			// next pull-up asks for page 3 again.
			if ( pageNumber > 1 ){
				pageNumber--;
			}
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);

		}
	}

	private RequestParams getRequestParams(){
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		// Fixed query: type 0, status 0, and pages of 10 rows, so pageNum 3 asks for the third
		// block of 10.
		params.put("type", type) ;
		params.put("status", 0) ;
		params.put("pageNum", pageNumber) ;
		params.put("numPerPage", 10);
		return params;
	}
	private void internalExecute(){
		// Second guard, since the retry button and lazyLoadOnce call execute without checking the
		// handle.
		if ( mRequestHandler == null || mRequestHandler.isFinished() ){
			mRequestHandler = getAsyncHttpClient().post(
					"https://mobile.lending.example/app/repartmentSel",
					getRequestParams(),
					getResponseHandler()
			);
		}
	}

	/**
	 * What values mHandler understands; each one ends a load and restores the refresh controls.
	 */
	private static final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private static final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private static final int MESSAGE_DISMISS_REFRESH_Close= 3;
	private static final int MESSAGE_DISMISS_REFRESH_Mssage= 4;

	/**
	 * Set only when page 1 returns a parsed response; nothing resets it, so after that pull-up
	 * always advances the page.
	 */
	private boolean hasFirstRequestSuccess;
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_DISMISS_REFRESH_Network_Timeout:
					mRefreshLayout.setEnabled(true);
					progress_loading.setVisibility(View.GONE);
					mRefreshLayout.refreshReset();

					toastUtil.showShortToast(getActivity(), "连接服务器超时，请重试" );
					if ( mAdapter.getCount() > 0 ){
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.GONE);
					}else if (mAdapter.getCount() == 0){
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.VISIBLE);
						Glide.with(getActivity()).load(R.drawable.no_network).placeholder(R.drawable.no_network).dontAnimate().into(image_progress_layout_type );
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
					toastUtil.showShortToast(getActivity(), "当前网络不可用，请检查您的网络设置");

					if ( mAdapter.getCount() > 0 ){
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.GONE);
					}else if ( mAdapter.getCount() == 0 ){
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.VISIBLE);
						Glide.with(getActivity()).load(R.drawable.no_network).placeholder(R.drawable.no_network).dontAnimate().into(image_progress_layout_type);
						tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
						tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
						tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
						btn_progress_layout_ok.setVisibility(View.VISIBLE);
					}
					break;
				// Sent both after a successful page and after a generic failure. With zero rows it
				// shows the no-records panel without a retry button, so an empty first page ends
				// here.
				case MESSAGE_DISMISS_REFRESH_Close:
					mRefreshLayout.setEnabled(true);
					progress_loading.setVisibility(View.GONE);
					mRefreshLayout.refreshReset();
					if ( mAdapter.getCount() > 0 ){
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.GONE);
					}else if ( mAdapter.getCount() == 0 ){
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.VISIBLE);
						Glide.with(getActivity()).load(R.drawable.no_data).placeholder(R.drawable.no_data).dontAnimate().into(image_progress_layout_type );
						tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
						tv_progress_layout_empty_message.setVisibility(View.GONE);
						tv_progress_layout_empty_message.setText("");
						btn_progress_layout_ok.setVisibility(View.GONE);
					}
					break;
				case MESSAGE_DISMISS_REFRESH_Mssage:
					mRefreshLayout.setEnabled(true);
					progress_loading.setVisibility(View.GONE);
					// The server's text, set as msg.obj in parseResponse.
					String messge = (String) msg.obj;
					toastUtil.showShortToast(getActivity(),messge);
					mRefreshLayout.refreshReset();
					if ( mAdapter.getCount() > 0 ){
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.GONE);
					}else if ( mAdapter.getCount() == 0 ){
						mListView.setVisibility(View.VISIBLE);
						progress_layout.setVisibility(View.VISIBLE);
						Glide.with(getActivity()).load(R.drawable.no_data).placeholder(R.drawable.no_data).dontAnimate().into(image_progress_layout_type );
						tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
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

	private List<Integer>  list_earlyRepayIds = new ArrayList<Integer>();


	private ResponseHandlerInterface getResponseHandler(){
		return new BaseJsonHttpResponseHandler<Paymentinquiry_Data >(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Paymentinquiry_Data response) {
				// A null response means parseResponse already posted its own message or login
				// handling.
				if ( response != null ){
					if(pageNumber == 1){
						hasFirstRequestSuccess = true;
					}
					Paymentinquiry_Data listdata = response.getData();
					// If the list field is null, updateMyBidsData gets null and steps the page
					// back without posting a message.
					List<Paymentinquiry_Item>  items = listdata.getRepartMentSel();
					updateMyBidsData ( items , true );
				}else{
					updateMyBidsData( null, false);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Paymentinquiry_Data errorResponse) {

				// A timeout or a refused connection both show the timeout message. Any other
				// failure sends the close message.
				if ( throwable instanceof InterruptedIOException){
					mHandler.sendEmptyMessage( MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException){
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
				}
				// Steps pageNumber back so a later pull asks for the same page again.
				updateMyBidsData( null, false);
			}

			@Override
			protected Paymentinquiry_Data parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				if ( !isFailure ){
					LogUtils.log("回款查询===="+rawJsonData);
					Gson gson = new Gson();
					final Paymentinquiry_Data paymentinquiry_data = gson.fromJson(rawJsonData, Paymentinquiry_Data.class);
					if ( paymentinquiry_data != null){
						// Falls through to return the parsed object below.
						if ( paymentinquiry_data.isReturnSuccess() &&  paymentinquiry_data.hasData() ){
							// 含有列表数据

						}else if ( paymentinquiry_data.isLoginExpired() ){
							//登录过期,弹出重新登录提示语
							postRunnable(new Runnable() {
								@Override
								public void run() {
									toastUtil.showShortToast(getActivity(), "请重新登录！");
									qhcApplication.setLoginFlag(false);
									qhcApplication.setUserid("");
									qhcApplication.setTokenid("");
									Intent login_authentication = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
									login_authentication.putExtra("login_authentication_status", 2);
									getActivity().sendBroadcast(login_authentication);
									Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
									startActivity(loginIntent);
									getActivity().finish();
								}
							});
							return null ;
						}else {
							postRunnable(new Runnable() {
								@Override
								public void run() {
									// A non-empty server message is shown as a toast by the Mssage
									// case; otherwise the Close case just ends the load.
									if(paymentinquiry_data.getMsg()!=null && paymentinquiry_data.getMsg().length()>0){
										//含有重要消息提示
										Message message = mHandler.obtainMessage();
										message.what =MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = paymentinquiry_data.getMsg();
										mHandler.sendMessage(message);
									} else {
										mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
									}

								}
							});
							return null ;
						}
					}else{
						// Gson returns null for an empty body, which lands here.
						postRunnable(new Runnable() {
							@Override
							public void run() {

								mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);

								toastUtil.showShortToast(getActivity(),"数据加载出错,请重试");

							}

						});
						return null;
					}
					return paymentinquiry_data;
				}else{
					// Failure body: onFailure will also run and send its own message after this
					// one.
					postRunnable(new Runnable() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
							toastUtil.showShortToast(getActivity(), "服务器出错,请重试");
						}
					});
					return null;
				}
			}
		};
	}

	/**
	 * Shared end point for both callbacks. Only a non-null list with isSuccess reaches the
	 * adapter; anything else steps a page above 1 back by one.
	 */
	public void updateMyBidsData(List<Paymentinquiry_Item> mData , boolean isSuccess ){
		// Once any load has finished, the footer stays visible for later pull-ups.
		mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
		progress_loading.setVisibility(View.GONE);
		if ( mData != null && isSuccess){
			mRefreshLayout.setEnabled(true);
			// For example, page 2 with 4 items after a page 1 of 10 leaves 14 rows.
			mAdapter.updateData( pageNumber, mData );
			mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
		}else if ( pageNumber > 1 ){
			pageNumber--;
		}

		mRefreshLayout.setEnabled(true);
	}

	@Override
	public void onDestroy() {
		// Cancels the request, then removes pending runnables and messages so nothing touches
		// views after the fragment is gone.
		cancleRequest(mRequestHandler, true);
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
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
	public View getScrollableView() {
		return null;
	}

	@Override
	public void fragmentSelected(int position) {
		// Stops any refresh indicator when the fragment is selected.
		mRefreshLayout.setRefreshing(false);
	}

	public void open_RefreshLayout()
	{
		// Shows the refresh indicator after a 200 ms delay without starting a request.
		mRefreshLayout.postDelayed(new Runnable() {

			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		}, 200);
	}


	/**
	 * Row views cached as the tag of each inflated row, so recycled rows skip findViewById.
	 */
	public static class ViewHolder{
        public TextView tv_payment_inquiry_name,tv_payment_inquiry_money,tv_payment_inquiry_month, tv_payment_inquiry_status;
        public ImageView imageview_yjl;
    }

	/**
	 * Backs mListView. Its list starts as null, is replaced by page 1 and grows by each later
	 * page.
	 */
	private class MyBidsBaseAdapter extends BaseAdapter {
		private Context mContext;
		private List<Paymentinquiry_Item> mData;
		private LayoutInflater inflater;
		public MyBidsBaseAdapter( Context context , List<Paymentinquiry_Item> data){
			if ( context != null ){
				mContext = context ;
				inflater = LayoutInflater.from(mContext);
			}
			if ( data != null ) {
				mData = data ;
			}
		}

		/**
		 * A null page is ignored. Page 1 takes the given list itself, and later pages are appended
		 * to it, then the list redraws.
		 */
		public void updateData( int pageNumber, List<Paymentinquiry_Item> data ){
			if ( data != null ){
				if ( mData == null ){mData = new ArrayList<Paymentinquiry_Item>();}
				if ( pageNumber == 1 ) {
					mData = data;
				}else{
					mData.addAll(data);
				}
				mAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			// Zero before the first page, which is the count mHandler checks to choose the empty
			// panel.
			return mData == null ? 0 : mData.size();
		}

		@Override
		public Paymentinquiry_Item getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mData.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
           // The new holder is replaced by the tag when a row is recycled.
           ViewHolder vh = new ViewHolder();
			if ( convertView == null ){
				convertView = inflater.inflate(R.layout.item_payment_inquiry, parent, false);
				vh.tv_payment_inquiry_name = (TextView) convertView.findViewById(R.id.tv_payment_inquiry_name);
				vh.tv_payment_inquiry_money = (TextView) convertView.findViewById(R.id.tv_payment_inquiry_money);
				vh.tv_payment_inquiry_month = (TextView) convertView.findViewById(R.id.tv_payment_inquiry_month);
				vh.tv_payment_inquiry_status = (TextView) convertView.findViewById(R.id.tv_payment_inquiry_status);
				vh.imageview_yjl = (ImageView) convertView.findViewById(R.id.imageview_yjl);
				convertView.setTag(vh);
			}else{
				vh = (ViewHolder) convertView.getTag();
			}
			Paymentinquiry_Item paymentinquiry_item = this.getItem(position);
			if ( paymentinquiry_item != null  ){
					if ( paymentinquiry_item.getLosign_Name() != null && paymentinquiry_item.getLosign_Name().length() > 0 ){
						vh.tv_payment_inquiry_name.setText(""+paymentinquiry_item.getLosign_Name());
					}else{
						vh.tv_payment_inquiry_name.setText("");
					}
				// Loan type "1", "2" or "3" picks the badge. Any other value, or none, clears the
				// badge background.
				if ( paymentinquiry_item.getLoanType()!= null && paymentinquiry_item.getLoanType().length()>0 && paymentinquiry_item.getLoanType().equals("1") ){
					vh.imageview_yjl.setBackgroundResource(R.drawable.back_sectiony);

				}else if ( paymentinquiry_item.getLoanType()!= null && paymentinquiry_item.getLoanType().length()>0 && paymentinquiry_item.getLoanType().equals("2") ){
					vh.imageview_yjl.setBackgroundResource(R.drawable.back_sectionj);

				}else if ( paymentinquiry_item.getLoanType()!= null && paymentinquiry_item.getLoanType().length()>0 && paymentinquiry_item.getLoanType().equals("3") ){
					vh.imageview_yjl.setBackgroundResource(R.drawable.back_sectionl);
				}else{
					vh.imageview_yjl.setBackgroundResource(0);
				}
				// Formatted with decimalFormat, which this class uses without declaring it.
				vh.tv_payment_inquiry_money.setText(""+decimalFormat.format(paymentinquiry_item.getInvest_Money()));
				// Empty or null times show as blank, so a recycled row does not keep the previous
				// row's text.
				if (!TextUtils.isEmpty(paymentinquiry_item.getRepayMent_Time())) {
					vh.tv_payment_inquiry_month.setText("" + paymentinquiry_item.getRepayMent_Time());
				}else{
					vh.tv_payment_inquiry_month.setText("");
				}

				// The status text appears only for status 1 with a non-empty tip; any other row
				// clears it, which matters for recycled rows.
				if( paymentinquiry_item.getStatus() == 1 && paymentinquiry_item.getMessageTip()!=null && paymentinquiry_item.getMessageTip().length()>0){
					//已还款
					vh.tv_payment_inquiry_status.setText("" + paymentinquiry_item.getMessageTip());
					return convertView;

				}else{
					vh.tv_payment_inquiry_status.setText("");
				}
			}
			return convertView;
		}
	}
}
