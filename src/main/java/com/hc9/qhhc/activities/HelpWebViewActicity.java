/*
 * Shows a list of help entries for the level id passed in the launching intent, where each entry
 * has a title and HTML content and tapping an entry expands or collapses its content. onCreate
 * builds the views and then lazyLoadOnce posts execute, which checks the network before
 * internalExecute sends one POST request. The response handler parses the JSON with Gson. Error
 * cases are reported as mHandler messages, and good data goes through updateListData into
 * InvestRecordAdapter. Every switch between the list, the spinner and the empty/error panel goes
 * through mHandler. The static exposition and mRequestHandler are shared by all instances of the
 * screen.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.MyHelpData;
import com.hc9.qhhc.entities.MyHelpItem;
import com.hc9.qhhc.sqlite.UmMessage;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.MyUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.URLDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * Description:图文混排的帮助页面
 */
public class HelpWebViewActicity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for mHandler. Each handled case hides the spinner, stops the refresh
     * indicator, and then picks between the list and the empty/error panel based on the adapter
     * count.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
    private final int MESSAGE_DISMISS_REFRESH_Mssage_update = 5;

    /**
     * Action bar views, filled in by initView. Only the logo area gets a click listener, and it
     * acts as a back button.
     */
    private LinearLayout mActionBar;
    private FrameLayout mActionBarLogo;
    private FrameLayout mActionBarTitle;
    private FrameLayout mActionBarExtra;
    private ImageView mLogo;
    private TextView mTitle;

    private ListView mListView;
    private SwipeRefreshLayout mRefreshLayout;

    private QHHCApplication qhcApplication;
    private ToastUtil toastUtil;

    /**
     * progress_layout is the empty/error panel with a retry button, and progress_loading is the
     * spinner. They take turns on screen with mListView.
     */
    private View progress_layout;
    private View progress_loading;
    private TextView tv_progress_layout_empty_message;
    private Button btn_progress_layout_ok;

    /**
     * Position of the single expanded row, or -1 when none is open. Because it is static it
     * outlives the activity, so onDestroy resets it.
     */
    private static int exposition = -1;
    /**
     * Static so that at most one help request is in flight across instances. internalExecute only
     * starts a new request when this is null or finished.
     */
    private static RequestHandle mRequestHandler;
    private InvestRecordAdapter mAdapter;
    /**
     * Set when a response for page 1 succeeds.
     */
    private boolean hasFirstRequestSuccess;
    private List<UmMessage> list = new ArrayList<>();
    /**
     * Records the adapter count after each successful load.
     */
    private int listview_count = 0;

    /**
     * Created on the main thread, so every case runs on the UI thread and may touch views
     * directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.setRefreshing(false);
                    toastUtil.showShortToast(HelpWebViewActicity.this, "连接服务器超时，请重试");
                    // A failure keeps an already-loaded list visible. The error panel and its text
                    // appear only when the adapter is empty, so a failed refresh never blanks out
                    // loaded entries.
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.GONE);
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("网络连接超时，请重试");
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.setRefreshing(false);
                    toastUtil.showShortToast(HelpWebViewActicity.this, "当前网络不可用，请检查您的网络设置");
                    if (mAdapter.getCount() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.GONE);
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("当前网络不可用，请连接网络后重试");
                    }
                    break;
                // Sent after a successful load. An empty result list ends here with the "nothing
                // here" text instead of an empty ListView.
                case MESSAGE_DISMISS_REFRESH_Close:
                    progress_loading.setVisibility(View.GONE);
                    mRefreshLayout.setRefreshing(false);
                    if (mAdapter.getCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                        mListView.setVisibility(View.VISIBLE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.GONE);
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("客官，这里什么都没有");
                    }
                    listview_count = mAdapter.getCount();
                    break;
                // Shows a fixed toast. The text the senders put into msg.obj is not read by this
                // case.
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    progress_loading.setVisibility(View.GONE);
                    toastUtil.showShortToast(HelpWebViewActicity.this, "暂无数据！");
                    mRefreshLayout.setRefreshing(false);
                    if (mAdapter.getCount() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getCount() == 0) {
                        mListView.setVisibility(View.GONE);
                        progress_layout.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("客官，这里什么都没有");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Never changed in this class, so it stays 1 and every successful response replaces the
     * adapter's list instead of appending to it.
     */
    private int pageNumber = 1;
    /**
     * The id is sent to the server as levelId, and the title becomes the action bar title.
     */
    private String Announcement_id = "";
    private String Announcement_title = "";
    private int width = 0;
    private int height = 0;
    private int height40 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_webview);
        // A missing extra replaces these "" defaults with null. A null title falls back to the
        // default title in initView, and a null id is put into the request params as is.
        if (getIntent() != null) {
            Announcement_id = (String) getIntent().getSerializableExtra("Announcement_id");
            Announcement_title = (String) getIntent().getSerializableExtra("Announcement_title");
        }
        height40 = MyUtils.dip2px(HelpWebViewActicity.this, 40);
        // The order matters: initUti sets qhcApplication, which getRequestParams reads, and
        // initView must find the views before initData attaches the adapter and initListener adds
        // listeners. The request starts last.
        initUti();
        initView();
        initData();
        initListener();
        lazyLoadOnce();
    }

    private void initUti() {
        toastUtil = new ToastUtil(this);
        qhcApplication = (QHHCApplication) getApplication();
    }

    private void initView() {
        // 初始化ActionBar
        mActionBar = (LinearLayout) findViewById(R.id.rl_action_bar);
        mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
        mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
        mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
        mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);
        mLogo = (ImageView) getLayoutInflater().inflate(
                R.layout.logo_action_bar, mActionBarLogo, false);
        mTitle = (TextView) getLayoutInflater().inflate(
                R.layout.title_action_bar, mActionBarTitle, false);
        mActionBarLogo.addView(mLogo);// 设置左侧logo
        mActionBarTitle.addView(mTitle);// 设置中间title
        mLogo.setImageResource(R.drawable.back);
        if (Announcement_title != null && Announcement_title.length() > 0) {
            mTitle.setText("" + Announcement_title);
        } else {
            mTitle.setText("帮助中心");
        }

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout_helpweb);
        // Pull-to-refresh stays off until updateListData enables it after the first successful
        // load.
        mRefreshLayout.setEnabled(false);
        mListView = (ListView) findViewById(R.id.listview_helpweb);
        // Hidden until a handler case decides there is something to show.
        mListView.setVisibility(View.GONE);

        progress_layout = findViewById(R.id.progress_layout);
        progress_loading = findViewById(R.id.progress_loading);
        tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
        btn_progress_layout_ok = (Button) findViewById(R.id.btn_progress_layout_ok);
    }

    private void initData() {
        // Starts with null data, so getCount returns 0 and the handler treats the screen as empty
        // until data arrives.
        mAdapter = new InvestRecordAdapter(HelpWebViewActicity.this, null);
        mListView.setAdapter(mAdapter);
    }

    private void initListener() {
        mActionBarLogo.setOnClickListener(this);
        // Tapping the open row collapses it, and tapping another row opens that one and closes the
        // previous one. The redraw lets getView apply the new visibility.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (exposition == position) {
                    exposition = -1;
                } else {
                    exposition = position;
                }
                mAdapter.updateClickData();
            }
        });
        // Retry: swaps the panel for the spinner and then starts a request, or reports that there
        // is no network.
        btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_layout.setVisibility(View.GONE);
                progress_loading.setVisibility(View.VISIBLE);
                if (NetWorkUtils.isNetWorkConnect(HelpWebViewActicity.this)) {
                    execute();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        });

        mRefreshLayout.setColorSchemeResources(R.color.action_bar_red,
                R.color.action_bar_red, R.color.action_bar_red, R.color.action_bar_red);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh runs through mHandler on the UI thread, with the same network check
                // as the retry button.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (NetWorkUtils.isNetWorkConnect(HelpWebViewActicity.this)) {
                            execute();
                        } else {
                            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                        }
                    }
                });
            }
        });
    }

    /**
     * Posting delays the first request until onCreate and the current main-thread work have
     * finished. Meanwhile the spinner is shown and the panel is hidden.
     */
    protected void lazyLoadOnce() {
        progress_layout.setVisibility(View.GONE);
        progress_loading.setVisibility(View.VISIBLE);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                execute();
            }
        });
    }

    /**
     * Central network check. Without a connection the NO_Network case shows the matching message
     * instead of sending a request.
     */
    private void execute() {
        if (NetWorkUtils.isNetWorkConnect(HelpWebViewActicity.this)) {
            internalExecute();
        } else {
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    private void internalExecute() {
        // Repeated taps or pulls while a request is running start nothing new. The running
        // request's callbacks clear the spinner and the refresh indicator.
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            mRequestHandler = getAsyncHttpClient().post("https://mobile.helpdesk.example/sdkuserinfo/helpCenterV2",
                    getRequestParams(), getResponseHandler());
        }
    }

    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The body is always sent as multipart, even though it carries only plain string fields.
        params.setForceMultipartEntityContentType(true);
        // User id and token come from the application object, and levelId selects which help
        // entries the server returns.
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        params.put("levelId", Announcement_id);
        return params;
    }

    private ResponseHandlerInterface getResponseHandler() {
        // parseResponse converts the body into MyHelpData, and the value it returns is what
        // onSuccess and onFailure receive as the response. A null return therefore means the case
        // has already been reported.
        return new BaseJsonHttpResponseHandler<MyHelpData>() {
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    String rawJsonResponse, MyHelpData response) {
                // A null response means parseResponse has already posted a message for the error,
                // so updateListData is given nothing to show.
                if (response != null) {
                    if (pageNumber == 1) {
                        hasFirstRequestSuccess = true;
                    }
                    updateListData(response.getData().getHelpRemark(), true);
                } else {
                    updateListData(null, false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, String rawJsonData, MyHelpData errorResponse) {
                // InterruptedIOException covers socket timeouts, and HttpHostConnectException
                // covers refused connections. Both are shown as a timeout. Other failures without a
                // response body are shown as a timeout too.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (rawJsonData == null) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                }
                // updateListData ignores a null list, so the screen state on failure comes only
                // from the messages sent above.
                updateListData(null, false);
            }

            @Override
            protected MyHelpData parseResponse(String rawJsonData, boolean isFailure)
                    throws Throwable {
                // Successful HTTP responses are parsed. Failed ones go to the else branch, which
                // posts a server-error message.
                if (!isFailure) {
                    LogUtils.log("帮助中心===" + rawJsonData);
                    Gson gson = new Gson();
                    MyHelpData result_data = gson.fromJson(rawJsonData, MyHelpData.class);
                    // A null Gson result means the body held no object. The user sees the "nothing
                    // here" state and a toast.
                    if (result_data == null) {
                        // UI work is handed to postRunnable here instead of touching views
                        // directly in parseResponse.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                Message message = mHandler.obtainMessage();
                                message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                message.obj = "数据加载出错,请重试";
                                mHandler.sendMessage(message);
                                toastUtil.showShortToast(HelpWebViewActicity.this, "数据加载出错,请重试");
                            }
                        });
                    } else if (!result_data.isReturnSuccess() || !result_data.hasData()) {
                        // An expired login clears the stored flag, user id and token, broadcasts
                        // status 2 to receivers of the login authentication action, opens
                        // LoginActivity and closes this screen.
                        if (result_data.isLoginExpired()) {
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    toastUtil.showShortToast(HelpWebViewActicity.this, "请重新登录！");
                                    qhcApplication.setLoginFlag(false);
                                    qhcApplication.setUserid("");
                                    qhcApplication.setTokenid("");
                                    Intent i = new Intent(
                                            "com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                                    i.putExtra("login_authentication_status", 2);
                                    sendBroadcast(i);
                                    Intent intent = new Intent(HelpWebViewActicity.this,
                                            LoginActivity.class);
                                    startActivity(intent);
                                    HelpWebViewActicity.this.finish();
                                }
                            });
                        } else {
                            final String msg = result_data.getMsg();
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // A non-empty server message is attached to the "no data"
                                    // state. An empty message leads to the same state without it.
                                    if (msg != null && msg.length() > 0) {
                                        Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = msg;
                                        mHandler.sendMessage(message);
                                    } else {
                                        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage);
                                    }
                                }
                            });
                        }
                        // Returning null makes onSuccess call updateListData(null, false), which
                        // changes nothing, so the state set by the posted message stays on screen.
                        return null;
                    }
                    return result_data;
                } else {
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Message message = mHandler.obtainMessage();
                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                            message.obj = "服务器出错,请重试";
                            mHandler.sendMessage(message);
                            toastUtil.showShortToast(HelpWebViewActicity.this, "服务器出错,请重试");
                        }
                    });
                    return null;
                }
            }
        };
    }

    /**
     * Acts only on a successful, non-null list. It enables pull-to-refresh, hands the list to the
     * adapter for page 1, and sends the Close message, which shows either the list or the empty
     * panel.
     */
    public void updateListData(List<MyHelpItem> mData, boolean isSuccess) {
        // 处理更新listView数据
        if (mData != null && isSuccess) {
            mRefreshLayout.setEnabled(true);
            mAdapter.updateData(pageNumber, mData);
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        }
    }

    /**
     * Backs the ListView with help items. Row content visibility depends on the activity's static
     * exposition.
     */
    private class InvestRecordAdapter extends BaseAdapter {
        private Context mContext;
        private List<MyHelpItem> mData;
        private LayoutInflater inflater;

        public InvestRecordAdapter(Context mContext, List<MyHelpItem> mData) {
            if (mContext != null) {
                this.mContext = mContext;
                inflater = LayoutInflater.from(mContext);
            }
            if (mData != null) {
                this.mData = mData;
            }
        }

        /**
         * A null list is ignored. For page 1 the adapter keeps the given list itself, and for
         * later pages it appends: page 1 with 5 items gives a count of 5, and then page 2 with 3
         * items gives 8.
         */
        public void updateData(int pageNumber, List<MyHelpItem> mDatalist) {
            if (mDatalist != null) {
                if (mData == null) {
                    mData = new ArrayList<MyHelpItem>();
                }
                if (pageNumber == 1) {
                    mData = mDatalist;
                } else {
                    mData.addAll(mDatalist);
                }
                notifyDataSetChanged();
            }
        }

        public void updateClickData() {
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            // The row id comes from the item's hashCode, not from its position.
            return mData.get(position).hashCode();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the adapter can be created with null before any data
            // arrives.
            return mData == null ? 0 : mData.size();
        }

        @Override
        public MyHelpItem getItem(int position) {
            return mData.get(position);
        }

        /**
         * A new row is inflated only when nothing can be recycled, and its ViewHolder is stored as
         * the tag. Recycled rows fetch their holder from that tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = (LinearLayout) inflater.inflate(R.layout.item_help_webview, parent, false);
                holder.tv_helpwebview_title = (TextView) convertView
                        .findViewById(R.id.tv_helpwebview_title);
                holder.tv_helpwebview_message = (TextView) convertView
                        .findViewById(R.id.tv_helpwebview_message);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null or empty title is set to "" so a recycled row does not keep the previous
            // item's title.
            if (mData.get(position).getTitle() != null && mData.get(position).getTitle().length() > 0) {
                holder.tv_helpwebview_title.setText(mData.get(position).getTitle());
            } else {
                holder.tv_helpwebview_title.setText("");
            }
            if (mData.get(position).getContent() != null && mData.get(position).getContent().length() > 0) {
                // The content is rendered as HTML. Each img tag asks a URLImageParser bound to
                // this row's TextView for a drawable.
                holder.tv_helpwebview_message.setText(Html.fromHtml(mData.get(position).getContent(), new URLImageParser(holder.tv_helpwebview_message), null));
            } else {
                holder.tv_helpwebview_message.setText("");
            }
            // Only the row at exposition shows its content, and every other row collapses to the
            // title.
            if (exposition == position) {
                holder.tv_helpwebview_message.setVisibility(View.VISIBLE);
            } else {
                holder.tv_helpwebview_message.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Holds the two text views of one row so recycled rows skip repeated findViewById calls.
     */
    public static class ViewHolder {
        public TextView tv_helpwebview_title;
        public TextView tv_helpwebview_message;
    }

    /**
     * Posting to the layout sets the refresh indicator from the UI thread on a later pass.
     */
    public void open_RefreshLayout() {
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Reset the static expanded row so the next instance starts collapsed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        exposition = -1;
        // Drops pending messages so no handler case touches this activity's views after
        // destruction. The shared request is then cancelled through the base class.
        mHandler.removeCallbacksAndMessages(null);
        cancleRequest(mRequestHandler, true);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_action_bar_logo:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Supplies drawables for img tags in row HTML and loads the images asynchronously through the
     * shared ImageLoader.
     */
    public class URLImageParser implements Html.ImageGetter {
        TextView mTextView;
        public URLImageParser(TextView textView) {
            this.mTextView = textView;
        }

        @Override
        public Drawable getDrawable(String source) {
            // One URLDrawable is made for each img tag, and it stays in the TextView's text while
            // its bitmap loads.
            final URLDrawable urlDrawable = new URLDrawable();
            LogUtils.log("BASE_URL图片的URL==="+source);
            ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Html.ImageGetter must return a drawable at once, so an empty URLDrawable is
                    // returned and filled in here once the bitmap arrives. Resetting the text
                    // makes the TextView lay out again with the new bounds. The width is the view
                    // width minus twice its right padding: 1080 px wide with 24 px padding gives
                    // 1032. The height is scaled by the same ratio as the width.
                    urlDrawable.bitmap = loadedImage;
                    int width = mTextView.getWidth()-mTextView.getTotalPaddingRight()*2;
                    // The long cast keeps height × width from overflowing int. For example, an
                    // 800×600 bitmap at a width of 1032 gives 600 × 1032 / 800 = 774.
                    int scaledHeight = (int) ((long) loadedImage.getHeight() * width / loadedImage.getWidth());
                    urlDrawable.setBounds(0, 0, width, scaledHeight);
                    mTextView.invalidate();
                    mTextView.setText(mTextView.getText());
                }
            });
            // Returned at once, before the bitmap exists. onLoadingComplete fills it in and sets
            // its size later.
            return urlDrawable;
        }
    }

}
