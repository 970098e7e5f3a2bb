/*
 * Shows the detail of one announcement as a single row in a pull-to-refresh list. onCreate reads
 * the id, title, creation time and HTML body from the launching intent. It then builds the views,
 * wraps those values in one item and attaches it through the inner adapter. The adapter renders
 * the body with Html.fromHtml, and URLImageParser supplies each embedded image asynchronously,
 * scaling it to the text view's width once it arrives. Refresh gestures and external updates end
 * by posting a message to mHandler, which runs on the UI thread and stops the spinner, sometimes
 * with a toast.
 */
package com.hc9.qhhc.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.entities.NotivityDetailsItem;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.MyUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.URLDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告详情
 */
public class NotivityDetails extends BaseActivity implements View.OnClickListener {
    // 刷新
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    /**
     * Message codes for mHandler; every one of them stops the refresh spinner, and the first two
     * also show a fixed network error toast.
     */
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
    /**
     * Created on the activity's thread, so handleMessage runs on the UI thread and may touch
     * mRefreshLayout and show toasts even when sent from elsewhere.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    mRefreshLayout.setRefreshing(false);
                    toastUtil.showShortToast(NotivityDetails.this, "连接服务器超时，请重试");
                    break;

                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    mRefreshLayout.setRefreshing(false);
                    toastUtil.showShortToast(NotivityDetails.this, "当前网络不可用，请检查您的网络设置");
                    break;
                case MESSAGE_DISMISS_REFRESH_Close:
                    mRefreshLayout.setRefreshing(false);
                    break;
                // This code expects msg.obj to carry the String to toast; any other type fails the
                // cast.
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    String messge = (String) msg.obj;
                    toastUtil.showShortToast(NotivityDetails.this, messge);
                    mRefreshLayout.setRefreshing(false);
                    break;
            }
        }
    };
    private  QHHCApplication qhcApplication;
    /* 结果集 */
    private List<NotivityDetailsItem> arraylist = new ArrayList<NotivityDetailsItem>();
    private NotivityDetailsItemAdapter mAdapter;

    private ListView mListView;
    private SwipeRefreshLayout mRefreshLayout;
    /* ActionBar */
    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo, mActionBarTitle, mActionBarExtra;
    private ImageView mLogo;
    private TextView mTitle;
    private int Announcement_id = 0;
    private String Announcement_title = "";
    private String Announcement_context = "";
    private String Announcement_createtime = "";
    private int width = 0, height = 0, height40 = 0;
    private ToastUtil toastUtil;

    public static class ViewHolder {
        public TextView mTitle, mContent, tv_time;
        public ImageView image_notivitydetails;
    }

    /* 数据适配器 */
    private class NotivityDetailsItemAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        private List<NotivityDetailsItem> mData;

        /**
         * A null list becomes an empty one, so getCount returns 0 rather than failing. The
         * inflater is only created when a context is given.
         */
        public NotivityDetailsItemAdapter(Context mContext,
                                          List<NotivityDetailsItem> notivitylist) {
            if (mContext != null) {
                this.mContext = mContext;
                inflater = LayoutInflater.from(mContext);
            }

            if (notivitylist == null) {
                mData = new ArrayList<NotivityDetailsItem>();
            } else if (notivitylist != null) {
                mData = notivitylist;
            }
        }

        /**
         * A null argument is ignored and the current data stays on screen; otherwise the list is
         * swapped and the ListView redraws.
         */
        public void updateData(List<NotivityDetailsItem> notivityDetailsItem) {
            if (notivityDetailsItem != null) {
                mData = notivityDetailsItem;
                notifyDataSetChanged();
            }
        }

        @Override
        public long getItemId(int position) {
            return mData.get(position).hashCode();
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public NotivityDetailsItem getItem(int position) {
            return mData.get(position);
        }

        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row takes its holder from the tag set at inflation, so findViewById runs
            // only once per row view.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = (LinearLayout) inflater.inflate(R.layout.bid_notivitydetails_adapter_item, parent, false);

                holder.mTitle = (TextView) convertView.findViewById(R.id.tv_notivitydetails_title);
                holder.mContent = (TextView) convertView.findViewById(R.id.tv_notivitydetails_content);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.image_notivitydetails= (ImageView) convertView.findViewById(R.id.image_notivitydetails);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (mData != null) {
                // Each field is set only when its value is non-empty; an empty value leaves the
                // view's existing text as it is.
                if (!TextUtils.isEmpty(mData.get(position).getTitle()))
                    holder.mTitle.setText(mData.get(position).getTitle());
                if (!TextUtils.isEmpty(mData.get(position).getCreateTime()))
                    holder.tv_time.setText("来源:  示例金服 "+mData.get(position).getCreateTime());
                // The body is parsed as HTML, and each img tag triggers a URLImageParser bound to
                // this row's content view so the image can resize it later.
                if (!TextUtils.isEmpty(mData.get(position).getContent().toString()))
                    holder.mContent.setText(Html.fromHtml(mData.get(position).getContent(),
                                    new URLImageParser(holder.mContent), null));
            }
            return convertView;
        }
    }

    /**
     * Stores the screen size in pixels into width and height.
     */
    private void initUtil() {
        // 获取屏幕宽高
        DisplayMetrics dm = new DisplayMetrics();
        super.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notivitydetials);
        if (getIntent() != null) {
            // Expects the caller to pass Announcement_id as an Integer extra; the cast unboxes it
            // into the int field.
            Announcement_id = (Integer) getIntent().getSerializableExtra("Announcement_id");
            Announcement_title = (String) getIntent().getSerializableExtra("Announcement_title");
            Announcement_createtime = (String) getIntent().getSerializableExtra("Announcement_createtime");
            Announcement_context = (String) getIntent().getSerializableExtra("Announcement_context");
        }
        qhcApplication = (QHHCApplication) getApplication();
        toastUtil = new ToastUtil(this);
        height40 = MyUtils.dip2px(this, 40);
        initUtil();
        // initView must run before initData and initListener, because both use the list, refresh
        // layout and action bar views that it looks up.
        initView();
        initData();
        initListener();
    }

    /**
     * 布局准备初始化工作-数据初始化
     */
    private void initData() {
        // The item is added only when both title and body are non-empty; otherwise the list stays
        // empty and the screen shows no row.
        if (!TextUtils.isEmpty(Announcement_title) && !TextUtils.isEmpty(Announcement_context)) {
            NotivityDetailsItem item = new NotivityDetailsItem();
            item.setId(Announcement_id);
            item.setTitle(Announcement_title);
            item.setCreateTime(Announcement_createtime);
            item.setContent(Announcement_context);
            LogUtils.loge("Announcement_context===" + Announcement_context);
            arraylist.add(item);
        }

        mAdapter = new NotivityDetailsItemAdapter(NotivityDetails.this, arraylist);
        mListView.setAdapter(mAdapter);

    }

    /**
     * 布局准备初始化工作-view初始化
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    private void initView() {
        mListView = (ListView) findViewById(R.id.listview__notivityfg);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout__notivityfg);

        /* ActionBar */
        mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
        mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);

        mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

        mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
        mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);

        mActionBarLogo.addView(mLogo);
        mActionBarTitle.addView(mTitle);

        mLogo.setImageResource(R.drawable.back);

        // The title from the intent becomes the action bar text; a null or empty title falls back
        // to the announcement centre label.
        if (Announcement_title != null && Announcement_title.length() > 0)
            mTitle.setText("" + Announcement_title);
        else
            mTitle.setText("公告中心");
    }

    /**
     * 布局准备初始化工作-设置事件监听
     */
    private void initListener() {
        mActionBarLogo.setOnClickListener(this);
        mRefreshLayout.setColorSchemeResources(R.color.action_bar_red, R.color.action_bar_red, R.color.action_bar_red,
                R.color.action_bar_red);
        // No data is reloaded on pull; the listener just posts the close message, so the spinner
        // appears and is dismissed straight away.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
            }
        });

    }

    /**
     * 控件监听方法
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow lives in the logo frame, so a tap there ends the activity.
            case R.id.fl_action_bar_logo:
                finish();
                break;

        }
    }

    /**
     * 数据加载完毕-刷新数据
     *
     * @param mData
     * @param isSuccess
     */
    public void updateProjectData(NotivityDetailsItem mData, boolean isSuccess) {
        // Nothing changes unless the load succeeded and returned an item. In that case the list is
        // cleared and holds only the new item, and the spinner is stopped.
        if (mData != null && isSuccess) {
            if (arraylist != null)
                arraylist.clear();
            arraylist.add(mData);
            mAdapter.updateData(arraylist);
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        }
    }

    /**
     * 自动刷新
     */
    public void open_RefreshLayout() {
        // Posting defers setRefreshing until the view's queued work runs, so this can be called
        // while the layout is still being built.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any messages still queued so handleMessage does not touch views after the activity
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        finish();
    }

    /**
     * 网络图片自适应宽高显示
     */
    public class URLImageParser implements Html.ImageGetter {
        TextView mTextView;

        public URLImageParser(TextView textView) {
            mTextView = textView;
        }

        @Override
        public Drawable getDrawable(String source) {
            // Html.fromHtml needs a drawable right away, so a blank one is handed back now and
            // gets its bitmap and bounds in the callback.
            URLDrawable urlDrawable = new URLDrawable();
            LogUtils.log("BASE_URL图片的URL===" + source);
            final URLDrawable finalUrlDrawable = urlDrawable;
            ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    finalUrlDrawable.bitmap = loadedImage;

                    // The usable width is the view width minus twice the right padding. For
                    // example, 460 minus 2 times 30 gives 400.
                    int width = mTextView.getWidth() - mTextView.getTotalPaddingRight() * 2;
                    // The width is fitted to the view and the height is scaled by the same ratio.
                    int scaledHeight = (int) ((long) loadedImage.getHeight() * width / loadedImage.getWidth());
                    finalUrlDrawable.setBounds(0, 0, width, scaledHeight);

                    // need to update textview
                    mTextView.invalidate();
                    // Setting the same text again makes the TextView measure and lay out its spans
                    // again with the drawable's new bounds, which invalidate alone does not do.
                    mTextView.setText(mTextView.getText()); // 解决图文重叠
                }
            });
            return urlDrawable;
        }
    }
}
