/*
 * Wraps the library's request handle in this package's own type; each method forwards to the
 * wrapped handle unchanged.
 */
package com.hc9.qhhc.connection;

/**
 * 请求句柄，包装 android-async-http 的 RequestHandle，用于查询和取消请求
 */
public class RequestHandle {

	private final com.loopj.android.http.RequestHandle handle;

	/**
	 * The handle is stored without a check, so a null handle makes every method throw.
	 */
	public RequestHandle(com.loopj.android.http.RequestHandle handle) {
		this.handle = handle;
	}

	/**
	 * 取消请求
	 *
	 * @param mayInterruptIfRunning 是否中断正在执行的请求
	 * @return 是否取消成功
	 */
	public boolean cancel(boolean mayInterruptIfRunning) {
		return handle.cancel(mayInterruptIfRunning);
	}

	public boolean isFinished() {
		return handle.isFinished();
	}

	public boolean isCancelled() {
		return handle.isCancelled();
	}
}
