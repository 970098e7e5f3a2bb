/*
 * Carries the same base behaviour as the other fragment base class: MobclickAgent page timing, a
 * shared AsyncHttpClient, a cancel helper and a single lazyLoadOnce gated on visibility plus view
 * creation. It omits the scrollable-container interface and the number format. The timing of the
 * load depends on which event comes last: after onCreateView, lazyLoadOnce runs synchronously;
 * after a visibility change, it is posted with a one-second delay.
 */
package com.hc9.qhhc.activities.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hc9.qhhc.connection.AsyncHttpClient;
import com.hc9.qhhc.connection.RequestHandle;
import com.umeng.analytics.MobclickAgent;

/**
 * 对fragment 基类的一些共同行为进行抽取
 * <p/>
 * 负责统计页面使用时间、取消网络请求、可见时延迟加载一次数据
 */
public abstract class BaseFragment_PersonCenter extends Fragment  {

	private Handler mHandler= new Handler();
	private boolean hasCreatedView;
	private boolean hasLoaded;
	private boolean hasVisible;

	protected boolean isVisible;
	protected AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false,80,443);

	private String mPageName;

	public AsyncHttpClient getAsyncHttpClient() {
		return asyncHttpClient;
	}

	/**
	 * Null, cancelled or finished handles are ignored; only a pending request is cancelled.
	 */
	protected void cancleRequest(RequestHandle mRequestHandler, boolean forceCancle) {
		if (mRequestHandler != null && !mRequestHandler.isCancelled() && !mRequestHandler.isFinished()) {
			mRequestHandler.cancel(true);

		}
	}

	public abstract View getContentView();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initUMengData();
	}

	private void initUMengData() {
		mPageName = this.getClass().getSimpleName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		if (!hasCreatedView)
			hasCreatedView = true;

		// The load runs synchronously inside this call, so a subclass calling super.onCreateView
		// must already have set up every view lazyLoadOnce touches.
		if (hasVisible && hasCreatedView && !hasLoaded) {
			lazyLoadOnce();
			hasLoaded = true;
		}
		
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	/**
	 * 加载一次，例如初始化数据等
	 */
	protected abstract void lazyLoadOnce();

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if ( getUserVisibleHint()) {
			isVisible = true;
			onVisible();
		} else {
			isVisible = false;
			onInvisible();
		}
	}

	/**
	 * 在fragment change后，视图变为可见时调用
	 *
	 * 这里处理加载比较耗时的数据或集合操作
	 * 继承Fragment的子类可以根据需要在合适的地方适当重写onVisible()和onInvisible()
	 */
	protected void onVisible() {
		if (!hasVisible)
			hasVisible = true;
		if (hasVisible && hasCreatedView && !hasLoaded) {
			// The load runs 1000 ms after the fragment becomes visible. hasLoaded is set at once,
			// so further visibility changes within that second do not queue another load.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					lazyLoadOnce();
				}
			},1000);
			hasLoaded = true;
		}
	}

	/**
	 * 在fragment change后，视图变为不可见时调用
	 */
	protected void onInvisible(){
	}

	public void fragmentSelected(int position){

	}

}
