/*
 * Runs the recharge screen. On every resume it clears the amount input, starts the refresh spinner
 * and, half a second later, queries the user's bound card and balance through query_bank_card.
 * That reply fills the balance label, the card panel, huifurecharge_url and huifu_bank_type. As
 * the user types, the text watcher shows balance plus amount. The recharge button validates the
 * input and opens a web page built from those fields. A card-picker dialog loads paged card lists
 * into BankCardAdapter. refreshHandler turns request outcomes into closed spinners and toasts, and
 * mHandler drives the SMS-code countdown.
 */
package com.hc9.qhhc.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.hc9.qhhc.entities.HuifuBankCard_Data;
import com.hc9.qhhc.entities.RechargeData;
import com.hc9.qhhc.entities.SMScodeSession;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.ProgressDialog;
import com.hc9.qhhc.view.SelectBankCardDialog;

import java.io.InterruptedIOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	private ImageView mLogo;
	private TextView mTitle;
	private QHHCApplication qhcApplication;

	/**
	 * Index of the first page of the card list. pageNumber is compared with it to decide whether
	 * the adapter replaces its list or appends to it.
	 */
	public static final int FRIST_PAGE = 1;
	/**
	 * Handle of the in-flight card-list request. internalExecute and both pull listeners start a
	 * new request only when this is null or finished, and onDestroy cancels it.
	 */
	private RequestHandle mQueryBankRequestHandler;
    /**
     * Handle of the card-and-balance query, so query_bank_card never has two in flight. onDestroy
     * cancels it.
     */
    private RequestHandle mQueryBankCardRequestHandler;
	private RequestHandle mRechargeRequestHandler;
	private RequestHandle mRequestSendSMSCode;
	/**
	 * Shared by the pull listeners, requestAllData, the list response handler and
	 * updateBankListData. Its value when the delayed request runs decides which page is asked for
	 * and how the result is merged.
	 */
	private int pageNumber = FRIST_PAGE;
	/**
	 * Set only when a non-null list reply arrives while pageNumber is the first page. Until then,
	 * pulling up reloads page one instead of moving to page two.
	 */
	private boolean hasFirstRequestSuccess;
	
	private SwipeRefreshLayout mRefreshLayout;
	private ToastUtil toastUtil;
	private RelativeLayout rlSelectBankCard;
	private ImageView ivBankIcon;
	private TextView tvBankName;
	private TextView tvBankType;
	private TextView tvTailNumber;
	private TextView tvUserName;
	private TextView tv_available_balance;
	private EditText etRechargeMoney;
	private Button btnRecharge;
    private LinearLayout linearlayout_input_recharge;
    
	/**
	 * Card number of the card shown in the title area. BankCardAdapter compares rows against it to
	 * mark the selected card.
	 */
	private String defaultBank;
	/**
	 * Created at the end of onCreate. Listeners registered earlier reach it only when they fire,
	 * which is after onCreate has returned.
	 */
	private Handler refreshHandler;
	/**
	 * 充值链接
	 */
	private String huifurecharge_url;
   
    /**
     * 可用余额
     */
    private double cashBalance = 0.00d;
    
    /**
     * 快速充值卡 布局
     */
    private LinearLayout linearlayout_huifu_bank;
    
    /**
     * 快速充值卡图标
     */
    private ImageView image_huifu_bank_icon;
    
    /**
     * 快速充值卡名
     */
    private TextView tv_huifu_bank_name;
    
    /**
     * 快速充值卡号
     */
    private TextView tv_huifu_bank_number;
    
    /**
     * 充值后余额
     */
	private TextView tv_recharge_balance;
	
	/**
	 * 快速充值卡的银行id号
	 */
	private String huifu_bankid = "";
	
	/**
	 *  快速充值卡的银行卡号
	 */
	private String huifu_banknumber = "";
	
	/**
	 * 充值的卡类型：0 无卡，1 快速充值卡，2 提现卡
	 */
	private int huifu_bank_type = 0;
	
    /**
     * Shown only when the queried card is the default withdrawal card (type 2). Its checked state
     * decides whether that card's id and number go into the recharge URL.
     */
    private CheckBox checkbox_recharge_withdraw;
    private TextView textview_bankType;
    
    /**
     * Groups thousands and keeps two decimals, e.g. 12345.6 becomes "12,345.60".
     */
    private DecimalFormat decimalFormat;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The init calls run in this order because initListener attaches listeners to views that
		// initView and initFindView look up. Running it earlier would dereference null fields.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		qhcApplication=(QHHCApplication)getApplication();
		decimalFormat=new DecimalFormat("#,##0.00");
		toastUtil = new ToastUtil(this);
		initView();
		initFindView();
		initData();
		initListener();
		
		
		// Each message type closes the main spinner. Timeout and no-network also show a fixed
		// toast, and MESSAGE_DISMISS_REFRESH_Mssage shows the String carried in msg.obj.
		refreshHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MESSAGE_DISMISS_REFRESH_Network_Timeout:
					mRefreshLayout.setRefreshing(false);
					toastUtil.showShortToast(RechargeActivity.this, "连接服务器超时，请重试!");
					break;
				case MESSAGE_DISMISS_REFRESH_NO_Network:
					mRefreshLayout.setRefreshing(false);
					toastUtil.showShortToast(RechargeActivity.this, "当前网络不可用，请检查您的网络设置");
					break;
				case MESSAGE_DISMISS_REFRESH_Close:
					mRefreshLayout.setRefreshing(false);
					break;
				case MESSAGE_DISMISS_REFRESH_Mssage:
					String messge = (String)msg.obj;
					toastUtil.showShortToast(RechargeActivity.this,messge);
					mRefreshLayout.setRefreshing(false);
					break;
				}
				
			}
		};
	}

	/**
	 * Posts the spinner start so it runs after the current callback returns, then runs the card
	 * query 500 ms later. query_bank_card or its reply closes the spinner again.
	 */
	private void requestData() {
		
		refreshHandler.post(new Runnable() {

			@Override
			public void run() {
				mRefreshLayout.setRefreshing(true);
			}
		});
		refreshHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				query_bank_card(); //查询银行卡
			}
		},500);
	}

	/**
	 * Inflates the logo and title views into the action-bar frames. The logo shows a back icon,
	 * and clicks on its frame go to onClick, which finishes the activity.
	 */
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
		mTitle.setText(R.string.charge);
	}

	private void initFindView() {
        checkbox_recharge_withdraw = (CheckBox)findViewById(R.id.checkbox_recharge_withdraw);
        textview_bankType = (TextView)findViewById(R.id.textview_bankType);
		mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_ptr_recharge);
		rlSelectBankCard = (RelativeLayout) findViewById(R.id.rl_select_bank_card);
		ivBankIcon = (ImageView) findViewById(R.id.iv_bank_icon);
		tvBankName = (TextView) findViewById(R.id.tv_bank_name);
		tvBankType = (TextView) findViewById(R.id.tv_bank_type);
		tvTailNumber = (TextView) findViewById(R.id.tv_tail_number);
		tvUserName = (TextView) findViewById(R.id.tv_bank_user);
		tv_available_balance = (TextView) findViewById(R.id.tv_available_balance);
		etRechargeMoney = (EditText) findViewById(R.id.et_recharge_money);
		btnRecharge = (Button) findViewById(R.id.btn_recharge_now);
		
		linearlayout_huifu_bank = (LinearLayout)findViewById(R.id.linearlayout_huifu_bank);
		image_huifu_bank_icon = (ImageView)findViewById(R.id.huifu_bank_icon);
		tv_huifu_bank_name = (TextView)findViewById(R.id.huifu_bank_name);
		tv_huifu_bank_number = (TextView)findViewById(R.id.huifu_bank_number);
		tv_recharge_balance = (TextView)findViewById(R.id.tv_recharge_balance);
		linearlayout_input_recharge = (LinearLayout)findViewById(R.id.linearlayout_input_recharge);
		// Tapping the area around the amount input hides the soft keyboard. Any failure to get the
		// input service is only printed.
		linearlayout_input_recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//隐藏键盘
				try{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	private void initData() {
		// Gives this activity's HTTP client the cookie store from ApplicationCookieStore for the
		// application context, so requests from this screen carry the cookies kept there.
		getAsyncHttpClient().setCookieStore(ApplicationCookieStore.getIntance((QHHCApplication)getApplicationContext()));
	}

	private void initListener() {
		mActionBarLogo.setOnClickListener(this);
		rlSelectBankCard.setOnClickListener(this);
		btnRecharge.setOnClickListener(this);
		mRefreshLayout.setColorSchemeResources(R.color.action_bar_red,R.color.action_bar_red,R.color.action_bar_red,R.color.action_bar_red);
		// Pull-to-refresh on the main screen re-runs only the card-and-balance query, not the
		// dialog's card list.
		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshHandler.post(new Runnable() {
					
					@Override
					public void run() {
						query_bank_card();
					}
				});
			}
		});
		etRechargeMoney.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try{
					if(s !=null && !TextUtils.isEmpty(s.toString())){
						double money = 0.00d;
						double etFirstmoney;
						etFirstmoney = Double.parseDouble(s.toString().trim());
						money =  cashBalance + etFirstmoney;
						tv_recharge_balance.setText(""+decimalFormat.format(money));
					}else{
						tv_recharge_balance.setText("0.00");
					}
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
			}
		} );
		
	}

    private static final String GET_BANK_CARD_URL = "https://mobile.lending.example/userFund/getBankCardMsg";
	private static final String RECHARGE_URL = "https://mobile.lending.example/huiFuAccount/toHuiFuAccount";
	private static final String SEND_SMS_CODE_URL = "https://mobile.lending.example/sdksmsemail/sendWithdrawSmsCode";

	/**
	 * Builds the card-list request. userId is added only if stored user info decrypts, pages hold
	 * 10 items, and type selects the card category.
	 */
	private RequestParams getRequestParams(int type, int pageNum) {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		Configuration.UserInfo info=new Configuration.UserInfo();
		int nRet=Configuration.getUserInfo(this, info);
		if(nRet==Configuration.UserInfo.DECRYPT_OK)
		{
			params.put("userId", info.userInfo.getUserId());
		}

		params.put("pageNum", pageNum);
		params.put("numPerPage", 10);
		params.put("type", type);
		return params;
	}

	/**
	 * Card categories for the list request. COMMON replies fill the dialog adapter, and SPECIAL
	 * replies put their first card into the title area.
	 */
	public static final int COMMON = -1; // 普通卡
	public static final int SPECIAL = 1; // 特殊卡

	/**
	 * Sends the list request only while the application reports a logged-in user. Otherwise the
	 * call does nothing.
	 */
	private void execute(int type , int pageNum) {
		if (((QHHCApplication) getApplication()).isLogin()) {
			internalExecute(type, pageNum);
		}
	}

	/**
	 * Allows at most one list request at a time. A call made while one is running is dropped, not
	 * queued.
	 */
	private void internalExecute(int type , int pageNum) {
		if (mQueryBankRequestHandler == null || mQueryBankRequestHandler.isFinished()) {
			mQueryBankRequestHandler = getAsyncHttpClient().post(URL.getBankListURL(), getRequestParams(type , pageNum), getResponseHandler(type , pageNum));
		}
	}

	/**
	 * Builds the list reply handler. parseResponse turns every error reply into null after showing
	 * its own toast, so onSuccess treats null as failure and needs no further message.
	 */
	private ResponseHandlerInterface getResponseHandler(final int type , final int pageNum) {
		return new BaseJsonHttpResponseHandler<RechargeData>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RechargeData response) {
				if (response != null) {
					// Only a reply for page one proves the first page loaded. This lets later
					// pull-ups advance pageNumber instead of restarting.
					if (pageNumber == FRIST_PAGE) {
						hasFirstRequestSuccess = true;
					}
					// An expired-login reply comes through without data and only closes the
					// spinners.
					updateBankListData(type, response.hasData() ? response.getData().getList() : null, true);
				} else {
					updateBankListData(type, null, false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, RechargeData errorResponse) {
				// A timeout and a refused connection both produce the timeout message. Every
				// failure then reaches updateBankListData, which closes the spinners.
				if (throwable instanceof InterruptedIOException) {
					refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}
				updateBankListData(type, null, false);
			}

			@Override
			protected RechargeData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				RechargeData data = null;
				if (!isFailure) {
					Gson gson = new Gson();
					data = gson.fromJson(rawJsonData, RechargeData.class);
					if (data != null) {
						if (data.isReturnSuccess() && data.hasData()) {
						} else {
							if (!data.isLoginExpired()) {
								final RechargeData bankListData = data;
								postRunnable(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(RechargeActivity.this, bankListData.getMsg(), Toast.LENGTH_SHORT).show();
									}
								});

								data = null;
							}
						}
					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(RechargeActivity.this, "数据加载出错,请重试", Toast.LENGTH_SHORT).show();
							}
						});
						data = null;
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(RechargeActivity.this, "服务器出错,请重试", Toast.LENGTH_SHORT).show();
						}
					});
					data = null;
				}
				return data;
			}
		};
	}

	/**
	 * Used after a card is added. mDialog must already have been created by the card-picker click,
	 * or the dismiss call has no dialog to act on.
	 */
	public void updateTitleBankCardWithDismiss(BankItem item) {
		updateTitleBankCard(item);
		mDialog.dismiss();
	}

	/**
	 * Shows the card's bank, type, last four digits and holder, and records it as defaultBank. The
	 * number needs at least four characters: "6222021234567890" shows "尾号(7890)".
	 */
	private void updateTitleBankCard(BankItem item) {
		tvBankName.setText(item.getBankName());
		tvBankType.setText(item.getBankCardType());
		String no = item.getBankCardNo();
		int numberSize = no.length();
		tvTailNumber.setText("尾号(" + no.substring(numberSize - 4) + ")");
		tvUserName.setText(item.getHolderName());
		defaultBank = item.getBankCardNo();
	}

	/**
	 * Closes both spinners first, whatever the outcome, so a failed or empty reply still ends the
	 * loading state. Data is applied only when the list is non-null and isSuccess is true.
	 */
	public void updateBankListData(int type , List<BankItem> mData, boolean isSuccess) {
		close_RefreshLayout();
		if (mData != null && isSuccess) {
			switch (type) {
			case COMMON:
				// mAdapter exists only after the card dialog has been shown once. A COMMON reply
				// that arrives before that is discarded.
				if (mAdapter != null) {
					mAdapter.updateData(pageNumber, mData);
				}
				break;
			case SPECIAL:
				// Only the first card of a SPECIAL reply is used, so the list must hold at least
				// one item.
				BankItem item = mData.get(0); //只显示一张卡
				if(item.getBankTypeUrl() != null){
				}
				tvBankName.setText(item.getBankName());
				tvBankType.setText(item.getBankCardType());
				String no = item.getBankCardNo();
				int numberSize = no.length();
				tvTailNumber.setText("尾号(" + no.substring(numberSize - 4) + ")");
				tvUserName.setText(item.getHolderName());
				defaultBank = item.getBankCardNo();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One listener serves both the activity's views and views inside the dialogs, dispatching
		// on view id.
		switch (v.getId()) {
		case R.id.fl_action_bar_logo:
			finish();
			break;
		// The verification code input must not be empty before internalRecharge runs.
		// etPopCfmCodeInput is assigned only by initFinalDialogView.
		case R.id.btn_action:
			if (TextUtils.isEmpty(etPopCfmCodeInput.getText())) {
				Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			internalRecharge();
			break;
		case R.id.rl_select_bank_card:
			// A new dialog is built on every click. On show, its views are looked up first, then
			// the adapter and first request are set, then listeners are attached, because each
			// step uses fields the previous step filled.
			mDialog = new SelectBankCardDialog(this, R.style.Dialog_Theme);
			mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
				
				@Override
				public void onShow(DialogInterface dialog) {
					initDialogView(mDialog);
					initDialogData();
					initDialogListener();
				}
			});
			mDialog.showDialog(R.layout.pop_new_bank_card);
			break;
		case R.id.btn_recharge_now:
		    // Checks run in order and the first failure decides the toast: empty amount, bad
		    // format, exactly "0", then a missing recharge link from the card query.
		    String trip = null;
            if(TextUtils.isEmpty(etRechargeMoney.getText())){
                trip="充值金额不能为空";
            }else if (!Pattern.matches("(^[0-9]+(\\.{1}[0-9]+)|([0-9]{0,})$)", etRechargeMoney.getText())) {
                trip="充值金额不合法";
            }else if(!TextUtils.isEmpty(etRechargeMoney.getText()) && etRechargeMoney.getText().toString().equals("0")){
                trip="充值金额不能为0！";
            }else if(TextUtils.isEmpty(huifurecharge_url)){
                trip="充值链接获取失败,请刷新重试";
            }
            
            if (trip == null) {
            	String bankid = "";
        		String banknumber = "";
            	// Type 0 (no card) sends empty card fields and type 1 sends the queried card. Type
            	// 2 sends the card only when the checkbox is ticked.
            	if(huifu_bank_type == 0){
            		bankid = "";
        		    banknumber = "";
            	}else if(huifu_bank_type == 1){
            		
            		bankid = huifu_bankid;
        		    banknumber = huifu_banknumber;
            		
            	}else if(huifu_bank_type == 2){
            		// 提现卡只有勾选后才作为快捷充值卡提交
            		if(checkbox_recharge_withdraw.isChecked()){
            			bankid = huifu_bankid;
            		    banknumber = huifu_banknumber;
            		}else{
            			bankid = "";
            		    banknumber = "";
            		}
            	}
            	Intent intent = new Intent(this, BaofooWebViewActicity.class);
                // The amount is passed exactly as typed. For example, "500" with no card gives
                // "...&amount=500&openBankId=&openAcctId=&additional_info= ".
                intent.putExtra("com.hc9.qhhc.WEB_URL", huifurecharge_url +"?type=1"
                		+"&userId="+qhcApplication.getUserid() +"&tokenId="
                		+qhcApplication.getTokenid()+"&amount="+etRechargeMoney.getText().toString()
                		+"&openBankId="+bankid+"&openAcctId="+banknumber+"&additional_info= ");
                startActivity(intent);
		    }else{
		        toastUtil.showShortToast(this,trip);
		    }
            
			
			break;
		// Clears the dialog view references and then closes the dialog. dismissDialog also stops
		// any running code countdown.
		case R.id.iv_close_pop_bank_card:
			ivCloseBankCard = null;
			llAddNewBankCard = null;
			mListView = null;
			dismissDialog();
			break;
		case R.id.tv_pop_get_cfm_code:
			sendSMScode();
			break;
		case R.id.ll_add_new_bank_card:
			Intent i = new Intent(this, AddBankCardActivity.class); // 添加新卡
			i.putExtra("AddBankCardActivity.action.type", 2);
			i.putExtra("AddBankCardActivity.title.name", this.getString(R.string.pop_add_bank_card_title));
			i.putExtra("AddBankCardActivity.action.name", this.getString(R.string.pop_add_bank_card_button));
			// The new card comes back through onActivityResult, which updates the title area and
			// closes the picker dialog.
			startActivityForResult(i, ADD_BANK_CARD_REQUEST_CODE);
			break;
		}
	}

	/**
	 * Carries only the phone number, and adds it only when stored user info decrypts successfully.
	 */
	private RequestParams getSendSMSRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		Configuration.UserInfo info=new Configuration.UserInfo();
		int nRet=Configuration.getUserInfo(this, info);
		if(nRet==Configuration.UserInfo.DECRYPT_OK)
		{
			params.put("phone", info.userInfo.getPhone());
		}
		return params;
	}

	/**
	 * Refuses a second send while one is running. Otherwise it shows a progress dialog that
	 * onSuccess or onFailure dismisses.
	 */
	private void sendSMScode() {
		if (mRequestSendSMSCode != null && !mRequestSendSMSCode.isFinished()) {
			Toast.makeText(this, "正在发送验证码", Toast.LENGTH_SHORT).show();
		} else {
			ProgressDialog.showDialog(this, "发送验证码...");
			mRequestSendSMSCode = getAsyncHttpClient().post(SEND_SMS_CODE_URL, getSendSMSRequestParams(), getSendSMSResponseHandler());
		}
	}

	private ResponseHandlerInterface getSendSMSResponseHandler() {
		return new BaseJsonHttpResponseHandler<SMScodeSession>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SMScodeSession response) {
				if (response != null) {
					Toast.makeText(RechargeActivity.this, "验证码已发送,请注意查收", Toast.LENGTH_SHORT).show();
					Log.i("TAGG", "rawJsonResponse===" + rawJsonResponse);
				} else if (response == null && statusCode == 204) {
					Toast.makeText(RechargeActivity.this, "抱歉,验证码发送失败", Toast.LENGTH_SHORT).show();
				}
				ProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SMScodeSession errorResponse) {
				if (throwable instanceof InterruptedIOException) {
					Toast.makeText(RechargeActivity.this, "网络超时,请重试", Toast.LENGTH_SHORT).show();
				} else if (throwable instanceof HttpHostConnectException) {
					Toast.makeText(RechargeActivity.this, "网络异常,请重试", Toast.LENGTH_SHORT).show();
				}
				ProgressDialog.dismissDialog();
			}

			@Override
			protected SMScodeSession parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				SMScodeSession data = null;
				if (!isFailure) {
					Gson gson = new Gson();
					data = gson.fromJson(rawJsonData, SMScodeSession.class);
					if (data != null) {
						// On a successful send, starts a 90-second countdown and disables the
						// get-code view, but only when no countdown is already running (timer <=
						// 0).
						if (data.isReturnSuccess() && data.hasData()) {
							postRunnable(new Runnable() {
								@Override
								public void run() {
									if (timer <= 0) {
										tvPopActionGetCfmCode.setEnabled(false);
										timer = 90;
										mHandler.post(runnable);
									}
								}
							});
						} else {
							postRunnable(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(RechargeActivity.this, "验证码获取失败,请重试", Toast.LENGTH_SHORT).show();
								}
							});
							data = null;
						}
					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(RechargeActivity.this, "验证码获取出错,请重试", Toast.LENGTH_SHORT).show();
							}
						});
						data = null;
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(RechargeActivity.this, "服务器出错,请重试", Toast.LENGTH_SHORT).show();
						}
					});
					data = null;
				}
				return data;
			}
		};
	}

	/**
	 * Recharge request fields: userId and tokenId are taken from the application object.
	 */
	private RequestParams getRechargeRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("userId",qhcApplication.getUserid());
		params.put("tokenId",qhcApplication.getTokenid());
		params.put("amount", Double.valueOf(2000.0));
		return params;
	}

	/**
	 * Allows only one recharge request at a time, with a progress dialog that both callbacks
	 * dismiss.
	 */
	private void internalRecharge() {
		if (mRechargeRequestHandler == null || mRechargeRequestHandler.isFinished()) {
			ProgressDialog.showDialog(this, "充值中...");
			mRechargeRequestHandler = getAsyncHttpClient().post(RECHARGE_URL, getRechargeRequestParams(), getRechargeResponseHandler());
		}
	}

	private ResponseHandlerInterface getRechargeResponseHandler() {
		return new BaseJsonHttpResponseHandler<BaseData<?>>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseData<?> response) {
				ProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseData<?> errorResponse) {
				if (throwable instanceof InterruptedIOException) {
					Toast.makeText(RechargeActivity.this, "网络超时,请重试", Toast.LENGTH_SHORT).show();
				} else if (throwable instanceof HttpHostConnectException) {
					Toast.makeText(RechargeActivity.this, "网络异常,请重试", Toast.LENGTH_SHORT).show();
				}
				ProgressDialog.dismissDialog();
			}

			@Override
			protected BaseData<?> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				BaseData<?> data = null;
				if (!isFailure) {
					LogUtils.log("充值的URL==="+rawJsonData);
					Gson gson = new Gson();
					data = gson.fromJson(rawJsonData, BaseData.class);
					if (data != null) {
						if (data.isReturnSuccess()) {
						} else {
							if (!data.isLoginExpired()) {
								final BaseData mData = data;
								postRunnable(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(RechargeActivity.this, mData.getMsg(), Toast.LENGTH_SHORT).show();
									}
								});
								data = null;
							}
						}
					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(RechargeActivity.this, "充值出错,请重试", Toast.LENGTH_SHORT).show();
							}
						});
						data = null;
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(RechargeActivity.this, "服务器出错,请重试", Toast.LENGTH_SHORT).show();
						}
					});
					data = null;
				}
				return data;
			}
		};
	}

	/**
	 * Request code used to start AddBankCardActivity.
	 */
	public static final int ADD_BANK_CARD_REQUEST_CODE = 0X88;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode only. Any RESULT_OK must carry a BankItem under
		// "Add_Bank_Card_Key", which is shown in the title area before the picker closes.
		switch (resultCode) {
		case RESULT_OK:
			updateTitleBankCardWithDismiss((BankItem) data.getSerializableExtra("Add_Bank_Card_Key"));
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fields for the card-picker dialog. They are refilled by initDialogView each time a picker is
	 * shown.
	 */
	private SelectBankCardDialog mDialog;
	private ImageView ivCloseBankCard;
	private LinearLayout llAddNewBankCard;
	private ListView mListView;
	private BankCardAdapter mAdapter;
	private SwipeRefreshBothPull swiperefreshlayout_dialog;
	private void initDialogView(Dialog mDialog) {
		ivCloseBankCard = (ImageView) mDialog.findViewById(R.id.iv_close_pop_bank_card);
		llAddNewBankCard = (LinearLayout) mDialog.findViewById(R.id.ll_add_new_bank_card);
		mListView = (ListView) mDialog.findViewById(R.id.ptr_bank_cards);
		swiperefreshlayout_dialog = (SwipeRefreshBothPull)mDialog.findViewById(R.id.SwipeRefreshLayout_ptr_bank_cards);
	}

	/**
	 * Waits 500 ms, then requests COMMON cards (-1) for whatever pageNumber holds when the
	 * runnable runs, not when it was posted.
	 */
	private void requestAllData() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				execute(-1 , pageNumber);
			}
		}, 500);
	}

	/**
	 * Set only when the list has header or footer views. In that case getAdapter returns a
	 * wrapping HeaderViewListAdapter, and click positions count the headers.
	 */
	private HeaderViewListAdapter headerAdapter;

	/**
	 * Gives each shown dialog a fresh, empty adapter, then fetches the current page through
	 * requestAllData.
	 */
	private void initDialogData() {
		mAdapter = new BankCardAdapter(this, mListView, null);
		mListView.setAdapter(mAdapter);
		if (mListView.getHeaderViewsCount() > 0 || mListView.getFooterViewsCount() > 0) {
			headerAdapter = (HeaderViewListAdapter) mListView.getAdapter();
		}
		requestAllData();
	}

	private void initDialogListener() {
		ivCloseBankCard.setOnClickListener(this);
		llAddNewBankCard.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Without a wrapping adapter the position indexes mAdapter directly. With one,
				// header rows are ignored and the wrapper maps the position. A tap updates the
				// title area but leaves the dialog open.
				if (headerAdapter == null) {
					updateTitleBankCard(mAdapter.getItem(position));
				} else if (position >= headerAdapter.getHeadersCount()) {
					updateTitleBankCard((BankItem) headerAdapter.getItem(position));
				}
			}
		});
		swiperefreshlayout_dialog.setOnPullRefreshListener(new PullRefreshListener() {

			// Ignored while a list request runs. If page one never loaded, it retries page one.
			// Otherwise it asks for the next page: after pages 1 and 2, pageNumber becomes 3 and
			// the reply is appended.
			@Override
			public void onPullUpRefresh() {
				if (mQueryBankRequestHandler == null || mQueryBankRequestHandler.isFinished()) {
					if (!hasFirstRequestSuccess) {
						pageNumber = FRIST_PAGE;
						requestAllData();
					} else {
						++pageNumber;
						requestAllData();
					}
				}
			}

			@Override
			public void onPullDownRefresh() {
				if (mQueryBankRequestHandler == null || mQueryBankRequestHandler.isFinished()) {
					pageNumber = FRIST_PAGE;
					requestAllData();
				}
			}
		});
	}
    
   
    
	// -----------------------pop start-----------------------//

	private TextView tvPopActionTitle;
    private TextView tvPopPhone;
	private TextView tvPopActionType;
	private TextView tvPopActionMoney;
	private TextView tvPopActionGetCfmCode;
	private EditText etPopCfmCodeInput;
	private Button btnDoAction;

	/**
	 * Looks up the views of the confirmation dialog, including the code input and action button
	 * that onClick reads.
	 */
	private void initFinalDialogView(Dialog mDialog) {
		ivCloseBankCard = (ImageView) mDialog.findViewById(R.id.iv_close_pop_bank_card);
		tvPopActionTitle = (TextView) mDialog.findViewById(R.id.tv_pop_title);
		tvPopPhone = (TextView) mDialog.findViewById(R.id.tv_pop_phone);
		tvPopActionType = (TextView) mDialog.findViewById(R.id.tv_pop_action_type);
		tvPopActionMoney = (TextView) mDialog.findViewById(R.id.tv_pop_action_money);
		tvPopActionGetCfmCode = (TextView) mDialog.findViewById(R.id.tv_pop_get_cfm_code);
		etPopCfmCodeInput = (EditText) mDialog.findViewById(R.id.et_pop_code_input);
		btnDoAction = (Button) mDialog.findViewById(R.id.btn_action);
	}

	/**
	 * Fills the confirmation dialog with the phone number, shown only if stored user info
	 * decrypts, and with the amount copied from the main input.
	 */
	private void initFinalDialogData() {
	    Configuration.UserInfo info=new Configuration.UserInfo();
        int nRet=Configuration.getUserInfo(this, info);
        if(nRet==Configuration.UserInfo.DECRYPT_OK)
        {
            tvPopPhone.setText(info.userInfo.getPhone());
        }
        
		tvPopActionMoney.setText(etRechargeMoney.getText());
		tvPopActionTitle.setText("充值");
		tvPopActionType.setText("充值金额:");
		btnDoAction.setText("立即充值");
	}

	private void initFinalDialogListener() {
		ivCloseBankCard.setOnClickListener(this);
		tvPopActionGetCfmCode.setOnClickListener(this);
		btnDoAction.setOnClickListener(this);
	}

	/**
	 * Closes the dialog, zeroes the timer and removes the pending tick, so the countdown stops
	 * updating views that belonged to the dialog.
	 */
	private void dismissDialog() {
		mDialog.dismiss();
		timer = 0;
		mHandler.removeCallbacks(runnable);
	}

	/**
	 * Seconds left on the code countdown. A value above zero means a countdown is running, and 0
	 * lets a new one start.
	 */
	private int timer = 0;
	private Handler mHandler = new Handler();
	/**
	 * Each tick lowers timer and shows it through get_cfm_code_disabled, then reposts itself one
	 * second later. At 0 it restores the label and re-enables the view. Starting from 90, the
	 * first tick shows 89.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (timer > 0) {
				--timer;
				tvPopActionGetCfmCode.setText(String.format(getString(R.string.get_cfm_code_disabled), timer));
				mHandler.postDelayed(this, 1000);
			} else {
				tvPopActionGetCfmCode.setText(getString(R.string.get_cfm_code));
				tvPopActionGetCfmCode.setEnabled(true);
			}

		}
	};

	// -----------------------pop end-----------------------//

	public static class ViewHolder {
		public TextView bankName;
		public TextView bankCardType;
		public TextView tailNumber;
		public TextView bankLimit;
		public CheckedTextView ctvIcon;
	}

	/**
	 * Adapter over the list of the user's bank cards. It can merge pages and marks the row
	 * matching defaultBank as checked.
	 */
	private class BankCardAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context mContext;
		private ListView mListView;
		private List<BankItem> mData;

		public BankCardAdapter(Context mContext, ListView listView, List<BankItem> mData) {
			if (mContext != null) {
				this.mContext = mContext;
				inflater = LayoutInflater.from(mContext);
			}
			if (listView != null) {
				this.mListView = listView;
			}
			if (mData != null) {
				this.mData = mData;
			}
		}

		/**
		 * 更新数据
		 * 
		 * @param pageNumber
		 *            当前页数
		 * @param mData
		 *            需要添加的数据
		 */
		public void updateData(int pageNumber, List<BankItem> mData) {
			if (mData != null) {
				if (this.mData == null) {
					this.mData = new ArrayList<BankItem>();
				}
				if (pageNumber == FRIST_PAGE) {
					this.mData = mData;
				} else {
					this.mData.addAll(mData);
				}
				notifyDataSetChanged();
			}
		}

		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		public BankItem getItem(int position) {
			return mData.get(position);
		}

		/**
		 * The id is the item's hashCode.
		 */
		public long getItemId(int position) {
			return mData.get(position).hashCode();
		}

		/**
		 * Once a row has been marked selected, later rows are not checked again for this adapter's
		 * lifetime. A new adapter is built each time the dialog is shown.
		 */
		private boolean hasFindSelectedItem;

		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is created on every call, then replaced by the row's tagged holder
			// when convertView is reused.
			ViewHolder vh=new ViewHolder();
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.bank_card_item, parent, false);
				vh.bankName = (TextView) convertView.findViewById(R.id.tv_bank_type_name);
				vh.bankCardType = (TextView) convertView.findViewById(R.id.tv_bank_card_type);
				vh.tailNumber = (TextView) convertView.findViewById(R.id.tv_bank_tail_number);
				vh.bankLimit = (TextView) convertView.findViewById(R.id.tv_bank_limit);
				vh.ctvIcon = (CheckedTextView) convertView.findViewById(R.id.ctv_check_status);
				convertView.setTag(vh);
			} else {
				vh=(ViewHolder)convertView.getTag();
			}
			BankItem item = getItem(position);
			vh.bankName.setText(item.getBankName());
			vh.bankCardType.setText(item.getBankCardType());
			String no = item.getBankCardNo();
			int numberSize = no.length();
			vh.tailNumber.setText("尾号(" + no.substring(numberSize - 4) + ")");
			vh.bankLimit.setText(item.getQuota());

			// Compares card numbers ignoring case. The checked position adds the header count
			// because ListView positions include header rows.
			if (defaultBank != null && !hasFindSelectedItem && defaultBank.equalsIgnoreCase(item.getBankCardNo())) {
				mListView.setItemChecked(mListView.getHeaderViewsCount() + position, true);
				vh.ctvIcon.setActivated(true);
				hasFindSelectedItem = true;
			}
			return convertView;
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		// Clearing the input also fires the watcher, which sets the preview to "0.00". The card
		// query then refreshes balance and link on every return to this screen.
		etRechargeMoney.setText("");
	    tv_recharge_balance.setText("0.00");
	    requestData();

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
		// Cancels all four requests and removes the countdown tick, so no callback touches this
		// activity's views after it is destroyed.
		cancleRequest(mQueryBankRequestHandler, true);
		cancleRequest(mQueryBankCardRequestHandler, true);
		cancleRequest(mRechargeRequestHandler, true);
		cancleRequest(mRequestSendSMSCode, true);
		mHandler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Message codes understood by refreshHandler.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;

	/**
	 * Stops the main spinner and resets the dialog's pull layout if a dialog has ever been shown,
	 * running both on refreshHandler's thread.
	 */
	public void close_RefreshLayout() {

		refreshHandler.post(new Runnable() {

			@Override
			public void run() {

				mRefreshLayout.setRefreshing(false);
				if (swiperefreshlayout_dialog != null) {
					swiperefreshlayout_dialog.refreshReset();
				}

			}
 
			
		});

	}
	
	/*
	 * 查询银行卡
	 */
	private void query_bank_card()
    {
        // With no network, the no-network message closes the spinner with a toast. While a query
        // is already running, the call does nothing, and that query's reply closes the spinner.
        if (NetWorkUtils.isNetWorkConnect(this)) {
            if (mQueryBankCardRequestHandler == null || mQueryBankCardRequestHandler.isFinished())
            {
                mQueryBankCardRequestHandler = getAsyncHttpClient().post(GET_BANK_CARD_URL, getbankcardRequestParams(), getBankCardResponseHandler());
            }
        } else {
            refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    /*
     * 查询银行卡的请求参数
     */
    private RequestParams getbankcardRequestParams() {
        // Sends userId and tokenId from the application object.
        RequestParams params = new RequestParams();

        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());

        return params;
    }  
	
	/*
	 * 查询银行卡的处理结果
	 */
	private ResponseHandlerInterface getBankCardResponseHandler() {
        return new BaseJsonHttpResponseHandler<HuifuBankCard_Data>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, HuifuBankCard_Data response)
            {

            	// parseResponse passes only replies with data, so a non-null reply here always has
            	// getData(). A return code of 0 shows the card panel, and any other code hides it
            	// and sets the type to 0 (no card).
            	if(response != null){
					huifurecharge_url = response.getData().getToHuiFuPageUrl();
					tv_available_balance.setText(""+decimalFormat.format(response.getData().getBalanceMoney()));
					cashBalance = response.getData().getBalanceMoney();
					
					if(response.getData().getReturnCode() == 0){
						linearlayout_huifu_bank.setVisibility(View.VISIBLE);
						textview_bankType.setVisibility(View.VISIBLE);
						
						// Loads the bank icon only when a URL is present, showing
						// default_bank_icon while loading. Exceptions from Glide are printed and
						// the panel still fills.
						if(response.getData().getBankImg() != null && response.getData().getBankImg().length() > 0){
							try {
								Glide.with(RechargeActivity.this)
								.load(response.getData().getBankImg())
								.placeholder(R.drawable.default_bank_icon)
								.dontAnimate()
								.into(image_huifu_bank_icon);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						if(response.getData().getBankName() != null && response.getData().getBankName().length() > 0){
							 
							String bankname = response.getData().getBankName();
							 
						   // Maps the reply's bank code to a display name. A code not listed
						   // leaves the label's previous text.
						   if(bankname.equals("ICBC")){
							 
							   tv_huifu_bank_name.setText("工商银行");
							 
						   }
						   else if(bankname.equals("ABC")){
							 
							   tv_huifu_bank_name.setText("中国农业银行");
							 
						   }
						   else if(bankname.equals("CMB")){
							 
							   tv_huifu_bank_name.setText("招商银行");
							 
						   }
						   else if(bankname.equals("CCB")){
							 
							   tv_huifu_bank_name.setText("中国建设银行");
							 
						   }
						   else if(bankname.equals("BCCB")){
							 
							   tv_huifu_bank_name.setText("北京银行");
							 
						   }
						   else if(bankname.equals("BJRCB")){
							 
							   tv_huifu_bank_name.setText("北京农村商业银行");
							 
						   }
						   else if(bankname.equals("BOC")){
							 
							   tv_huifu_bank_name.setText("中国银行");
							 
						   }
						   else if(bankname.equals("BOCOM")){
							 
							   tv_huifu_bank_name.setText("交通银行");
							 
						   }
						   else if(bankname.equals("CMBC")){
							 
							   tv_huifu_bank_name.setText("民生银行");
							 
						   }
						   else if(bankname.equals("BOS")){
							 
							   tv_huifu_bank_name.setText("上海银行");
							 
						   }
						   else if(bankname.equals("CBHB")){
							 
							   tv_huifu_bank_name.setText("渤海银行");
							 
						   }
						   else if(bankname.equals("CEB")){
							 
							   tv_huifu_bank_name.setText("光大银行");
							 
						   }
						   else if(bankname.equals("CIB")){
							 
							   tv_huifu_bank_name.setText("兴业银行");
							 
						   }
						   else if(bankname.equals("CITIC")){
							 
							   tv_huifu_bank_name.setText("中信银行");
							 
						   }
						   else if(bankname.equals("CZB")){
							 
							   tv_huifu_bank_name.setText("浙商银行");
							 
						   }
						   else if(bankname.equals("GDB")){
							 
							   tv_huifu_bank_name.setText("广发银行");
							 
						   }
						   else if(bankname.equals("HKBEA")){
							 
							   tv_huifu_bank_name.setText("东亚银行");
							 
						   }
						   else if(bankname.equals("HXB")){
							 
							   tv_huifu_bank_name.setText("华夏银行");
							 
						   }
						   else if(bankname.equals("HZCB")){
							 
							   tv_huifu_bank_name.setText("杭州银行");
							 
						   }
						   else if(bankname.equals("NJCB")){
							 
							   tv_huifu_bank_name.setText("南京银行");
							 
						   }
						   else if(bankname.equals("PINGAN")){
							 
							   tv_huifu_bank_name.setText("平安银行");
							 
						   }
						   else if(bankname.equals("PSBC")){
							 
							   tv_huifu_bank_name.setText("邮政储蓄银行");
							 
						   }
						   else if(bankname.equals("SDB")){
							 
							   tv_huifu_bank_name.setText("深发银行");
							 
						   }
						   else if(bankname.equals("SPDB")){
							 
							   tv_huifu_bank_name.setText("浦发银行");
							 
						   }
						   else if(bankname.equals("SRCB")){
							 
							   tv_huifu_bank_name.setText("上海农村商业银行");
							 
						   }

						}
						//判断快捷充值卡还是提现卡
						if(response.getData().getBankType() != null && response.getData().getBankType().length() > 0 && 
								response.getData().getBankType().equals("默认提现卡") ){
							textview_bankType.setText("提示：是否选择默认提现卡(进行快捷充值绑定)");
							checkbox_recharge_withdraw.setVisibility(View.VISIBLE);
							if(checkbox_recharge_withdraw.isChecked()){
								checkbox_recharge_withdraw.setChecked(true);
							}else{
								checkbox_recharge_withdraw.setChecked(false);
							}
							huifu_bank_type = 2;
							
						}else{
							textview_bankType.setText("快捷充值卡");
							checkbox_recharge_withdraw.setVisibility(View.GONE);
							huifu_bank_type = 1;
						}
						
						// Null fields keep the id and number from an earlier query rather than
						// clearing them.
						if(response.getData().getBankName() != null){
							huifu_bankid = response.getData().getBankName();
						}
						
						if(response.getData().getBankNo() != null){
							huifu_banknumber = response.getData().getBankNo();
						}
						
						
						String banknumber = response.getData().getBankNo();
						
						// Masks all but the last four digits and needs more than four characters.
						// For example, "6222021234567890" shows "卡号：**** **** **** 7890".
						if(banknumber != null && banknumber.length() > 4){
							int numberSize = response.getData().getBankNo().length();
							tv_huifu_bank_number.setText("卡号："+"**** **** **** "+banknumber.substring(numberSize - 4));
						}
						
					}else{
						linearlayout_huifu_bank.setVisibility(View.GONE);
						textview_bankType.setVisibility(View.GONE);
						huifu_bank_type = 0;
					}
					
            	}else{
            		refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
            	}
            	refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, HuifuBankCard_Data errorResponse) {
                // Timeouts and refused connections show the timeout toast. Every failure then
                // sends the close message.
                if (throwable instanceof InterruptedIOException) {
                	refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                	refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
            }

            @Override
            protected HuifuBankCard_Data parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            	HuifuBankCard_Data data = null;
                if (!isFailure) {
                    Gson gson = new Gson();
                    LogUtils.log("查询银行卡页面 ==="+rawJsonData);
                    data = gson.fromJson(rawJsonData, HuifuBankCard_Data.class);
                    if (data != null)
                    {
                        if (data.isReturnSuccess() && data.hasData())
                        {
                        }
                        else
                        {
                            if (!data.isLoginExpired()) {
                                final HuifuBankCard_Data huifuBankCard_Data = data;
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        if(huifuBankCard_Data.getMsg() != null){
                                            Message message = refreshHandler.obtainMessage();
                                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                            message.obj = huifuBankCard_Data.getMsg();
                                            refreshHandler.sendMessage(message);
                                        }
                                    }
                                });
                                data = null;
                            } else {
                                postRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        toastUtil.showShortToast(RechargeActivity.this, "请重新登录！");
                                        qhcApplication.setLoginFlag(false);
                                        Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                        i.putExtra("login_authentication_status", 2);
                                        sendBroadcast(i);

                                        Intent intent=new Intent(RechargeActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        RechargeActivity.this.finish();

                                    }
                                });
                                data = null;
                            }
                        }
                    } else{
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(RechargeActivity.this, "数据加载出错,请重试");
                            }
                        });
                        data = null;
                    }
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(RechargeActivity.this, "服务器出错,请重试");
                        }
                    });
                    data = null;
                }
                return data;
            }
        };  
	}
	
	
}
