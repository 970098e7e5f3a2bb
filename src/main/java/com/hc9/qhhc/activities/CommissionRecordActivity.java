/*
 * Shows a pull-to-refresh list of commission records made of placeholder rows. The adapter's row
 * count starts at 20, and rows alternate between two layouts by whether the position is even or
 * odd. Pulling in either direction runs dome, which waits 5 seconds on a background thread, then
 * ends the refresh and grows the count by 10. Rows carry no data; each new row is inflated and its
 * text views are cached in a ViewHolder set as the view's tag. Tapping the back logo finishes the
 * screen.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.view.pulltorefresh.PullToRefreshBase;
import com.hc9.qhhc.view.pulltorefresh.PullToRefreshListView;

/*
 * 佣金记录
 */
public class CommissionRecordActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private RelativeLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;

	private ImageView mLogo;
	private TextView mTitle;

	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private CommissionAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commission_record);
		initView();
		initData();
		initListener();

	}

	private void initView() {
		mActionBar = (RelativeLayout) findViewById(R.id.rl_action_bar);
		mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

		// Inflating with attachToRoot false returns the child view itself for the cast, and the
		// child is then added to its frame explicitly.
		mLogo = (ImageView) getLayoutInflater().inflate(
				R.layout.logo_action_bar, mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(
				R.layout.title_action_bar, mActionBarTitle, false);

		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);

		mLogo.setImageResource(R.drawable.back);
		mTitle.setText(R.string.commission);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.ptr_commission_record);
		// The adapter is set on the inner ListView returned by getRefreshableView, not on the
		// pull-to-refresh wrapper.
		mListView = mPullRefreshListView.getRefreshableView();

	}

	private void initData() {
		mAdapter = new CommissionAdapter(this);
		mListView.setAdapter(mAdapter);
	}

	private void initListener() {
		mActionBarLogo.setOnClickListener(this);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Only a pull-down stamps the loading header with the current abbreviated
						// date and time; a pull-up leaves the label unchanged.
						String label = DateUtils.formatDateTime(
								CommissionRecordActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);

						dome();

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						dome();

					}
				});

	}

	// 模拟加载：等待 5 秒后结束刷新并增加条目
	private void dome() {
		// doInBackground runs off the UI thread, and onPostExecute runs on it, so ending the
		// refresh and changing the adapter happen on the UI thread. Each pull starts its own task,
		// and each finished task adds 10 rows.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// An interruption is only logged, and onPostExecute still runs.
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				mPullRefreshListView.onRefreshComplete();
				// For example, the first refresh grows the list from 20 to 30 rows.
				mAdapter.updateCount(10);
				super.onPostExecute(result);
			}

		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_action_bar_logo:
			finish();
			break;

		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The row kind depends only on position: even positions use the issued layout and odd
	 * positions the pending layout.
	 */
	private static class CommissionAdapter extends BaseAdapter {

		// 不可用的
		public static final int INVALID_TYPE = -1;
		// 已发放
		public static final int ISSUED = 0;
		// 待处理
		public static final int PENDING = 1;

		private Context mContext;

		// 记录的类型
		private int type = INVALID_TYPE;

		private int demoSize = 20;

		public CommissionAdapter(Context mContext) {
			// A null context is not stored, so mContext stays null.
			if (null != mContext) {
				this.mContext = mContext;
			}
		}

		/**
		 * A size of zero or less is ignored and sends no change notice.
		 */
		public void updateCount(int size) {
			if (size > 0) {
				demoSize += size;
				notifyDataSetChanged();
			}
		}

		@Override
		public int getViewTypeCount() {
			// Must match the two values getItemViewType returns, so the ListView keeps a separate
			// pool of recycled views for each layout.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// For a non-negative position this is 0 or 1; for example, position 7 gives 1, which
			// is PENDING. The switch returns the same value it receives.
			int type = position % 2;
			switch (type) {
			case ISSUED:
				return ISSUED;
			case PENDING:
				return PENDING;
			}
			return type;
		}

		@Override
		public int getCount() {
			return demoSize;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder is filled only when a new row is inflated. A recycled view brings its
			// holder through its tag, and the ListView recycles only views of the matching type,
			// so the layout fits the position.
			ViewHolder vh = new ViewHolder();
			if (convertView == null) {

				LayoutInflater infalter = LayoutInflater.from(mContext);

				int type = getItemViewType(position);

				switch (type) {
				case ISSUED:
					convertView = (LinearLayout) infalter.inflate(
							R.layout.item_issued_commission, parent, false);
					break;
				case PENDING:
					convertView = (LinearLayout) infalter.inflate(
							R.layout.item_pending_commission, parent, false);
					break;
				default:
					throw new IllegalArgumentException("处理结果必须是ISSUED或着PENDING二者之一");

				}
				vh.action = (TextView) convertView
						.findViewById(R.id.tv_commission_action);
				vh.time = (TextView) convertView
						.findViewById(R.id.tv_commission_time);
				vh.type = (TextView) convertView
						.findViewById(R.id.tv_commission_type);
				vh.nomey = (TextView) convertView
						.findViewById(R.id.tv_commission_money);
				vh.result = (TextView) convertView
						.findViewById(R.id.tv_commission_result);

				convertView.setTag(vh);
			} else
				vh = (ViewHolder) convertView.getTag();

			return convertView;
		}

	}

	/**
	 * Public and static so it can be created without an activity instance. getView fills its
	 * fields from a new row's layout and stores it as that row's tag.
	 */
	public static class ViewHolder {
		// 操作
		public TextView action;
		// 时间
		public TextView time;
		// 类型
		public TextView type;
		// 金额
		public TextView nomey;
		// 结果
		public TextView result;
	}
}
