/*
 * Login screen that checks a phone number and password, turns the login button on only when both
 * fields hold non-blank text, and posts both values encrypted by ClientEncryptor, with the app
 * version, to the login endpoint. The response handler's parseResponse decodes the JSON with Gson
 * and passes a usable result on to onSuccess. onSuccess stores session data in QHHCApplication,
 * Configuration and shared preferences, sends broadcasts and opens MainActivity. Errors and server
 * messages come back as toasts, either through mHandler's message codes or through posted
 * runnables. onCreate calls initView before initListener because the listeners are attached to the
 * views found there.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.connection.ApplicationCookieStore;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.LoginData;
import com.hc9.qhhc.rsa.ClientEncryptor;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.SharedPreferencesUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.utils.update.UpdateDialog;
import com.hc9.qhhc.view.ProgressDialog;
import com.jaeger.library.StatusBarUtil;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText etUserName;
	private EditText etPwd;
	private Button btnLogin;
	private Button btnRegister;
	private TextView tvForgetPWD;
	private RequestHandle mRequestLogin;
	private ToastUtil toastUtil;
	private QHHCApplication qhhcApplication;
	/**
	 * flag_user and flag_pwd record whether each field holds text that is still non-empty after
	 * trimming. ControlBtn reads both flags to decide whether the login button is enabled.
	 */
	private  boolean flag_user = false;  // 登陆用户名
	private  boolean flag_pwd  = false;
	/**
	 * These are the message codes for mHandler. Codes 3 and 7 expect a String in msg.obj, and that
	 * String is shown as the toast text.
	 */
	private  static final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private  static final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private  static final int MESSAGE_DISMISS_REFRESH_Mssage = 3;
	private  static final int MESSAGE_DISMISS_REFRESH_update = 7;
	/**
	 * The Handler is built when the activity is created, so it is tied to that thread's looper.
	 * Network callbacks send codes here so the toasts are shown from that thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String messge=null;
			switch (msg.what) {
			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				toastUtil.showShortToast(LoginActivity.this,
						"连接超时，请重试!");
				break;
			case MESSAGE_DISMISS_REFRESH_NO_Network:
				toastUtil.showShortToast(LoginActivity.this,
						"当前网络不可用，请检查您的网络设置");
				break;
			case MESSAGE_DISMISS_REFRESH_Mssage:

				   messge = (String) msg.obj;
				toastUtil.showShortToast(LoginActivity.this,
						messge);
				break;
			case MESSAGE_DISMISS_REFRESH_update:
				   String messgetwo = null;
				   messgetwo = (String) msg.obj;
				toastUtil.showShortToast(LoginActivity.this,
						messgetwo);

			default:
				break;

			}

		}

	};
	private ImageView iv_user_icon;
	private ImageView iv_pwd_icon;
	private ImageView image_password_display;
	private LinearLayout linearlayout_password_display;
	private LinearLayout linearlayout_clear_phone;
	private LinearLayout linearlayout_input;
	private SharedPreferencesUtils sharedPreferencesUtils;
	/**
	 * Set in onCreate. After a successful login it binds the user's phone number as an exclusive
	 * push alias.
	 */
	private PushAgent pushAgent = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initUtil();
		initView();
		initData();
		initListener();
		pushAgent = PushAgent.getInstance(this);
        pushAgent.onAppStart();
	}
	@Override
	protected void setStatusBar() {
		// Draws the status bar translucent over the layout, with alpha 30 on a 0 to 255 scale.
		StatusBarUtil.setTranslucent(this, 30);
	}

	private void initUtil() {
		toastUtil = new ToastUtil(this);
		sharedPreferencesUtils =new SharedPreferencesUtils(this);
		qhhcApplication=(QHHCApplication) getApplication();
	}

	private void initData() {
		
		// Gives the HTTP client the cookie store held by the application, so cookies returned by
		// the login response are saved in that shared store.
		getAsyncHttpClient()
			.setCookieStore(ApplicationCookieStore.getIntance((QHHCApplication) getApplicationContext()));
	}
	private LinearLayout mActionBar;
	private FrameLayout  mActionBarLogo;
	private FrameLayout  mActionBarTitle;
	private ImageView    mLogo;
	private TextView     mTitle;
	private FrameLayout mActionBarExtra;
	private void initView() {
		
		mActionBar=(LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra=(FrameLayout)findViewById(R.id.fl_action_bar_extra_info);
		
		// Both views are inflated with attachToRoot set to false, so the addView calls below are
		// what place them in the custom action bar.
		mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
		mActionBarLogo.addView(this.mLogo);
		mActionBarTitle.addView(this.mTitle);
		
		mLogo.setImageResource(R.drawable.back);
		mTitle.setText(R.string.need_login);
		
		tvForgetPWD = (TextView) findViewById(R.id.tv_forget_pwd);
		etUserName = (EditText) findViewById(R.id.et_user_name);
		etPwd = (EditText) findViewById(R.id.et_pwd);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setTextColor(Color.parseColor("#FFFFFF")); 
		btnRegister = (Button) findViewById(R.id.btn_register);
		
		iv_user_icon = (ImageView) findViewById(R.id.iv_user_icon);  // 用户名图标
		iv_pwd_icon = (ImageView) findViewById(R.id.iv_pwd_icon);    // 密码图标
		image_password_display = (ImageView) findViewById(R.id.image_password_display);// 密码眼睛
		linearlayout_password_display = (LinearLayout) findViewById(R.id.linearlayout_password_display);// 密码眼睛 布局
		linearlayout_clear_phone = (LinearLayout) findViewById(R.id.linearlayout_clear_phone);// 删除按钮布局
		
		linearlayout_input =(LinearLayout) findViewById(R.id.linearlayout_input);
		
	}
	
	private void initListener() {
		mActionBarLogo.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		tvForgetPWD.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		linearlayout_input.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 点击空白处收起软键盘
				try{
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(v.getWindowToken(),0);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
		linearlayout_password_display.setOnClickListener(this);
		linearlayout_clear_phone.setOnClickListener(this);
		etUserName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The length is measured after trimming, so a field holding only spaces counts as
				// empty. The clear button is shown only while the trimmed text is non-empty.
				int length = etUserName.getText().toString().trim().length();
				if(length > 0){
					flag_user = true;
					linearlayout_clear_phone.setVisibility(View.VISIBLE);
				}else{
					flag_user = false;
					linearlayout_clear_phone.setVisibility(View.GONE);
				}
				
				ControlBtn(); // 设置登陆按钮
			}
		});
		
		etPwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The password field follows the same trimmed-length rule as the user name. A
				// password of spaces alone keeps flag_pwd false.
				int length = etPwd.getText().toString().trim().length();
				if(length > 0){
					flag_pwd = true;
				}else{
					flag_pwd = false;
				}
				
				ControlBtn(); // 设置登陆按钮
			}
		});
		
	}
	/** 判断按钮状态 **/
	private void ControlBtn(){
		// ControlBtn runs after every edit of either field. For example, a typed phone number with
		// an empty password leaves the button disabled until the password holds at least one
		// non-space character.
		if(flag_user && flag_pwd){
			btnLogin.setEnabled(true);
		}else{
			btnLogin.setEnabled(false);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_action_bar_logo:
			// On the back arrow, if the ISFORGET_SPWD preference is true, MainActivity is opened
			// before this screen closes. Otherwise the activity just finishes and returns to the
			// previous screen.
			if (sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.ISFORGET_SPWD,false)) {
				 Intent intent = new Intent(LoginActivity.this, MainActivity.class);
				 this.startActivity(intent);
				 this.finish(); 
			}else {
				this.finish();
			}
			break;
		case R.id.linearlayout_password_display:
		    // isHidden starts true, so the first tap shows the password and swaps in the open-eye
		    // icon. The flag then flips after every tap.
		    if(isHidden){
		    	//设置EditText文本为可见的
		    	etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		    	image_password_display.setBackgroundResource(R.drawable.password_eyes);
		    }else{
		    	//设置EditText文本为隐藏的
		    	etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		    	image_password_display.setBackgroundResource(R.drawable.password_eyes_gone);
		    }
		    isHidden = !isHidden;
		    // The cursor is moved to the end of the text after the transformation changes, so
		    // typing continues after the last character.
		    etPwd.postInvalidate();
		    //切换后将EditText光标置于末尾
		    CharSequence charSequence = etPwd.getText();
		    if(charSequence instanceof Spannable){
		        Spannable spanText = (Spannable)charSequence;
		        Selection.setSelection(spanText, charSequence.length());
		    }
			break;
		case R.id.linearlayout_clear_phone:
			// Setting empty text fires afterTextChanged. That hides this clear button and disables
			// the login button through ControlBtn.
			etUserName.setText("");
			break;
		case R.id.btn_login:
			String info = null;
			// The phone number is checked first, and the password only when the phone passes. This
			// way only one error toast is shown per tap.
			if(!Configuration.checkPhone(etUserName.getText())){
				info = "请输入有效的手机号";
			} else if (!Configuration.checkPassword(etPwd.getText())) {
				info = "密码不符合要求";
			}
			
			if (info == null) {
				if (NetWorkUtils.isNetWorkConnect(this)) {
					login();
				} else {
					// The no-network toast is sent through mHandler after a 100 ms delay instead
					// of being shown directly.
					mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_NO_Network, 100);
				}
			} else {
				toastUtil.showShortToast(this, info);
			}
			
			break;
		case R.id.tv_forget_pwd: //忘记密码
			startActivity(new Intent(this, ForgetPasswordActicity.class));
			break;
		case R.id.btn_register: // 注册
			startActivity(new Intent(this, RegisterActicity.class));
			break;
		default:
			break;
		}
	}
	/**
	 * The display toggle reads isHidden before flipping it. A true value means the next tap will
	 * reveal the password.
	 */
	private boolean isHidden = true;
	/**
	 * Builds the form: userName and pwd are the trimmed field text encrypted with ClientEncryptor,
	 * type is fixed at 1, and versionNo is the app version name. If any step throws, the fields
	 * already put stay in params and the rest are absent.
	 */
	private RequestParams getLoginRequestParams() {
		RequestParams params = new RequestParams();
		// The form is sent as multipart content even though no file is attached.
		params.setForceMultipartEntityContentType(true);	
		try {
			
			String username = etUserName.getText().toString().trim();
			 String keyusername = ClientEncryptor.encryptClientStr(username);
				params.put("userName",keyusername);
			 params.put("type",1);
			 String version = Configuration.obtainVersionCodeName(LoginActivity.this);
			 params.put("versionNo",version);
			 LogUtils.log("version=========================="+version);
			 String userpwd = etPwd.getText().toString().trim();
			 String keyuserpwd = ClientEncryptor.encryptClientStr(userpwd);
			 params.put("pwd", keyuserpwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return params;
	}
	
	private void login() {
		// A new request starts only when there is no previous handle or the previous request has
		// finished. Taps during a running login are ignored and do not open a second progress
		// dialog.
		if (mRequestLogin == null || mRequestLogin.isFinished()) {
			ProgressDialog.showDialog(this, "正在登录...");
			mRequestLogin = getAsyncHttpClient()
					.post("https://mobile.lender.example/loginrel/login", getLoginRequestParams(),
							getLoginResponseHandler());
		}
	}
	
	/**
	 * parseResponse runs before onSuccess or onFailure, and its return value arrives as their
	 * response argument. It returns the data only when isReturnSuccess and hasData are both true.
	 * Otherwise it schedules a message and returns null, so onSuccess only closes the dialog.
	 */
	private ResponseHandlerInterface getLoginResponseHandler() {

		return new BaseJsonHttpResponseHandler<LoginData>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, LoginData response) {
				// A null response means parseResponse has already scheduled the message for the
				// user. Only the progress dialog is closed here.
				if (response != null) {
					
					// Any exception in this chain is caught and printed, so the dialog is still
					// dismissed below. For example, a null from getData would throw here.
					try {
						toastUtil.showShortToast(LoginActivity.this, "登录成功");
						qhhcApplication.setLoginFlag(true);
						// Clearing ISFORGET_SPWD means later back presses on this screen finish
						// normally instead of going to MainActivity or the home screen.
						sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.ISFORGET_SPWD, false);
						sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.IS_SAFTOFF, false);
						//为设备设置别名
						if (response.getData().getUserInfo().getPhone() != null) {
							
							// The alias is registered under type "QHHC". The callback only logs
							// whether it succeeded.
							pushAgent.addExclusiveAlias(response.getData().getUserInfo().getPhone(), "QHHC",new UTrack.ICallBack() {
								
								@Override
								public void onMessage(boolean isSuccess, String message) {
									LogUtils.loge("设置推送别名isSuccess:"+isSuccess+","+message);
								}
							});
						}
						
						//保存机构理财师提示标记
						if (response.getData().getOrgPersonTipFlag() != null) {
							qhhcApplication.setOrgPersonTipFlag(response.getData().getOrgPersonTipFlag());
						}
						if (response.getData().getH5WithdrawServiceUrl()!=null) {
							qhhcApplication.setBaofoo_Withdraw_Url(response.getData().getH5WithdrawServiceUrl());
						}
						// The three values from here down are stored only when non-null and
						// non-empty. The two values above need only be non-null. A missing field
						// leaves the value already held by the application object unchanged.
						if (response.getData().getUserInfo().getHuiFuOpenUrl()!=null && response.getData().getUserInfo().getHuiFuOpenUrl().length()>0) {
							qhhcApplication.setHuiFuOpenUrl(response.getData().getUserInfo().getHuiFuOpenUrl());
						}
						if (response.getData().getLoginHuiFuUrl()!=null && response.getData().getLoginHuiFuUrl().length()>0) {
							qhhcApplication.setLoginHuiFuUrl(response.getData().getLoginHuiFuUrl());
						}
						if (response.getData().getUserInfo().getPlatform()!=null && response.getData().getUserInfo().getPlatform().length()>0) {
							qhhcApplication.setPlatform(response.getData().getUserInfo().getPlatform());
						}
						//保存用户电话
						if (response.getData().getUserInfo().getPhone()!=null && response.getData().getUserInfo().getPhone().length()>0) {
							qhhcApplication.setUserphone(response.getData().getUserInfo().getPhone());
						}
						// The password is read from the field again and encrypted again before
						// being passed to saveUserInfo with the user info.
						String userpwd = etPwd.getText().toString().trim();
						String keyuserpwd = ClientEncryptor.encryptClientStr(userpwd);
						/**保存用户信息**/
						Configuration.saveUserInfo(LoginActivity.this, response.getData().getUserInfo(),keyuserpwd);
						//平台为 2/3 的用户标记为未实名，其余标记为已实名
						if (response.getData().getUserInfo().getPlatform()!=null && response.getData().getUserInfo().getPlatform().length()>0 && (response.getData().getUserInfo().getPlatform().equals("2") || response.getData().getUserInfo().getPlatform().equals("3"))) {
							qhhcApplication.setVerified(false);
							sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.isVerified,false);
						}else {
							qhhcApplication.setVerified(true);
							sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.isVerified,true);
						}
						//保存后台配置规则
						if(response.getData().getActivityMap()!=null){
							// activityMap is replaced only when the reply carries one, so a
							// missing map keeps the earlier value.
							Configuration.activityMap = response.getData().getActivityMap();	
						}
						
						Configuration.saveUserInfo_Personal(LoginActivity.this, response.getData().getUserInfo(),"NO");
						qhhcApplication.setCashRewardTips(response.getData().getCashRewardTips());//保存附加提示语句
						qhhcApplication.setUserid(response.getData().getUserInfo().getUserId());
						qhhcApplication.setTokenid(response.getData().getUserInfo().getTokenId());
						// Example: if the saved name is "A" and the reply has "B", the lock
						// pattern is cleared and "B" is saved. With no saved name, equals(null) is
						// false, so the lock is also cleared. A blank name stores "".
						if (response.getData().getUserInfo().getName()!=null && response.getData().getUserInfo().getName().trim().length()>0) {
							String saveuname =sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.USER_NAME, null);
						    if (!response.getData().getUserInfo().getName().equals(saveuname)) {
						    	QHHCApplication.getInstance().getLockPatternUtils().clearLock();
						    	sharedPreferencesUtils.removePreferenceValue(SharedPreferencesUtils.USER_NAME);
							}
						    sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.USER_NAME, response.getData().getUserInfo().getName());
						}else {
							sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.USER_NAME, "");
						}
						// The phone goes through the same comparison as the name. A mismatch on
						// either value clears the lock pattern, and a blank phone stores "".
						if (response.getData().getUserInfo().getPhone()!=null && response.getData().getUserInfo().getPhone().trim().length()>0) {
							String saveuphone =sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.USER_PHONE, null);
						    if (!response.getData().getUserInfo().getPhone().equals(saveuphone)) {
						    	QHHCApplication.getInstance().getLockPatternUtils().clearLock();
						    	sharedPreferencesUtils.removePreferenceValue(SharedPreferencesUtils.USER_PHONE);
							}
						    sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.USER_PHONE, response.getData().getUserInfo().getPhone());
						}else {
							sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.USER_PHONE, "");
						}
						
							// The authentication broadcast carries status 1 and is sent before
							// MainActivity starts. The MAIN_INFO_RELOAD broadcast is sent after
							// this activity has called finish.
							Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
	 					    i.putExtra("login_authentication_status",1);
					        sendBroadcast(i);
						
					    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
						    
						LoginActivity.this.startActivity(intent);
						LoginActivity.this.finish();
						Intent in = new Intent("com.hc9.qhhc.MAIN_INFO_RELOAD");
	 					sendBroadcast(in);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				ProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData,
					LoginData errorResponse) {
				// Timeouts and refused connections both show the timeout toast. In every case the
				// dialog is then dismissed.
				if (throwable instanceof InterruptedIOException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}
				
				ProgressDialog.dismissDialog();
			}

			@Override
			protected LoginData parseResponse(String rawJsonData,
					boolean isFailure) throws Throwable {
				// The non-failure path parses the body. A failure shows the server-error toast.
				if (!isFailure) {
					final Gson gson = new Gson();
					LogUtils.log("登录成功======");
					final LoginData data = gson.fromJson(rawJsonData,
							LoginData.class);
					if (data != null) {
						// Only a successful reply that also carries data is returned.
						if (data.isReturnSuccess() && data.hasData()) {
							return data;
						}
						
						// rcode 8 shows the server message when it is present. When both the
						// remark and the app URL are non-empty, it also opens the update dialog,
						// then returns null.
						if (data.getRcode() == 8) {
							final LoginData loginData = data;
							postRunnable(new Runnable() {
								
								@Override
								public void run() {
									
									if (loginData.getMsg()!= null && loginData.getMsg().length()>0) {
										toastUtil.showShortToast(LoginActivity.this, loginData.getMsg());
									}
									
									if (loginData.getVersionVo().getRemark() != null && loginData.getVersionVo().getRemark().length() > 0 &&
											loginData.getVersionVo().getAppUrl() != null && loginData.getVersionVo().getAppUrl().length() > 0 ) {
										ssshowDialog(LoginActivity.this, loginData.getVersionVo().getRemark(),loginData.getVersionVo().getAppUrl());
									}
		                			
								}
							});
							return null;
						
						}
						// Any other reply that is not successful forwards its message to mHandler
						// with code 3, which toasts it.
						final LoginData loginData = data;
						postRunnable(new Runnable() {
							
							@Override
							public void run() {	
								if (loginData.getMsg()!= null) {
									Message message = mHandler.obtainMessage();
									message.what = MESSAGE_DISMISS_REFRESH_Mssage;
									message.obj = loginData.getMsg();
									mHandler.sendMessage(message);
								}
							}
						});
						return null;
					}else {
						// Gson gives null when the body holds no JSON value, for example an empty
						// body. That leads to the generic login-failure toast.
						postRunnable(new Runnable() {
							
							@Override
							public void run() {
								toastUtil.showShortToast(LoginActivity.this, "登录失败,请重试");								
							}
						});
					}
				} else {
					postRunnable(new Runnable() {
						
						@Override
						public void run() {
							toastUtil.showShortToast(LoginActivity.this, "服务器出错,请重试");
						}
					});
				}
				// Every path that did not return the data ends here with null, which makes
				// onSuccess skip the session setup.
				return null;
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
		if (isFinishing()) {
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending login request with interruption allowed. It then removes all queued
		// mHandler messages and callbacks, so no toast code runs after destruction.
		cancleRequest(mRequestLogin, true);
		// 防止内存溢出
		mHandler.removeCallbacksAndMessages(null);
		sharedPreferencesUtils=null;
		toastUtil=null;
		System.gc();
		this.finish();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When ISFORGET_SPWD is true, the back key opens the home screen and consumes the
			// event. Otherwise the default back handling runs.
			if (sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.ISFORGET_SPWD,false)) {
			    Intent intent = new Intent("android.intent.action.MAIN");
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.addCategory("android.intent.category.HOME");
			    this.startActivity(intent);
			}else {
				return super.onKeyDown(keyCode, event);
			}
			
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	/**
	 * Decodes a raw resource as RGB_565, which uses 2 bytes per pixel instead of 4. For example, a
	 * 100×100 image takes 20,000 bytes instead of 40,000. The stream is closed in finally even if
	 * decoding throws.
	 */
	public static Bitmap getreadBitMap(Context context,int resId){ 
		BitmapFactory.Options opt=new BitmapFactory.Options(); 
		opt.inPreferredConfig=Bitmap.Config.RGB_565; 
		opt.inPurgeable=true; 
		opt.inInputShareable=true; 
		//获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
		try {
			return BitmapFactory.decodeStream(is,null,opt); 
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * app更新弹窗展示
	 * @param context
	 * @param updateContent 更新内容
	 * @param appUrl        下载地址
	 */
	public void ssshowDialog(Context context,String updateContent,String appUrl) {
		
        // Hands the remark text and download URL from the rcode 8 reply to UpdateDialog, which
        // shows them to the user.
        UpdateDialog.show(context, updateContent, appUrl);
    
    }
}
