/*
 * Runs the screen where a signed-in user binds a bank card. It loads the province and bank lists
 * into spinners and loads the city list for whichever province is selected. It can request an SMS
 * confirmation code, then posts the card details with that code to be bound. Spinner selections
 * are copied into TextViews, and those TextViews, not the spinners, are what validation and the
 * submitted JSON read. Each request kind keeps its RequestHandle so a second request of that kind
 * can be refused or replaced, and all of them are cancelled in onDestroy. Parse results, server
 * messages and network failures reach the user through refreshHandler, which also hides the
 * swipe-refresh indicator that open_RefreshLayout shows.
 */
package com.hc9.qhhc.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.adapter.BankNameAdapter;
import com.hc9.qhhc.activities.adapter.CityNameAdapter;
import com.hc9.qhhc.activities.adapter.ProvinceNameAdapter;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.ApplicationCookieStore;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.BankName;
import com.hc9.qhhc.entities.BaseData;
import com.hc9.qhhc.entities.City;
import com.hc9.qhhc.entities.Province;
import com.hc9.qhhc.entities.Province_Bank_Data;
import com.hc9.qhhc.entities.Province_City_Data;
import com.hc9.qhhc.entities.SendBankCodeData;
import com.hc9.qhhc.entities.UserInfo;
import com.hc9.qhhc.rsa.ClientEncryptor;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.ProgressDialog;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加银行卡
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {
    public static final String ADD_BANK_CARD_REQUEST_KEY = "Add_Bank_Card_Key";
    private LinearLayout mActionBar;

    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;

    private ImageView mLogo;
    private TextView mTitle;


    private ToastUtil toastUtil;
    private QHHCApplication qhcApplication;
    private EditText etRealName;
    private Spinner spIdentificationType;
    private EditText etIdentificationNumber;
    private EditText etBankCardNumber;
    private TextView tvGetCfmCode;
    private EditText etMobilePhone;
    private EditText etCfmCode;
    private Button btnAction;
    private EditText et_input_bank_address;//支行地址
    private Spinner sp_identification_bank_name;//开户银行名称
    private Spinner sp_identification_province;//开户银行省份
    private Spinner sp_identification_city;//开户银行城市
    private TextView tv_addbank_bankname;
    private TextView tv_addbank_province;
    private TextView tv_addbank_city;
    /**
     * Handles of the four request kinds. Each is checked with isFinished() before a request of the
     * same kind is sent, and each is cancelled in onDestroy; a null handle means that kind has not
     * been sent yet.
     */
    private RequestHandle mRequestSend_city;
    private RequestHandle mRequestSend_bank_address;
    private RequestHandle mRequestSendSMSCode;
    private RequestHandle mActionRequestHandler;

    /**
     * Holds the position last picked in the identification-type spinner.
     */
    private int identificationType;
    public static final String ACTION_TYPE = "AddBankCardActivity.action.type";
    public static final String TITLE_NAME = "AddBankCardActivity.title.name";
    public static final String ACTION_NAME = "AddBankCardActivity.action.name";

    public static final int ID_CARD_VERIFICATION = 1;
    public static final int BIND_BANK_CARD = 2;
    /**
     * Value of the ACTION_TYPE intent extra, or -1 when the extra is absent or the intent is null.
     */
    private int type = -1;
    /**
     * Seconds left on the resend countdown. Zero means no countdown is running, and the code
     * button is usable again.
     */
    private int timer = 0;
    /**
     * Runs the countdown runnable. The response parsers also use it to obtain Message objects,
     * which are then sent through refreshHandler.
     */
    private Handler mHandler = new Handler();
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Ticks once per second by rescheduling itself. Example: started with timer = 90 and posted at
     * once, the first run shows 89 and the ninetieth shows 0. The next run sees 0, restores the
     * label and re-enables the button, so the button stays disabled for about 90 seconds.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (timer > 0) {
                --timer;
                tvGetCfmCode.setText(String.format(getString(R.string.get_cfm_code_disabled), timer));
                mHandler.postDelayed(this, 1000);
            } else {
                tvGetCfmCode.setText(getString(R.string.get_cfm_code));
                tvGetCfmCode.setEnabled(true);
            }
        }
    };
    /**
     * Back the three spinners. The update methods replace them with server lists only when the
     * server list is non-null; otherwise the previous list stays.
     */
    List<Province> provinces_list = new ArrayList<Province>();
    List<BankName> bankNames_list = new ArrayList<BankName>();
    List<City> city_list = new ArrayList<City>();
    /**
     * Full, unmasked phone number from the stored user info. Both validations check this value,
     * because the phone field only shows a masked copy.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initView fills the view fields that initData and initListener use.
        // initListener ends by starting the first province/bank load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        toastUtil = new ToastUtil(this);
        if (getIntent() != null) {
            type = getIntent().getIntExtra(ACTION_TYPE, -1);
        }
        qhcApplication = (QHHCApplication) getApplication();
        initView();
        initData();
        initListener();

    }

    private void initData() {
        // Gives the shared HTTP client the application's cookie store before any request in this
        // screen is posted.
        getAsyncHttpClient().setCookieStore(ApplicationCookieStore.getIntance((QHHCApplication) getApplicationContext()));
        // Only an authenticated user with stored info gets the name and phone filled in. The name
        // field is locked so the submitted name matches that info.
        if (Configuration.isUserAuthenticated(this)) {
            UserInfo info = Configuration.getUserInfo_Personal(this);
            if (info != null) {
                etRealName.setText(info.getUserName());
                etRealName.setEnabled(false);
                phoneNumber = info.getPhone();
                // Only an 11-character number is masked, keeping the first 3 and last 4
                // characters. Example: "12345678901" becomes "123****8901". Other lengths leave
                // the field as it is, but it is still disabled below.
                if (phoneNumber != null && phoneNumber.length() > 0 && phoneNumber.length() == 11) {
                    String phonenumberstart = phoneNumber.substring(0, 3);
                    String phonenumberend = phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length());
                    String phone_tv = phonenumberstart + "****" + phonenumberend;
                    etMobilePhone.setText(phone_tv);
                }
                etMobilePhone.setEnabled(false);
            }
        }
    }

    private void initView() {
        mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
        mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
        // Inflated with attachToRoot false and then added explicitly, so the casts get the
        // inflated view itself rather than the parent frame.
        mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
        mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);
        mLogo.setImageResource(R.drawable.back);
        mTitle.setText(getString(R.string.pop_add_bank_card_title));
        etRealName = (EditText) findViewById(R.id.et_input_real_name);
        spIdentificationType = (Spinner) findViewById(R.id.sp_identification_type);
        etIdentificationNumber = (EditText) findViewById(R.id.et_input_identification_number);
        etBankCardNumber = (EditText) findViewById(R.id.et_input_bank_card_number);
        tvGetCfmCode = (TextView) findViewById(R.id.tv_get_cfm_code);
        etMobilePhone = (EditText) findViewById(R.id.et_input_mobile_phone);
        etCfmCode = (EditText) findViewById(R.id.et_input_cfm_code);
        btnAction = (Button) findViewById(R.id.btn_action);
        btnAction.setText(getString(R.string.pop_add_bank_card_button));

        sp_identification_province = (Spinner) findViewById(R.id.sp_identification_province);// 省份
        sp_identification_city = (Spinner) findViewById(R.id.sp_identification_city);
        sp_identification_bank_name = (Spinner) findViewById(R.id.sp_identification_bank_name);
        tv_addbank_bankname = (TextView) findViewById(R.id.tv_addbank_bankname);
        tv_addbank_province = (TextView) findViewById(R.id.tv_addbank_province);
        tv_addbank_city = (TextView) findViewById(R.id.tv_addbank_city);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_add_bank);
        et_input_bank_address = (EditText) findViewById(R.id.et_input_bank_address);
    }

    /**
     * Loads provinces and banks together in one request. If a previous load is still running, it
     * only shows a toast, so a pull-to-refresh during a load never sends a duplicate.
     */
    private void Send_Province_Bank_address() {
        if (mRequestSend_bank_address != null && !mRequestSend_bank_address.isFinished()) {
            toastUtil.showShortToast(this, "正在加载中...");
        } else {
            mRequestSend_bank_address = getAsyncHttpClient().post(URL.getURL_queryProvinceAndBankList(), getProviceBankRequestParams(), get_province_Bank_ResponseHandler());
        }
    }

    private RequestParams getProviceBankRequestParams() {
        RequestParams params = new RequestParams();
        // Every request in this screen is sent as multipart form data and carries the
        // application's userId and tokenId.
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        return params;
    }

    /**
     * Unlike the province/bank load, a newer city request replaces a pending one. So after quick
     * province changes, only the last choice's cities are loaded.
     */
    private void Send_City_address(String province_id) {// 通过省份id来查找城市
        // While a city request is still running, a new province selection cancels it, and the
        // new province's cities are loaded instead.
        if (mRequestSend_city != null && !mRequestSend_city.isFinished()) {
            cancleRequest(mRequestSend_city, true);
        }
        open_RefreshLayout();
        mRequestSend_city = getAsyncHttpClient().post(URL.getURL_URL_queryCityListByProvinceId(), getCityRequestParams(province_id), get_City_ResponseHandler());
    }

    private RequestParams getCityRequestParams(String province_id) {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        // A null province id is simply left out, and the request then goes without provinceId.
        if (province_id != null) {
            params.put("provinceId", province_id);
        }
        return params;
    }

    private void initListener() {
        mActionBarLogo.setOnClickListener(this);
        tvGetCfmCode.setOnClickListener(this);
        btnAction.setOnClickListener(this);
        spIdentificationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the identification type clears the bank card number the user has typed
                // so far.
                identificationType = position;
                etBankCardNumber.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_identification_bank_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {//开户银行选择
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is cleared first, so it stays empty when nothing is selected. This
                // empty label is what makes the bank check in onClick fail.
                BankName bank_name = (BankName) sp_identification_bank_name.getSelectedItem();
                tv_addbank_bankname.setText("");
                if (bank_name != null) {
                    tv_addbank_bankname.setText(bank_name.getValue().toString().trim());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_identification_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                City city = (City) sp_identification_city.getSelectedItem();
                tv_addbank_city.setText("");
                if (city != null) {
                    tv_addbank_city.setText(city.getValue().toString().trim());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        sp_identification_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android's Spinner reports its initial selection after setAdapter. So installing
                // the province adapter in updateProvinceListData selects the first province and
                // loads its cities without any user action.
                Province province = (Province) sp_identification_province.getSelectedItem();
                if (province != null) {
                    tv_addbank_province.setText(province.getValue().toString().trim());
                }
                String province_id = province.getKey().toString().trim();
                if (province_id != null) {
                    // Starts the city request, which shows the refresh indicator.
                    // updateCityListData or the failure handler closes it again.
                    Send_City_address(province_id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mRefreshLayout.setColorSchemeResources(R.color.action_bar_red,
                R.color.action_bar_red,
                R.color.action_bar_red,
                R.color.action_bar_red);
        // Pull-to-refresh reloads provinces and banks. The work is posted to refreshHandler so it
        // runs after the gesture callback. If a load is already running nothing is sent, and that
        // load's handler will close the indicator.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRequestSend_bank_address == null || mRequestSend_bank_address.isFinished()) {
                            if (NetWorkUtils.isNetWorkConnect(AddBankCardActivity.this)) {
                                Send_Province_Bank_address();
                            } else {
                                // Without a network connection the request is skipped, and the
                                // NO_Network message closes the indicator and shows a toast.
                                refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                            }
                        }
                    }
                });
            }
        });
        // Starts the first load as soon as the listeners are in place. The province listener is
        // therefore already attached when the province adapter arrives.
        auto_swipeRefresh_Layout();
    }

    /**
     * Shows the indicator before checking the network, so the no-network message always has
     * something to close.
     */
    private void auto_swipeRefresh_Layout() {
        open_RefreshLayout();
        if (NetWorkUtils.isNetWorkConnect(this)) {
            Send_Province_Bank_address();
        } else {
            refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_action_bar_logo:
                finish();
                break;
            case R.id.tv_get_cfm_code:
                // Checks run in order and only the first failure is shown. The card number must be
                // non-empty, digits only, and at least 15 characters long. Example: "6222 0200
                // 1234 567" fails the digits check because of its spaces, and a 14-digit number
                // fails the length check. The phone check uses phoneNumber, not the masked field.
                String codeInfo = null;
                if (TextUtils.isEmpty(etRealName.getText())) {
                    codeInfo = "姓名不能为空";
                } else if (TextUtils.isEmpty(etIdentificationNumber.getText())) {
                    codeInfo = "证件号不能为空";
                } else if (TextUtils.isEmpty(etBankCardNumber.getText()) || !TextUtils.isDigitsOnly(etBankCardNumber.getText()) || etBankCardNumber.getText().length() < 15) {
                    codeInfo = "请输入有效的银行卡号";
                } else if (!Configuration.checkPhone(phoneNumber)) {
                    codeInfo = "请输入有效的手机号码";
                }
                if (codeInfo == null) {
                    // Sent only when every check passed. sendBankCode may still do nothing if the
                    // application reports no login.
                    sendBankCode();
                } else {
                    toastUtil.showShortToast(this, codeInfo);
                }

                break;
            case R.id.btn_action:

                // Submitting also requires the branch address, the bank, province and city labels,
                // and the confirmation code. The labels are only filled by spinner selections, so
                // a failed list load blocks submission here.
                String info = null;
                if (TextUtils.isEmpty(etRealName.getText())) {
                    info = "姓名不能为空";
                } else if (TextUtils.isEmpty(etIdentificationNumber.getText().toString())) {
                    info = "证件号码不能为空";
                } else if (TextUtils.isEmpty(et_input_bank_address.getText().toString())) {
                    info = "开户支行详细地址不能为空";
                } else if (TextUtils.isEmpty(tv_addbank_bankname.getText().toString())) {
                    info = "开户银行不能为空";
                } else if (TextUtils.isEmpty(tv_addbank_province.getText().toString())) {
                    info = "开户银行省份不能为空";
                } else if (TextUtils.isEmpty(tv_addbank_city.getText().toString())) {
                    info = "开户银行城市不能为空";
                } else if (TextUtils.isEmpty(etBankCardNumber.getText()) || !TextUtils.isDigitsOnly(etBankCardNumber.getText()) || etBankCardNumber.getText().length() < 15) {
                    info = "请输入有效的银行卡号";
                } else if (!Configuration.checkPhone(phoneNumber)) {
                    info = "请输入有效的手机号码";
                } else if (TextUtils.isEmpty(etCfmCode.getText())) {
                    info = "验证码不能为空";
                }
                if (info == null) {
                    doAction();
                } else {
                    toastUtil.showShortToast(this, info);
                }
                break;
            default:
                break;
        }
    }

    private RequestParams getSendBankCodeRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        // Constant type value that this screen sends with every SMS code request.
        params.put("type", 1);
        return params;
    }

    private RequestParams getActionRequestParams() {
        RequestParams params = new RequestParams();
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        // The card fields travel as one JSON string in userBank, built at send time from the
        // current field values.
        params.put("opType", "1");
        String bank_date = sendbank_Mobile();
        params.put("userBank", bank_date);
        return params;
    }

    /**
     * Builds the card payload. The card number is encrypted with ClientEncryptor before it is
     * added; if encryption throws, bank_no is left out and the other fields are still sent.
     * Returns null only if a JSONException escapes the puts.
     */
    public String sendbank_Mobile() {  // 送银行卡的字段
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                String banknumber = etBankCardNumber.getText().toString().trim();
                String banknumber_two = ClientEncryptor.encryptClientStr(banknumber);
                jsonObject.put("bank_no", banknumber_two);//添加银行卡号
            } catch (Exception e) {
                e.printStackTrace();
            }
            jsonObject.put("bank_name", tv_addbank_bankname.getText().toString().trim());//添加银行name
            jsonObject.put("pro_value", tv_addbank_province.getText().toString().trim());//隶属于省份
            jsonObject.put("city_value", tv_addbank_city.getText().toString().trim());//隶属于城市
            jsonObject.put("bank_address", et_input_bank_address.getText().toString().trim());//支行地址
            jsonObject.put("validate_code", etCfmCode.getText().toString().trim());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void sendBankCode() {
        // Without a login the tap does nothing and shows no message.
        if (((QHHCApplication) getApplication()).isLogin()) {
            internalSendBankCode();
        }
    }

    private void doAction() {
        internalDoAction();
    }

    private void internalSendBankCode() {
        // Refuses a second send while one is pending. Otherwise it shows the progress dialog,
        // which both response callbacks dismiss.
        if (mRequestSendSMSCode != null && !mRequestSendSMSCode.isFinished()) {
            toastUtil.showShortToast(this, "正在发送验证码");
        } else {
            ProgressDialog.showDialog(this, "发送验证码...");
            mRequestSendSMSCode = getAsyncHttpClient().post(URL.getURL_sendSmsCodeForBindCard(), getSendBankCodeRequestParams(), getSendBankCodeResponseHandler());
        }
    }

    private void internalDoAction() {
        // Same guard as the code request: one bind request at a time, with a progress dialog that
        // the response callbacks dismiss.
        if (mActionRequestHandler != null && !mActionRequestHandler.isFinished()) {
            toastUtil.showShortToast(this, "正在处理中");
        } else {
            ProgressDialog.showDialog(this, "处理中...");
            mActionRequestHandler = getAsyncHttpClient().post("https://mobile.lending-app.example/bankcard/bindBankCard", getActionRequestParams(), getDoActionResponseHandler());
        }
    }

    /**
     * Handles the SMS code response. parseResponse produces the value that onSuccess receives:
     * null when the server rejects the request or the body does not parse. In that case onSuccess
     * shows the generic failure toast as well as any message posted from the parser.
     */
    private ResponseHandlerInterface getSendBankCodeResponseHandler() {
        return new BaseJsonHttpResponseHandler<SendBankCodeData>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, SendBankCodeData response) {
                if (response != null) {
                    toastUtil.showShortToast(AddBankCardActivity.this, "验证码发送成功");
                } else {
                    toastUtil.showShortToast(AddBankCardActivity.this, "验证码发送失败,请重试");
                }
                ProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, SendBankCodeData errorResponse) {
                // A timeout and a refused connection both show the timeout message. Any other
                // failure only dismisses the dialog.
                if (throwable instanceof InterruptedIOException) {//timeout
                    refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                ProgressDialog.dismissDialog();
            }

            @Override
            protected SendBankCodeData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                SendBankCodeData data = null;

                if (!isFailure) {
                    Gson gson = new Gson();
                    Log.i("TAGG", "rawJsonData获绑定银行卡取验证码==" + rawJsonData);
                    data = gson.fromJson(rawJsonData, SendBankCodeData.class);
                    if (data != null) {
                        // On a rejection the server's own message is relayed. The Message comes
                        // from mHandler's pool, but sendMessage makes refreshHandler its target,
                        // and that handler shows it as a toast.
                        if (!data.isReturnSuccess()) {
                            final SendBankCodeData mData = data;
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {       //   发送收验证码错误
                                    if (mData.getMsg() != null) {
                                        Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = mData.getMsg();
                                        refreshHandler.sendMessage(message);
                                    }
                                }
                            });
                            // Nulling the result makes onSuccess treat a rejected request as a
                            // failed send.
                            data = null;
                        } else {
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {       //   开始重新获取验证码倒计时
                                    // The countdown starts only if none is running, so repeated
                                    // successes cannot post the runnable twice and make it tick
                                    // faster.
                                    if (timer <= 0) {
                                        tvGetCfmCode.setEnabled(false);
                                        timer = 90;
                                        mHandler.post(runnable);
                                    }
                                }
                            });
                        }

                    } else {
                        // The body parsed to null, so the user is asked to retry.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(AddBankCardActivity.this, "验证码发送失败,请重试");
                            }
                        });
                    }
                } else {
                    // isFailure means this body came with a failed response; the generic server
                    // error toast is shown, and onFailure handles the dialog.
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(AddBankCardActivity.this, "服务器出错,请重试");
                        }
                    });
                }
                return data;
            }

        };
    }

    /**
     * A null list keeps the current one. A new adapter is installed each time, which also triggers
     * the province listener and therefore a city load.
     */
    private void updateProvinceListData(List<Province> provinceListt) {
        if (provinceListt != null) {
            provinces_list = provinceListt;
        }
        ProvinceNameAdapter adapter = new ProvinceNameAdapter(this, provinces_list);
        sp_identification_province.setAdapter(adapter);
    }

    private void updateCityListData(List<City> citylist) {
        if (citylist != null) {
            city_list = citylist;
        }
        // Closes the indicator that Send_City_address opened. This is how a successful city load
        // ends the refresh state.
        CityNameAdapter adapter = new CityNameAdapter(this, city_list);
        sp_identification_city.setAdapter(adapter);
        close_RefreshLayout();
    }

    private void updateBankListData(List<BankName> bankList) {
        if (bankList != null) {
            bankNames_list = bankList;
        }
        // Installing the adapter fires the bank listener, which fills the bank label from the
        // first entry.
        BankNameAdapter adapter = new BankNameAdapter(this, bankNames_list);
        sp_identification_bank_name.setAdapter(adapter);
    }

    /**
     * Handles the bind response. A non-null parsed result means success: a toast is shown and the
     * screen closes. A null result leaves the screen open so the user can correct the fields and
     * retry.
     */
    private ResponseHandlerInterface getDoActionResponseHandler() {
        return new BaseJsonHttpResponseHandler<BaseData<?>>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseData<?> response) {
                if (response != null) {
                    toastUtil.showShortToast(AddBankCardActivity.this, "银行卡添加成功");
                    finish();
                }
                ProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, BaseData<?> errorResponse) {
                // Same failure mapping as the other handlers: timeouts and refused connections
                // show the timeout message, then the dialog is dismissed.
                if (throwable instanceof InterruptedIOException) {//timeout
                    refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                ProgressDialog.dismissDialog();
            }

            @Override
            protected BaseData<?> parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                BaseData<?> data = null;

                if (!isFailure) {
                    Gson gson = new Gson();
                    data = gson.fromJson(rawJsonData, BaseData.class);
                    if (data != null) {
                        // The server's rejection message is shown through refreshHandler, and the
                        // nulled result keeps onSuccess from closing the screen.
                        if (!data.isReturnSuccess()) {
                            final BaseData<?> mData = data;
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
                            data = null;
                        }
                    } else {
                        // The body did not parse to an object, so a retry toast is shown and the
                        // null result keeps the screen open.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(AddBankCardActivity.this, "银行卡删除出错,请重试");
                            }
                        });
                    }
                } else {
                    // A failed response body only produces the generic server error toast here;
                    // onFailure dismisses the dialog.
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(AddBankCardActivity.this, "服务器出错,请重试");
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
        // Cancels every request kind and removes the countdown. It also clears refreshHandler's
        // queue, including the delayed close runnable, so no callback touches views after
        // destruction.
        cancleRequest(mRequestSendSMSCode, true);
        cancleRequest(mActionRequestHandler, true);
        cancleRequest(mRequestSend_city, true);
        cancleRequest(mRequestSend_bank_address, true);
        mHandler.removeCallbacks(runnable);
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Handles the province/bank list. One success fills both spinners through the update methods,
     * and both outcomes close the indicator and the dialog.
     */
    private ResponseHandlerInterface get_province_Bank_ResponseHandler() {
        return new BaseJsonHttpResponseHandler<Province_Bank_Data>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Province_Bank_Data response) {
                if (response != null) {
                    updateProvinceListData(response.getProvinceList());
                    updateBankListData(response.getBankList());
                } else {
                    toastUtil.showShortToast(AddBankCardActivity.this, "处理失败,请重试");
                }
                close_RefreshLayout();
                ProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Province_Bank_Data errorResponse) {
                if (throwable instanceof InterruptedIOException) {//timeout
                    refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                ProgressDialog.dismissDialog();
                close_RefreshLayout();
            }

            @Override
            protected Province_Bank_Data parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Province_Bank_Data data = null;

                if (!isFailure) {
                    Gson gson = new Gson();
                    data = gson.fromJson(rawJsonData, Province_Bank_Data.class);
                    if (data != null) {
                        // A rejection passes the server's message to refreshHandler, which shows
                        // it and closes the indicator. The nulled result makes onSuccess show its
                        // own failure toast as well.
                        if (!data.isReturnSuccess()) {
                            final Province_Bank_Data province_Bank_Data = data;
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (province_Bank_Data != null) {
                                        Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = province_Bank_Data.getMsg();
                                        refreshHandler.sendMessage(message);
                                    }
                                }
                            });
                            data = null;
                        }
                    } else {
                        // The body did not parse to an object, so a load-error toast is shown;
                        // onSuccess then gets null and closes the indicator.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(AddBankCardActivity.this, "数据加载出错,请重试");
                            }
                        });
                    }
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(AddBankCardActivity.this, "服务器出错,请重试");
                        }
                    });
                }
                // This value is what onSuccess receives as response: null for a rejected request
                // or an unparsable body.
                return data;
            }

        };
    }


    /**
     * Fills the city spinner. The indicator is closed by updateCityListData on success and in
     * onFailure on failure.
     */
    private ResponseHandlerInterface get_City_ResponseHandler() {
        return new BaseJsonHttpResponseHandler<Province_City_Data>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Province_City_Data response) {
                if (response != null) {
                    // A null list from the server keeps the previous city list, but the adapter is
                    // still rebuilt and the indicator closed.
                    updateCityListData(response.getCityList());
                } else {
                    toastUtil.showShortToast(AddBankCardActivity.this, "处理失败,请重试");
                }
                ProgressDialog.dismissDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Province_City_Data errorResponse) {
                // Timeouts and refused connections show the timeout message; every failure closes
                // the indicator here.
                if (throwable instanceof InterruptedIOException) {//timeout
                    refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                ProgressDialog.dismissDialog();
                close_RefreshLayout();
            }

            @Override
            protected Province_City_Data parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Province_City_Data data = null;

                if (!isFailure) {
                    Gson gson = new Gson();
                    data = gson.fromJson(rawJsonData, Province_City_Data.class);
                    Log.i("TAGG", "rawJsonData===" + rawJsonData);
                    if (data != null) {
                        // A rejection relays the server's message, whose handling also closes the
                        // indicator opened for this request.
                        if (!data.isReturnSuccess()) {
                            final Province_City_Data province_City_Data = data;
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    if (province_City_Data != null) {
                                        Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = province_City_Data.getMsg();
                                        refreshHandler.sendMessage(message);
                                    }
                                }
                            });
                            data = null;
                        }
                    } else {
                        // The body parsed to null, so a load-error toast is queued and onSuccess
                        // receives null.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                toastUtil.showShortToast(AddBankCardActivity.this, "数据加载出错,请重试");
                            }
                        });
                    }
                } else {
                    // Failed response bodies get the generic server error toast; onFailure closes
                    // the indicator and dismisses the dialog.
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            toastUtil.showShortToast(AddBankCardActivity.this, "服务器出错,请重试");
                        }
                    });
                }
                // Returned object becomes onSuccess's response; null means the city spinner is
                // left unchanged.
                return data;
            }

        };
    }

    /**
     * Message codes handled by refreshHandler. Every code closes the refresh indicator. Two also
     * show a fixed network toast, and the last shows the string carried in msg.obj.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 0x0001;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 0x0002;
    private final int MESSAGE_DISMISS_REFRESH_Close = 0x0003;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 0x0004;
    /**
     * Created with the no-argument constructor while the activity is being built, so it binds to
     * that thread's Looper. Every toast and indicator change it performs runs there.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    close_RefreshLayout();
                    toastUtil.showShortToast(AddBankCardActivity.this, "网络连接超时，请重试");
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    close_RefreshLayout();
                    toastUtil.showShortToast(AddBankCardActivity.this, "当前网络不可用，请检查您的网络设置");
                    break;
                case MESSAGE_DISMISS_REFRESH_Close:
                    close_RefreshLayout();
                    break;

                case MESSAGE_DISMISS_REFRESH_Mssage:
                    // The obj is the server's message string put there by the response parsers.
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(AddBankCardActivity.this, messge);
                    close_RefreshLayout();
                    break;
            }
        }
    };

    /**
     * The close runs 500 ms after it is requested, so even a very fast request leaves the
     * indicator up briefly. Several requests may each queue a close, and that is harmless.
     */
    public void close_RefreshLayout() {
        refreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(false);
            }
        }, 500);
    }

    /**
     * Posting to the layout's own queue lets this be called from onCreate, before the layout has
     * been attached, and still show the spinner once it is.
     */
    public void open_RefreshLayout() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }
}
