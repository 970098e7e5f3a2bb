package com.hc9.qhhc.connection;

/**
 * 请求回调接口，沿用 android-async-http 的 ResponseHandlerInterface
 */
public interface ResponseHandlerInterface extends com.loopj.android.http.ResponseHandlerInterface {
}
