package com.hc9.qhhc.connection;

/**
 * JSON 回调：parseResponse 在后台线程把返回文本解析为 JSON_TYPE，onSuccess/onFailure 在主线程回调
 *
 * @param <JSON_TYPE> 解析结果的类型
 */
public abstract class BaseJsonHttpResponseHandler<JSON_TYPE>
		extends com.loopj.android.http.BaseJsonHttpResponseHandler<JSON_TYPE>
		implements ResponseHandlerInterface {
}
