/*
 * Lets the signed-in user bind an email address: they type an address, request a verification
 * code, type the code and submit both. Two text watchers keep the bind button enabled only while
 * both fields hold non-blank text. Each request goes through the shared async HTTP client with the
 * application cookie store set in initData, and a second send is refused while the previous
 * request handle is unfinished. Each handler's parseResponse posts server messages to
 * refreshHandler and returns null for rejected replies, so onSuccess sees null. A successful code
 * send starts a 90-second countdown on the code link, and onDestroy cancels requests and clears
 * both handlers.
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
import android.util.Log;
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
import com.hc9.qhhc.entities.EmailCodeData;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.ProgressDialog;

import java.io.InterruptedIOException;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 绑定邮箱界面
 */
public class ChangeEmailActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;

	private ImageView mLogo;
	private TextView mTitle;
	private EditText etInputEmail;
	private TextView tvSendPhoneCode;
	private EditText etEmailCodeInput;
	private Button btnBindEmail;
	/**
	 * Seconds left on the resend countdown; 0 means the code link is idle and clickable. Set to 90
	 * when a code send succeeds.
	 */
	private int timer = 0;
	/**
	 * Runs the countdown ticks, and also supplies Message objects that are sent to refreshHandler.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Handles of the latest send-code and bind requests; a non-null, unfinished handle blocks a
	 * repeat request, and both are cancelled in onDestroy.
	 */
	private RequestHandle mSendEmailCodeRequestHandler;
	private RequestHandle mBindEmailRequestHandler;
	private ToastUtil toastUtil;
	/**
	 * One tick per second: decrement, show the remaining seconds, reschedule. Starting from 90 it
	 * shows 89 down to 0 over 90 ticks, then the next run finds 0 and restores the label and
	 * enables the link.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// The check comes before the decrement, so the label reaches 0 before it is restored.
			if (timer > 0) {
				--timer;
				tvSendPhoneCode.setText(String.format(
						getString(R.string.get_cfm_code_disabled), timer));
				mHandler.postDelayed(this, 1000L);
			} else {
				tvSendPhoneCode.setText(getString(R.string.get_cfm_code));
				tvSendPhoneCode.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_email);
		toastUtil = new ToastUtil(this);
		// initView must run before initListener, because the listeners attach to views found
		// there.
		initView();
		initData();
		initListener();
	}

	private void initData() {
		// Gives the shared client the application-wide cookie store, so these requests use the
		// cookies the application keeps.
		getAsyncHttpClient().setCookieStore(
				ApplicationCookieStore
						.getIntance(((QHHCApplication) getApplicationContext())));
	}

	private void initView() {
		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

		// Inflated with attachToRoot false and added explicitly below, so the parent's layout
		// params apply without attaching twice.
		mLogo = (ImageView) getLayoutInflater().inflate(
				R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(
				R.layout.title_action_bar, mActionBarTitle, false);
		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);
		mLogo.setImageResource(R.drawable.back);
		mTitle.setText(R.string.bound_email);

		etInputEmail = (EditText) findViewById(R.id.et_input_email);
		tvSendPhoneCode = (TextView) findViewById(R.id.tv_change_email_get_cfm_code);
		etEmailCodeInput = (EditText) findViewById(R.id.et_email_code_collection);
		btnBindEmail = (Button) findViewById(R.id.btn_bound_now);
		// Starts disabled; only the text watchers, through ControlBtn, enable it.
		btnBindEmail.setEnabled(false);
		btnBindEmail
				.setTextColor((Color.parseColor("#FFFFFF")));
	}

	private void initListener() {
		mActionBarLogo.setOnClickListener(this);
		tvSendPhoneCode.setOnClickListener(this);
		btnBindEmail.setOnClickListener(this);
		etInputEmail.addTextChangedListener(new TextWatcher() {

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
				// Trimmed length, so a field holding only spaces counts as empty.
				int count = etInputEmail.getText().toString().trim().length();
				if (count > 0) {
					flag_email = true;
				} else {
					flag_email = false;
				}
				ControlBtn();
			}
		});
		etEmailCodeInput.addTextChangedListener(new TextWatcher() {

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
				int count = etEmailCodeInput.getText().toString().trim()
						.length();
				if (count > 0) {
					flag_phonecode = true;
				} else {
					flag_phonecode = false;
				}
				ControlBtn();
			}
		});
	}

	/**
	 * Whether each field holds non-blank text; instance initializers run before onCreate, so both
	 * start false.
	 */
	private boolean flag_email = false;
	private boolean flag_phonecode = false;

	/**
	 * Enables the bind button only when both flags are true; any empty field disables it.
	 */
	private void ControlBtn() {
		if (flag_email && flag_phonecode) {
			btnBindEmail.setEnabled(true);
		} else {
			btnBindEmail.setEnabled(false);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fl_action_bar_logo:
				finish();

				break;
			case R.id.tv_change_email_get_cfm_code:
				String codeInfo = null;
				// The format check runs before any request; an invalid address only shows a toast.
				if (!Configuration.checkEmail(etInputEmail.getText())) {
					codeInfo = "请输入有效的电子邮箱";
				}
				if (codeInfo == null) {
					sendEmailCode();
				} else {
					toastUtil.showShortToast(this, codeInfo);
				}
				break;
			case R.id.btn_bound_now:
				String bindInfo = null;
				// The email is checked first, so when both fields are bad only the email message
				// is shown. The code check tests the raw text, not the trimmed text the watcher
				// uses.
				if (!Configuration.checkEmail(etInputEmail.getText())) {
					bindInfo = "请输入有效的电子邮箱";
				} else if (TextUtils.isEmpty(etEmailCodeInput.getText())) {
					bindInfo = "请输入验证码";
				}
				if (bindInfo == null) {
					bindEmail();
				} else {
					toastUtil.showShortToast(this, bindInfo);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * Posts the typed address as "mail"; userId and tokenId are added only when stored user info
	 * decrypts with DECRYPT_OK, otherwise the request goes without them.
	 */
	private RequestParams getSendEmailCodeRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		params.put("mail", etInputEmail.getText());
		Configuration.UserInfo userInfo = new Configuration.UserInfo();
		if (Configuration.getUserInfo(this, userInfo) == Configuration.UserInfo.DECRYPT_OK) {
			params.put("userId", userInfo.userInfo.getUserId());
			params.put("tokenId", userInfo.userInfo.getTokenId());
		}
		return params;
	}

	private void sendEmailCode() {
		// A send already in flight gets a toast instead of a second request.
		if (mSendEmailCodeRequestHandler != null
				&& !mSendEmailCodeRequestHandler.isFinished()) {
			toastUtil.showShortToast(this, "正在发送中...");
		} else {
			// The dialog shown here is dismissed in onSuccess or onFailure.
			ProgressDialog.showDialog(this, "发送验证码...");
			mSendEmailCodeRequestHandler = getAsyncHttpClient().post(
					URL.getSendEmailCodeURL(), getSendEmailCodeRequestParams(),
					getSendEmailResponseHandler());
		}
	}

	private ResponseHandlerInterface getSendEmailResponseHandler() {
		return new BaseJsonHttpResponseHandler<EmailCodeData>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String rawJsonResponse, EmailCodeData response) {
				// Null means parseResponse rejected the reply and already queued its own message,
				// so only the dialog is dismissed.
				if (response != null) {
					toastUtil.showShortToast(ChangeEmailActivity.this, "验证码发送成功,请注意查收");
				}
				ProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, String rawJsonData, EmailCodeData errorResponse) {
				// Only InterruptedIOException (which includes socket timeouts) and
				// HttpHostConnectException produce the timeout toast; other failures just dismiss
				// the dialog.
				if (throwable instanceof InterruptedIOException) {
					refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}
				ProgressDialog.dismissDialog();
			}

			@Override
			protected EmailCodeData parseResponse(String rawJsonData,
												  boolean isFailure) throws Throwable {

				EmailCodeData emailCodeData = null;
				// A failed response skips JSON parsing, shows a server-error toast and returns
				// null.
				if (!isFailure) {
					Gson gson = new Gson();
					emailCodeData = gson.fromJson(rawJsonData, EmailCodeData.class);
					Log.i("TAGG", "rawJsonData===" + rawJsonData);
					if (emailCodeData != null) {
						if (emailCodeData.isReturnSuccess()) {
							// UI work from parsing goes through postRunnable rather than touching
							// views directly.
							postRunnable(new Runnable() {
								@Override
								public void run() {
									// Starts the countdown only when none is running; restarting a
									// running one would post a second ticking runnable and double
									// the speed.
									if (timer <= 0) {
										tvSendPhoneCode.setEnabled(false);
										timer = 90;
										mHandler.post(runnable);
									}
								}
							});
						} else {
							// A final copy is needed for the anonymous Runnable, because
							// emailCodeData is reset to null below.
							final EmailCodeData finalEmailCodeData = emailCodeData;
							postRunnable(new Runnable() {
								@Override
								public void run() {
									// A reply without a message shows nothing.
									if (finalEmailCodeData.getMsg() != null) {
										Message message = mHandler.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = finalEmailCodeData.getMsg();
										refreshHandler.sendMessage(message);
									}
								}
							});
							// Returning null keeps onSuccess from showing the sent-successfully
							// toast.
							emailCodeData = null;
						}
					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								toastUtil.showShortToast(ChangeEmailActivity.this,
										"发送验证码失败,请重试");
							}
						});
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							toastUtil.showShortToast(ChangeEmailActivity.this,
									"服务器出错,请重试");
						}
					});
				}
				return emailCodeData;
			}
		};
	}

	/**
	 * Same user fields as the send request, plus the typed code as "mailCode".
	 */
	private RequestParams getBindEmailRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		Configuration.UserInfo userInfo = new Configuration.UserInfo();
		if (Configuration.getUserInfo(this, userInfo) == Configuration.UserInfo.DECRYPT_OK) {
			params.put("userId", userInfo.userInfo.getUserId());
			params.put("tokenId", userInfo.userInfo.getTokenId());
		}
		params.put("mail", etInputEmail.getText());
		params.put("mailCode", etEmailCodeInput.getText());
		return params;
	}

	private void bindEmail() {
		// When not logged in, binding waits for the login flow and runs only on success; a failed
		// login does nothing.
		if (((QHHCApplication) getApplication()).isLogin()) {
			internalBindEmail();
		} else {
			LoginConfiguration.getInstance(this).loginAuthentication(this,
					new LoginConfiguration.onLoginListener() {
						@Override
						public void onLoginSuccess() {
							internalBindEmail();
						}

						@Override
						public void onLoginFailed() {
						}
					});
		}
	}

	private void internalBindEmail() {
		// The same single-request guard as sendEmailCode, applied to binding.
		if (mBindEmailRequestHandler != null
				&& !mBindEmailRequestHandler.isFinished()) {
			toastUtil.showShortToast(this, "正在绑定中...");
		} else {
			ProgressDialog.showDialog(this, "绑定中...");
			mBindEmailRequestHandler = getAsyncHttpClient().post(
					URL.getBindEmailCodeURL(), getBindEmailRequestParams(),
					getBindEmailResponseHandler());
		}
	}

	private ResponseHandlerInterface getBindEmailResponseHandler() {
		return new BaseJsonHttpResponseHandler<BaseData<?>>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  String rawJsonResponse, BaseData<?> response) {
				if (response != null) {
					// parseResponse passes login-expired replies through unchanged, so this
					// re-authenticates and, on success, retries the bind with a fresh request. The
					// dialog is still dismissed below while login proceeds.
					if (response.isLoginExpired()) {
						LoginConfiguration.getInstance(ChangeEmailActivity.this)
								.loginAuthentication(ChangeEmailActivity.this,
										new LoginConfiguration.onLoginListener() {
											@Override
											public void onLoginSuccess() {
												internalBindEmail();
											}

											@Override
											public void onLoginFailed() {
											}
										});
					} else {
						// Broadcasts the reload action with personal_info_status 1 so other
						// screens can refresh, then closes this screen.
						Intent intent = new Intent(
								"com.hc9.qhhc.PERSONAL_INFO_RELOAD");
						intent.putExtra(
								"personal_info_status",
								1);
						sendBroadcast(intent);
						toastUtil.showShortToast(ChangeEmailActivity.this, "绑定成功");
						finish();
					}
				} else {
					// Null comes from a rejected, unparsable or failed reply; parseResponse may
					// already have queued a more specific message.
					toastUtil.showShortToast(ChangeEmailActivity.this, "绑定失败");
				}
				ProgressDialog.dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  Throwable throwable, String rawJsonData, BaseData<?> errorResponse) {
				if (throwable instanceof InterruptedIOException) {
					refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException) {
					refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}
				ProgressDialog.dismissDialog();
			}

			@Override
			protected BaseData<?> parseResponse(String rawJsonData,
												boolean isFailure) throws Throwable {
				// Raw BaseData type, because Gson is given the BaseData class without a type
				// argument.
				BaseData baseData = null;
				if (!isFailure) {
					Gson gson = new Gson();
					baseData = gson.fromJson(rawJsonData, BaseData.class);
					if (baseData != null) {
						// Success and login-expired replies are returned as parsed; every other
						// reply queues its message and is turned into null.
						if (baseData.isReturnSuccess() || baseData.isLoginExpired()) {
						} else {
							final BaseData mData = baseData;
							postRunnable(new Runnable() {
								@Override
								public void run() {
									if (mData.getMsg() != null) {
										Message message = mHandler.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = mData.getMsg();
										refreshHandler.sendMessage(message);
									}
								}
							});
							baseData = null;
						}
					} else {
						postRunnable(new Runnable() {
							@Override
							public void run() {
								toastUtil.showShortToast(ChangeEmailActivity.this,
										"绑定失败,请重试");
							}
						});
					}
				} else {
					postRunnable(new Runnable() {
						@Override
						public void run() {
							toastUtil.showShortToast(ChangeEmailActivity.this,
									"服务器出错,请重试");
						}
					});
				}
				return baseData;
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
		// Cancels both requests through cancleRequest so their handlers do not act on a destroyed
		// screen.
		cancleRequest(mSendEmailCodeRequestHandler, true);
		cancleRequest(mBindEmailRequestHandler, true);
		// Stops the countdown so it no longer updates the label after destruction.
		mHandler.removeCallbacks(runnable);
		// A null token removes every pending message and callback, including queued toasts.
		refreshHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * Message codes understood by refreshHandler; codes without a case are ignored.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 0x1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 0x2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 0x3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 0x4;

	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity. It
	 * turns codes into toasts; code 4 carries the server's text in msg.obj.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_DISMISS_REFRESH_Network_Timeout:
					toastUtil.showShortToast(ChangeEmailActivity.this, "网络连接超时，请重试");
					break;
				case MESSAGE_DISMISS_REFRESH_NO_Network:
					toastUtil.showShortToast(ChangeEmailActivity.this, "当前网络不可用，请检查您的网络设置");
					break;
				case MESSAGE_DISMISS_REFRESH_Mssage:
					String messge = (String) msg.obj;
					toastUtil.showShortToast(ChangeEmailActivity.this, messge);
					break;
			}
		}
	};
}
