/*
 * Shows a paged list of friends' pending principal records, fetched from a server endpoint ten
 * rows at a time. onCreate builds the views, attaches a header and an adapter, wires the
 * listeners, and after a short delay starts the first request. Pull-up, pull-down and a retry
 * button all lead to execute, which starts a request only when none is running. The response
 * handler parses the JSON, posts UI messages for server errors or an expired login, and hands rows
 * to updateInvestRecordData, which either fills the adapter or rolls the page counter back.
 * pageNumber, hasFirstRequestSuccess and mRequestHandler are shared by all these paths, and
 * mHandler maps four message codes to the list, an empty-state panel or an error panel.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.swiperefres.PullRefreshListener;
import com.hc9.qhhc.activities.swiperefres.SwipeRefreshBothPull;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.FriendsPrincipal;
import com.hc9.qhhc.entities.Friends_principal_Data;
import com.hc9.qhhc.utils.FormatUtil;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 好友待收明细
 */
public class FriendsprincipalActivity extends BaseActivity {
  private QHHCApplication qhcApplication;
  private ToastUtil toastUtil;
  private LinearLayout mActionBar;
  private FrameLayout mActionBarLogo;
  private ImageView mLogo;
  private FrameLayout mActionBarTitle;
  private TextView mTitle;
  private FrameLayout mActionBarExtra;
  private SwipeRefreshBothPull mRefreshLayout;
  private ListView mListView;
  private LinearLayout header;
  //空布局界面
  private View progress_layout;
  private View progress_loading;
  private ImageView image_progress_layout_type;
  private TextView tv_progress_layout_title;
  private TextView tv_progress_layout_empty_message;
  private Button btn_progress_layout_ok;
  /**
   * Set once page 1 has returned a parsed response. Until then a pull-up restarts from page 1
   * instead of moving on to the next page.
   */
  private boolean hasFirstRequestSuccess;
  /**
   * Handle of the latest request. A null or finished handle means a new request may start, so
   * execute keeps at most one request in flight.
   */
  private RequestHandle mRequestHandler;
  /**
   * Page sent as pageNum in the next request, starting at 1. Pull-up raises it before a request
   * and a failed later page lowers it again, so it names the last page asked for.
   */
  private int pageNumber = 1;

  /**
   * Order matters: initView must find the list and refresh views before the header is added and
   * the adapter is set, and lazyLoadOnce relies on the progress views that initView looked up.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_listview);
    initView();
    initHeaderView(LayoutInflater.from(this));
    initData();
    initListener();
    lazyLoadOnce();
  }

  /**
   * 初始化控件
   */
  private void initView() {
    qhcApplication = (QHHCApplication) getApplication();
    toastUtil = new ToastUtil(this);
    //================actionbar==================================================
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
    mTitle.setText("好友待收本金");

    //================actionbar==================================================
    mRefreshLayout = (SwipeRefreshBothPull) findViewById(R.id.swiperefreshlayout);
    // Pull refresh stays off until a first result or error arrives. updateInvestRecordData and
    // every handler message turn it back on.
    mRefreshLayout.setEnabled(false);
    mListView = (ListView) findViewById(R.id.listview);
    mListView.setVisibility(View.VISIBLE);
    progress_layout = findViewById(R.id.progress_layout);
    progress_loading = findViewById(R.id.progress_loading);
    image_progress_layout_type = (ImageView) findViewById(R.id.image_progress_layout_type);
    tv_progress_layout_title = (TextView) findViewById(R.id.tv_progress_layout_title);
    tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
    btn_progress_layout_ok = (Button) findViewById(R.id.btn_progress_layout_ok);
    // The refresh layout's footer is hidden and added to the list before the adapter is set.
    // initData takes it off again right after setAdapter.
    mRefreshLayout.mListViewFooter.setVisibility(View.GONE);
    mListView.addFooterView(mRefreshLayout.mListViewFooter);
  }

  //================================================================================
  //头部布局
  private void initHeaderView(LayoutInflater inflater) {
    // The list is passed as parent but the view is not attached, so its layout params are built
    // for a list child. addHeaderView attaches it.
    header = (LinearLayout) inflater.inflate(R.layout.header_friendsprincipal, mListView, false);
    addHeaderView(mListView);
  }

  private void addHeaderView(ListView mListView) {
    mListView.addHeaderView(header);
  }

  /**
   * This field holds the adapter of this activity instance. initData sets it.
   */
  private InvestRecordAdapter mAdapter;

  private void initData() {
    // Starts empty because the constructor swaps a null list for a new ArrayList, so getCount is 0
    // until updateData runs.
    mAdapter = new InvestRecordAdapter(this, null);
    mListView.setAdapter(mAdapter);
    // After this only the header stays on the list. updateInvestRecordData still changes the
    // footer's visibility later.
    mListView.removeFooterView(mRefreshLayout.mListViewFooter);
  }

  private void initListener() {
    mActionBarLogo.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View arg0) {
        finish();
      }
    });
    // Retry hides the empty-state panel, shows the loading view and disables pull refresh again.
    // It then either requests the current pageNumber or reports no network through mHandler.
    btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        mRefreshLayout.setEnabled(false);
        progress_layout.setVisibility(View.GONE);
        progress_loading.setVisibility(View.VISIBLE);
        if (NetWorkUtils.isNetWorkConnect(FriendsprincipalActivity.this)) {
          execute();
        } else {
          mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
      }
    });
    mRefreshLayout.setOnPullRefreshListener(new PullRefreshListener() {
      @Override public void onPullUpRefresh() {
        // Scrolls to the last item before the delayed request runs.
        mListView.setSelection(mListView.getCount() - 1);
        mHandler.postDelayed(new Runnable() {
          @Override public void run() {
            if (NetWorkUtils.isNetWorkConnect(FriendsprincipalActivity.this)) {
              // A pull-up during a running request does nothing, so pageNumber only advances when
              // a request can start. Example: with page 2 loaded, pull-up sets pageNumber to 3 and
              // requests it. If that fails, updateInvestRecordData lowers it to 2, and the next
              // pull-up asks for 3 again.
              if (mRequestHandler == null || mRequestHandler.isFinished()) {
                if (!hasFirstRequestSuccess) {
                  pageNumber = 1;
                  execute();
                } else {
                  pageNumber++;
                  execute();
                }
              }
            } else {
              mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
            }
          }
        }, 1000);
      }

      @Override public void onPullDownRefresh() {
        mHandler.post(new Runnable() {
          @Override public void run() {
            if (NetWorkUtils.isNetWorkConnect(FriendsprincipalActivity.this)) {
              // Pull-down reloads only while the list holds just page 1. After more pages have
              // loaded it only closes the refresh indicator after 500 ms and keeps the rows.
              if (pageNumber > 1) {
                mHandler.sendEmptyMessageDelayed(MESSAGE_DISMISS_REFRESH_Close, 500);
              } else {
                if (mRequestHandler == null || mRequestHandler.isFinished()) {
                  pageNumber = 1;
                  execute();
                }
              }
            } else {
              mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
            }
          }
        });
      }
    });
  }

  //*********************************************************************************************
  //懒加载一次
  protected void lazyLoadOnce() {
    // Shows the loading view first. The request starts 500 ms later through mHandler, and
    // onDestroy removes this runnable if the activity goes away before then.
    progress_loading.setVisibility(View.VISIBLE);
    progress_layout.setVisibility(View.GONE);
    mHandler.postDelayed(new Runnable() {
      @Override public void run() {
        if (NetWorkUtils.isNetWorkConnect(FriendsprincipalActivity.this)) {
          execute();
        } else {
          mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
      }
    }, 500);
  }

  /**
   * 网络请求参数
   */
  private RequestParams getRequestParams() {
    RequestParams params = new RequestParams();
    params.setForceMultipartEntityContentType(true);
    // userId and tokenId come from the application object. pageNum follows pageNumber and
    // numPerPage stays 10, so pageNumber 3 asks for the third page of ten rows.
    params.put("userId", qhcApplication.getUserid());
    params.put("tokenId", qhcApplication.getTokenid());
    params.put("type", 1);
    params.put("pageNum", pageNumber);
    params.put("numPerPage", 10);
    return params;
  }

  private void execute() {
    // Skips the call while a previous request is still running. Callers may already have changed
    // pageNumber by then, which is why the pull-up path checks the same condition first.
    if (mRequestHandler == null || mRequestHandler.isFinished()) {
      mRequestHandler =
          getAsyncHttpClient().post("https://api.example/app/friendDueMoney", getRequestParams(), getResponseHandler());
    }
  }
  //***********************************************************************************************

  private ResponseHandlerInterface getResponseHandler() {
    // A new handler is built for each request, and parseResponse decides whether onSuccess
    // receives an object or null.
    return new BaseJsonHttpResponseHandler<Friends_principal_Data>() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Friends_principal_Data response) {
        // A null response means parseResponse already queued its own message for the error or
        // handled an expired login. Here only the page counter and the refresh state are reset.
        if (response != null) {
          //第一次请求成功，才可以加载更多数据！
          if (pageNumber == 1) {
            hasFirstRequestSuccess = true;
          }
          // An object reaching this line passed both isReturnSuccess and hasData in parseResponse.
          updateInvestRecordData(response.getData().getFriendDueMoneyList(), true);
        } else {
          updateInvestRecordData(null, false);
        }
      }

      @Override public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
          Friends_principal_Data errorResponse) {
        // These two exception types, and any failure without a response body, post a message. The
        // call below runs for every failure and re-enables pull refresh.
        if (throwable instanceof InterruptedIOException) {
          mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
        } else if (throwable instanceof HttpHostConnectException) {
          mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);//断网或者网络异常
        } else if (rawJsonData == null) {
          mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
        }
        updateInvestRecordData(null, false);
      }

      //数据解析
      @Override protected Friends_principal_Data parseResponse(final String rawJsonData, boolean isFailure)
          throws Throwable {
        // On a failed HTTP call the body is not parsed. A generic server-error toast is queued and
        // null is returned.
        if (isFailure) {
          final Friends_principal_Data repayment_data = null;
          postRunnable(new Runnable() {
            @Override public void run() {
              Message message = mHandler.obtainMessage();
              message.what = MESSAGE_DISMISS_REFRESH_Mssage;
              message.obj = "服务器出错,请重试";
              mHandler.sendMessage(message);
            }
          });

          return repayment_data;
        }
        LogUtils.log("好友待收本金=====" + rawJsonData);
        Gson gson = new Gson();
        // Gson returns null for an empty body. The else branch below reports that case as a
        // data-loading error.
        final Friends_principal_Data friends_principal_data = gson.fromJson(rawJsonData, Friends_principal_Data.class);
        if (friends_principal_data != null) {
          // A failed return flag or missing data both count as an error. The login-expired check
          // comes first because it leaves this screen.
          if (!friends_principal_data.isReturnSuccess() || !friends_principal_data.hasData()) {
            if (friends_principal_data.isLoginExpired()) {
              postRunnable(new Runnable() {
                @Override public void run() {
                  // Clears the stored login so other screens see the user as signed out, and
                  // broadcasts status 2 to login-state receivers. It then opens LoginActivity and
                  // closes this screen.
                  toastUtil.showShortToast(FriendsprincipalActivity.this, "请重新登录！");
                  qhcApplication.setLoginFlag(false);
                  qhcApplication.setUserid("");
                  qhcApplication.setTokenid("");
                  Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                  i.putExtra("login_authentication_status", 2);
                  sendBroadcast(i);
                  Intent intent = new Intent(FriendsprincipalActivity.this, LoginActivity.class);
                  startActivity(intent);
                  finish();
                }
              });
              // No rows are passed on for an expired login.
              final Friends_principal_Data Return_data = null;
              return Return_data;
            } else {
              final Friends_principal_Data Return_data = null;
              postRunnable(new Runnable() {
                @Override public void run() {
                  // The server's message is posted when it sent one, otherwise a message without
                  // text is posted. Either closes the loading state for this case.
                  if (friends_principal_data.getMsg() != null) {
                    Message message = mHandler.obtainMessage();
                    message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                    message.obj = friends_principal_data.getMsg();
                    mHandler.sendMessage(message);
                  } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Mssage);
                  }
                }
              });
              return Return_data;
            }
          }
        } else {
          // Reached when Gson returned null for the body.
          postRunnable(new Runnable() {
            @Override public void run() {
              Message message = mHandler.obtainMessage();
              message.what = MESSAGE_DISMISS_REFRESH_Mssage;
              message.obj = "数据加载出错,请重试";
              mHandler.sendMessage(message);
            }
          });
          final Friends_principal_Data Return_data = null;
          return Return_data;
        }

        // Only a response that passed every check reaches the list.
        return friends_principal_data;
      }
    };
  }

  /**
   * 更新列表数据
   */
  public void updateInvestRecordData(List<FriendsPrincipal> mData, boolean isSuccess) {
    // Hides the empty-state panel on every result. A later handler message may show it again if
    // the adapter is still empty.
    progress_layout.setVisibility(View.GONE);
    mRefreshLayout.mListViewFooter.setVisibility(View.VISIBLE);
    if (mData != null && isSuccess) {
      // updateData replaces the rows for page 1 and appends them for later pages, so pageNumber
      // must still hold the page that was requested.
      mAdapter.updateData(pageNumber, mData);
      // Close chooses between the list and the no-records panel from the adapter's count.
      mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
    } else if (pageNumber > 1) {
      // A later page that did not load is requested again by the next pull-up.
      pageNumber--;
    }
    // Runs on success and failure alike, so a failed load can be retried by pulling.
    mRefreshLayout.setEnabled(true);
  }

  @Override protected void onStart() {
    super.onStart();
  }

  @Override public void onResume() {
    super.onResume();
  }

  @Override public void onPause() {
    super.onPause();
  }

  @Override protected void onStop() {
    super.onStop();
  }

  @Override protected void onDestroy() {
    // Cancelling the request and clearing every queued message and runnable, including the 500 ms
    // and 1000 ms delayed loads, stops them from touching views after destroy.
    cancleRequest(mRequestHandler, true);
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  public void open_RefreshLayout() {
    // Posting to the layout's queue runs setRefreshing on the UI thread after the view work
    // already queued there.
    mRefreshLayout.post(new Runnable() {
      @Override public void run() {
        mRefreshLayout.setRefreshing(true);
      }
    });
  }

  //************************************************************************************************************

  private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 0x0001;
  /**
   * The four codes only need to be distinct. Every one of them ends the loading state in
   * handleMessage.
   */
  private final int MESSAGE_DISMISS_REFRESH_NO_Network = 0x0002;
  private final int MESSAGE_DISMISS_REFRESH_Close = 0x0003;
  private final int MESSAGE_DISMISS_REFRESH_Mssage = 0x0004;

  //收到消息之后执行相应的处理
  private Handler mHandler = new Handler() {
    // Each case re-enables pull refresh, hides the loading view and resets the refresh indicator.
    // It then shows the list if the adapter has rows, or an empty-state panel if it has none. The
    // cases differ only in the toast, image, title, message line and whether the retry button
    // appears.
    @Override public void handleMessage(Message msg) {
      switch (msg.what) {
        case MESSAGE_DISMISS_REFRESH_Network_Timeout:
          mRefreshLayout.setEnabled(true);
          progress_loading.setVisibility(View.GONE);
          mRefreshLayout.refreshReset();
          toastUtil.showShortToast(FriendsprincipalActivity.this, "连接服务器超时，请重试");
          // The adapter's getCount counts data rows only, not the header added to the list.
          if (mAdapter.getCount() > 0) {
            progress_layout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
          } else if (mAdapter.getCount() == 0) {
            progress_layout.setVisibility(View.VISIBLE);
            Glide.with(FriendsprincipalActivity.this)
                .load(R.drawable.no_network)
                .placeholder(R.drawable.no_network)
                .dontAnimate()
                .into(image_progress_layout_type);
            tv_progress_layout_title.setText("啊哦，加载数据失败~");
            tv_progress_layout_empty_message.setText("");
            tv_progress_layout_empty_message.setVisibility(View.GONE);
            btn_progress_layout_ok.setVisibility(View.VISIBLE);
          }
          break;
        case MESSAGE_DISMISS_REFRESH_NO_Network:
          mRefreshLayout.setEnabled(true);
          progress_loading.setVisibility(View.GONE);
          mRefreshLayout.refreshReset();
          toastUtil.showShortToast(FriendsprincipalActivity.this, "当前网络不可用，请检查您的网络设置");
          if (mAdapter.getCount() > 0) {
            progress_layout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
          } else if (mAdapter.getCount() == 0) {
            progress_layout.setVisibility(View.VISIBLE);
            Glide.with(FriendsprincipalActivity.this)
                .load(R.drawable.no_network)
                .placeholder(R.drawable.no_network)
                .dontAnimate()
                .into(image_progress_layout_type);
            tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
            tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
            tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
            btn_progress_layout_ok.setVisibility(View.VISIBLE);
          }
          break;
        case MESSAGE_DISMISS_REFRESH_Close:
          mRefreshLayout.setEnabled(true);
          progress_loading.setVisibility(View.GONE);
          mRefreshLayout.refreshReset();
          if (mAdapter.getCount() > 0) {
            progress_layout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
          } else if (mAdapter.getCount() == 0) {
            progress_layout.setVisibility(View.VISIBLE);
            Glide.with(FriendsprincipalActivity.this)
                .load(R.drawable.no_data)
                .placeholder(R.drawable.no_data)
                .dontAnimate()
                .into(image_progress_layout_type);
            tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
            tv_progress_layout_empty_message.setVisibility(View.GONE);
            tv_progress_layout_empty_message.setText("");
            // A load that succeeded but returned no rows shows no retry button.
            btn_progress_layout_ok.setVisibility(View.GONE);
          }
          break;
        case MESSAGE_DISMISS_REFRESH_Mssage:
          mRefreshLayout.setEnabled(true);
          progress_loading.setVisibility(View.GONE);
          // obj is null when sendEmptyMessage was used, and TextUtils.isEmpty treats null as
          // empty, so no toast is shown then.
          String messge = (String) msg.obj;
          if (!TextUtils.isEmpty(messge)) {
            toastUtil.showShortToast(FriendsprincipalActivity.this, messge);
          }
          mRefreshLayout.refreshReset();
          if (mAdapter.getCount() > 0) {
            progress_layout.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
          } else if (mAdapter.getCount() == 0) {
            progress_layout.setVisibility(View.VISIBLE);
            Glide.with(FriendsprincipalActivity.this)
                .load(R.drawable.no_data)
                .placeholder(R.drawable.no_data)
                .dontAnimate()
                .into(image_progress_layout_type);
            // Without message text the title keeps whatever was set before.
            if (!TextUtils.isEmpty(messge)) {
              tv_progress_layout_title.setText(messge);
            }
            tv_progress_layout_empty_message.setVisibility(View.GONE);
            tv_progress_layout_empty_message.setText("");
            btn_progress_layout_ok.setVisibility(View.VISIBLE);
          }
          break;
      }
    }
  };

  //==============================================================================================
  public static class ViewHolder {
    /**
     * Caches the four text views of one row so getView looks them up only when a row is first
     * inflated.
     */
    public TextView tv_project_money;
    public TextView tv_project_time;
    public TextView tv_project_name;
    public TextView tv_project_people;
  }

  /**
   * Holds the rows across pages. The activity calls updateData with the current page number and
   * reads getCount to choose between the list and the empty panel.
   */
  private static class InvestRecordAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<FriendsPrincipal> mData;

    public InvestRecordAdapter(Context mContext, List<FriendsPrincipal> listdata) {
      if (mContext != null) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
      }
      // A null list becomes a new empty ArrayList, so getCount and later appends work before any
      // data arrives.
      if (listdata != null) {
        mData = listdata;
      } else {
        mData = new ArrayList<>();
      }
    }

    /**
     * A null list changes nothing. Page 1 takes the given list itself as the adapter's list, and
     * later pages call addAll on whatever list is held.
     */
    public void updateData(int pageNumber, List<FriendsPrincipal> listdata) {
      if (listdata != null) {
        if (pageNumber == 1) {
          mData = listdata;
        } else {
          mData.addAll(listdata);
        }
        // This notifies the list that this adapter is set on.
        notifyDataSetChanged();
      }
    }

    @Override public long getItemId(int position) {
      // Ids come from the element's hashCode, so two equal records get the same id.
      return mData.get(position).hashCode();
    }

    @Override public int getCount() {
      return mData.size();
    }

    @Override public FriendsPrincipal getItem(int position) {
      return mData.get(position);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      // This fresh holder is used only when a row is inflated. For a recycled row it is replaced
      // by the one stored in the view's tag.
      ViewHolder holder = new ViewHolder();
      if (convertView == null) {
        convertView = (LinearLayout) inflater.inflate(R.layout.item_friendsprincipal, parent, false);
        holder.tv_project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
        holder.tv_project_time = (TextView) convertView.findViewById(R.id.tv_project_time);
        holder.tv_project_money = (TextView) convertView.findViewById(R.id.tv_project_money);
        holder.tv_project_people = (TextView) convertView.findViewById(R.id.tv_project_people);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      FriendsPrincipal data = getItem(position);
      if (data != null) {
        // A null or empty field sets an empty string, so a recycled row does not keep text from
        // the item it showed before.
        if (!TextUtils.isEmpty(data.getLoansignName())) {
          holder.tv_project_name.setText(data.getLoansignName() + "");
        } else {
          holder.tv_project_name.setText("");
        }
        // The user name is shown in tv_project_time and the tender time in tv_project_people.
        if (!TextUtils.isEmpty(data.getUserName())) {
          holder.tv_project_time.setText(data.getUserName() + "");
        } else {
          holder.tv_project_time.setText("");
        }
        if (!TextUtils.isEmpty(data.getTenderTime())) {
          holder.tv_project_people.setText(data.getTenderTime() + "");
        } else {
          holder.tv_project_people.setText("");
        }
        // The amount is set for every non-null item, formatted by FormatUtil.Decimalformatdouble.
        holder.tv_project_money.setText(FormatUtil.Decimalformatdouble(data.getTenderMoney()) + "");
      }

      return convertView;
    }
  }
}
