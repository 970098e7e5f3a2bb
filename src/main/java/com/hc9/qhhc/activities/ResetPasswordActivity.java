/*
 * Runs the change-password screen for a logged-in user: it shows the stored phone number masked,
 * can request an SMS code for that phone, and posts the old, new and confirm passwords to the
 * server after passing each through ClientEncryptor. Three text watchers keep the submit button
 * enabled only while all three password fields hold non-blank text. onClick then validates the
 * fields and calls resetPWD, which goes on to internalExecute. Each request is tracked by a
 * RequestHandle, so a second tap while one is still running only shows a toast. The response
 * handlers parse JSON with Gson in parseResponse, send UI work through postRunnable or
 * refreshHandler, and dismiss the shared ProgressDialog; onDestroy cancels both requests and
 * clears both handlers.
 */
package com.hc9.qhhc.activities;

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
 * Implements View.OnClickListener so that a single onClick serves the back logo, the get-code text
 * and the reset button, told apart by view id.
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener
{
    
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;
    private TextView tvPhone;
    private TextView tvGetCfmCode;
    private EditText etCfmCodeInput;
    private EditText etNewPwd;
    private EditText etCfmNewPwd;
    /**
     * Set to true only in initData, when the stored user info decrypts; it gates sendSMScode in
     * onClick.
     */
    private boolean isThePhoneValid;
    private ImageView mLogo;
    private TextView mTitle;
    /**
     * Seconds left before another SMS code can be requested; 0 means no countdown is running. A
     * successful SMS response sets it to 90.
     */
    private int timer = 0;
    
    private Button btnResetPwd;
    
    /**
     * Created with the activity, so it posts to the main thread; it drives only the countdown
     * runnable, which onDestroy removes.
     */
    private Handler mHandler = new Handler();
    
    // Counts the resend timer down once per second, then re-enables the button
    private Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            
            // Trace from timer = 90: the first run drops it to 89, shows 89 and reposts after 1000
            // ms. The run that finds 1 shows 0 and reposts once more. The next run finds 0,
            // restores the label and re-enables the view, so the label counts 89 down to 0.
            if(timer > 0)
            {
                timer--;
                // The disabled-label resource is used as a format string with one integer
                // argument.
                tvGetCfmCode.setText(String.format(getString(R.string.get_cfm_code_disabled), timer));
                mHandler.postDelayed(this, 1000);
            }
            else
            {
                tvGetCfmCode.setText(getString(R.string.get_cfm_code));
                tvGetCfmCode.setEnabled(true);
            }
        }
    };
    
    private LinearLayout mActionBar;
    
    /**
     * Handles to in-flight requests. A handle that is non-null and not finished means the matching
     * action is busy; onDestroy cancels both.
     */
    private RequestHandle mRequestSendSMSCode;
    private RequestHandle mRequestResetPWD;
    private EditText et_original_account_password;
    
    private ToastUtil toastUtil;
    
    private QHHCApplication qhcApplication;
    
    /**
     * Values for Message.what read by refreshHandler; the Close value is accepted but shows
     * nothing.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
    
    /**
     * Shows toasts for codes posted from the response handlers. Timeout uses a fixed text,
     * no-network another, and the message code shows the String carried in msg.obj.
     */
    private Handler refreshHandler = new Handler()
    {
        
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    toastUtil.showShortToast(ResetPasswordActivity.this, "网络连接超时，请重试");
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    toastUtil.showShortToast(ResetPasswordActivity.this, "当前网络不可用，请检查您的网络设置");
                    break;
                case MESSAGE_DISMISS_REFRESH_Close:
                    
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    // Senders must put a String in obj, since the cast runs without a check.
                    String messge = (String)msg.obj;
                    toastUtil.showShortToast(ResetPasswordActivity.this, messge);
                    break;
                default:
                    break;
            }
            
        }
        
    };
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // initView must run before initData, which writes tvPhone, and before initListener, which
        // attaches listeners to the views it finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        toastUtil = new ToastUtil(this);
        qhcApplication = (QHHCApplication)getApplication();
        initView();
        initData();
        initListener();
    }
    
    private void initData()
    {
        // Shares the application's cookie store with this client, so cookies held there go out
        // with both requests.
        getAsyncHttpClient().setCookieStore(ApplicationCookieStore.getIntance((QHHCApplication)this.getApplicationContext()));
        
        Configuration.UserInfo info = new Configuration.UserInfo();
        // The phone display and isThePhoneValid change only when the stored info decrypts;
        // otherwise tvPhone keeps its layout text and SMS requests are refused.
        if(Configuration.getUserInfo(this, info) == Configuration.UserInfo.DECRYPT_OK)
        {
            String phonenumber = info.userInfo.getPhone().toString().trim();
            if(phonenumber.length() > 0)
            {
                // Masks the middle of the number, for example "13812345678" becomes "138****5678".
                // The two substrings expect at least four characters.
                tvPhone.setText(phonenumber.substring(0, 3) + "****" + phonenumber.substring(phonenumber.length() - 4));
            }
            // Marked valid whenever the info decrypts, even if the trimmed phone was empty and
            // nothing was shown.
            isThePhoneValid = true;
        }
    }

    private void initView()
    {
        mActionBar = (LinearLayout)findViewById(R.id.rl_action_bar);
        mActionBarLogo = (FrameLayout)findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout)findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout)findViewById(R.id.fl_action_bar_extra_info);
        
        mLogo = (ImageView)getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
        mTitle = (TextView)getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
        
        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);
        mLogo.setImageResource(R.drawable.back);
        
        mTitle.setText(R.string.change_pwd);
        tvPhone = (TextView)findViewById(R.id.tv_receive_sms_code_phone);
        tvGetCfmCode = (TextView)findViewById(R.id.tv_reset_pwd_get_cfm_code);
        etCfmCodeInput = (EditText)findViewById(R.id.et_input_cfm_code);
        et_original_account_password = (EditText)findViewById(R.id.et_original_account_password);
        etNewPwd = (EditText)findViewById(R.id.et_reset_new_password);
        etCfmNewPwd= (EditText) findViewById(R.id.et_reset_confirm_new_password);
        btnResetPwd = (Button)findViewById(R.id.btn_reset_password_now);
        // Starts disabled; only ControlBtn enables it, once all three password fields have text.
        btnResetPwd.setEnabled(false);
        btnResetPwd.setTextColor(Color.parseColor("#FFFFFF"));
    }

    private void initListener()
    {
        mActionBarLogo.setOnClickListener(this);
        tvGetCfmCode.setOnClickListener(this);
        btnResetPwd.setOnClickListener(this);
        
        etNewPwd.addTextChangedListener(new TextWatcher() {
			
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
				// Trimming makes a field holding only spaces count as empty, which keeps the
				// button disabled.
				int length = etNewPwd.getText().toString().trim().length();
				if(length > 0 ){
					flag_pwd = true;
				}else{
					flag_pwd = false;
				}
				ControlBtn();
			}
		});
        
        etCfmNewPwd.addTextChangedListener(new TextWatcher() {
			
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
				int length = etCfmNewPwd.getText().toString().trim().length();
				if(length > 0 ){
					flag_pwd_two = true;
				}else{
					flag_pwd_two = false;
				}
				ControlBtn();
			}
		});
        
        et_original_account_password.addTextChangedListener(new TextWatcher() {
			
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
				int length = et_original_account_password.getText().toString().trim().length();
				if(length > 0 ){
					flag_pwd_three = true;
				}else{
					flag_pwd_three = false;
				}
				ControlBtn();
			}
		});
        
    }
    /**
     * One flag per field (new, confirm, original), each updated by its watcher before ControlBtn
     * combines them.
     */
    private boolean flag_pwd = false;
    private boolean flag_pwd_two = false;
    private boolean flag_pwd_three = false;
    /**
     * Enables the reset button only when all three flags are true and disables it otherwise, so
     * clearing any field turns it off again.
     */
    private void ControlBtn() {
		if(flag_pwd && flag_pwd_two && flag_pwd_three){
			btnResetPwd.setEnabled(true);
		}else{
			btnResetPwd.setEnabled(false);
		}
	}

	@Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.fl_action_bar_logo:
                finish();
                break;
            case R.id.tv_reset_pwd_get_cfm_code:
                
                // Without decrypted user info, the request would be sent with no user fields, so a
                // toast is shown instead.
                if(isThePhoneValid)
                {
                    sendSMScode();
                }
                else
                {
                    toastUtil.showShortToast(this, "无效的手机号码");
                }
                break;
            case R.id.btn_reset_password_now:
                
                // The checks run in order and the first one that fails sets info; a null info
                // means every check passed and the request is sent.
                String info = null;
                if(TextUtils.isEmpty(et_original_account_password.getText()))
                {
                    info = "原始密码不能为空!";
                }
                else if (!Configuration.checkPassword(etNewPwd.getText()))
                {
                    // checkPassword gets the untrimmed text, and the new and confirm fields are
                    // checked separately.
                    info = "请输入6-18位数字、英文或字符!";
                }
                else if (!Configuration.checkPassword(etCfmNewPwd.getText()))
                {
                    info = "请输入6-18位数字、英文或字符!";
                }
                else if (!etNewPwd.getText().toString().equals(etCfmNewPwd.getText().toString()))
                {
                    // Compares the untrimmed text, while getResetPWDRequestParams sends trimmed
                    // values.
                    info = "新密码输入不一致!";
                }
                
                if(info == null)
                {
                    resetPWD();
                }
                else
                {
                    toastUtil.showShortToast(this, info);
                }
                break;
        }
    }

    /**
     * Builds a multipart body holding userId and tokenId from the application and each password
     * trimmed and encrypted. If encryption throws, the trace is printed and the params are
     * returned with only the fields added before the failure.
     */
    private RequestParams getResetPWDRequestParams()
    {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        try
        {
        	//原始密码password
        	String loginpwd = et_original_account_password.getText().toString().trim();
        	String oldPassword = ClientEncryptor.encryptClientStr(loginpwd);
        	params.put("oldPassword", oldPassword);
        	//新密码newPassword
			String userpwd = etNewPwd.getText().toString().trim();
			String keyuserpwd = ClientEncryptor.encryptClientStr(userpwd);
        	params.put("newPassword", keyuserpwd);
        	//确认密码confirmPassword
        	String userpwd_two = etCfmNewPwd.getText().toString().trim();
			String confirmPwd = ClientEncryptor.encryptClientStr(userpwd_two);
			params.put("confirmPassword", confirmPwd);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return params;
    }
    
    private void resetPWD()
    {
        internalExecute();
    }

    private void internalExecute()
    {
        // A reset request still in flight blocks a new one; the user only sees a toast.
        if(mRequestResetPWD != null && !mRequestResetPWD.isFinished())
        {
            toastUtil.showShortToast(this, "正在修改密码中...");
        }
        else
        {
            ProgressDialog.showDialog(this, "修改密码...");
            // The params are built at call time from the current field contents, and the returned
            // handle is kept for the busy check and for cancelling in onDestroy.
            mRequestResetPWD = getAsyncHttpClient().post("https://api.example/sdkuserinfo/updatePasswordV2", getResetPWDRequestParams(), getResetPWDResponseHandler());
        }
    }
    
    private ResponseHandlerInterface getResetPWDResponseHandler()
    {
        
        // parseResponse returns a BaseData only when the body parses and isReturnSuccess is true.
        // In every other case it schedules a toast and returns null, so onSuccess then does
        // nothing but dismiss the dialog.
        return new BaseJsonHttpResponseHandler<BaseData<?>>()
        {
            
            @Override
            protected BaseData<?> parseResponse(String rawJsonData, boolean isFailure) throws Throwable
            {
                BaseData data = null;
                if(!isFailure)
                {
                    Gson gson = new Gson();
                    data = gson.fromJson(rawJsonData, BaseData.class);

                    Log.i("TAGG","修改密码的rawJsonData=="+rawJsonData);

                    if(data != null)
                    {
                        if(!data.isReturnSuccess())
                        {
                            // A final copy is needed so the runnable can capture the data, since
                            // data is set to null just after.
                            final BaseData mData = data ;
                            
                            postRunnable(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                 
                                    if(mData.getMsg() != null)
                                    {
                                        Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = mData.getMsg();
                                        // The server's msg text goes through refreshHandler as the
                                        // message code with obj set; when msg is null, nothing is
                                        // shown.
                                        refreshHandler.sendMessage(message);
                                    }
                                    
                                }
                            });
                            
                            // Returning null makes onSuccess skip the password update, even though
                            // the HTTP call succeeded.
                            data = null;
                        }
                    }
                    else
                    {
                        postRunnable(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                toastUtil.showShortToast(ResetPasswordActivity.this, "密码修改失败,请重试");
                            }
                        });
                        data = null;
                    }
                }
                else
                {
                    // isFailure is true here, so data stays null after the toast is scheduled.
                    postRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            toastUtil.showShortToast(ResetPasswordActivity.this, "服务器出错,请重试");
                        }
                    });
                }
                return data;
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseData<?> response)
            {
                if(response != null)
                {
                    try
                    {
                        // Encrypts the new password again from the field's current text and stores
                        // it locally. The success toast, the login flag and finish happen only if
                        // updateUserPassword returns true.
                        String userpwd = etNewPwd.getText().toString().trim();
                        String keyuserpwd = ClientEncryptor.encryptClientStr(userpwd);
                        if(Configuration.updateUserPassword(ResetPasswordActivity.this, keyuserpwd))
                        {
                            toastUtil.showShortToast(ResetPasswordActivity.this, "密码修改成功");
                            
                            qhcApplication.setLoginFlag(true);

                            finish();
                        }
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
               
                // Runs on every onSuccess path, including a null response and an exception during
                // the local update.
                ProgressDialog.dismissDialog();
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseData<?> errorResponse)
            {
                // Only InterruptedIOException and HttpHostConnectException produce a toast, both
                // with the timeout text; other failures just close the dialog.
                if(throwable instanceof InterruptedIOException)
                {
                    refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                else if (throwable instanceof HttpHostConnectException)
                {
                    refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                
                ProgressDialog.dismissDialog();
            }
        };
    }
    
    /**
     * userId, tokenId and phone come from the decrypted stored info, not from the application as
     * in the reset request. If decryption fails, the params carry only the multipart setting.
     */
    private RequestParams getSendSMSRequestParams()
    {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        
        Configuration.UserInfo info = new Configuration.UserInfo();
        
        if(Configuration.getUserInfo(this, info) == Configuration.UserInfo.DECRYPT_OK)
        {
            params.put("userId", info.userInfo.getUserId());
            params.put("tokenId", info.userInfo.getTokenId());
            params.put("phone", info.userInfo.getPhone());
            
        }
        return params;
    }
    
    private void sendSMScode()
    {
        // A second tap while a code request is pending only shows a toast, so only one SMS request
        // is in flight at a time.
        if(mRequestSendSMSCode != null && !mRequestSendSMSCode.isFinished())
        {
            
            toastUtil.showShortToast(this, "正在发送验证码");
        }
        else
        {
            ProgressDialog.showDialog(this, "发送验证码...");
            // The handle is kept so the busy check above and onDestroy can see this request.
            mRequestSendSMSCode = getAsyncHttpClient().post("https://api.example/sdksmsemail/updatePasswordSmsCode", getSendSMSRequestParams(), getSendSMSResponseHandler());
        }
    }
    
    private ResponseHandlerInterface getSendSMSResponseHandler()
    {
        return new BaseJsonHttpResponseHandler<SMScodeSession>()
        {
            
            @Override
            protected SMScodeSession parseResponse(String rawJsonData, boolean isFailure) throws Throwable
            {
                SMScodeSession data = null;
                if(!isFailure)
                {
                    Gson gson = new Gson();
                    data = gson.fromJson(rawJsonData, SMScodeSession.class);

                    if(data != null)
                    {
                        // A reply the server marks as unsuccessful shows its msg through
                        // refreshHandler and returns null, so no countdown starts and no
                        // sent-toast appears.
                        if(!data.isReturnSuccess())
                        {
                            final SMScodeSession sendSMScodeData = data ;
                            postRunnable(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if(sendSMScodeData.getMsg() != null)
                                    {
                                        Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = sendSMScodeData.getMsg();
                                        refreshHandler.sendMessage(message);
                                    }
                                    
                                }
                            });
                            
                            data = null;
                        }
                        else
                        {
                            // The countdown starts only when none is running (timer at or below
                            // 0), so a second success during a countdown does not reset it; it
                            // disables the label and posts the first tick at once.
                            postRunnable(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    if(timer <= 0)
                                    {
                                        tvGetCfmCode.setEnabled(false);
                                        timer = 90;
                                        mHandler.post(runnable);
                                    }
                                }
                            });
                            
                        }
                    }
                    else
                    {
                        // Gson returned null, for example for an empty body, so data stays null
                        // and onSuccess skips its toast.
                        postRunnable(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                toastUtil.showShortToast(ResetPasswordActivity.this, "验证码获取出错,请重试");
                            }
                        });
                        
                    }
                }
                else
                {
                    // Covers the failure path, where the raw body is not parsed.
                    postRunnable(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            toastUtil.showShortToast(ResetPasswordActivity.this, "服务器出错,请重试");
                        }
                    });
                }
                return data;
            }
            
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SMScodeSession response)
            {
                // Non-null only when parseResponse found a successful reply; the countdown was
                // already scheduled there.
                if(response != null)
                {
                    toastUtil.showShortToast(ResetPasswordActivity.this, "验证码已发送,请注意查收");
                }
                ProgressDialog.dismissDialog();
            }
            
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SMScodeSession errorResponse)
            {
                if(throwable instanceof InterruptedIOException)
                {
                    refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                else if (throwable instanceof HttpHostConnectException)
                {
                    refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                // The dialog is closed whichever exception type was raised.
                ProgressDialog.dismissDialog();
            }
        };
    }
    
    /**
     * This and the next three lifecycle overrides only call super.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    @Override
    protected void onDestroy()
    {
        // Both request handles are passed to cancleRequest, which is handed null when a request
        // was never made.
        cancleRequest(mRequestSendSMSCode, true);
        cancleRequest(mRequestResetPWD, true);
        // Removing the countdown stops it from changing tvGetCfmCode after the activity is gone,
        // and clearing refreshHandler drops toasts still waiting to be shown.
        mHandler.removeCallbacks(runnable);
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
