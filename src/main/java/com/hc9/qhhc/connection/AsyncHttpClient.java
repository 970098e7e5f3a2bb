package com.hc9.qhhc.connection;

/**
 * 异步请求客户端，基于 android-async-http 的 AsyncHttpClient，返回本包的 RequestHandle
 */
public class AsyncHttpClient extends com.loopj.android.http.AsyncHttpClient {

	/**
	 * @param fixNoHttpResponseException true 时不校验 SSL 证书
	 * @param httpPort                   http 端口
	 * @param httpsPort                  https 端口
	 */
	public AsyncHttpClient(boolean fixNoHttpResponseException, int httpPort, int httpsPort) {
		super(fixNoHttpResponseException, httpPort, httpsPort);
	}

	/**
	 * 无参数的 POST 请求
	 */
	public RequestHandle post(String url, ResponseHandlerInterface responseHandler) {
		return new RequestHandle(super.post(url, responseHandler));
	}

	/**
	 * 带参数的 POST 请求
	 */
	public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		return new RequestHandle(super.post(url, params, responseHandler));
	}
}
