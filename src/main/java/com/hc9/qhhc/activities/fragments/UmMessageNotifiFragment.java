/*
 * Shows notification messages kept in a local SQLite store (through Sqlite_Biz) as a list with
 * pull-down reload, pull-up append, and tap-to-read-and-expand. lazyLoadOnce shows the refresh
 * spinner and then runs executeDowm, which loads every row and passes it through
 * updateInvestRecordData into the adapter. mHandler then resets the refresh view and switches the
 * empty placeholder. The static fields pullToUp and exposition are shared with the static adapter:
 * pullToUp picks append or replace, and exposition is the one expanded row. A "messagehaverd"
 * broadcast marks every listed row read, and onAttach requires the host activity to be a
 * Um_Notifiaction_message.
 */
package com.hc9.qhhc.activities.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.swiperefres.PullRefreshListener;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.sqlite.Sqlite_Biz;
import com.hc9.qhhc.sqlite.UmMessage;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告
 */
public class UmMessageNotifiFragment extends BaseFragment {
    private SwipeRefreshBothPull mRefreshLayout;
    private View mView;
    private ListView mListView;
    private InvestRecordAdapter mAdapter;
    private View progress_layout;
    private TextView tv_progress_layout_empty_message;

    private ToastUtil toastUtil;
    /**
     * What codes mHandler switches on: 3 ends a refresh after new data, 4 ends a pull-up that
     * found nothing, and 5 runs updateall for the broadcast.
     */
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
    private final int MESSAGE_DISMISS_REFRESH_Mssage_update = 5;
    private Um_Notifiaction_message um_Notifiaction_message;
    private MyBroadcastReceiver myBroadcastReceiver = new MyBroadcastReceiver();
    private List<UmMessage> list = new ArrayList<UmMessage>();
    /**
     * Static, so it is shared by every instance and outlives the fragment; the static adapter
     * reads it in updateData.
     */
    private static boolean pullToUp = false;//上拉记录true，下拉记录false
    /**
     * Index of the single expanded row, or -1 for none; clicking the same row twice sets it back
     * to -1.
     */
    private static int exposition = -1;
    /**
     * Offset for the pull-up query, refreshed from the adapter count after each load; for example,
     * with 10 rows shown the next page is queried from 10.
     */
    private int listview_count = 0;
    private Sqlite_Biz sqlite_Biz;

    /**
     * Per-row cache of the three TextViews, stored with setTag so reused rows skip findViewById.
     */
    public static class ViewHolder {
        public TextView tv_ummessage_title;
        public TextView tv_ummessage_text;
        public TextView tv_ummessage_time;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity of any other type throws ClassCastException here.
        um_Notifiaction_message = (Um_Notifiaction_message) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("messagehaverd");
        // Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
        getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
    }

    @Override
    public View getContentView() {
        return mView != null ? mView : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates and wires the view only once; later calls return the cached view, so the list,
        // adapter and listeners are kept.
        if (mView == null) {
            mView = inflater.inflate(R.layout.activity_ummessage, container,
                    false);
            toastUtil = new ToastUtil(getActivity());
            sqlite_Biz = new Sqlite_Biz(getActivity());
            initView(mView);
            initData();
            initListener();
        }
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    private void initView(View view) {
        mRefreshLayout = (SwipeRefreshBothPull) view
                .findViewById(R.id.swipe_activity_ummessage);
        mListView = (ListView) view.findViewById(R.id.listview_activity_ummessage);
        progress_layout = view.findViewById(R.id.progress_layout);
        tv_progress_layout_empty_message = (TextView) view
                .findViewById(R.id.tv_progress_layout_empty_message);
        // The footer is added before setAdapter so the ListView wraps the adapter in a way that
        // lets footers be changed later; initData removes it right after.
        mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
        //上拉刷新
        mListView.addFooterView(mRefreshLayout.mListViewFooter);
    }

    private void initData() {
        mAdapter = new InvestRecordAdapter(getActivity(), null);
        mListView.setAdapter(mAdapter);
        // With the footer removed and no headers, a click position equals the adapter index.
        mListView.removeFooterView(mRefreshLayout.mListViewFooter);
    }

    private void initListener() {
        mRefreshLayout
                .setOnPullRefreshListener(new PullRefreshListener() {
                    @Override
                    public void onPullUpRefresh() {
                        // Scrolls to the last row so the pulled-up footer area is in view while
                        // waiting.
                        mListView.setSelection(mListView.getCount() - 1);
                        // pullToUp is set inside the delayed runnable, right before the query, so
                        // the adapter's append mode matches this pull.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pullToUp = true;
                                executeup();
                            }
                        }, 1500);
                    }

                    @Override
                    public void onPullDownRefresh() {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pullToUp = false;
                                executeDowm();
                            }
                        }, 1500);
                    }
                });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Marks the row read; the reload happens only when the update did not return -1.
                UmMessage umMessage = mAdapter.getItem(position);
                //1.更新数据库中的haveread值为yes
                int update = sqlite_Biz.update_Ummessage_read(umMessage.getId(), "yes");
                if (update != -1) {
                    execute();
                }
                // Toggles expansion; getView reads exposition when the list next redraws, which
                // execute has already requested.
                if (exposition == position) {
                    exposition = -1;
                } else {
                    exposition = position;
                }
                //通知activity更新消息状态
                um_Notifiaction_message.update_um_notification_message();
            }
        });
    }

    /**
     * A null list skips both the adapter update and the refresh reset.
     */
    public void updateInvestRecordData(List<UmMessage> mData) {
        if (mData != null) {
            mAdapter.updateData(mData);
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        }
        mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
    }

    /**
     * Built with the default constructor when the fragment is created, so messages run on that
     * thread's looper.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Data arrived: stop the spinner, show the placeholder only when the adapter is
                // empty, and record the count as the next pull-up offset.
                case MESSAGE_DISMISS_REFRESH_Close:
                    mRefreshLayout.refreshReset();
                    if (mAdapter.getCount() > 0) {//给adapter赋值之后，listview的个数>0 时让加载中图片消失
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getCount() == 0) {//给adapter赋值之后，listview的个数==0 时让加载中图片显示
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("客官，这里什么都没有");
                    }
                    listview_count = mAdapter.getCount();
                    LogUtils.log("更新adapter之后的item的个数" + listview_count);
                    break;
                // A pull-up found nothing: tell the user and apply the same placeholder rule,
                // leaving listview_count unchanged.
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    toastUtil.showShortToast(getActivity(), "暂无数据！");
                    mRefreshLayout.refreshReset();
                    if (mListView != null && mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mListView != null && mListView.getCount() == 0 && mAdapter.getCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("客官，这里什么都没有");
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage_update:
                    updateall();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Static, so it holds no reference to the fragment; it reaches the shared state only through
     * the static exposition and pullToUp.
     */
    @SuppressLint("ResourceAsColor")
    private static class InvestRecordAdapter extends BaseAdapter {

        private List<UmMessage> mData;
        private Context mContext;
        private LayoutInflater inflater;

        public InvestRecordAdapter(Context mContext, List<UmMessage> mData) {
            if (null != mContext) {
                this.mContext = mContext;
                inflater = LayoutInflater.from(mContext);
            }
            if (null != mData) {
                this.mData = mData;
            }
        }

        /**
         * In pull-up mode it appends the page; otherwise it keeps a reference to the given list
         * without copying it. After a replace, the adapter shares the fragment's list object, so
         * clearing that field also empties the shown rows until a new list is set.
         */
        public void updateData(List<UmMessage> mData) {
            if (null != mData) {
                if (null == this.mData) {
                    this.mData = new ArrayList<UmMessage>();
                }
                if (pullToUp) {
                    this.mData.addAll(mData);
                } else {
                    this.mData = mData;
                }
                notifyDataSetChanged();
            }
        }

        /**
         * Always replaces, whatever pullToUp holds; the empty list made just above is overwritten
         * at once.
         */
        public void update(List<UmMessage> mData) {
            if (null != mData) {
                if (null == this.mData) {
                    this.mData = new ArrayList<UmMessage>();
                }
                this.mData = mData;
                notifyDataSetChanged();
            }
        }

        public void updateClickData() {
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // Ids come from the item's hashCode, so two equal items can share an id.
            return mData.get(position).hashCode();
        }

        @Override
        public int getCount() {
            return null == mData ? 0 : mData.size();
        }

        @Override
        public UmMessage getItem(int position) {
            return mData.get(position);
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new holder is made on each call, but when a view is reused it is replaced by the
            // cached one from the tag.
            ViewHolder holder = new ViewHolder();

            if (convertView == null) {
                convertView = (LinearLayout) inflater.inflate(
                        R.layout.item_ummessage_record, parent, false);
                holder.tv_ummessage_title = (TextView) convertView
                        .findViewById(R.id.tv_ummessage_title);
                holder.tv_ummessage_text = (TextView) convertView
                        .findViewById(R.id.tv_ummessage_text);
                holder.tv_ummessage_time = (TextView) convertView
                        .findViewById(R.id.tv_ummessage_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_ummessage_title.setText(mData.get(position).getTitle());
            holder.tv_ummessage_time.setText(mData.get(position).getTime());
            // Only the expanded row shows the message body; every other row hides it, so recycled
            // views never show a stale body.
            if (exposition == position) {
                holder.tv_ummessage_text.setVisibility(View.VISIBLE);
                holder.tv_ummessage_text.setText(mData.get(position).getMessage());
            } else {
                holder.tv_ummessage_text.setVisibility(View.GONE);
            }
            // Rows whose haveread is "yes" get the lighter grey title; a null or other value gets
            // the darker one.
            if (mData.get(position).getHaveread() != null && mData.get(position).getHaveread().equals("yes")) {
                holder.tv_ummessage_title.setTextColor(Color.parseColor("#ff787878"));
            } else {
                holder.tv_ummessage_title.setTextColor(Color.parseColor("#ff444444"));
            }
            return convertView;
        }
    }

    @Override
    protected void lazyLoadOnce() {
        open_RefreshLayout();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                executeDowm();
            }
        }, 500);
    }

    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sends the work to mHandler instead of running updateall inside onReceive.
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage_update);
        }
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    public void setTvTitleBackgroundColor(int resId) {

    }

    /**
     * Loads the next page starting at listview_count; a null or empty result goes to the "no data"
     * handler message instead of the adapter.
     */
    private void executeup() {
        LogUtils.log("上拉查询数据库后的-listview_count===" + listview_count);
        list = sqlite_Biz.get_dao_UmMessage_id_data(listview_count);
        LogUtils.log("上拉查询数据库后的-list===" + list);
        //2、查询到的集合不能为空，如果为空则显示没有消息，刷新按钮消失,handle发消息更新动画
        if (list != null && list.size() > 0) {
            updateInvestRecordData(list);
            LogUtils.log("有数据" + list.toString());
        } else if (list == null || list.size() == 0) {
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage);
            LogUtils.log("无数据===" + (list == null ? 0 : list.size()));
        }
    }

    /**
     * Full reload through updateInvestRecordData, which replaces the rows when pullToUp is false.
     * If the query returns null, the adapter only redraws its current rows.
     */
    private void executeDowm() {
        if (list != null) {
            list.clear();
        }
        list = sqlite_Biz.get_dao_UmMessage_all();
        if (list != null) {
            updateInvestRecordData(list);
        } else {
            mAdapter.updateClickData();
        }
    }

    /**
     * Reloads after a read-state change; it uses update() so the rows are replaced even if the
     * last pull was upward, and it resets the pull-up offset.
     */
    private void execute() {//重新读取数据库中的信息
        if (list != null) {
            list.clear();
        }
        list = sqlite_Biz.get_dao_UmMessage_all();
        if (list != null) {
            mAdapter.update(list);
        } else {
            mAdapter.updateClickData();
        }
        listview_count = mAdapter.getCount();
        LogUtils.log("下拉刷新的数据==" + list);
        LogUtils.log("listview count==" + mListView.getCount());
    }

    /**
     * Marks every row now in the adapter as read, one database call each, then tells the host
     * activity and reloads.
     */
    private void updateall() {
        for (int i = 0; i <= mAdapter.getCount() - 1; i++) {
            UmMessage item = mAdapter.getItem(i);
            sqlite_Biz.update_Ummessage_read(item.getId(), "yes");
        }
        um_Notifiaction_message.update_um_notification_message();
        execute();
    }


    public void open_RefreshLayout() {
        // Posted so setRefreshing runs once the layout is attached, not while the view is still
        // being set up.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared static index so the next instance starts with every row collapsed.
        exposition = -1;
        getActivity().unregisterReceiver(myBroadcastReceiver);
    }
}
