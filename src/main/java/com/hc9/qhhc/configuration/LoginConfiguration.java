/*
 * Logs in again with the record that Configuration keeps sealed. loginAuthentication opens that
 * record and posts the encrypted phone, type 1, the version name and the stored password as
 * multipart data, through a client that uses the app-wide cookie store. The response handler
 * parses LoginData with Gson. An accepted login copies flags, URLs and ids into QHHCApplication,
 * saves the record and profile again, and broadcasts status 1. A rejection or an unusable record
 * clears the login flag and ids and broadcasts status 2; network errors only call onLoginFailed.
 * There is one instance per Application object.
 */
package com.hc9.qhhc.configuration;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.ApplicationCookieStore;
import com.hc9.qhhc.connection.AsyncHttpClient;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.LoginData;
import com.hc9.qhhc.entities.UserInfo;
import com.hc9.qhhc.rsa.ClientEncryptor;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.SharedPreferencesUtils;

import org.apache.http.Header;

/**
 * 自动登录：用本地保存的用户（Configuration.getUserInfo）重新登录，更新登录状态并发送登录验证广播
 */
public class LoginConfiguration {

	/** 登录验证广播，login_authentication_status：1 已登录，2 登录过期 */
	private static final String RECEIVER_FROM_LOGIN_AUTHENTICATION = "com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION";

	/**
	 * Replaced whenever a different application context asks for it.
	 */
	private static LoginConfiguration instance;

	private final QHHCApplication qhhcApplication;
	/**
	 * One client reused for every auto-login; the constructor attaches the cookie store to it.
	 */
	private final AsyncHttpClient asyncHttpClient = new AsyncHttpClient(true, 80, 443);
	/**
	 * Holds only the latest request. A second loginAuthentication overwrites it, so cancleRequest
	 * reaches only the newest one.
	 */
	private RequestHandle mRequestLogin;

	/**
	 * 自动登录结果回调
	 */
	public interface onLoginListener {
		void onLoginSuccess();

		void onLoginFailed();
	}

	private LoginConfiguration(Context context) {
		// Keeps the application context rather than the caller's, so the singleton does not hold
		// on to an Activity.
		qhhcApplication = (QHHCApplication) context.getApplicationContext();
		// Requests share cookies with the rest of the app through the same store instance.
		asyncHttpClient.setCookieStore(ApplicationCookieStore.getIntance(qhhcApplication));
	}

	public static synchronized LoginConfiguration getInstance(Context context) {
		// 每个应用实例一个
		if (instance == null || instance.qhhcApplication != context.getApplicationContext()) {
			instance = new LoginConfiguration(context);
		}
		return instance;
	}

	/**
	 * 取消仍在运行的自动登录
	 */
	public void cancleRequest(boolean terminate) {
		// Does nothing if no request was started or it already finished or was cancelled;
		// terminate is passed on as mayInterruptIfRunning.
		if (mRequestLogin != null && !mRequestLogin.isCancelled() && !mRequestLogin.isFinished()) {
			mRequestLogin.cancel(terminate);
		}
	}

	/**
	 * 用本地保存的用户重新登录
	 *
	 * @param listener 结果回调，可为 null
	 */
	public void loginAuthentication(Context context, onLoginListener listener) {
		Configuration.UserInfo info = new Configuration.UserInfo();
		// DECRYPT_OK guarantees a non-null userInfo before getPhone is called. A missing phone or
		// password is handled like a missing record: a status 2 broadcast plus onLoginFailed.
		if (Configuration.getUserInfo(context, info) != Configuration.UserInfo.DECRYPT_OK
				|| info.userInfo.getPhone() == null || info.password == null) {
			// 没有可用的本地用户：按登录过期处理
			loginExpired(listener);
			return;
		}
		RequestParams params = new RequestParams();
		// Forces the multipart content type even though every field is text.
		params.setForceMultipartEntityContentType(true);
		try {
			// If encryption throws, onLoginFailed runs without a broadcast and the login state is
			// left as it was.
			params.put("userName", ClientEncryptor.encryptClientStr(info.userInfo.getPhone().trim()));
			params.put("type", 1);
			params.put("versionNo", Configuration.obtainVersionCodeName(context));
			// 保存的密码已经是加密后的
			params.put("pwd", info.password);
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onLoginFailed();
			}
			return;
		}
		// The handler receives the same stored password so a successful login can save it again.
		mRequestLogin = asyncHttpClient.post("https://mobile.lender.example/loginrel/login", params,
				getLoginResponseHandler(info.password, listener));
	}

	private ResponseHandlerInterface getLoginResponseHandler(final String password, final onLoginListener listener) {
		return new BaseJsonHttpResponseHandler<LoginData>() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, LoginData response) {
				// Success needs a parsed body with rcode 0, non-null data and a non-null user
				// inside it.
				if (response != null && response.isReturnSuccess() && response.hasData()
						&& response.getData().getUserInfo() != null) {
					loginSuccess(response.getData(), password);
					if (listener != null) {
						listener.onLoginSuccess();
					}
				} else if (response != null) {
					// 服务器拒绝（密码已改、登录过期、版本过低等）
					LogUtils.loge("自动登录失败:" + response.getRcode() + "," + response.getMsg());
					// A parsed response that is rejected ends the login and broadcasts status 2. A
					// null response, such as an empty body that Gson parses to null, only calls
					// onLoginFailed.
					loginExpired(listener);
				} else if (listener != null) {
					listener.onLoginFailed();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
					LoginData errorResponse) {
				// 网络或服务器出错：登录状态不变
				LogUtils.loge("自动登录请求失败:" + statusCode + "," + throwable);
				if (listener != null) {
					listener.onLoginFailed();
				}
			}

			@Override
			protected LoginData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
				// Failed responses are never parsed, so onFailure always receives a null
				// errorResponse.
				if (isFailure) {
					return null;
				}
				return new Gson().fromJson(rawJsonData, LoginData.class);
			}
		};
	}

	/**
	 * 与登录页相同：保存登录状态、用户信息和各 URL，发送已登录广播
	 */
	private void loginSuccess(LoginData data, String password) {
		// Non-null here, because the success branch checked it.
		UserInfo userInfo = data.getUserInfo();
		SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(qhhcApplication);
		// The optional values below keep their previous app values when they arrive null or empty.
		// Cash tips, user id and token are always overwritten, even with null.
		qhhcApplication.setLoginFlag(true);
		if (data.getOrgPersonTipFlag() != null) {
			qhhcApplication.setOrgPersonTipFlag(data.getOrgPersonTipFlag());
		}
		if (data.getH5WithdrawServiceUrl() != null) {
			qhhcApplication.setBaofoo_Withdraw_Url(data.getH5WithdrawServiceUrl());
		}
		if (userInfo.getHuiFuOpenUrl() != null && userInfo.getHuiFuOpenUrl().length() > 0) {
			qhhcApplication.setHuiFuOpenUrl(userInfo.getHuiFuOpenUrl());
		}
		if (data.getLoginHuiFuUrl() != null && data.getLoginHuiFuUrl().length() > 0) {
			qhhcApplication.setLoginHuiFuUrl(data.getLoginHuiFuUrl());
		}
		if (userInfo.getPlatform() != null && userInfo.getPlatform().length() > 0) {
			qhhcApplication.setPlatform(userInfo.getPlatform());
		}
		if (userInfo.getPhone() != null && userInfo.getPhone().length() > 0) {
			qhhcApplication.setUserphone(userInfo.getPhone());
		}
		// Saves the sealed record again with the fresh user and the same password.
		Configuration.saveUserInfo(qhhcApplication, userInfo, password);
		//平台为 2/3 的用户标记为未实名，其余标记为已实名
		boolean verified = !("2".equals(userInfo.getPlatform()) || "3".equals(userInfo.getPlatform()));
		qhhcApplication.setVerified(verified);
		// Also persisted, so the value outlives the process.
		sharedPreferencesUtils.setPreferenceValue(SharedPreferencesUtils.isVerified, verified);
		if (data.getActivityMap() != null) {
			// Replaced only when present; otherwise the previous activity config stays.
			Configuration.activityMap = data.getActivityMap();
		}
		// This also makes isUserAuthenticated return true.
		Configuration.saveUserInfo_Personal(qhhcApplication, userInfo, "NO");
		qhhcApplication.setCashRewardTips(data.getCashRewardTips());
		qhhcApplication.setUserid(userInfo.getUserId());
		qhhcApplication.setTokenid(userInfo.getTokenId());

		// Sent after all the state is set, so receivers read the updated application fields.
		Intent i = new Intent(RECEIVER_FROM_LOGIN_AUTHENTICATION);
		i.putExtra("login_authentication_status", 1);
		qhhcApplication.sendBroadcast(i);
	}

	/**
	 * 不能再登录：清除登录状态，发送登录过期广播
	 */
	private void loginExpired(onLoginListener listener) {
		// Ids become "" rather than null. The sealed record and profile copy are not removed, so
		// the next call tries the same credentials again.
		qhhcApplication.setLoginFlag(false);
		qhhcApplication.setUserid("");
		qhhcApplication.setTokenid("");
		Intent i = new Intent(RECEIVER_FROM_LOGIN_AUTHENTICATION);
		i.putExtra("login_authentication_status", 2);
		qhhcApplication.sendBroadcast(i);
		// The listener is told after the broadcast has gone out.
		if (listener != null) {
			listener.onLoginFailed();
		}
	}
}
