/*
 * Shows an about screen with a version label, four entry rows and a back button; it loads company
 * information once on creation and checks for an app update on demand. onCreate runs its setup
 * steps in a fixed order and then sends the about request. That request's parseResponse stores the
 * useful part of the reply in mData, which the company row reads later. An update check shows a
 * progress dialog, sends a second request, and on a usable reply opens UpdateDialog. Callbacks
 * reach the user through refreshHandler or postRunnable, and onDestroy cancels both requests and
 * clears that handler's queue.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.URL;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.AboutUsData;
import com.hc9.qhhc.entities.UpdateAPP_Data;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.SharedPreferencesUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.utils.update.AppUtils;
import com.hc9.qhhc.utils.update.UpdateDialog;
import com.hc9.qhhc.view.ProgressDialog;
import com.squareup.picasso.Picasso;

import java.io.InterruptedIOException;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 
 * @ClassName: AboutUsActivity
 * @Description: 关于我们
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout Linearlayout_about_company;// 公司简介
	private LinearLayout Linearlayout_safe;// 安全保障
	private LinearLayout Linearlayout_to_comment;// 给应用评分
	private LinearLayout Linearlayout_to_update;// 检查更新

	private LinearLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	private ImageView mLogo;
	private TextView mTitle;
	private QHHCApplication qhhcApplication;
	private SharedPreferencesUtils sharedPreferencesUtils;
	private RequestHandle mRequest_update;
	private RequestHandle mRequestHandler;
	private ToastUtil toastUtil;
	private TextView tv_version_number;
	private ImageView image_about_title;
	/**
	 * Message codes handled by refreshHandler; the Close code is accepted there but does nothing.
	 */
	private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
	private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
	private final int MESSAGE_DISMISS_REFRESH_Close = 3;
	private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
	/**
	 * Set only by a successful, non-empty about reply; stays null until then, or for good if the
	 * load fails.
	 */
	private AboutUsData mData;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// Order matters: the utilities must exist before callbacks can toast, and the views must
		// be found before initData and initListener use them; the request goes last.
		initUtil();
		initView();
		initData();
		initListener();
		execute();
	}

	private void initUtil()
	{
		toastUtil = new ToastUtil(this);
		qhhcApplication = (QHHCApplication) getApplication();
		sharedPreferencesUtils = new SharedPreferencesUtils(this);
	}

	private void execute()
	{
		// Sends a new request only when none is running, so a repeated call while one is in flight
		// does nothing.
		if (mRequestHandler == null || mRequestHandler.isFinished())
		{
			mRequestHandler = getAsyncHttpClient().post(URL.getAboutUsURL(), getResponseHandler());
		}
	}

	private ResponseHandlerInterface getResponseHandler()
	{
		return new BaseJsonHttpResponseHandler<AboutUsData>()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					AboutUsData errorResponse)
			{
				// A timeout or a refused connection shows a toast. Failures leave mData as it was,
				// so the company entry opens without a page address.
				if (throwable instanceof InterruptedIOException)
				{
					refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException)
				{
					refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
				}
			}

			// Nothing to do here, because parseResponse has already stored the result in mData.
			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, AboutUsData response)
			{
			}

			@Override
			protected AboutUsData parseResponse(String rawJsonData, boolean isFailure) throws Throwable
			{
				AboutUsData data = null;
				if (!isFailure)
				{
					Gson gson = new Gson();
					data = gson.fromJson(rawJsonData, AboutUsData.class);

					if (data != null)
					{
						if (data.isReturnSuccess() && data.hasData())
						{
							// The field keeps the inner payload from getData(), not the wrapper
							// that was parsed.
							mData = data.getData();
						} else
						{
							// This local copy shadows the field mData, so this branch only reads
							// the reply and leaves the field untouched.
							final AboutUsData mData = data;
							postRunnable(new Runnable()
							{
								public void run()
								{
									// A failed reply with no message shows nothing.
									if (mData.getMsg() != null)
									{
										Message message = refreshHandler.obtainMessage();
										message.what = MESSAGE_DISMISS_REFRESH_Mssage;
										message.obj = mData.getMsg();
										refreshHandler.sendMessage(message);
									}
								}
							});
							// Nulling data makes the handler see no usable response.
							data = null;
						}
					} else
					{
						// Gson returned null, for example on an empty body, so a generic load
						// error toast is queued.
						postRunnable(new Runnable()
						{
							@Override
							public void run()
							{
								toastUtil.showShortToast(AboutUsActivity.this, "数据加载出错,请重试");
							}
						});
						data = null;
					}
				} else
				{
					postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							toastUtil.showShortToast(AboutUsActivity.this, "服务器出错,请重试");
						}
					});
					data = null;
				}
				return data;
			}
		};
	}

	private void initView()
	{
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
		mTitle.setText(R.string.about_title);
		initFindView();
	}

	private void initFindView()
	{
		Linearlayout_about_company = (LinearLayout) findViewById(R.id.Linearlayout_about_company);
		Linearlayout_safe = (LinearLayout) findViewById(R.id.Linearlayout_safe);
		Linearlayout_to_comment = (LinearLayout) findViewById(R.id.Linearlayout_to_comment);
		Linearlayout_to_update = (LinearLayout) findViewById(R.id.Linearlayout_to_update);
		image_about_title = (ImageView) findViewById(R.id.image_about_title);
		// The same local drawable is used as the placeholder, so the view shows it before and
		// after Picasso's load.
		Picasso.with(AboutUsActivity.this).load(R.drawable.about_title_image).placeholder(R.drawable.about_title_image)
				.into(image_about_title);
		tv_version_number = (TextView) findViewById(R.id.tv_version_number);
	}

	private void initData()
	{
		String versionCode = AppUtils.getVersionName(this);
		// The version name gets a "V" prefix, so "1.2.0" is shown as "V1.2.0".
		tv_version_number.setText("V" + versionCode);
	}

	private void initListener()
	{
		mActionBarLogo.setOnClickListener(this);
		Linearlayout_about_company.setOnClickListener(this);
		Linearlayout_safe.setOnClickListener(this);
		Linearlayout_to_comment.setOnClickListener(this);
		Linearlayout_to_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.fl_action_bar_logo:
			finish();
			break;
		case R.id.Linearlayout_about_company:
			if (NetWorkUtils.isNetWorkConnect(this))
			{
				Intent i = new Intent(this, GeneralWebViewActicity.class);
				// If the about load has not finished or has failed, the web view is opened with no
				// address extra.
				if (mData != null)
				{
					i.putExtra("com.hc9.qhhc.WEB_URL", mData.getHc9_url());
				}
				startActivity(i);
			} else
			{
				refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
			}

			break;
		case R.id.Linearlayout_safe:

			Intent i = new Intent(this, GeneralWebViewActicity.class);
			// The stored address defaults to an empty string, so with nothing saved the extra
			// starts with "&userId=". With "P" stored and user "U", token "T", it becomes
			// "P&userId=U&tokenId=T".
			String securityUrl = sharedPreferencesUtils.getPreferenceValue(SharedPreferencesUtils.security_Url, "");
			i.putExtra("com.hc9.qhhc.WEB_URL", securityUrl + "&userId=" + qhhcApplication.getUserid()
					+ "&tokenId=" + qhhcApplication.getTokenid());
			startActivity(i);
			break;
		case R.id.Linearlayout_to_comment:
			try
			{
				Intent intent2 = new Intent();
				intent2.setAction("android.intent.action.VIEW");
				// Opens this app's own store page; the catch handles a device where nothing can
				// open a market: URI, since startActivity throws ActivityNotFoundException then.
				intent2.setData(Uri.parse("market://details?id=" + getPackageName()));
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2);
			} catch (Exception e)
			{
				e.printStackTrace();
				toastUtil.showShortToast(this, "未找到应用市场！");
			}
			break;
		case R.id.Linearlayout_to_update:
			if (NetWorkUtils.isNetWorkConnect(this))
			{
				request_update();
			} else
			{
				refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
			}
			break;
		}
	}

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
		// Cancelling the requests and clearing queued messages keeps toasts and dialogs from firing
		// after the screen is gone.
		cancleRequest(mRequestHandler, true);
		// The progress dialog is open only while an update request is running, so it is dismissed
		// only in that case.
		if (mRequest_update != null && !mRequest_update.isFinished()) {
			ProgressDialog.dismissDialog();
		}
		cancleRequest(mRequest_update, true);
		refreshHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, so these
	 * toasts run on the UI thread.
	 */
	private Handler refreshHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MESSAGE_DISMISS_REFRESH_Network_Timeout:
				toastUtil.showShortToast(AboutUsActivity.this, "连接服务器超时，请重试");
				break;
			case MESSAGE_DISMISS_REFRESH_NO_Network:
				toastUtil.showShortToast(AboutUsActivity.this, "当前网络不可用，请检查您的网络设置");
				break;
			case MESSAGE_DISMISS_REFRESH_Close:
				break;
			case MESSAGE_DISMISS_REFRESH_Mssage:
				// The Mssage code expects a String in obj, as parseResponse sends it.
				String messge = (String) msg.obj;
				toastUtil.showShortToast(AboutUsActivity.this, messge);
				break;
			default:
				break;
			}
		}

	};

	private void request_update()
	{
		// The dialog is shown before the in-flight check, and it is closed later by the update
		// handler's onFailure or onSuccess.
		ProgressDialog.showDialog(this, "加载中...");
		if (mRequest_update == null || mRequest_update.isFinished())
		{
			mRequest_update = getAsyncHttpClient().post("https://mobile.app.example/loginrel/getUpdateAppContent",
					getupdateRequestParams(), getupdateResponseHandler());
		}
	}

	private RequestParams getupdateRequestParams()
	{
		RequestParams params = new RequestParams();
		String versionCode = AppUtils.getVersionName(this);
		// The version name is sent as versionNo, next to a fixed type value of 1.
		params.put("versionNo", versionCode);
		params.put("type", 1);
		return params;
	}

	private ResponseHandlerInterface getupdateResponseHandler()
	{
		return new BaseJsonHttpResponseHandler<UpdateAPP_Data>()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					UpdateAPP_Data errorResponse)
			{
				if (throwable instanceof InterruptedIOException)
				{
					refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				} else if (throwable instanceof HttpHostConnectException)
				{
					// A refused connection shows the same timeout toast as a real timeout here,
					// unlike the about request.
					refreshHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
				}
				ProgressDialog.dismissDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
					final UpdateAPP_Data response)
			{
				// response is non-null only when parseResponse accepted the reply: return code 0
				// and version info present.
				if (response != null)
				{
					refreshHandler.post(new Runnable()
					{
						@Override
						public void run()
						{
							// The dialog opens only when both the remark text and the download
							// address are non-empty. A reply with an empty remark closes the
							// progress dialog silently.
							if ((((UpdateAPP_Data) response.getData()).getVersionVo().getRemark() != null)
									&& (((UpdateAPP_Data) response.getData()).getVersionVo().getRemark().length() > 0)
									&& (((UpdateAPP_Data) response.getData()).getVersionVo().getAppUrl() != null && ((UpdateAPP_Data) response
											.getData()).getVersionVo().getAppUrl().length() > 0))
							{

								ssshowDialog(
										AboutUsActivity.this,
										((UpdateAPP_Data) response.getData()).getVersionVo().getRemark(),
										((UpdateAPP_Data) response.getData()).getVersionVo().getAppUrl());
							}
						}
					});
				}

				// Runs on every success path, including a null response, so the progress dialog
				// never stays open.
				ProgressDialog.dismissDialog();
			}

			@Override
			protected UpdateAPP_Data parseResponse(String rawJsonData, boolean isFailure) throws Throwable
			{
				UpdateAPP_Data data = null;
				if (!isFailure)
				{
					if (rawJsonData != null)
					{
						Gson gson = new Gson();
						data = gson.fromJson(rawJsonData, UpdateAPP_Data.class);
						// 返回码不为0或没有版本信息时提示服务端消息
						if (data.getRcode() != 0 || data.getData().getVersionVo() == null)
						{
							final UpdateAPP_Data updatedata = data;
							refreshHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									if (updatedata.getMsg() != null && updatedata.getMsg().length() > 0)
									{
										toastUtil.showShortToast(AboutUsActivity.this, updatedata.getMsg());
									}
								}
							});
							data = null;
						}

					} else
					{
						postRunnable(new Runnable()
						{
							@Override
							public void run()
							{
								// Reached when the body is null; the toast text is the one the
								// code sets here.
								toastUtil.showShortToast(AboutUsActivity.this, "登录失败,请重试");
							}
						});
						data = null;
					}
				} else
				{
					postRunnable(new Runnable()
					{
						@Override
						public void run()
						{
							toastUtil.showShortToast(AboutUsActivity.this, "服务器出错,请重试");
						}
					});
					data = null;
				}
				return data;
			}
		};
	}

	public void ssshowDialog(Context context, String content, String apkUrl)
	{
		// Hands the remark text and package address to UpdateDialog, which shows the prompt.
		UpdateDialog.show(context, content, apkUrl);
	}
}
