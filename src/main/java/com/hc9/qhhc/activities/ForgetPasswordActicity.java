/*
 * First step of a password reset: the user enters a phone number, requests an SMS code, types the
 * code and submits both for server validation. Tapping the code link posts the phone number with
 * the application's user and token ids, and a successful reply starts a 90-second countdown that
 * keeps the link disabled. Submitting posts the phone and the code, and a successful parse opens
 * ForgetPasswordTwoActicity carrying the phone number. Both response parsers report failures by
 * queuing toasts or sending codes to mHandler_refresh, and return null so onSuccess does nothing
 * further. onResume resets the code field and the countdown each time the screen comes back.
 */
package com.hc9.qhhc.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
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
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.BaseData;
import com.hc9.qhhc.entities.SMScodeSession;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.ProgressDialog;

import java.io.InterruptedIOException;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

public class ForgetPasswordActicity extends BaseActivity implements
        View.OnClickListener {
	private LinearLayout mActionBar;
	private FrameLayout mActionBarExtra;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private ImageView mLogo;
	private TextView mTitle;
	/** 短信验证-重置密码-发送验证码 */
	private TextView tvGetCfmCodeResetPWD;
	/** 输入手机号 */
	private EditText etPhoneGetCfmCode;
	/** 短信验证-重置密码-确认码 */
	private EditText etCfmCode;
	private Button btnResetPassword;
	private QHHCApplication qhcApplication;
	private ToastUtil toastUtil;
	/**
	 * Handles of the send-code and verify requests. A new request starts only when its handle is
	 * null or finished, and both are cancelled in onDestroy.
	 */
	private RequestHandle mRequestSendSMSCode, mRequest_SMSCode_Verification;
	/** 剩余时间 */
	private int timer = 0;
	/**
	 * Drives the countdown: runnable reposts itself here once a second.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Countdown tick. With timer set to 90, the first run shows 89 and reposts. When timer goes
	 * from 1 to 0 it shows 0 and reposts once more. That 91st run finds timer at 0, restores the
	 * resend text and re-enables the link, which ends the chain.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (timer > 0) {
				timer--;
				tvGetCfmCodeResetPWD.setText(String.format(
						getString(R.string.get_cfm_code_disabled), timer));
				mHandler.postDelayed(this, 1000);
			} else {
				tvGetCfmCodeResetPWD.setText(getString(R.string.get_resend_code));
				tvGetCfmCodeResetPWD.setEnabled(true);
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		qhcApplication = (QHHCApplication) getApplication();
		toastUtil = new ToastUtil(this);
		initView();
		initListener();
	}

	private void initView() {
		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
		mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);
		mLogo.setImageResource(R.drawable.back);
		mTitle.setText(R.string.forget_password);

		tvGetCfmCodeResetPWD = (TextView) findViewById(R.id.tv_get_cfm_code_reset_pwd);
		etPhoneGetCfmCode = (EditText) findViewById(R.id.et_phone_forget);
		etCfmCode = (EditText) findViewById(R.id.et_cfm_code_reset_pwd);
		btnResetPassword = (Button) findViewById(R.id.btn_reset_password);
		btnResetPassword.setTextColor(Color.parseColor("#FFFFFF"));
	}

	private void initListener() {
		mActionBarLogo.setOnClickListener(this);
		tvGetCfmCodeResetPWD.setOnClickListener(this);
		btnResetPassword.setOnClickListener(this);
		etPhoneGetCfmCode.addTextChangedListener(new TextWatcher() {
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
				// Trimmed, so whitespace-only input counts as empty. The flag feeds ControlBtn
				// together with flag_code.
				int length = etPhoneGetCfmCode.getText().toString().trim().length();
				if(length > 0){
					flag_phone = true;
				}else {
					flag_phone = false;
				}
				ControlBtn();
			}
		});
		etCfmCode.addTextChangedListener(new TextWatcher() {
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
				// Same rule as the phone field: non-blank code text sets flag_code.
				int length = etCfmCode.getText().toString().trim().length();
				if(length > 0){
					flag_code = true;
				}else {
					flag_code = false;
				}
				ControlBtn();
			}
		});
	}

	@Override
	public void onClick(View v) {
		String info;
		switch (v.getId()) {
			case R.id.fl_action_bar_logo:
				finish();
				break;
			case R.id.tv_get_cfm_code_reset_pwd:
				// 短信验证-重置密码-获取验证码
				if (Configuration.checkPhone(etPhoneGetCfmCode.getText())) {
					sendSMScode();
				} else {
					toastUtil.showShortToast(ForgetPasswordActicity.this, "请输入有效的手机号码");
				}
				break;
			case R.id.btn_reset_password:
				// 一定要联网才能使用
				// 短信验证-验证手机和验证码是否正确
				// 注意校验输入验证码是否为空和格式是否正确
				info = null;
				// The phone is checked before the code, so with both wrong only the phone message
				// appears. The network is checked only when info stays null.
				if (!Configuration.checkPhone(etPhoneGetCfmCode.getText())) {
					info = "请输入有效的手机号码";
				} else if (TextUtils.isEmpty(etCfmCode.getText())) {
					info = "验证码不能为空";
				}
				if (info == null) {
					if (NetWorkUtils.isNetWorkConnect(this)) {
						Request_SMSCode_Verification();
					} else {
						// When offline, the no-network toast is routed through mHandler_refresh.
						mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
					}
				} else {
					toastUtil.showShortToast(ForgetPasswordActicity.this,info);
				}
				break;
		}
	}

	/**
	 * Set by the two text watchers: true means that field holds non-blank text.
	 */
	private boolean flag_phone = false, flag_code = false;

	/**
	 * Enables the reset button only while both fields are non-blank. For example, clearing the
	 * code after typing a phone number disables the button again.
	 */
	private void ControlBtn() {
		if (flag_phone && flag_code) {
			btnResetPassword.setEnabled(true);
		} else {
			btnResetPassword.setEnabled(false);
		}
	}

	/**
	 * 短信验证-验证手机和验证码是否正确
	 */
	private RequestParams getSMSCode_VerificationRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("phone", etPhoneGetCfmCode.getText());
		params.put("smsCode", etCfmCode.getText());
		return params;
	}

	/**
	 * 短信验证-验证手机和验证码是否正确
	 */
	private void Request_SMSCode_Verification() {
		// Taps made while a verification request is still running are ignored, so repeated taps
		// send one request.
		if (mRequest_SMSCode_Verification == null
				|| mRequest_SMSCode_Verification.isFinished()) {
			mRequest_SMSCode_Verification = getAsyncHttpClient().post(
					"https://mobile.lending.example/sdksmsemail/smsCodeValidate",
					getSMSCode_VerificationRequestParams(),
					getResetPWDResponseHandler());
		}
	}

	/**
	 * 短信验证-验证手机和验证码是否正确-回调
	 */
	private ResponseHandlerInterface getResetPWDResponseHandler() {
		return new BaseJsonHttpResponseHandler<BaseData<?>>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseData<?> response) {
				// response is null whenever parseResponse rejected the reply. Only an accepted
				// verification therefore shows the server message and moves on to step two.
				if (response != null) {
					if (response.getMsg() != null) {
						toastUtil.showShortToast(ForgetPasswordActicity.this, response.getMsg());
					}
					Intent intent = new Intent(ForgetPasswordActicity.this, ForgetPasswordTwoActicity.class);
					// The extra is added only when the phone text is non-empty. The next screen
					// receives it under the key userphone.
					if(etPhoneGetCfmCode.getText().toString()!=null&&etPhoneGetCfmCode.getText().toString().length()>0){
						intent.putExtra("userphone",etPhoneGetCfmCode.getText().toString());
					}
					startActivity(intent);
				}
				ProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseData<?> errorResponse) {
				// Timeouts and refused connections both show the timeout toast. Other failure
				// types add nothing here beyond what parseResponse queued.
				if (throwable instanceof InterruptedIOException) {
					mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler_refresh.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}
				ProgressDialog.dismissDialog();
			}

			@Override
			protected BaseData<?> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				BaseData data;
				// When isFailure is true, the else branch queues a generic server-error toast and
				// returns null.
				if (!isFailure) {
					Gson gson = new Gson();
					LogUtils.log("验证手机验证码是否正确rawJsonData===" + rawJsonData);
					data = gson.fromJson(rawJsonData, BaseData.class);
					if (data != null) {
						// A parsed reply whose isReturnSuccess is false has its message shown
						// through mHandler_refresh code 3, if it has one. It is then turned into
						// null so onSuccess skips navigation.
						if (!data.isReturnSuccess()) {
							final BaseData resetData = data;
							// Toasts and messages here are handed to postRunnable rather than
							// shown directly from the parser.
							postRunnable(new Runnable() {
								@Override
								public void run() {
									if (resetData.getMsg() != null) {
										Message message = mHandler_refresh.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = resetData.getMsg();
										mHandler_refresh.sendMessage(message);
									}
								}
							});
							data = null;
						}
					} else {
						// Gson gave back null, as it does for an empty body, so a generic error
						// toast is queued.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								toastUtil.showShortToast(ForgetPasswordActicity.this, "重置密码出错,请重试");
							}
						});
						data = null;
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							toastUtil.showShortToast(ForgetPasswordActicity.this, "服务器出错,请重试");
						}
					});
					data = null;
				}
				return data;
			}
		};
	}

	/**
	 * 登录-重置密码-获取验证码
	 */
	private RequestParams getSendSMSRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		// The user and token ids come from the application object and are sent alongside the typed
		// phone number.
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		params.put("phone", etPhoneGetCfmCode.getText());
		return params;
	}

	/**
	 * 登录-重置密码-获取验证码
	 */
	private void sendSMScode() {
		// Only one send request runs at a time. The progress dialog shown here is dismissed in
		// both onSuccess and onFailure.
		if (mRequestSendSMSCode == null || mRequestSendSMSCode.isFinished()) {
			ProgressDialog.showDialog(this, "发送验证码...");
			mRequestSendSMSCode = getAsyncHttpClient().post(
					"https://mobile.lending.example/sdksmsemail/findPasswordSmsCode",
					getSendSMSRequestParams(), getSendSMSResponseHandler());
		}
	}

	/**
	 * 登录-重置密码-获取验证码-回调
	 */
	private ResponseHandlerInterface getSendSMSResponseHandler() {
		return new BaseJsonHttpResponseHandler<SMScodeSession>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String rawJsonResponse, SMScodeSession response) {
				if (response != null) {
					toastUtil.showShortToast(ForgetPasswordActicity.this,
							"验证码已发送成功,请注意查收");
				}
				ProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, String rawJsonData,
								  SMScodeSession errorResponse) {
				// Unlike the verification handler, any other failure type here shows the
				// no-network toast.
				if (throwable instanceof InterruptedIOException) {
					mHandler_refresh
							.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					mHandler_refresh
							.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else {
					mHandler_refresh
							.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}
				ProgressDialog.dismissDialog();
			}

			@Override
			protected SMScodeSession parseResponse(String rawJsonData,
												   boolean isFailure) throws Throwable {
				SMScodeSession sendSMScodeData;
				if (!isFailure) {
					LogUtils.log("手机验证码===" + rawJsonData);
					Gson gson = new Gson();
					sendSMScodeData = gson.fromJson(rawJsonData,
							SMScodeSession.class);
					if (sendSMScodeData != null) {
						if (sendSMScodeData.isReturnSuccess()) {
							postRunnable(new Runnable() {
								@Override
								public void run() {
									// The countdown starts only when none is running, so a second
									// success during an active countdown does not reset it to 90.
									if (timer <= 0) {
										tvGetCfmCodeResetPWD.setEnabled(false);
										// 90秒 倒计时
										timer = 90;
										mHandler.post(runnable);
									}
								}
							});
						} else {
							// Final copy so the posted Runnable can read the rejected reply.
							final SMScodeSession sendSMScodeData2 = sendSMScodeData;
							postRunnable(new Runnable() {
								@Override
								public void run() {
									if (sendSMScodeData2.getMsg() != null) {
										Message message = mHandler_refresh.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = sendSMScodeData2.getMsg();
										mHandler_refresh.sendMessage(message);
									}
								}
							});
							sendSMScodeData = null;
						}
					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								toastUtil.showShortToast(ForgetPasswordActicity.this, "验证码获取出错,请重试");
							}
						});
						sendSMScodeData = null;
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							toastUtil.showShortToast(ForgetPasswordActicity.this,
									"服务器出错,请重试");
						}
					});
					sendSMScodeData = null;
				}
				return sendSMScodeData;
			}
		};
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void onResume() {
		// Every return to this screen clears the code and stops any countdown. A code requested
		// earlier must be retyped, and the link can be used at once.
		etCfmCode.setText("");
		mHandler.removeCallbacks(runnable);
		timer = 0;
		tvGetCfmCodeResetPWD.setText(getString(R.string.get_cfm_code));
		tvGetCfmCodeResetPWD.setEnabled(true);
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
		// 取消网络请求
		cancleRequest(mRequestSendSMSCode, true);
		// Also cancels the verification request, then drops pending countdown ticks and queued
		// toast messages.
		cancleRequest(mRequest_SMSCode_Verification, true);
		mHandler.removeCallbacks(runnable);
		mHandler_refresh.removeCallbacksAndMessages(null);
		finish();
		super.onDestroy();
	}

	/**
	 * Message codes for mHandler_refresh: 1 is the timeout toast, 2 is the no-network toast, and 3
	 * shows the String in msg.obj.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1,
			MESSAGE_DISMISS_REFRESH_NO_Network = 2,
			MESSAGE_DISMISS_REFRESH_Mssage = 3;


	/**
	 * Turns message codes into toasts. Code 3 casts msg.obj to String, so senders must put a
	 * String there, and unknown codes are ignored.
	 */
	private Handler mHandler_refresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_DISMISS_REFRESH_Network_Timeout:
					toastUtil.showShortToast(
							ForgetPasswordActicity.this,
							"网络连接超时，请重试");

					break;
				case MESSAGE_DISMISS_REFRESH_NO_Network:
					toastUtil.showShortToast(
							ForgetPasswordActicity.this,
							"当前网络不可用，请检查您的网络设置");
					break;
				case MESSAGE_DISMISS_REFRESH_Mssage:

					String messge = (String) msg.obj;
					toastUtil.showShortToast(
							ForgetPasswordActicity.this, messge);
					break;
				default:
					break;
			}
		}
	};
}
