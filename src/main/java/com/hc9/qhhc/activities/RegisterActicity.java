/*
 * Drives a phone-number sign-up screen. On creation it installs the app cookie store and fetches
 * agreement data, whose payload later supplies the URL for the agreement link. The user requests
 * an SMS code, which starts a 90-second countdown, then submits the phone, code, encrypted
 * password and optional recommend code. Three text watchers keep the register button enabled only
 * while phone, code and password are non-empty. Each response handler validates the JSON in
 * parseResponse, where rejects post toasts through postRunnable or mHandler_refresh and return
 * null. A successful registration copies the session into the application object and preferences,
 * sends two broadcasts and opens the main screen.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.ApplicationCookieStore;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.RegisterAgreementData;
import com.hc9.qhhc.entities.RegisterData;
import com.hc9.qhhc.entities.SMScodeSession;
import com.hc9.qhhc.rsa.ClientEncryptor;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.SharedPreferencesUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.ProgressDialog;
import com.jaeger.library.StatusBarUtil;

import java.io.InterruptedIOException;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class RegisterActicity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Seconds left on the SMS-code countdown; 0 means no countdown is running and the get-code
	 * text is clickable.
	 */
	private int timer = 0;
	private Handler mHandler = new Handler();
	/**
	 * Ticks once a second on mHandler. From timer 90 the first run shows 89 and reposts itself,
	 * and the run that shows 0 reposts once more. The next run sees 0, restores the label and
	 * re-enables it, so the label is locked for about 90 seconds.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (timer > 0) {
				timer--;
				tvGetCfmCode.setText(String.format(
						getString(R.string.get_cfm_code_disabled), timer));
				// Reposting keeps the chain alive; onDestroy removes the pending callback so a
				// tick cannot touch the views after teardown.
				mHandler.postDelayed(this, 1000);
			} else {
				tvGetCfmCode.setText(getString(R.string.get_cfm_code));
				tvGetCfmCode.setEnabled(true);
			}
		}
	};
	// 标题栏
	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	private ImageView mLogo;
	private TextView mTitle;
	private TextView tvAgreement;
	private TextView tvGetCfmCode;
	private EditText etPhone;
	private EditText etSMSCode;
	private EditText etPassword;
	private EditText etRecommendCode;
	private CheckBox cbAgree;
	private Button btnRegister;
	private ToastUtil toastUtil;
	private SharedPreferencesUtils sharedPreferencesUtils;
	private QHHCApplication qhhcApplication;
	/**
	 * Each request type has its own handle so its in-flight check blocks only duplicates of that
	 * same call.
	 */
	private RequestHandle mRequestHandler;
	private RequestHandle mRequestSendSMSCode;
	private RequestHandle mRequestRegister;
	private LinearLayout linearlayout_input, linearlayout_password_display,
			linearlayout_clear_phone;
	/**
	 * Filled only by a successful agreement response; while null, the agreement link opens without
	 * a URL extra.
	 */
	private RegisterAgreementData mData;
	private ImageView imageview_clear_phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initUtil();
		initView();
		// Runs before execute so the cookie store is already on the client when the first request
		// goes out.
		initData();
		initListener();
		execute();
	}
	@Override
	protected void setStatusBar() {
		StatusBarUtil.setTranslucent(this, 30);
	}
	private void initUtil() {
		sharedPreferencesUtils = new SharedPreferencesUtils(this);
		qhhcApplication = (QHHCApplication) getApplication();
		toastUtil = new ToastUtil(this);
	}
	private void execute() {
		// Starts the agreement request only when none is pending or the last one has finished.
		if (mRequestHandler == null || mRequestHandler.isFinished()) {
			mRequestHandler = getAsyncHttpClient().post(
					URL.getEnterRegisterURL(), getResponseHandler());
		}
	}
	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<RegisterAgreementData>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
									  String rawJsonResponse, RegisterAgreementData response) {

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
									  Throwable throwable, String rawJsonData,
									  RegisterAgreementData errorResponse) {
				if (throwable instanceof InterruptedIOException) {

				} else if (throwable instanceof HttpHostConnectException) {

				} else {

				}
			}

			@Override
			protected RegisterAgreementData parseResponse(String rawJsonData,
														  boolean isFailure) throws Throwable {
				// Gives mData the inner payload as a side effect. It returns null on a failed
				// call, an unparsable body, a non-success flag or a missing payload, and then
				// nothing is stored.
				if (!isFailure) {
					Gson gson = new Gson();
					RegisterAgreementData data = gson.fromJson(rawJsonData,
							RegisterAgreementData.class);
					if (data != null) {
						if (data.isReturnSuccess() && data.hasData()) {
							mData = data.getData();
						} else {
							return null;
						}
					} else {
						return null;
					}
					return data;
				}

				return null;
			}
		};
	}
	private void initData() {
		getAsyncHttpClient().setCookieStore(
				ApplicationCookieStore
						.getIntance((QHHCApplication) getApplicationContext()));
	}
	private void initView() {
		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
		// The extra slot on the right of the action bar stays disabled on this screen.
		mActionBarExtra.setEnabled(false);
		mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar,
				mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar,
				mActionBarTitle, false);
		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);
		mLogo.setImageResource(R.drawable.back);
		mTitle.setText(R.string.fast_register);
		tvAgreement = (TextView) findViewById(R.id.tv_agreement_link);
		tvGetCfmCode = (TextView) findViewById(R.id.tv_get_cfm_code);
		etPhone = (EditText) findViewById(R.id.et_input_phone);
		etSMSCode = (EditText) findViewById(R.id.et_input_sms_code);
		etPassword = (EditText) findViewById(R.id.et_input_password);
		etRecommendCode = (EditText) findViewById(R.id.et_input_recommend_code);
		cbAgree = (CheckBox) findViewById(R.id.cb_agree);
		btnRegister = (Button) findViewById(R.id.btn_register_now);
		btnRegister.setTextColor(Color.parseColor("#FFFFFF"));
		imageview_clear_phone = (ImageView) findViewById(R.id.imageview_clear_phone);
		linearlayout_password_display = (LinearLayout) findViewById(R.id.linearlayout_password_display);
		linearlayout_clear_phone = (LinearLayout) findViewById(R.id.linearlayout_clear_phone);
		linearlayout_input = (LinearLayout) findViewById(R.id.linearlayout_input);
	}
	private void initListener() {
		mActionBarLogo.setOnClickListener(this);
		tvAgreement.setOnClickListener(this);
		tvGetCfmCode.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
		// Tapping the background container hides the soft keyboard. Any exception from the system
		// service is only printed.
		linearlayout_input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(),
							0); // 隐藏键盘
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		linearlayout_password_display.setOnClickListener(this);
		linearlayout_clear_phone.setOnClickListener(this);
		etPhone.addTextChangedListener(new TextWatcher() {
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
				// Trimming makes whitespace-only input count as empty, so a field holding "  "
				// keeps its flag false.
				int length = etPhone.getText().toString().trim().length();
				if (length > 0) {
					flag_phone = true;
				} else {
					flag_phone = false;
				}
				ControlBtn();
			}
		});
		etSMSCode.addTextChangedListener(new TextWatcher() {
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
				int length = etSMSCode.getText().toString().trim().length();
				if (length > 0) {
					flag_code = true;
				} else {
					flag_code = false;
				}
				ControlBtn();
			}
		});
		etPassword.addTextChangedListener(new TextWatcher() {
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
				int length = etPassword.getText().toString().trim().length();
				if (length > 0) {
					flag_pwd = true;
				} else {
					flag_pwd = false;
				}
				ControlBtn();
			}
		});
	}
	/**
	 * Enables registering only when all three flags are true. The recommend code is optional and
	 * has no flag.
	 */
	private void ControlBtn() {
		if (flag_phone && flag_code && flag_pwd) {
			btnRegister.setEnabled(true);
		} else {
			btnRegister.setEnabled(false);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fl_action_bar_logo:
				finish();
				break;
			case R.id.tv_get_cfm_code:
				// Sends a code only for a phone that passes Configuration.checkPhone; otherwise a
				// toast asks for a valid number.
				if (Configuration.checkPhone(etPhone.getText())) {
					sendSMScode();
				} else {
					toastUtil.showShortToast(this,
							"请输入有效的手机号码");
				}
				break;
			case R.id.linearlayout_password_display:
				// isHidden starts true, so the first tap shows plain text with the open-eye icon,
				// and the second masks it again with the crossed icon.
				if (isHidden) {
					etPassword.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());

					imageview_clear_phone
							.setBackgroundResource(R.drawable.password_eyes);
				} else {
					etPassword
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());

					imageview_clear_phone
							.setBackgroundResource(R.drawable.password_eyes_gone);
				}
				isHidden = !isHidden;
				etPassword.postInvalidate();
				// Puts the cursor back at the end of the text after the display mode switch.
				CharSequence charSequence = etPassword.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
				break;
			case R.id.linearlayout_clear_phone:
				etPhone.setText("");
				break;
			case R.id.btn_register_now:
				// Checks run in a fixed order and only the first failure is shown. For a valid
				// phone with an empty code and an unticked box, the toast is about the code.
				String info = null;
				if (!Configuration.checkPhone(etPhone.getText().toString()
						.trim())) {
					info = "请输入有效的手机号码";
				} else if (TextUtils.isEmpty(etSMSCode.getText())) {
					info = "验证码不能为空";
				} else if (!Configuration.checkPassword(etPassword.getText())) {
					info = "密码不符合要求";
				} else if (!cbAgree.isChecked()) {
					info = "请先阅读用户服务协议";
				}
				if (info == null) {
					register();
				} else {
					toastUtil.showShortToast(this,
							info);
				}
				break;
			case R.id.tv_agreement_link:
				// The web screen opens even when mData is null, just without the URL extra. The
				// link carries the current user and token ids as query parameters.
				Intent i = new Intent(this, GeneralWebViewActicity.class);
				if (mData != null) {
					i.putExtra("com.hc9.qhhc.WEB_URL", mData.getServicesAgreement_url()
							+ "?userId=" + qhhcApplication.getUserid()
							+ "&tokenId=" + qhhcApplication.getTokenid());
				}
				startActivity(i);
				break;
			default:
				break;
		}

	}
	private RequestParams getRegisterRequestParams() {
		RequestParams params = new RequestParams();
		// Forces a multipart body for the form fields.
		params.setForceMultipartEntityContentType(true);
		try {
			params.put("phone",etPhone.getText());

			params.put("smsCode", etSMSCode.getText());

			params.put("type", 1);

			String userpwd = etPassword.getText().toString().trim();
			// The trimmed password is encrypted once and the same ciphertext goes out as both pwd
			// and confirmPwd.
			String keyuserpwd = ClientEncryptor.encryptClientStr(userpwd);
			params.put("pwd", keyuserpwd);

			params.put("confirmPwd", keyuserpwd);

			if (etRecommendCode.getText().toString() != null) {
				params.put("number", etRecommendCode.getText().toString().trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return params;
	}

	private void register() {
		// Blocks double submits; the progress dialog appears only when a new request actually
		// starts.
		if (mRequestRegister == null || mRequestRegister.isFinished()) {
			ProgressDialog.showDialog(RegisterActicity.this,
					"正在注册...");
			mRequestRegister = getAsyncHttpClient().post(
					"https://mobile.lender.example/loginrel/registration",
					getRegisterRequestParams(),
					getRegisterResponseHandler());
		}
	}

	/**
	 * Message codes for mHandler_refresh: timeout toast, no-network toast, and a server message
	 * carried in obj.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 3;

	/**
	 * Built in a field initializer, so it binds to the thread constructing the activity and its
	 * toasts run there, not on the HTTP worker.
	 */
	private Handler mHandler_refresh = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_DISMISS_REFRESH_Network_Timeout:
					toastUtil.showShortToast(RegisterActicity.this,
							"连接服务器超时，请重试!");
					break;
				case MESSAGE_DISMISS_REFRESH_NO_Network:
					toastUtil.showShortToast(RegisterActicity.this,
							"当前网络不可用，请检查您的网络设置");
					break;
				// Shows the server's msg text passed through msg.obj by the parseResponse
				// rejection paths.
				case MESSAGE_DISMISS_REFRESH_Mssage: {
					String messge = (String) msg.obj;
					toastUtil.showShortToast(RegisterActicity.this,
							messge);
				}
				break;
				default:
					break;
			}
		};
	};
	private ResponseHandlerInterface getRegisterResponseHandler() {
		return new BaseJsonHttpResponseHandler<RegisterData>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
									  String rawJsonResponse, RegisterData response) {
				// A null response means parseResponse rejected the reply and already queued its
				// own toast, so only the dialog is dismissed.
				if (response != null) {
					try {
						toastUtil.showShortToast(RegisterActicity.this,"恭喜你,注册成功");
						qhhcApplication.setLoginFlag(true);
						// The nested getData().getUserInfo() calls are not null-checked. An
						// exception anywhere in this block jumps to the catch, skipping the
						// remaining saves and the navigation.
						if (response.getData().getUserInfo().getUserId() != null) {
							qhhcApplication.setUserid(response.getData()
									.getUserInfo().getUserId());
						}
						if (response.getData().getUserInfo().getTokenId() != null) {
							qhhcApplication.setTokenid(response.getData()
									.getUserInfo().getTokenId());
						}

						// Encrypts the field's password again so the saved user info carries the
						// same ciphertext that was sent.
						String userpwd = etPassword.getText().toString()
								.trim();
						String keyuserpwd = ClientEncryptor
								.encryptClientStr(userpwd);

						Configuration.saveUserInfo(RegisterActicity.this,
								response.getData().getUserInfo(), keyuserpwd);

						// Each optional URL or field is copied into the application object only
						// when non-null and non-empty, so a blank value never overwrites one
						// already there.
						if (response.getData().getUserInfo().getHuiFuOpenUrl() != null
								&& response.getData().getUserInfo()
								.getHuiFuOpenUrl().length() > 0) {
							qhhcApplication
									.setHuiFuOpenUrl(response.getData()
											.getUserInfo().getHuiFuOpenUrl());
						}

						if (response.getData().getLoginHuiFuUrl() != null
								&& response.getData().getLoginHuiFuUrl()
								.length() > 0) {
							qhhcApplication.setLoginHuiFuUrl(response.getData()
									.getLoginHuiFuUrl());
						}

						if (response.getData().getUserInfo().getPlatform() != null
								&& response.getData().getUserInfo()
								.getPlatform().length() > 0) {
							qhhcApplication.setPlatform(response.getData()
									.getUserInfo().getPlatform());
						}

						// Platform "2" or "3" marks the user unverified in both the application
						// object and preferences. Anything else, including null or empty, marks
						// them verified.
						if (response.getData().getUserInfo().getPlatform() != null
								&& response.getData().getUserInfo()
								.getPlatform().length() > 0 && (response
								.getData().getUserInfo().getPlatform()
								.equals("2")
								|| response.getData().getUserInfo()
								.getPlatform().equals("3"))) {
							qhhcApplication.setVerified(false);
							sharedPreferencesUtils.setPreferenceValue(
									SharedPreferencesUtils.isVerified, false);
						} else {
							qhhcApplication.setVerified(true);
							sharedPreferencesUtils.setPreferenceValue(
									SharedPreferencesUtils.isVerified, true);
						}
						// Saves the personal user info with the literal flag "NO".
						Configuration.saveUserInfo_Personal(
								RegisterActicity.this,
								response.getData().getUserInfo(), "NO");

						if (response.getData().getUserInfo().getPhone() != null
								&& response.getData().getUserInfo().getPhone()
								.length() > 0) {
							qhhcApplication.setUserphone(response.getData()
									.getUserInfo().getPhone());
						}

						// Tells listeners to reload main info. The tips extra is added only when
						// the activity flag is set, and the new-user extra only when the
						// finish-all-task flag is 0.
						Intent in = new Intent("com.hc9.qhhc.MAIN_INFO_RELOAD");
						if (response.getData().hasActivityFlag()) {
							in.putExtra("register_result_extra_data",
									response.getData().getTipsInfo());
						}
						if (response.getData().getFinishAllTaskFlag() == 0) {
							in.putExtra("register_new_hand_data",
									"open_new_hand");
						}
						sendBroadcast(in);

						if(response.getData().getNewerTaskActivityH5Url()!=null)
						{
							qhhcApplication.setNewerTaskActivityH5Url(response.getData().getNewerTaskActivityH5Url());
						}

						if(response.getData().getH5WithdrawServiceUrl()!=null)
						{
							((QHHCApplication) getApplication())
									.setBaofoo_Withdraw_Url(response.getData().getH5WithdrawServiceUrl());
						}
						// Broadcasts a login-authentication status of 1 after registering.
						Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
						i.putExtra("login_authentication_status", 1);
						sendBroadcast(i);

						// Opens the main screen with the bubble-close animation and finishes so
						// the back button does not return here.
						startActivity(new Intent(RegisterActicity.this,
								MainActivity.class));
						overridePendingTransition(
								R.anim.activity_bubble_close_enter,
								R.anim.activity_bubble_close_exit);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs on every success path, including the caught exception and a null response.
				ProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
									  Throwable throwable, String rawJsonData,
									  RegisterData errorResponse) {
				// Both an interrupted I/O and a refused host connection show the timeout toast.
				// Other failures only dismiss the dialog.
				if (throwable instanceof InterruptedIOException) {
					mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else {

				}

				ProgressDialog.dismissDialog();
			}

			@Override
			protected RegisterData parseResponse(String rawJsonData,
												 boolean isFailure) throws Throwable {
				// Returns data only when the success flag and payload are both present. Every
				// other path queues a toast and returns null, which onSuccess treats as a reject.
				if (!isFailure) {
					Gson gson = new Gson();
					LogUtils.log("注册成功以后返回的JSON");
					RegisterData data = gson.fromJson(rawJsonData,
							RegisterData.class);
					if (data != null) {
						if (data.isReturnSuccess() && data.hasData()) {
							return data;
						} else {
							// A final copy lets the posted runnable read the rejected response's
							// message.
							final RegisterData registerData = data;
							postRunnable(new Runnable() {
								@Override
								public void run() {
									// A rejected reply without a msg shows no toast at all.
									if (registerData.getMsg() != null) {
										Message message = mHandler_refresh
												.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = registerData.getMsg();
										mHandler_refresh.sendMessage(message);
									}
								}
							});
							return null;
						}
					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								toastUtil.showShortToast(RegisterActicity.this,
										"验证码获取出错,请重试");
							}
						});
						return null;
					}

				} else {
					// With isFailure set, a generic server-error toast is queued and null is
					// returned.
					postRunnable(new Runnable() {
						@Override
						public void run() {
							toastUtil.showShortToast(RegisterActicity.this,
									"服务器出错,请重试");
						}
					});
				}

				return null;
			}
		};
	}
	/**
	 * The SMS request sends only the phone field, also as multipart.
	 */
	private RequestParams getSendSMSRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("phone", etPhone.getText());
		return params;
	}
	private void sendSMScode() {
		// Ignores taps while a send is in flight, so rapid clicks produce one request.
		if (mRequestSendSMSCode == null || mRequestSendSMSCode.isFinished()) {
			ProgressDialog.showDialog(RegisterActicity.this, "正在发送...");
			mRequestSendSMSCode = getAsyncHttpClient().post(
							"https://mobile.lender.example/sdksmsemail/sendRegisterSmsCode",
							getSendSMSRequestParams(),
							getSendSMSResponseHandler());
		}
	}
	/**
	 * True while the password is masked; flipped by each tap on the display toggle.
	 */
	private boolean isHidden = true;
	/**
	 * Set by the text watchers and read by ControlBtn.
	 */
	private boolean flag_phone = false;
	private boolean flag_code = false;
	private boolean flag_pwd = false;
	private ResponseHandlerInterface getSendSMSResponseHandler() {
		return new BaseJsonHttpResponseHandler<SMScodeSession>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
									  String rawJsonResponse, SMScodeSession response) {
				if (response != null) {
					toastUtil.showShortToast(RegisterActicity.this,
							"验证码已发送成功,请注意查收");
				}

				ProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
									  Throwable throwable, String rawJsonData,
									  SMScodeSession errorResponse) {
				if (throwable instanceof InterruptedIOException) {
					mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else {

				}

				ProgressDialog.dismissDialog();
			}

			@Override
			protected SMScodeSession parseResponse(String rawJsonData,
												   boolean isFailure) throws Throwable {
				if (!isFailure) {
					Gson gson = new Gson();
					// Logs the raw reply before parsing.
					LogUtils.log("注册的验证response===" + rawJsonData.toString());
					final SMScodeSession data = gson.fromJson(rawJsonData,
							SMScodeSession.class);
					if (data != null) {
						// A success flag alone is enough here; unlike registration, no payload is
						// required.
						if (data.isReturnSuccess()) {
							postRunnable(new Runnable() {

								@Override
								public void run() {
									// Starts the countdown only if none is running, so a second
									// success cannot post the runnable twice and double the tick
									// rate.
									if (timer <= 0) {
										tvGetCfmCode.setEnabled(false);
										// Sets the lockout length in seconds; runnable decrements
										// it once a second.
										timer = 90;
										mHandler.post(runnable);
									}
								}
							});

						} else {
							final SMScodeSession sendSMScodeData = data;
							postRunnable(new Runnable() {
								@Override
								public void run() {
									if (sendSMScodeData.getMsg() != null) {
										Message message = mHandler_refresh
												.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = sendSMScodeData.getMsg();
										mHandler_refresh.sendMessage(message);
									}
								}
							});

							return null;
						}
					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								toastUtil.showShortToast(RegisterActicity.this,
										"验证码获取出错,请重试");
							}
						});
						return null;
					}
					// Returned only on success, which lets onSuccess show the code-sent toast.
					return data;
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							toastUtil.showShortToast(RegisterActicity.this,
									"服务器出错,请重试");
						}
					});
				}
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
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Teardown dismisses the dialog, cancels all three requests, and drops pending countdown
		// ticks and queued toast messages so nothing reaches a destroyed activity.
		ProgressDialog.dismissDialog();
		cancleRequest(mRequestSendSMSCode, true);
		cancleRequest(mRequestRegister, true);
		cancleRequest(mRequestHandler, true);
		mHandler.removeCallbacks(runnable);
		mHandler_refresh.removeCallbacksAndMessages(null);
		System.gc();
		super.onDestroy();
	}
}
