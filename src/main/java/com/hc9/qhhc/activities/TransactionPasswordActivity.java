/*
 * Lets a user change their transaction password: they request an SMS code, fill in the old
 * password, the new password and its confirmation, then submit. Three text watchers set flags that
 * ControlBtn combines to enable the submit button, and onClick validates the fields before calling
 * sendSMScode or resetPWD. Both requests go through the shared async client. Each is guarded by
 * its own RequestHandle, so a second tap while a request is running only shows a toast. Response
 * parsing posts Runnables that show toasts, either directly or through refreshHandler, and a
 * successful SMS send starts a countdown driven by runnable on mHandler.
 */
package com.hc9.qhhc.activities;

import android.annotation.SuppressLint;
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
import com.hc9.qhhc.configuration.LoginConfiguration;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.ApplicationCookieStore;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.BaseData;
import com.hc9.qhhc.entities.SMScodeSession;
import com.hc9.qhhc.rsa.ClientEncryptor;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.ProgressDialog;

import java.io.InterruptedIOException;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 交易密码
 * 
 */
@SuppressLint("HandlerLeak")
public class TransactionPasswordActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo; // 左边logo
	private ImageView mLogo;
	private FrameLayout mActionBarTitle; // 中间文字
	private TextView mTitle;
	private FrameLayout mActionBarExtra; // 右边文字
	/** 原交易密码 */
	private EditText edit_original_account_payment_password;
	/** 手机号码 */
	private TextView tvPhone;
	/** 获取验证码 */
	private TextView tvGetCfmCode;
	/** 验证码输入区 */
	private EditText etCfmCodeInput;
	/** 新密码 */
	private EditText etNewPwd;
	/** 确认新密码 */
	private EditText etCfmNewPwd;
	/** 确认修改 */
	private Button btnResetPwd;

	/** 手机号码是否合法 */
	private boolean isThePhoneValid;
	/** 短信验证码请求句柄 */
	private RequestHandle mRequestSendSMSCode;
	/** 重置密码请求句柄 */
	private RequestHandle mRequestResetPWD;
	private ToastUtil toastUtil;
	private QHHCApplication qhcApplication;
	/** 验证码定时器，防止连续发送短信 */
	private int timer = 0;
	/**
	 * Drives the countdown runnable; it also supplies the Message objects that are later sent to
	 * refreshHandler.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Each run lowers timer by one, shows the seconds left and reschedules itself one second
	 * later. Once timer is 0, it restores the label and re-enables the button.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Starting from 90, the first run shows 89 and the run that shows 0 still reschedules
			// itself. The next run takes the else branch, so the button comes back about 91
			// seconds after the send.
			if (timer > 0) {
				timer--;
				tvGetCfmCode.setText(String.format(getString(R.string.get_cfm_code_disabled), timer));
				mHandler.postDelayed(this, 1000);
			} else {
				tvGetCfmCode.setText(getString(R.string.get_cfm_code));
				tvGetCfmCode.setEnabled(true);
			}
		}

	};

	/** connection Timeout */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	/** NO Network */
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	/** 关闭页面 */
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;

	/** 提示信息 */
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData and initListener, because both use the views it looks
		// up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transaction_password);
		toastUtil = new ToastUtil(this);
		qhcApplication = (QHHCApplication) this.getApplication();
		initView();
		initData();
		initListener();
	}

	private void initData() {
		// Gives the shared async client the application-wide cookie store, so both requests below
		// use it.
		getAsyncHttpClient().setCookieStore(ApplicationCookieStore.getIntance((QHHCApplication) getApplicationContext()));

		Configuration.UserInfo info = new Configuration.UserInfo();
		// The phone is shown masked, and isThePhoneValid is set, only when the stored user info
		// decrypts. Otherwise both buttons just show the invalid-phone toast.
		if (Configuration.getUserInfo(this, info) == Configuration.UserInfo.DECRYPT_OK) {
			String phonenumber = info.userInfo.getPhone().toString().trim();
			if (phonenumber != null && phonenumber.length() > 0) {
				// Keeps the first 3 and last 4 characters: an 11-digit number shows as its first
				// three digits, "****", then its last four.
				String phonenumberstart = phonenumber.substring(0, 3);
				String phonenumberend = phonenumber.substring(phonenumber.length() - 4, phonenumber.length());
				tvPhone.setText(phonenumberstart + "****" + phonenumberend);
			}
			isThePhoneValid = true;
		}

	}

	private void initView() {
		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
		// 向帧布局添加子视图
		mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);

		mLogo.setImageResource(R.drawable.back);
		mTitle.setText(R.string.transaction_pwd);
		tvPhone = (TextView) findViewById(R.id.tv_receive_sms_code_phone);
		tvGetCfmCode = (TextView) findViewById(R.id.tv_reset_pwd_get_cfm_code);
		etCfmCodeInput = (EditText) findViewById(R.id.et_input_cfm_code);
		etNewPwd = (EditText) findViewById(R.id.et_reset_new_password);
		etCfmNewPwd = (EditText) findViewById(R.id.et_reset_confirm_new_password);
		// 原交易密码
		edit_original_account_payment_password = (EditText) findViewById(R.id.edit_original_account_payment_password);
		btnResetPwd = (Button) findViewById(R.id.btn_reset_password_now);
		// 一开始设置确认按钮为false
		btnResetPwd.setEnabled(false);
		btnResetPwd.setTextColor(Color.parseColor("#FFFFFF"));

	}

	private void initListener() {
		mActionBarLogo.setOnClickListener(this);
		tvGetCfmCode.setOnClickListener(this);
		btnResetPwd.setOnClickListener(this);

		// 原交易密码Listener
		edit_original_account_payment_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Uses the trimmed length, so a field holding only spaces counts as empty.
				int length = edit_original_account_payment_password.getText().toString().trim().length();
				if (length > 0) {
					flag_pwd = true;
				} else {
					flag_pwd = false;
				}
				ControlBtn();

			}
		});

		// 新密码Listener
		etNewPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = etNewPwd.getText().toString().trim().length();
				if (length > 0) {
					flag_pwd_two = true;
				} else {
					flag_pwd_two = false;
				}
				ControlBtn();

			}
		});

		// 确认密码
		etCfmNewPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int length = etCfmNewPwd.getText().toString().trim().length();
				if (length > 0) {
					flag_pwd_three = true;
				} else {
					flag_pwd_three = false;
				}
				ControlBtn();

			}
		});

	}

	/**
	 * These flags record whether the old, new and confirm password fields hold non-blank text.
	 * Only the three text watchers change them.
	 */
	private boolean flag_pwd = false;
	private boolean flag_pwd_two = false;
	private boolean flag_pwd_three = false;

	/**
	 * The button is enabled only when all three flags are true. The verification code field is not
	 * watched, so its emptiness is checked in onClick instead.
	 */
	private void ControlBtn() {
		if (flag_pwd && flag_pwd_two && flag_pwd_three) {
			btnResetPwd.setEnabled(true);
		} else {
			btnResetPwd.setEnabled(false);
		}

	}

	@Override
	public void onClick(View v) {

		String text = null;
		switch (v.getId()) {
		case R.id.fl_action_bar_logo:
			finish();
			break;
		case R.id.tv_reset_pwd_get_cfm_code:
			if (isThePhoneValid) {
				sendSMScode();
			} else {
				toastUtil.showShortToast(TransactionPasswordActivity.this, "无效的手机号码");
			}

			break;
		case R.id.btn_reset_password_now:
			// The checks run in order, and the first one that fails sets text, so only one message
			// is shown per tap.
			if (TextUtils.isEmpty(etCfmCodeInput.getText())) {
				text = "验证码不能为空";
			} else if (!Configuration.checkPassword(etNewPwd.getText())) {
				text = "请输入6-18位数字、英文或字符的新密码";
			} else if (!Configuration.checkPassword(etCfmNewPwd.getText())) {
				text = "确认密码不符合要求";
			} else if (!etNewPwd.getText().toString().equals(etCfmNewPwd.getText().toString())) {
				text = "两次密码不一致";
			}

			if (text == null) {
				// The phone flag is checked only after all field checks pass.
				if (isThePhoneValid) {
					resetPWD();
				} else {
					toastUtil.showShortToast(TransactionPasswordActivity.this, "无效的手机号码");
				}
			} else {
				toastUtil.showShortToast(TransactionPasswordActivity.this, text);
			}
			break;
		}

	}

	/**
	 * Builds multipart params holding the user id and token from the application, both passwords
	 * encrypted by ClientEncryptor, and the typed code. If encryption throws, the stack trace is
	 * printed and both password keys may be missing, yet the params are still returned and sent.
	 */
	private RequestParams getResetPWDRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());
		// 设置新密码
		try {
			String userpwd = etNewPwd.getText().toString().trim();

			String keyuserpwd = ClientEncryptor.encryptClientStr(userpwd);
			params.put("newTranPwd", keyuserpwd);

			// 加密确认密码
			String userpwd_two = etCfmNewPwd.getText().toString().trim();
			String confirmPwd = ClientEncryptor.encryptClientStr(userpwd_two);
			params.put("sureTranPwd", confirmPwd);

		} catch (Exception e) {
			e.printStackTrace();
		}

		params.put("validCode", etCfmCodeInput.getText());
		return params;
	}

	/** 重置密码 */
	private void resetPWD() {
		// When the user is not logged in, LoginConfiguration runs login first and submits only on
		// success. A failed login does nothing here.
		if (((QHHCApplication) getApplication()).isLogin()) {
			internalExecute();
		} else {
			LoginConfiguration.getInstance(this).loginAuthentication(this, new LoginConfiguration.onLoginListener() {

				@Override
				public void onLoginSuccess() {
					internalExecute();
				}

				@Override
				public void onLoginFailed() {

				}
			});
		}
	}

	private void internalExecute() {
		// A request that is still running blocks a new one, so repeated taps cannot send duplicate
		// changes.
		if (mRequestResetPWD != null && !mRequestResetPWD.isFinished()) {
			toastUtil.showShortToast(TransactionPasswordActivity.this, "正在修改交易密码中...");
		} else {
			ProgressDialog.showDialog(this, "修改交易密码...");
			// The handle is kept so the guard above and onDestroy can check or cancel this
			// request.
			mRequestResetPWD = getAsyncHttpClient()
					.post(URL.getTransactionPassword(), getResetPWDRequestParams(), getResetPWDResponseHandler());
		}

	}

	private ResponseHandlerInterface getResetPWDResponseHandler() {
		return new BaseJsonHttpResponseHandler<BaseData<?>>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseData<?> response) {
				// parseResponse returns null for every server rejection, so only a real success
				// shows the toast and closes the screen.
				if (response != null) {
					toastUtil.showShortToast(TransactionPasswordActivity.this, "交易密码修改成功");
					finish();
				}
				ProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					BaseData<?> errorResponse) {
				// Timeouts and refused connections both show the timeout message; other throwables
				// show nothing from this method.
				if (throwable instanceof InterruptedIOException) {
					refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}

				// The progress dialog is dismissed on every failure path, just as in onSuccess.
				ProgressDialog.dismissDialog();

			}

			@Override
			protected BaseData<?> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				BaseData<?> data = null;
				if (!isFailure) {
					Gson gson = new Gson();
					// Gson returns null for an empty body, which leads to the retry toast below.
					data = gson.fromJson(rawJsonData, BaseData.class);
					if (data != null) {
						// When the server rejects the change, its message goes to refreshHandler
						// and data is set to null, so onSuccess skips the success toast.
						if (!data.isReturnSuccess()) {
							final BaseData<?> mData = data;
							postRunnable(new Runnable() {

								@Override
								public void run() {
									if (mData.getMsg() != null) {
										// The message is obtained from mHandler, but sendMessage
										// on refreshHandler retargets it, so refreshHandler
										// handles it.
										Message message = mHandler.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = mData.getMsg();
										refreshHandler.sendMessage(message);
									}
								}
							});
							data = null;
						}
					} else {
						postRunnable(new Runnable() {

							@Override
							public void run() {
								toastUtil.showShortToast(TransactionPasswordActivity.this, "交易密码修改失败,请重试");
							}
						});
					}
				} else {
					postRunnable(new Runnable() {

						@Override
						public void run() {
							toastUtil.showShortToast(TransactionPasswordActivity.this, "服务器出错,请重试");
						}
					});
				}
				return data;
			}

		};
	}

	/**
	 * Uses the same multipart user id and token as the reset request. The phone is added only when
	 * the stored user info decrypts.
	 */
	private RequestParams getSendSMSRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("userId", qhcApplication.getUserid());
		params.put("tokenId", qhcApplication.getTokenid());

		Configuration.UserInfo info = new Configuration.UserInfo();
		if (Configuration.getUserInfo(this, info) == Configuration.UserInfo.DECRYPT_OK) {
			params.put("phone", info.userInfo.getPhone());
		}
		return params;
	}

	/** 发送验证码 */
	private void sendSMScode() {
		// The same in-flight guard as internalExecute, here for the SMS request.
		if (mRequestSendSMSCode != null && !mRequestSendSMSCode.isFinished()) {
			toastUtil.showShortToast(TransactionPasswordActivity.this, "正在发送验证码");
		} else {
			ProgressDialog.showDialog(this, "发送验证码...");
			mRequestSendSMSCode = getAsyncHttpClient().post(
					"https://mobile.lender.example/sdksmsemail/updateTranPassSmsCode", getSendSMSRequestParams(),
					getSendSMSResponseHandler());
		}
	}

	private ResponseHandlerInterface getSendSMSResponseHandler() {
		return new BaseJsonHttpResponseHandler<SMScodeSession>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SMScodeSession response) {
				// A non-null response means parseResponse saw a successful reply. A 204 reply has
				// no body, so it parses to null and is reported as a failed send.
				if (response != null) {
					toastUtil.showShortToast(TransactionPasswordActivity.this, "验证码已发送,请注意查收");
				} else if (statusCode == 204) {
					/** 发送失败 未获得验证码 */
					toastUtil.showShortToast(TransactionPasswordActivity.this, "抱歉,验证码发送失败");
				}
				// The dialog is dismissed whatever the outcome.
				ProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					SMScodeSession errorResponse) {
				if (throwable instanceof InterruptedIOException) {
					refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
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
						// A success starts the countdown only when timer is not already running,
						// so a second success does not restart it.
						if (data.isReturnSuccess()) {
							postRunnable(new Runnable() {

								@Override
								public void run() {
									if (timer <= 0) {
										// Disabled until the countdown's else branch re-enables
										// it.
										tvGetCfmCode.setEnabled(false);
										timer = 90;
										// Posted without delay, so the first tick happens at once
										// and shows 89.
										mHandler.post(runnable);
									}
								}
							});
						} else {
							postRunnable(new Runnable() {

								@Override
								public void run() {
									Message message = mHandler.obtainMessage();
									message.what = MESSAGE_DISMISS_REFRESH_Mssage;
									message.obj = "验证码获取失败,请重试";
									refreshHandler.sendMessage(message);
								}
							});
							// Null data makes onSuccess show neither toast, since the failure text
							// is already queued.
							data = null;
						}
					} else {
						postRunnable(new Runnable() {

							@Override
							public void run() {
								toastUtil.showShortToast(TransactionPasswordActivity.this, "验证码获取出错,请重试");
							}
						});
					}
				} else {
					postRunnable(new Runnable() {

						@Override
						public void run() {
							toastUtil.showShortToast(TransactionPasswordActivity.this, "服务器出错,请重试");
						}
					});
				}
				return data;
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
		// Cancels any request still running so its callbacks do not reach a destroyed screen.
		cancleRequest(mRequestSendSMSCode, true);
		cancleRequest(mRequestResetPWD, true);
		// Stops the countdown and drops queued messages, so neither touches the views after
		// destroy.
		mHandler.removeCallbacks(runnable);
		refreshHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it handles messages
	 * on the main thread's looper. Each case shows one toast.
	 */
	private Handler refreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				toastUtil.showShortToast(TransactionPasswordActivity.this, "网络连接超时，请重试");
				break;
			case MESSAGE_DISMISS_REFRESH_NO_Network:
				toastUtil.showShortToast(TransactionPasswordActivity.this, "当前网络不可用，请检查您的网络设置");
				break;
			case MESSAGE_DISMISS_REFRESH_Mssage:
				// msg.obj carries the text to show, set by the parse Runnables above.
				String messge = (String) msg.obj;
				toastUtil.showShortToast(TransactionPasswordActivity.this, messge);

				break;
			default:
				break;

			}
		};
	};

}
