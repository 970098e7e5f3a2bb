/*
 * Screen for turning a gesture lock on or off and resetting it, with off and reset gated by
 * re-entering the login password. The on/off state is a shared preference flag read in initView;
 * the switch shows on, and the reset row shows, only when that flag is true and a saved pattern
 * exists. Switching on writes the flag at once and opens pattern creation if no pattern is stored;
 * switching off or tapping reset opens a dialog whose confirm button posts the encrypted password
 * to a check endpoint. isShut, set before the dialog opens, picks the action on a successful
 * check, and network or parse results reach the user as toasts through mHandler.
 */
package com.hc9.qhhc.gesturepassword;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.BaseActivity;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.Resetgpwd;
import com.hc9.qhhc.rsa.ClientEncryptor;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.SharedPreferencesUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.SwitchView;
import com.hc9.qhhc.view.dialog.CustomizeDialog;

import java.io.InterruptedIOException;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 
 * ClassName:GesturePassWordActivity.java Description 手势密码设置activity
 */
public class GesturePassWordActivity extends BaseActivity {
	/** 是否开启状态 */
	private boolean isopen = false;

	/**
	 * Supplies userId and tokenId for the password check; it is assigned after initListener, which
	 * works because it is only read when a request is built.
	 */
	private QHHCApplication qhcApplication;
	/**
	 * execute starts a new request only when this is null or finished, so extra confirm taps while
	 * a check is pending send nothing; onDestroy hands it to cancleRequest.
	 */
	private RequestHandle mRequestHandler;
	/** TOAST */
	private ToastUtil toastUtil;
	/** ActionBar Layout */
	private LinearLayout mActionBar;
	/** Logo */
	private ImageView mLogo;
	/** Title */
	private TextView mTitle;
	/** ActionBar 容器 */
	private FrameLayout mActionBarLogo, mActionBarTitle, mActionBarExtra;
	/**
	 * Visible only while the lock is on; hidden again whenever the flag is cleared.
	 */
	private RelativeLayout reset_password;
	/** 登录密码验证对话框 */
	private CustomizeDialog mDialog;
	/**
	 * These four dialog views are looked up again each time a dialog is shown, because every reset
	 * or switch-off builds a fresh CustomizeDialog.
	 */
	private EditText et_forgetgesture_passWord_dialog_password;// 密码
	private TextView tv_forgetgesture_passWord_dialog_title;// 标题
	private Button btn_left_cancle; // 提示对话框左侧按钮
	private Button btn_right_ok; // 提示对话框右侧按钮

	private SwitchView openSwitchButton;
	/** 获取SharedPreferences工具类 */
	private SharedPreferencesUtils sharedPreferencesUtils;
	/**
	 * Set from the dialog on confirm and read later in getRequestParams, so it must be filled
	 * before execute runs.
	 */
	private String password; // 输入的密码
	/**
	 * Read with a null default; a null or non-11-character value leaves the dialog title as it is.
	 */
	private String phone;
	/**
	 * Starts at 0, so a success response arriving before either path sets it does nothing.
	 */
	private int isShut; // 重置手势密码为2 关闭手势密码为1

	// 连接超时
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	// 网络不可用
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	// 显示提示消息
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;

	/**
	 * Built with the no-argument constructor during field setup on the main thread, so it runs on
	 * the main looper and its toasts show on the UI thread even when sent from response callbacks.
	 */
	private Handler mHandler = new Handler() {

		// Codes 1 and 2 show fixed texts; code 4 shows the String in msg.obj, so senders of 4 must
		// set obj; any other code, 3 included, is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				toastUtil.showShortToast(GesturePassWordActivity.this,
						"网络连接超时，请重试");
				break;
			case MESSAGE_DISMISS_REFRESH_NO_Network:
				toastUtil.showShortToast(GesturePassWordActivity.this,
						"当前网络不可用，请检查您的网络设置");
				break;

			case MESSAGE_DISMISS_REFRESH_Mssage: {
				String messge = (String) msg.obj;
				toastUtil.showShortToast(GesturePassWordActivity.this, messge);
			}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesturepassword);
		// initView must run before the lines below, since it creates sharedPreferencesUtils for
		// the phone lookup and loads isopen for the state check.
		initView();
		initListener();
		// Created after the listeners are attached; they only read it on a click, once onCreate
		// has returned.
		toastUtil = new ToastUtil(GesturePassWordActivity.this);
		// 应用对象，用于获取userid和tokenid
		qhcApplication = (QHHCApplication) getApplication();
		phone = sharedPreferencesUtils.getPreferenceValue(
				SharedPreferencesUtils.USER_PHONE, null);

		// Both the stored flag and a saved pattern are needed; a flag left true with no pattern
		// keeps the switch off, as initView set it, and hides reset.
		if (isopen == true && QHHCApplication.getInstance().getLockPatternUtils().savedPatternExists()) {
			openSwitchButton.setState(true);
			reset_password.setVisibility(View.VISIBLE);
		} else {
			reset_password.setVisibility(View.GONE);
		}
	}

	private void initView() {
		// 是否开启手势密码
		openSwitchButton = (SwitchView) findViewById(R.id.open_switch);
		// 重置手势密码
		reset_password = (RelativeLayout) findViewById(R.id.reset_password);

		mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

		// Logo and title are inflated with attachToRoot false and then added by hand, giving each
		// container one child per initView call.
		mLogo = (ImageView) getLayoutInflater().inflate(
				R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(
				R.layout.title_action_bar, mActionBarTitle, false);
		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);
		mLogo.setImageResource(R.drawable.back);
		mTitle.setText("手势密码");
		// The switch starts off here; onCreate turns it on only when the lock is really active.
		openSwitchButton.setState(false);
		sharedPreferencesUtils = new SharedPreferencesUtils(
				GesturePassWordActivity.this);
		// Defaults to false when the key was never written.
		isopen = sharedPreferencesUtils.getPreferenceValue(
				SharedPreferencesUtils.ISOPEN, false);
	}

	private void initListener() {
		mActionBarLogo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 重置按钮
		reset_password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the dialog for reset, so a successful check opens pattern creation instead
				// of turning the lock off.
				isShut = 2;
				mDialog = new CustomizeDialog(GesturePassWordActivity.this,
						R.style.AlertDialogStyle);
				// Lookups and listeners are wired in onShow, after showDialog has been given the
				// layout that holds these ids.
				mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						initDialogView(mDialog);
						initDialogListener();
					}
				});
				mDialog.showDialog(R.layout.view_alertdialog);
			}
		});
		// 开关按钮
		openSwitchButton.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

					@Override
					public void toggleToOn(View view) {
						// Turning on needs no password: the flag is written and reset shown
						// straight away.
						openSwitchButton.toggleSwitch(true);
						sharedPreferencesUtils.setPreferenceValue(
								SharedPreferencesUtils.ISOPEN, true);
						reset_password.setVisibility(View.VISIBLE);
						// After 400 ms, pattern creation opens with request code 5 only if no
						// pattern is saved yet; onActivityResult checks that code.
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (!QHHCApplication.getInstance()
										.getLockPatternUtils()
										.savedPatternExists()) {
									Intent intent = new Intent(
											GesturePassWordActivity.this,
											CreateGesturePasswordActivity.class);
									startActivityForResult(intent, 5);
								}
							}
						}, 400);
					}

					@Override
					public void toggleToOff(View view) {
						openSwitchButton.toggleSwitch(true);

						// The flag is cleared only later, in onSuccess with isShut 1, after the
						// server accepts the password; cancelling the dialog leaves the lock on.
						isShut = 1;
						mDialog = new CustomizeDialog(
								GesturePassWordActivity.this,
								R.style.AlertDialogStyle);
						mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								initDialogView(mDialog);
								initDialogListener();
							}
						});
						mDialog.showDialog(R.layout.view_alertdialog);
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On request code 5 with RESULT_OK, if there is still no saved pattern, the switch, reset
		// row and flag are all set back to off; any other result leaves them unchanged.
		if (requestCode == 5) {
			if (resultCode == RESULT_OK) {
				if (!QHHCApplication.getInstance().getLockPatternUtils()
						.savedPatternExists()) {
					openSwitchButton.setState(false);
					reset_password.setVisibility(View.GONE);
					sharedPreferencesUtils.setPreferenceValue(
							SharedPreferencesUtils.ISOPEN, false);
				}
			}
		}
	}

	private void initDialogView(Dialog mDialog) {
		et_forgetgesture_passWord_dialog_password = (EditText) mDialog
				.findViewById(R.id.et_forgetgesture_passWord_dialog_password);
		tv_forgetgesture_passWord_dialog_title = (TextView) mDialog
				.findViewById(R.id.tv_forgetgesture_passWord_dialog_title);
		btn_left_cancle = (Button) mDialog.findViewById(R.id.btn_left_cancle);
		btn_right_ok = (Button) mDialog.findViewById(R.id.btn_right_ok);
		btn_right_ok.setTextColor(Color.parseColor("#999999"));

		// 手机号中间四位隐藏显示
		if (null != phone && phone.length() > 0) {
			// Only an 11-character number is masked, keeping the first 3 and last 4: 12345678901
			// becomes 123****8901; other lengths keep the title from the layout.
			if (phone.length() == 11) {
				String phonenumberstart = phone.substring(0, 3);
				String phonenumberend = phone.substring(phone.length() - 4,
						phone.length());
				String phone_tv = phonenumberstart + "****" + phonenumberend;
				tv_forgetgesture_passWord_dialog_title.setText("尊敬的" + phone_tv
						+ "用户");
			}
		}
	}

	private void initDialogListener() {
		// 取消按钮
		btn_left_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		// 确认按钮
		btn_right_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// After trim, whitespace-only input counts as empty and shows a toast instead of
				// sending a request.
				password = et_forgetgesture_passWord_dialog_password.getText()
						.toString().trim();
				if (password == null || password.equals("")) {
					toastUtil.showShortToast(GesturePassWordActivity.this,
							"密码不能为空");
				} else {
					// Connectivity is checked here and again in execute; offline, message 2 is
					// sent with no delay.
					if (NetWorkUtils.isNetWorkConnect(GesturePassWordActivity.this)) {
						execute();
					} else {
						mHandler.sendEmptyMessageDelayed(2, 0);// 断开网络
					}
				}
			}
		});
		et_forgetgesture_passWord_dialog_password
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						// Confirm is enabled only while the trimmed text is non-empty; before the
						// first edit it keeps whatever state the layout gave it.
						if (et_forgetgesture_passWord_dialog_password
								.getText().toString().trim().length() > 0) {
							btn_right_ok.setEnabled(true);
							btn_right_ok.setTextColor(Color.parseColor("#999999"));
						} else {
							btn_right_ok.setEnabled(false);
							btn_right_ok.setTextColor(Color.parseColor("#999999"));
						}
					}
				});
	}

	/**
	 * Params and handler are built fresh for each post; if a previous check is still running the
	 * call sends nothing, and offline it sends message 2 after 1 second.
	 */
	private void execute() {
			if (NetWorkUtils.isNetWorkConnect(GesturePassWordActivity.this)) {
				if (mRequestHandler == null || mRequestHandler.isFinished()) {
					mRequestHandler = getAsyncHttpClient().post(
							"https://mobile.lender.example/sdkuserinfo/checkPassword",
							getRequestParams(), getResponseHandler());
				}
			} else {
				mHandler.sendEmptyMessageDelayed(2, 1000);
			}
	}

	/**
	 * parseResponse runs before onSuccess and returns null for any non-zero rcode or unreadable
	 * body, so onSuccess acts only on an rcode of 0.
	 */
	private ResponseHandlerInterface getResponseHandler() {
		return new BaseJsonHttpResponseHandler<Resetgpwd>() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonResponse, Resetgpwd response) {
				// rcode 0 means the password was accepted; the action then depends on isShut.
				if (response != null && response.getRcode() == 0) {
					// 密码验证成功: 1关闭状态下,取反操作,并将SharePreferences置为false;
					// 2重置状态下,跳转设置手势密码页面
					 if(isShut ==2){
						Intent intent = new Intent(GesturePassWordActivity.this,
								CreateGesturePasswordActivity.class);
						startActivityForResult(intent, 5);
						mDialog.dismiss();
					}else if(isShut == 1){
						// For switch-off, the switch, flag and reset row go to off together and
						// the dialog closes; a wrong password changes none of them and leaves the
						// dialog open.
						openSwitchButton.toggleSwitch(false);
						sharedPreferencesUtils.setPreferenceValue(
								SharedPreferencesUtils.ISOPEN, false);
						reset_password.setVisibility(View.GONE);
						mDialog.dismiss();
					}
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, Resetgpwd errorResponse) {
				 // Timeouts and refused host connections both show the timeout toast; any other
				 // throwable shows the no-network toast.
				 if (throwable instanceof InterruptedIOException) {
					// 连接超时
				 mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				 } else if (throwable instanceof HttpHostConnectException) {
					// 连接超时
				 mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				 } else {
					 mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				 }
			}

			// Messages for the user are sent from here through postRunnable and mHandler rather
			// than shown directly, and every branch except rcode 0 returns null.
			@Override
			protected Resetgpwd parseResponse(String rawJsonData, boolean isFailure)
					throws Throwable {
				Resetgpwd data = null;
				if (!isFailure) {
					Gson gson = new Gson();
					data = gson.fromJson(rawJsonData, Resetgpwd.class);
					if (data != null) {
						// A non-zero rcode shows a fixed wrong-password text, but only when the
						// server sent a msg; null is then returned so onSuccess skips it.
						if (data.getRcode() != 0) {
							// A final copy is needed for the inner Runnable to capture, because
							// data is reassigned below.
							final Resetgpwd resetgpwd = data;
							postRunnable(new Runnable() {
								@Override
								public void run() {
									if (resetgpwd.getMsg() != null) {
										Message message = mHandler.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = "密码错误！";
										mHandler.sendMessage(message);
									}
								}
							});
							data = null;
						}
					} else {
						// Gson gave null for the body, so a load-error toast is shown.
						postRunnable(new Runnable() {
							@Override
							public void run() {
								toastUtil.showShortToast(
										GesturePassWordActivity.this, "数据加载出错,请重试");
							}
						});
						data = null;
					}
				} else {
					// The failure path shows a server-error toast; onFailure then shows its own
					// network toast.
					postRunnable(new Runnable() {
						@Override
						public void run() {
							toastUtil.showShortToast(
									GesturePassWordActivity.this, "服务器出错,请重试");
						}
					});
					data = null;
				}
				return data;
			}
		};
	}

	/**
	 * Forces a multipart body and encrypts the password with ClientEncryptor before adding it. An
	 * exception inside the try still returns the partly filled params: if encryption throws,
	 * userId and tokenId go without a password.
	 */
	private RequestParams getRequestParams() {
		RequestParams params = new RequestParams();
		params.setForceMultipartEntityContentType(true);
		try {
			params.put("userId", qhcApplication.getUserid());
			params.put("tokenId", qhcApplication.getTokenid());
			// 公钥加密
			String keyuserpwd = ClientEncryptor.encryptClientStr(password);
			params.put("password", keyuserpwd);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return params;
	}

	@Override
	protected void onDestroy() {
		// Passes the current handle, which is still null if no check was ever sent, to
		// cancleRequest before the base teardown.
		cancleRequest(mRequestHandler, true);
		super.onDestroy();
	}
}
