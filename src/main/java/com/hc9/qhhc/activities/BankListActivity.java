/*
 * Shows the signed-in user's bound bank cards in a paged, pull-to-refresh list, and lets the user
 * delete a card after confirming with an SMS code. onResume calls requestData, which schedules
 * execute. execute checks connectivity and posts the list request, whose parseResponse turns the
 * JSON into RechargeData; onSuccess then passes the rows through updateBankListData into
 * BankListAdapter.updateMore, which replaces the rows on page 1 and appends them on later pages.
 * Every outcome ends in a message to mHandler_swrefresh, which stops the refresh spinner and
 * chooses between the list and an empty or error panel. Tapping a row opens a dialog whose
 * get-code button starts a 90-second countdown, and whose delete button posts the card with the
 * typed code and removes the row on success; each of the three requests is skipped while its
 * previous handle is still unfinished.
 */
package com.hc9.qhhc.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.swiperefres.PullRefreshListener;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.ApplicationCookieStore;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.BankItem;
import com.hc9.qhhc.entities.BaseData;
import com.hc9.qhhc.entities.RechargeData;
import com.hc9.qhhc.rsa.ClientEncryptor;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.ProgressDialog;
import com.hc9.qhhc.view.SelectBankCardDialog;
import com.hc9.qhhc.view.dialog.CustomizeDialog_Recharge_Withdraw;
import com.squareup.picasso.Picasso;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：银行卡列表
 */
public class BankListActivity extends BaseActivity implements View.OnClickListener {

	public static final int ALL_BANK_LIST = -1;

	public static final int ADD_BANK_CARD_REQUEST_CODE = 136;

	/**
	 * Sent as the "baofoo_code" extra when the confirm button of customizeDialog_NewHand opens
	 * HuifuOpenedActicity_Two.
	 */
	private static final int Baofoo_code = 11;

	private QHHCApplication qhcApplication;

	private ListView mListView;
	/**
	 * Created empty in initData; its getCount is what every mHandler_swrefresh case checks to
	 * decide between showing rows and showing the empty or error panel.
	 */
	private BankListAdapter mAdapter;
	private HeaderViewListAdapter headerAdapter;
	/**
	 * Shown by the action-bar add button only when qhcApplication.isVerified() is true; its
	 * listeners are attached in initListener.
	 */
	private CustomizeDialog_Recharge_Withdraw customizeDialog_NewHand;

	private TextView mTitle;
	private ImageView mLogo;
	private TextView tv_right;
	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	/**
	 * 1-based page sent as pageNum. Page 1 makes the adapter replace its rows, and higher pages
	 * append. Pull-up raises it, and onFailure lowers it again when it is above 1.
	 */
	private int pageNumber = 1;
	/**
	 * Handle of the list request in flight; a new list request starts only when this is null or
	 * finished, so overlapping refreshes are dropped rather than queued.
	 */
	private RequestHandle mRequestHandler;


	private int timer = 0;//获取验证码倒计时
	/**
	 * Created in a field initialiser on the thread that builds the activity, so the countdown
	 * runnable posted here runs on that thread's looper.
	 */
	private Handler mHandler = new Handler();
	private RequestHandle mRequestSendSMSCode;
	private SelectBankCardDialog mDialog;
	private ImageView ivCloseBankCard;
	private Button btnDeleteNow;
	private Button btnDeleteCancle;
	private EditText etSmsCodeInput;
	private TextView tvReceiveCodePhone;
	private TextView tvGetCfmCode;
	/**
	 * Counts timer down by one each second and relabels the code button. From timer = 90 it shows
	 * 89, 88, … 0, one step per second; the run after 0 restores the label and re-enables the
	 * button. removeHandlerCallBacks stops it early.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {

			if (timer > 0) {
				--timer;
				// get_cfm_code_disabled is a format string that takes the remaining seconds.
				tvGetCfmCode.setText(String.format(getString(R.string.get_cfm_code_disabled), timer));
				mHandler.postDelayed(this, 1000);
			} else {
				tvGetCfmCode.setText(getString(R.string.get_cfm_code));
				tvGetCfmCode.setEnabled(true);
			}
		}
	};
	private RequestHandle mRequestDeleteBankCard;
	private TextView tvFormatBankCard;


	private View progress_loading;
	private View progress_layout;
	private TextView tv_progress_layout_title;
	private TextView tv_progress_layout_empty_message;
	private Button btn_progress_layout_ok;
	private ImageView image_progress_layout_type;
	private SwipeRefreshBothPull mRefreshLayout;
	/**
	 * Becomes true after the first successful page-1 response; until then a pull-up reloads page 1
	 * instead of moving to the next page.
	 */
	private boolean hasFirstRequestSuccess;
	private ToastUtil toastUtil;


	/**
	 * what codes for mHandler_swrefresh: connection timeout, no network, plain close, and close
	 * with a server message carried in msg.obj.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
	/**
	 * Every case re-enables the swipe layout, stops its spinner and hides the full-screen loader.
	 * If the adapter then has rows, the panel is hidden. If it has none, the panel shows an image
	 * and a title, plus a retry button in the two network cases only.
	 */
	private Handler mHandler_swrefresh = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case MESSAGE_DISMISS_REFRESH_Network_Timeout:
					mRefreshLayout.setEnabled(true);
					mRefreshLayout.setRefreshing(false);
					progress_loading.setVisibility(View.GONE);
					toastUtil.showShortToast(BankListActivity.this, "连接服务器超时，请重试");
					if (mAdapter.getCount() > 0) {
						progress_layout.setVisibility(View.GONE);
					} else {
						if (mAdapter.getCount() == 0) {
							progress_layout.setVisibility(View.VISIBLE);
							Glide.with(BankListActivity.this)
									.load(R.drawable.no_network)
									.placeholder(R.drawable.no_network)
									.dontAnimate()
									.into(image_progress_layout_type);
							tv_progress_layout_title.setText("啊哦，加载数据失败~");
							tv_progress_layout_empty_message.setText("");
							tv_progress_layout_empty_message.setVisibility(View.GONE);
							btn_progress_layout_ok.setVisibility(View.VISIBLE);
						}
					}

					break;
				case MESSAGE_DISMISS_REFRESH_NO_Network:
					mRefreshLayout.setEnabled(true);
					mRefreshLayout.setRefreshing(false);
					progress_loading.setVisibility(View.GONE);
					toastUtil.showShortToast(BankListActivity.this, "当前网络不可用，请检查您的网络设置");
					if (mAdapter.getCount() > 0) {
						progress_layout.setVisibility(View.GONE);
					} else {
						if (mAdapter.getCount() == 0) {
							progress_layout.setVisibility(View.VISIBLE);
							Glide.with(BankListActivity.this)
									.load(R.drawable.no_network)
									.placeholder(R.drawable.no_network)
									.dontAnimate()
									.into(image_progress_layout_type);
							tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
							tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
							tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
							btn_progress_layout_ok.setVisibility(View.VISIBLE);
						}
					}

					break;
				// No toast here, because this code follows successful loads as well as failures;
				// an empty result therefore shows the no-records panel without a retry button.
				case MESSAGE_DISMISS_REFRESH_Close:
					mRefreshLayout.setEnabled(true);
					mRefreshLayout.setRefreshing(false);
					progress_loading.setVisibility(View.GONE);
					if (mAdapter.getCount() > 0) {
						progress_layout.setVisibility(View.GONE);
					} else {
						if (mAdapter.getCount() == 0) {
							progress_layout.setVisibility(View.VISIBLE);
							Glide.with(BankListActivity.this)
									.load(R.drawable.no_data)
									.placeholder(R.drawable.no_data)
									.dontAnimate()
									.into(image_progress_layout_type);
							tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
							tv_progress_layout_empty_message.setVisibility(View.GONE);
							tv_progress_layout_empty_message.setText("");
							btn_progress_layout_ok.setVisibility(View.GONE);
						}
					}

					break;
				case MESSAGE_DISMISS_REFRESH_Mssage:
					mRefreshLayout.setEnabled(true);
					mRefreshLayout.setRefreshing(false);
					progress_loading.setVisibility(View.GONE);
					// msg.obj must be a String; it is toasted and, when the list is empty,
					// appended to the panel title.
					String messge = (String) msg.obj;
					toastUtil.showShortToast(BankListActivity.this, messge);
					if (mAdapter.getCount() > 0) {
						progress_layout.setVisibility(View.GONE);
					} else {
						if (mAdapter.getCount() == 0) {
							progress_layout.setVisibility(View.VISIBLE);
							Glide.with(BankListActivity.this)
									.load(R.drawable.no_data)
									.placeholder(R.drawable.no_data)
									.dontAnimate()
									.into(image_progress_layout_type);
							tv_progress_layout_title.setText("啊哦，" + messge);
							tv_progress_layout_empty_message.setVisibility(View.GONE);
							tv_progress_layout_empty_message.setText("");
							btn_progress_layout_ok.setVisibility(View.GONE);
						}
					}

					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_list);
		QHHCApplication.addActivity(this);
		toastUtil = new ToastUtil(BankListActivity.this);
		qhcApplication = (QHHCApplication) getApplication();
		// The order is needed: initView creates the views and the confirm dialog that initData and
		// initListener use.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
		// Each action-bar piece is inflated with its container for layout parameters but not
		// attached, then added explicitly below.
		mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
		tv_right = (TextView) getLayoutInflater().inflate(R.layout.right_action_bar, mActionBarExtra, false);
		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);
		mActionBarExtra.addView(tv_right);
		mLogo.setImageResource(R.drawable.back);
		mTitle.setText(R.string.bound_bank_card);
		tv_right.setText(R.string.add_bank_card_name);

		customizeDialog_NewHand = new CustomizeDialog_Recharge_Withdraw(this, "提示", "汇付帐号未开通不能进行银行卡添加，单击确定进入页面授权,取消返回页面？");
		initListView();
	}

	private void initListView() {
		mListView = (ListView) findViewById(R.id.bank_swipemenu_listView);
		mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swiperefreshlayout_banklist);
		// Disabled until the first response arrives; updateBankListData and every handler case
		// turn it back on.
		mRefreshLayout.setEnabled(false);
		// The footer is added before setAdapter and removed just after it in initData. On older
		// Android versions footers can only be added before setAdapter, so the list adapter stays
		// wrapped for later footer changes.
		mListView.addFooterView(mRefreshLayout.mListViewFooter);
		progress_layout = findViewById(R.id.progress_layout);
		progress_loading = findViewById(R.id.progress_loading);
		image_progress_layout_type = (ImageView) findViewById(R.id.image_progress_layout_type);
		tv_progress_layout_title = (TextView) findViewById(R.id.tv_progress_layout_title);
		tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
		btn_progress_layout_ok = (Button) findViewById(R.id.btn_progress_layout_ok);
	}

	private void initData() {
		// Makes this activity's HTTP client use the application-wide cookie store for all three
		// requests.
		getAsyncHttpClient().setCookieStore(ApplicationCookieStore.getIntance((QHHCApplication) getApplicationContext()));
		// A null list makes getCount return 0, so requestData shows the full-screen loader on the
		// first resume.
		mAdapter = new BankListAdapter(BankListActivity.this, null);
		mListView.setAdapter(mAdapter);
		mListView.removeFooterView(mRefreshLayout.mListViewFooter);
	}

	private void initListener() {
		mActionBarLogo.setOnClickListener(this);
		mActionBarExtra.setOnClickListener(this);

		// Retry from the error panel: hides the panel and shows the loader, then either requests
		// again or posts the no-network message straight away.
		btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRefreshLayout.setEnabled(false);
				progress_loading.setVisibility(View.VISIBLE);
				progress_layout.setVisibility(View.GONE);
				if (NetWorkUtils.isNetWorkConnect(BankListActivity.this)) {
					execute();
				} else {
					mHandler_swrefresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}
			}
		});

		customizeDialog_NewHand.setClicklistener(new CustomizeDialog_Recharge_Withdraw.ClickListenerInterface() {
			@Override
			public void doConfirm() {

				Intent intent = new Intent(BankListActivity.this, HuifuOpenedActicity_Two.class);
				intent.putExtra("baofoo_code", Baofoo_code);
				startActivity(intent);
				customizeDialog_NewHand.dismiss();
			}

			@Override
			public void doCancel() {
				customizeDialog_NewHand.dismiss();
			}
		});

		// Each tap builds a new delete dialog for the tapped card; getItemAtPosition resolves the
		// position through the list's adapter.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startDeleteDialog((BankItem) parent.getItemAtPosition(position));
			}
		});


		//设置上拉刷新
		mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {

			@Override
			public void onPullUpRefresh() {
				// Scrolls to the last row so the loading footer is visible. The request runs 1.5 s
				// later on mHandler_swrefresh, so onDestroy's removeCallbacksAndMessages drops it
				// if the screen closes first.
				mListView.setSelection(mListView.getCount() - 1);
				mHandler_swrefresh.postDelayed(new Runnable() {

					@Override
					public void run() {

						// pageNumber advances only when connected, because without network execute
						// just posts the no-network message and no onFailure runs to step the page
						// back. Advancing anyway would make the next pull skip a page.
						if (mRequestHandler == null || mRequestHandler.isFinished()) {
							if (!hasFirstRequestSuccess) {
								pageNumber = 1;
								execute();
							} else {
								if (NetWorkUtils.isNetWorkConnect(BankListActivity.this)) {
									pageNumber++;
								}
								execute();
							}
						}
					}
				}, 1500);
			}

			@Override
			public void onPullDownRefresh() {

				// Pull-down always restarts from page 1, which makes updateMore replace the rows
				// instead of appending.
				if (mRequestHandler == null || mRequestHandler.isFinished()) {
					pageNumber = 1;
					execute();
				}
			}
		});


	}

	/**
	 * The full-screen loader is shown only when the list is empty. With rows already shown, the
	 * reload happens without hiding them. Called from onResume, so every return to this screen
	 * reloads from page 1.
	 */
	private void requestData() {
		if (mAdapter.getCount() == 0) {
			progress_layout.setVisibility(View.GONE);
			progress_loading.setVisibility(View.VISIBLE);
		}
		// Posted on mHandler_swrefresh so that a pending load is cancelled by onDestroy.
		mHandler_swrefresh.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mRequestHandler == null || mRequestHandler.isFinished()) {
					pageNumber = 1;
					execute();
				}
			}
		}, 500);
	}

	/**
	 * Builds the list query from the ids held by QHHCApplication, with a fixed page size of 10.
	 * The SMS and delete params read the ids from Configuration instead.
	 */
	private RequestParams getRequestParams() {

		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		params.put("pageNum", pageNumber);
		params.put("numPerPage", 10);
		params.put("type", 1);
		return params;
	}

	/**
	 * Connectivity gate for list loads: without network no request is made, and the no-network
	 * toast and panel are produced directly.
	 */
	private void execute() {
		if (NetWorkUtils.isNetWorkConnect(BankListActivity.this)) {
			internalExecute();
		} else {
			mHandler_swrefresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
		}
	}

	private void internalExecute() {
		if (mRequestHandler == null || mRequestHandler.isFinished()) {
			mRequestHandler = getAsyncHttpClient().post(URL.getBankListURL(), getRequestParams(), getResponseHandler());
		}
	}

	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<RechargeData>() {

			// parseResponse returns null after it has already posted its own message, so a null
			// response here only re-enables the swipe layout.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, final RechargeData response) {
				if (response != null) {

					// Only a page-1 success sets the flag, so a later success on page 2 cannot
					// stand in for it.
					if (pageNumber == 1) {
						hasFirstRequestSuccess = true;
					}

					// parseResponse returns non-null only when hasData() was true, which is what
					// getData() relies on here.
					updateBankListData(response.getData().getList(), true);

				} else {
					updateBankListData(null, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, RechargeData errorResponse) {

				// Read timeouts and refused connections post the timeout message here. Other
				// failures close the refresh without a message of their own.
				if (throwable instanceof InterruptedIOException){
					mHandler_swrefresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException){
					mHandler_swrefresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else {
					mHandler_swrefresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
				}

				// Undoes the pull-up increment so the next pull asks for the same page again. For
				// example, a failed page 3 leaves pageNumber at 2, and the next pull-up moves it
				// back to 3; page 1 is never lowered.
				if (pageNumber > 1) {
					pageNumber--;
				}
				updateBankListData(null, false);
			}

			@Override
			protected RechargeData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				RechargeData bankListData;
				if (!isFailure) {
					Gson gson = new Gson();
					bankListData = gson.fromJson(rawJsonData, RechargeData.class);
					if (bankListData != null) {
						// A body is usable only when the server reports success and carries data;
						// an expired login is handled before any other failure.
						if (!bankListData.isReturnSuccess() || !(bankListData.hasData())) {
							if (bankListData.isLoginExpired()) {
								// On an expired login this clears the stored login flag and ids,
								// broadcasts status 2, opens LoginActivity and finishes this
								// screen.
								postRunnable(new Runnable() {

									@Override
									public void run() {
										toastUtil.showShortToast(BankListActivity.this, "请重新登录！");
										qhcApplication.setLoginFlag(false);
										qhcApplication.setUserid("");
										qhcApplication.setTokenid("");

										Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
										i.putExtra("login_authentication_status", 2);
										sendBroadcast(i);

										Intent intent = new Intent(BankListActivity.this, LoginActivity.class);
										startActivity(intent);
										finish();
									}
								});
								bankListData = null;
							} else {
								// Copied to a final local so the anonymous Runnable can read it.
								final RechargeData bankListData1 = bankListData;
								postRunnable(new Runnable() {

									@Override
									public void run() {
										// A null or empty server message only ends the refresh
										// without showing a message.
										if (bankListData1.getMsg() != null && bankListData1.getMsg().length() > 0) {
											android.os.Message message = mHandler_swrefresh.obtainMessage();
											message.what = MESSAGE_DISMISS_REFRESH_Mssage;
											message.obj = bankListData1.getMsg();
											mHandler_swrefresh.sendMessage(message);
										} else {
											mHandler_swrefresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
										}
									}
								});
								bankListData = null;
							}
						}

					} else {
						// Gson gave null, for example for an empty body; this closes the refresh
						// and shows a load-error toast.
						postRunnable(new Runnable() {

							@Override
							public void run() {
								mHandler_swrefresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
								toastUtil.showShortToast(BankListActivity.this, "数据加载出错,请重试");

							}
						});
						bankListData = null;
					}

				} else {

					// The request itself failed; this posts a server-error toast alongside the
					// close message, and onFailure then posts its own message as well.
					postRunnable(new Runnable() {

						@Override
						public void run() {
							mHandler_swrefresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
							toastUtil.showShortToast(BankListActivity.this, "服务器出错,请重试");
						}
					});
					bankListData = null;
				}

				return bankListData;
			}
		};
	}

	/**
	 * Only a non-null list with isSuccess reaches the adapter and posts the close message. Every
	 * call re-enables the swipe layout, including the (null, false) calls from onSuccess and
	 * onFailure.
	 */
	public void updateBankListData(List<BankItem> mData, boolean isSuccess) {
		if (mData != null && isSuccess) {
			// pageNumber decides whether updateMore replaces the rows (page 1) or appends them.
			mAdapter.updateMore(pageNumber, mData);
			mHandler_swrefresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
		}
		mRefreshLayout.setEnabled(true);
	}

	/**
	 * The ids come from Configuration's stored user info; if that does not return DECRYPT_OK, the
	 * request is sent without userId and tokenId.
	 */
	private RequestParams getSendSMSRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		Configuration.UserInfo info = new Configuration.UserInfo();
		if (Configuration.getUserInfo(this, info) == Configuration.UserInfo.DECRYPT_OK) {
			params.put("userId", info.userInfo.getUserId());
			params.put("tokenId", info.userInfo.getTokenId());
		}
		return params;
	}

	/**
	 * Skipped while a previous send is unfinished. The progress dialog shown here is dismissed in
	 * both onSuccess and onFailure.
	 */
	private void sendSMScode() {
		if (mRequestSendSMSCode == null || mRequestSendSMSCode.isFinished()) {
			ProgressDialog.showDialog(this, "发送验证码...");
			mRequestSendSMSCode = getAsyncHttpClient().post(URL.getURL_sendSmsCodeForBindCard(), getSendSMSRequestParams(), getSendSMSResponseHandler());
		}
	}

	private ResponseHandlerInterface getSendSMSResponseHandler() {
		return new BaseJsonHttpResponseHandler<BaseData<?>>() {

			@Override
			protected BaseData<?> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				BaseData<?> sendSMScodeData;
				if (!isFailure) {
					Gson gson = new Gson();
					sendSMScodeData = gson.fromJson(rawJsonData, BaseData.class);
					if (sendSMScodeData != null) {
						if (sendSMScodeData.isReturnSuccess()) {
							postRunnable(new Runnable() {
								@Override
								public void run() {
									// Guards against a second success during a running countdown
									// posting runnable again, which would make it tick twice per
									// second.
									if (timer <= 0) {
										tvGetCfmCode.setEnabled(false);
										timer = 90;
										mHandler.post(runnable);
									}
								}
							});

						} else {
							final BaseData sendSMScodeData1 = sendSMScodeData;
							postRunnable(new Runnable() {
								@Override
								public void run() {
									// Reuses the list's message code, so the server text is
									// toasted and, if the list is empty, also written into the
									// empty-panel title.
									if (sendSMScodeData1.getMsg() != null) {
										Message message = new Message();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = sendSMScodeData1.getMsg();
										mHandler_swrefresh.sendMessage(message);
									}
								}
							});
							sendSMScodeData = null;
						}
					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								toastUtil.showShortToast(BankListActivity.this, "验证码获取出错,请重试");
							}
						});
						sendSMScodeData = null;
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							toastUtil.showShortToast(BankListActivity.this, "服务器出错,请重试");
						}
					});
					sendSMScodeData = null;
				}

				return sendSMScodeData;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseData<?> response) {
				// Non-null only when parseResponse saw a successful reply, which also started the
				// countdown.
				if (response != null) {
					toastUtil.showShortToast(BankListActivity.this, "验证码已发送,请注意查收");
				}
				ProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseData<?> errorResponse) {
				// Network failures reuse the list handler's timeout case, which also resets the
				// refresh views of the list.
				if (throwable instanceof InterruptedIOException){
					mHandler_swrefresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException){
					mHandler_swrefresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else {
					toastUtil.showShortToast(BankListActivity.this, "服务器出错,请重试");
				}

				ProgressDialog.dismissDialog();
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fl_action_bar_logo:
				finish();
				break;
			// A verified user gets the confirm dialog. Otherwise a web page opens at the URL held
			// by QHHCApplication, with type=1 and the user id and token appended as query
			// parameters.
			case R.id.fl_action_bar_extra_info:
				if (qhcApplication.isVerified()) {

					customizeDialog_NewHand.show();

				} else {
					Intent intentaa = new Intent(this,
							GeneralWebViewActicity.class);
					intentaa.putExtra("com.hc9.qhhc.WEB_URL", qhcApplication.getHuiFuBankCardUrl() + "?type=1&userId="
							+ qhcApplication.getUserid() + "&tokenId="
							+ qhcApplication.getTokenid());
					startActivity(intentaa);

				}
				break;
			// The countdown is stopped before the dialog is dismissed, so the next dialog starts
			// with timer at 0.
			case R.id.iv_close_pop_bank_card:
				removeHandlerCallBacks();
				mDialog.dismiss();
				break;
			case R.id.tv_delete_bank_card_get_cfm_code:
				sendSMScode();
				break;
			case R.id.btn_delete_bank_card_cancle:
				removeHandlerCallBacks();
				mDialog.dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked. Any RESULT_OK result adds the Serializable
		// "Add_Bank_Card_Key" extra as a new row.
		switch (resultCode) {
			case RESULT_OK:
				updateAdapterBankCard((BankItem) data.getSerializableExtra("Add_Bank_Card_Key"));
				break;
			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	//添加新的银行卡，更新Adapter数据
	private void updateAdapterBankCard(BankItem item) {
		List<BankItem> items = new ArrayList<BankItem>();
		items.add(item);
		// Any page number other than 1 makes updateMore append; 2 is passed so the new card is
		// added after the existing rows.
		mAdapter.updateMore(2, items);
	}

	/**
	 * Zeroing timer matters because the SMS success path starts a new countdown only when timer <=
	 * 0.
	 */
	private void removeHandlerCallBacks() {
		mHandler.removeCallbacks(runnable);
		timer = 0;

	}

	/**
	 * Backs the ListView with the user's cards; mData stays null until the first updateMore with a
	 * non-null list.
	 */
	private class BankListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private List<BankItem> mData;
		private Context mContext;

		/**
		 * A null list leaves mData null, which getCount reports as 0 rows.
		 */
		public BankListAdapter(Context mContext, List<BankItem> mData) {
			if (mContext != null) {
				this.mContext = mContext;
				inflater = LayoutInflater.from(mContext);
			}

			if (mData != null) {
				this.mData = mData;
			}
		}

		/**
		 * Page 1 takes the given list object itself (no copy), and other pages append to it. For
		 * example, page 1 with 3 cards followed by page 2 with 2 cards gives 5 rows. A null list
		 * changes nothing.
		 */
		public void updateMore(int pageNumber, List<BankItem> mData) {
			if (mData != null) {
				if (this.mData == null) {
					this.mData = new ArrayList<BankItem>();
				}
				if (pageNumber == 1) {
					this.mData = mData;
				} else {
					this.mData.addAll(mData);
				}
				notifyDataSetChanged();
			}
		}

		/**
		 * List.remove matches by BankItem.equals; the view is refreshed only when a row was
		 * actually removed.
		 */
		public void deleteItem(BankItem item) {
			if (item != null) {
				if (mData.remove(item)) {
					notifyDataSetChanged();
				}

			}
		}


		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public BankItem getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mData.get(position).hashCode();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new holder is built on every call but is replaced by the tagged one when a view is
			// recycled.
			ViewHolder vh = new ViewHolder();

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bank_list_item, parent, false);
                vh.ivBankIcon = (ImageView) convertView.findViewById(R.id.iv_bank_icon);
                vh.bankName = (TextView) convertView.findViewById(R.id.tv_bank_name);
                vh.tv_bank_number = (TextView) convertView.findViewById(R.id.tv_bank_number);
                vh.tv_bank_username = (TextView) convertView.findViewById(R.id.tv_bank_username);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			BankItem item = getItem(position);

			// Loads the bank logo through Picasso, with a default placeholder; a failure while
			// starting the load is only printed.
			if (item.getBankImgUrl() != null && item.getBankImgUrl().length() > 0) {
				try {
					Picasso.with(BankListActivity.this).load(item.getBankImgUrl())
							.placeholder(R.drawable.default_bank_icon)
							.into(vh.ivBankIcon);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// Cancels any pending load on the recycled ImageView so a previous row's logo
				// cannot arrive after the default icon is set.
				Picasso.with(BankListActivity.this).cancelRequest(vh.ivBankIcon);
				vh.ivBankIcon.setImageResource(R.drawable.default_bank_icon);
			}

			// Cleared first because convertView may be recycled; any bank code not matched below
			// leaves the name blank.
			vh.bankName.setText("");
			if (item.getBank_name() != null && item.getBank_name().length() > 0) {
				String bankname = item.getBank_name();
				// Maps the server's bank code to a Chinese display name through an equals chain.
				if (bankname.equals("ICBC")){
					vh.bankName.setText("工商银行");
				}else if (bankname.equals("ABC")){
					vh.bankName.setText("中国农业银行");
				}else if (bankname.equals("CMB")){
					vh.bankName.setText("招商银行");
				}else if (bankname.equals("CCB")){
					vh.bankName.setText("中国建设银行");
				}else if (bankname.equals("BCCB")){
					vh.bankName.setText("北京银行");
				}else if (bankname.equals("BJRCB")){
					vh.bankName.setText("北京农村商业银行");
				}else if (bankname.equals("BOC")){
					vh.bankName.setText("中国银行");
				}else if (bankname.equals("BOCOM")){
					vh.bankName.setText("交通银行");
				}else if (bankname.equals("CMBC")){
					vh.bankName.setText("民生银行");
				}else if (bankname.equals("BOS")){
					vh.bankName.setText("上海银行");
				}else if (bankname.equals("CBHB")){
					vh.bankName.setText("渤海银行");
				}else if (bankname.equals("CEB")){
					vh.bankName.setText("光大银行");
				}else if (bankname.equals("CIB")){
					vh.bankName.setText("兴业银行");
				}else if (bankname.equals("CITIC")){
					vh.bankName.setText("中信银行");
				}else if (bankname.equals("CZB")){
					vh.bankName.setText("浙商银行");
				}else if (bankname.equals("GDB")){
					vh.bankName.setText("广发银行");
				}else if (bankname.equals("HKBEA")){
					vh.bankName.setText("东亚银行");
				}else if (bankname.equals("HXB")){
					vh.bankName.setText("华夏银行");
				}else if (bankname.equals("HZCB")){
					vh.bankName.setText("杭州银行");
				}else if (bankname.equals("NJCB")){
					vh.bankName.setText("南京银行");
				}else if (bankname.equals("PINGAN")){
					vh.bankName.setText("平安银行");
				}else if (bankname.equals("PSBC")){
					vh.bankName.setText("邮政储蓄银行");
				}else if (bankname.equals("SDB")){
					vh.bankName.setText("深发银行");
				}else if (bankname.equals("SPDB")){
					vh.bankName.setText("浦发银行");
				}else if (bankname.equals("SRCB")){
					vh.bankName.setText("上海农村商业银行");
				}
			}
			// Both fields are cleared for recycled rows and filled only when the card number is
			// longer than five characters.
			vh.tv_bank_number.setText("");
			vh.tv_bank_username.setText("");
			if (item.getBank_no() != null && item.getBank_no().length() > 5){
				String no = item.getBank_no();
				int numberSize = no.length();
				//卡号只显示前四位和后四位
				vh.tv_bank_number.setText("卡号：" + no.substring(0,4) + " **** **** " + no.substring(numberSize - 4));
				vh.tv_bank_username.setText("户名：" + item.getUserName());
			}

			return convertView;
		}

	}

	/**
	 * Binding waits for onShow, after showDialog has been given the layout; the activity's dialog
	 * view fields then always refer to the latest dialog.
	 */
	private void startDeleteDialog(final BankItem item) {
		mDialog = new SelectBankCardDialog(BankListActivity.this, R.style.Dialog_Theme);
		mDialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				initDialogView(mDialog);
				initDialogData(item);
				initDialogListener(item);
			}
		});
		mDialog.showDialog(R.layout.pop_delete_bank_card);
	}


	private void initDialogView(Dialog mDialog) {
		ivCloseBankCard = (ImageView) mDialog.findViewById(R.id.iv_close_pop_bank_card);
		btnDeleteNow = (Button) mDialog.findViewById(R.id.btn_delete_bank_card_now);
		btnDeleteCancle = (Button) mDialog.findViewById(R.id.btn_delete_bank_card_cancle);
		tvGetCfmCode = (TextView) mDialog.findViewById(R.id.tv_delete_bank_card_get_cfm_code);
		etSmsCodeInput = (EditText) mDialog.findViewById(R.id.et_sms_code_receiver);
		tvReceiveCodePhone = (TextView) mDialog.findViewById(R.id.tv_user_phone);
		tvFormatBankCard = (TextView) mDialog.findViewById(R.id.tv_format_user_bank_card);
	}

	/**
	 * Fills in the phone number and the formatted card line only when the stored user info
	 * decrypts. The card line takes the last four characters, so getBankCardNo() must be at least
	 * four long.
	 */
	private void initDialogData(BankItem item) {
		Configuration.UserInfo info = new Configuration.UserInfo();
		if (Configuration.getUserInfo(this, info) == Configuration.UserInfo.DECRYPT_OK) {
			tvReceiveCodePhone.setText(info.userInfo.getPhone());
			int size = item.getBankCardNo().length();
			tvFormatBankCard.setText(Html.fromHtml(String.format(getString(R.string.pop_delete_bank_card_format_bank),
					item.getBankName(), item.getBankCardNo().substring(size - 4))));


		}
	}

	/**
	 * Close, get-code and cancel go to the activity's onClick. The delete button checks the code
	 * locally before it sends anything.
	 */
	private void initDialogListener(final BankItem item) {
		ivCloseBankCard.setOnClickListener(this);
		tvGetCfmCode.setOnClickListener(this);
		btnDeleteCancle.setOnClickListener(this);
		btnDeleteNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String info = null;

				// A code that is empty after trimming blocks the request and shows a toast
				// instead.
				if (TextUtils.isEmpty(etSmsCodeInput.getText().toString()
						.trim()))
					info = "验证码不能为空";

				if (info == null) {
					deleteBankCard(item);
				} else {
					Toast.makeText(BankListActivity.this, info, Toast.LENGTH_SHORT).show();
				}
			}

		});

	}

	/**
	 * Runs only after a successful delete reply: it removes the row, stops the countdown and
	 * closes the dialog.
	 */
	private void deleteBankCardSuccess(BankItem item) {
		mAdapter.deleteItem(item);
		removeHandlerCallBacks();
		mDialog.dismiss();
	}


	/**
	 * The ids are added only when Configuration decrypts them; opType, the card id and the JSON
	 * from sendbank_Mobile are always sent.
	 */
	private RequestParams getDeleteBankCardRequestParams(final BankItem item) {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		Configuration.UserInfo info = new Configuration.UserInfo();
		if (Configuration.getUserInfo(this, info) == Configuration.UserInfo.DECRYPT_OK) {
			params.put("userId", info.userInfo.getUserId());
			params.put("tokenId", info.userInfo.getTokenId());
		}
		params.put("opType", "0");
		params.put("id", item.getId());
		String bank_date = sendbank_Mobile(item);
		params.put("userBank", bank_date);

		return params;
	}

	//生成银行卡信息的JSON，卡号加密后放入bank_no
	public String sendbank_Mobile(BankItem item) {

		try {
			JSONObject jsonObject = new JSONObject();
			try {
				String banknumber = item.getBankCardNo();

				String banknumber_two = ClientEncryptor.encryptClientStr(banknumber);
				jsonObject.put("bank_no", banknumber_two);

			} catch (Exception e) {
				e.printStackTrace();
			}
			jsonObject.put("bank_name", item.getBankName());
			jsonObject.put("pro_value",item.getProValue());
			jsonObject.put("city_value",item.getCityValue());
			jsonObject.put("bankCardNo",item.getBankCardNo());
			jsonObject.put("bank_address",item.getBankAddress());
			jsonObject.put("validate_code",etSmsCodeInput.getText().toString().trim());
			return jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Skipped while a delete is still in flight, which stops double taps from sending the request
	 * twice.
	 */
	private void deleteBankCard(final BankItem item) {
		if (mRequestDeleteBankCard == null || mRequestDeleteBankCard.isFinished()) {
			String urll = URL.getURL_bindAndUnbindCard();
			ProgressDialog.showDialog(this, "正在删除...");
			mRequestDeleteBankCard = getAsyncHttpClient().post(urll, getDeleteBankCardRequestParams(item), getDeleteBankCardResponseHandler(item));
		}
	}

	private ResponseHandlerInterface getDeleteBankCardResponseHandler(final BankItem item) {
		return new BaseJsonHttpResponseHandler<BaseData<?>>() {
			@Override
			protected BaseData<?> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				BaseData<?> mData;
				if (!isFailure) {
					Gson gson = new Gson();
					mData = gson.fromJson(rawJsonData, BaseData.class);
					if (mData != null) {
						// A success reply is returned unchanged and leads to
						// deleteBankCardSuccess; a failure reply posts the server's text through
						// the list message code and returns null.
						if (!mData.isReturnSuccess()) {
							final BaseData mData1 = mData;
							postRunnable(new Runnable() {
								@Override
								public void run() {
									if (mData1.getMsg() != null) {
										Message message = mHandler_swrefresh.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = mData1.getMsg();
										mHandler_swrefresh.sendMessage(message);
									}
								}
							});
							mData = null;
						}

					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								toastUtil.showShortToast(BankListActivity.this, "银行卡删除出错,请重试");
							}
						});
						mData = null;
					}
				} else {
					// Covers a failed request; onFailure still runs afterwards and posts the
					// timeout message.
					postRunnable(new Runnable() {
						@Override
						public void run() {
							toastUtil.showShortToast(BankListActivity.this, "数据加载出错,请重试");
						}
					});
					mData = null;
				}
				return mData;
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseData<?> response) {
				// A null response means parseResponse already reported the problem, so the dialog
				// stays open for another try.
				if (response != null) {
					toastUtil.showShortToast(BankListActivity.this, "银行卡删除成功");
					deleteBankCardSuccess(item);
				}
				ProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseData<?> errorResponse) {

				// All three branches post the same timeout message, which also resets the refresh
				// views of the list.
				if (throwable instanceof InterruptedIOException){
					mHandler_swrefresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException){
					mHandler_swrefresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else {
					mHandler_swrefresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}

				ProgressDialog.dismissDialog();
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		// Reloads page 1 on every resume, including after returning from the add-card pages.
		requestData();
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
		// Cancels all three requests and the countdown, and clears pending messages and delayed
		// loads, so that no callback touches views after destruction.
		cancleRequest(mRequestSendSMSCode, true);
		cancleRequest(mRequestDeleteBankCard, true);
		cancleRequest(mRequestHandler, true);
		removeHandlerCallBacks();
		mHandler_swrefresh.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Caches the four row views in the row's tag so getView does not repeat findViewById on
	 * recycled rows.
	 */
	public static class ViewHolder {
		public ImageView ivBankIcon;
		public TextView bankName;
		public TextView tv_bank_number;
		public TextView tv_bank_username;
	}

}
