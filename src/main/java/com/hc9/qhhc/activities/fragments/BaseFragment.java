/*
 * Base for fragments that reports page start and end to MobclickAgent on resume and pause, gives
 * subclasses a shared AsyncHttpClient and a cancel helper, and runs lazyLoadOnce at most once per
 * instance. The load waits for two events, in either order: visibility reported through
 * setUserVisibleHint, and onCreateView running. Whichever of the two arrives second posts
 * lazyLoadOnce to mHandler and sets hasLoaded. Subclasses must call super.onCreate and
 * super.onCreateView, or the page name, number format and created-view flag are never set.
 */
package com.hc9.qhhc.activities.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hc9.qhhc.activities.labelfragment.ScrollableHelper;
import com.hc9.qhhc.connection.AsyncHttpClient;
import com.hc9.qhhc.connection.RequestHandle;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/**
 * 对fragment 基类的一些共同行为进行抽取
 * <p/>
 * 负责统计页面使用时间、取消网络请求、可见时延迟加载一次数据
 */
public abstract class BaseFragment extends Fragment implements ScrollableHelper.ScrollableContainer{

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

	public DecimalFormat decimalFormat =null;

	/**
	 * Only a handle that exists and is still pending is cancelled; null, already cancelled or
	 * finished handles are left alone.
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
		// The pattern adds grouping separators and always shows two decimals, so 1234.5 formats as
		// 1,234.50 and 0 formats as 0.00.
		decimalFormat =new DecimalFormat("#,##0.00");
	}

	private void initUMengData() {
		// The subclass's simple class name becomes the page name sent to MobclickAgent, so each
		// concrete fragment is counted as its own page.
		mPageName = this.getClass().getSimpleName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		if (!hasCreatedView)
			hasCreatedView = true;

		// This covers visibility reported before the view existed: onVisible only set hasVisible
		// then, so the deferred load is scheduled here.
		if (hasVisible && hasCreatedView && !hasLoaded) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					 lazyLoadOnce();
				}
			});
			// The flag is set before the posted runnable runs, so a later pass here or through
			// onVisible cannot queue a second load.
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
		// The hint is read back from the base class rather than taken from the argument, so the
		// branch follows the state Fragment stored.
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
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					 lazyLoadOnce();
				}
			});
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

	public interface Um_Notifiaction_message {
		void update_um_message_number();
		void update_um_notification_message();
		void update_announcement(int type);
		void select_fragment(int index);
	}

	public abstract void setTvTitleBackgroundColor(int color);
}
