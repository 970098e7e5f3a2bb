package com.hc9.qhhc.connection;

import android.content.Context;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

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

	/**
	 * 每个请求用自己的 HttpContext，从客户端共用的 context 读取 cookie 存储等设置。
	 * HttpClient 把正在用的连接记在 context 里，同一客户端的并发请求共用一个 context 时，
	 * 一个请求会读到另一个已释放的连接而中断（Connection has been shut down）。
	 */
	@Override
	protected com.loopj.android.http.RequestHandle sendRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, com.loopj.android.http.ResponseHandlerInterface responseHandler, Context context) {
		return super.sendRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
	}
}
