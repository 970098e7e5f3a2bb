package com.hc9.qhhc.connection;

/**
 * 请求参数，沿用 android-async-http 的 RequestParams
 */
public class RequestParams extends com.loopj.android.http.RequestParams {

	private static final long serialVersionUID = 1L;
}
