/*
 * Shows one investment's repayment schedule: a summary header above a list of per-instalment rows.
 * onCreate builds the views, and lazyLoadOnce then posts one request carrying the user, token and
 * loan record id. parseResponse turns the JSON into MyIncomeData, or returns null and posts UI
 * work for a login timeout, a server message or a bad body. updateMyBidsData fills the header and
 * the adapter. mHandler is where every path ends: it hides the spinners and, if no rows are
 * loaded, shows an empty-state message. mRequestHandler keeps a second request from starting while
 * one is running.
 */
package com.hc9.qhhc.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.hc9.qhhc.entities.BasicInfoData;
import com.hc9.qhhc.entities.DetailList_Data;
import com.hc9.qhhc.entities.MyIncomeData;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;

import java.io.InterruptedIOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.conn.HttpHostConnectException;

/**
 * The request handle, the loaded rows and the message handler are shared by pull-to-refresh, the
 * first load and the response callbacks.
 */
public class MyincomeActivity extends BaseActivity {
  private SwipeRefreshLayout mRefreshLayout;
  private LinearLayout mActionBar;
  private ImageView mLogo;
  private FrameLayout mActionBarLogo;
  private FrameLayout mActionBarTitle;
  private FrameLayout mActionBarExtra;
  private TextView mTitle;
  /**
   * Header row inflated from its own layout and added to mListView, so it scrolls with the
   * instalment rows and is not counted by mAdapter.
   */
  private LinearLayout header;

  private ListView mListView;
  private MyBidsBaseAdapter mAdapter;
  /**
   * Holds the current request. A new request is sent only when this is null or finished, and
   * onDestroy cancels it.
   */
  private RequestHandle mRequestHandler;
  /**
   * Empty-state panel. The handler shows it only while the adapter has no rows, with the matching
   * message in tv_progress_layout_empty_message.
   */
  private View progress_layout;
  private View progress_loading;
  private TextView tv_progress_layout_empty_message;

  /** 应用全局变量类 **/
  private static QHHCApplication qhcApplication;
  /**
   * Fields of the summary header. They are looked up in initHeaderView, so they stay null until
   * that runs.
   */
  private TextView tv_income_name, tv_income_expected_number, tv_income_expected_type, tv_income_installments_number,
      tv_income_installments_amount_money, tv_income_annualized_reward, tv_income_investment_time;

  /** 提示框工具类 **/
  private ToastUtil toastUtil;
  /** 格式化类，可以把数据格式化 */
  private DecimalFormat decimalFormat;
  /**
   * mHandler.what codes: timeout, no network, generic close, and a server message passed in
   * msg.obj.
   */
  private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
  private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
  private final int MESSAGE_DISMISS_REFRESH_Close = 3;
  private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
  /**
   * Each case hides progress_loading and stops the swipe indicator. A toast appears for every case
   * except close, and the empty panel appears only when no rows are loaded.
   */
  private Handler mHandler = new Handler() {
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case MESSAGE_DISMISS_REFRESH_Network_Timeout:
          progress_loading.setVisibility(View.GONE);
          mRefreshLayout.setRefreshing(false);
          toastUtil.showShortToast(MyincomeActivity.this, "网络连接超时，请重试");
          // The count comes from the adapter alone, so the header row never makes a list count as
          // non-empty. For example, after a failed first load the count is 0 and the panel shows.
          if (mAdapter.getCount() > 0) {
            progress_layout.setVisibility(View.GONE);
          } else {
            if (mAdapter.getCount() == 0) {
              progress_layout.setVisibility(View.VISIBLE);
              tv_progress_layout_empty_message.setText("网络连接超时，请重试");
            }
          }
          break;
        case MESSAGE_DISMISS_REFRESH_NO_Network:
          progress_loading.setVisibility(View.GONE);
          mRefreshLayout.setRefreshing(false);
          toastUtil.showShortToast(MyincomeActivity.this, "当前网络不可用，请检查您的网络设置");
          if (mAdapter.getCount() > 0) {
            progress_layout.setVisibility(View.GONE);
          } else {
            if (mAdapter.getCount() == 0) {
              progress_layout.setVisibility(View.VISIBLE);
              tv_progress_layout_empty_message.setText("当前网络不可用，请连接网络后重试");
            }
          }
          break;
        case MESSAGE_DISMISS_REFRESH_Close:
          progress_loading.setVisibility(View.GONE);
          mRefreshLayout.setRefreshing(false);
          if (mAdapter.getCount() > 0) {
            progress_layout.setVisibility(View.GONE);
          } else {
            if (mAdapter.getCount() == 0) {
              progress_layout.setVisibility(View.VISIBLE);
              tv_progress_layout_empty_message.setText("加载失败，请重试");
            }
          }
          break;
        // msg.obj holds the server's text. It is toasted and also shown in the empty panel after a
        // fixed prefix.
        case MESSAGE_DISMISS_REFRESH_Mssage:
          progress_loading.setVisibility(View.GONE);
          String messge = (String) msg.obj;
          toastUtil.showShortToast(MyincomeActivity.this, messge);
          mRefreshLayout.setRefreshing(false);
          if (mAdapter.getCount() > 0) {
            progress_layout.setVisibility(View.GONE);
          } else {
            if (mAdapter.getCount() == 0) {
              progress_layout.setVisibility(View.VISIBLE);
              tv_progress_layout_empty_message.setText("客官，" + messge);
            }
          }
          break;
      }
    };
  };
  /**
   * Loan record id from the launching Intent, sent as loanRecordId. It stays 0 when the extra is
   * absent.
   */
  private int my_income_id = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_myincome);
    if (getIntent() != null) {
      my_income_id = getIntent().getIntExtra("my_income_id", 0);
    }
    qhcApplication = (QHHCApplication) getApplication();
    toastUtil = new ToastUtil(this);
    // Money format with grouping and two decimals, for example 12345.6 becomes "12,345.60". The
    // adapter uses it as well.
    decimalFormat = new DecimalFormat("#,##0.00");
    // The order matters. initHeaderView needs mListView from initView and must run before initData
    // sets the adapter, and the first load starts only after the listeners are set.
    initView();
    initHeaderView(LayoutInflater.from(this));
    initData();
    initListener();
    // 加载我的收益内容（回款日历）
    lazyLoadOnce();
  }

  private void initHeaderView(LayoutInflater inflater) {
    // Passing the list as parent with attach false keeps the header's layout params without adding
    // it twice.
    header = (LinearLayout) inflater.inflate(R.layout.item_my_income_title, mListView, false);
    tv_income_name = (TextView) header.findViewById(R.id.tv_income_name);
    tv_income_expected_number = (TextView) header.findViewById(R.id.tv_income_expected_number);
    tv_income_expected_type = (TextView) header.findViewById(R.id.tv_income_expected_type);
    tv_income_installments_number = (TextView) header.findViewById(R.id.tv_income_installments_number);
    tv_income_installments_amount_money = (TextView) header.findViewById(R.id.tv_income_installments_amount_money);
    tv_income_annualized_reward = (TextView) header.findViewById(R.id.tv_income_annualized_reward);
    tv_income_investment_time = (TextView) header.findViewById(R.id.tv_income_investment_time);
    // Added before setAdapter in initData. On older Android versions a header added after the
    // adapter is set throws.
    mListView.addHeaderView(header);
  }

  private void initView() {
    mActionBar = (LinearLayout) this.findViewById(R.id.rl_action_bar);
    mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);
    mActionBarLogo = (FrameLayout) this.findViewById(R.id.fl_action_bar_logo);
    mActionBarTitle = (FrameLayout) this.findViewById(R.id.fl_action_bar_title);
    mActionBarExtra = (FrameLayout) this.findViewById(R.id.fl_action_bar_extra_info);
    mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar, mActionBarLogo, false);
    mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar, mActionBarTitle, false);
    mActionBarLogo.addView(mLogo);
    mActionBarTitle.addView(mTitle);
    mLogo.setImageResource(R.drawable.back);
    mTitle.setText("查看收益");

    mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_income);
    mListView = (ListView) findViewById(R.id.listview_income);
    // The list stays hidden until updateMyBidsData gets a successful summary or row list, so a
    // failed first load shows only the progress views.
    mListView.setVisibility(View.GONE);

    // 设置刷新条的颜色
    mRefreshLayout.setColorSchemeResources(R.color.action_bar_red, R.color.action_bar_red, R.color.action_bar_red,
        R.color.action_bar_red);
    progress_layout = findViewById(R.id.progress_layout_income);
    progress_loading = findViewById(R.id.progress_loading_income);
    tv_progress_layout_empty_message = (TextView) findViewById(R.id.tv_progress_layout_empty_message);
  }

  private void initData() {
    // A null list makes the adapter start with an empty ArrayList, so getCount is 0 before any
    // response.
    mAdapter = new MyBidsBaseAdapter(this, null);
    mListView.setAdapter(mAdapter);
  }

  private void initListener() {
    // 返回键
    mActionBarLogo.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        finish();
      }
    });
    mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh() {
        // While a request is running, a pull starts nothing and the indicator keeps spinning until
        // that request's handler message stops it.
        if (mRequestHandler == null || mRequestHandler.isFinished())
          execute();
      }
    });
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

      }
    });
  }

  protected void lazyLoadOnce() {
    progress_loading.setVisibility(View.VISIBLE);
    // The 500 ms delay lets the layout show progress_loading before the network check. Without a
    // connection, the no-network message is sent instead of a request.
    mHandler.postDelayed(new Runnable() {
      public void run() {
        if (NetWorkUtils.isNetWorkConnect(MyincomeActivity.this)) {
          execute();
        } else {
          mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
      }
    }, 500);
  }

  /** 执行网络请求 **/
  private void execute() {
    // This is checked again here because refresh calls execute directly, without going through
    // lazyLoadOnce.
    if (NetWorkUtils.isNetWorkConnect(this)) {
      internalExecute();
    } else {
      mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
    }
  }

  private RequestParams getRequestParams() {
    RequestParams params = new RequestParams();
    // Forces a multipart body. userId and tokenId come from the application object, so the user
    // must already be logged in.
    params.setForceMultipartEntityContentType(true);
    params.put("userId", qhcApplication.getUserid());
    params.put("tokenId", qhcApplication.getTokenid());
    params.put("loanRecordId", my_income_id);
    return params;
  }

  private void internalExecute() {
    // Same guard as onRefresh, so the delayed first load and a pull cannot both post.
    if (mRequestHandler == null || mRequestHandler.isFinished()) {
      mRequestHandler = getAsyncHttpClient().post(
          "https://mobile.lender.example/repaymentRel/queryRepaymentListByLoanId", getRequestParams(),
          getResponseHandler());
    }
  }

  private ResponseHandlerInterface getResponseHandler() {
    return new BaseJsonHttpResponseHandler<MyIncomeData>() {
      @Override
      public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, MyIncomeData response) {
        // A non-null response got through parseResponse's checks for success and data. A null one
        // means parseResponse already posted its own UI handling, so only progress_loading is
        // hidden here.
        if (response != null) {
          updateMyBidsData(response.getData().getBasicInfo(), response.getData().getDetailList(), true);
        } else {
          updateMyBidsData(null, null, false);
        }
      }

      @Override
      public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
          MyIncomeData errorResponse) {
        // Timeouts and host connection failures both show the timeout message. Any other exception
        // sends the close code.
        if (throwable instanceof InterruptedIOException) {// 超时
          mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
        } else
        if (throwable instanceof HttpHostConnectException) { // Host连接
                                                             // 异常
          mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
        } else {
          mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        }
        // With null data this call only hides progress_loading. The handler message sent just
        // above does the rest of the cleanup.
        updateMyBidsData(null, null, false);
      }

      @Override
      protected MyIncomeData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        // Returns data only when the server reply succeeded and has data. Every other case returns
        // null and does its UI work through postRunnable.
        MyIncomeData data = null;
        if (!isFailure) {// 服务器成功返回码
          LogUtils.log("我的收益===========" + rawJsonData);
          // 用 Gson 解析
          Gson gson = new Gson();
          data = gson.fromJson(rawJsonData, MyIncomeData.class);
          if (data != null) {
            // Nothing to do here: data is returned unchanged and onSuccess fills the screen.
            if (data.isReturnSuccess() && data.hasData()) {
              // 数据正常，直接返回
            } else {
              // 如果登陆超时，显示退出
              if (data.isLoginExpired()) {
                // Set to null so onSuccess skips the screen update. The posted runnable clears the
                // login flag, broadcasts status 2, opens LoginActivity and closes this screen.
                data = null;
                postRunnable(new Runnable() {
                  @Override
                  public void run() {
                    toastUtil.showShortToast(MyincomeActivity.this, "请重新登录！");
                    qhcApplication.setLoginFlag(false);
                    Intent i = new Intent("com.hc9.qhhc.RECEIVER_FROM_LOGIN_AUTHENTICATION");
                    i.putExtra("login_authentication_status", 2);
                    sendBroadcast(i);
                    Intent intent = new Intent(MyincomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                  }
                });
              } else // 对app端的返回码做出处理
              {
                // A final copy is kept for the runnable, because data is cleared on the next line
                // so onSuccess receives null.
                final MyIncomeData myIncomeData = data;
                data = null;
                postRunnable(new Runnable() {
                  @Override
                  public void run() {
                    // A null or empty msg sends the close code instead.
                    if (myIncomeData.getMsg() != null && myIncomeData.getMsg().length() > 0) {
                      Message message = mHandler.obtainMessage();
                      message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                      message.obj = myIncomeData.getMsg();
                      mHandler.sendMessage(message);
                    } else {
                      mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                    }
                  }
                });
              }
            }
          } else {
            // Gson returns null for an empty body. A toast is shown and the close code runs the
            // empty-state logic.
            data = null;
            postRunnable(new Runnable() {
              @Override
              public void run() {
                toastUtil.showShortToast(MyincomeActivity.this, "数据加载出错,请重试");
                mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
              }
            });
          }
        } else {// 服务发生错误
          // On an error status only a toast is posted here. onFailure sends the handler message
          // and clears the spinner.
          data = null;
          postRunnable(new Runnable() {
            @Override
            public void run() {
              toastUtil.showShortToast(MyincomeActivity.this, "服务器出错,请重试");
            }
          });
        }
        return data;
      }
    };
  }

  /**
   * 更新我的出借 标的信息 和 列表信息
   **/
  public void updateMyBidsData(BasicInfoData basicInfoData, List<DetailList_Data> mData, boolean isSuccess) {
    // 关闭进度条
    progress_loading.setVisibility(View.GONE);
    // 标的信息显示数据
    if (basicInfoData != null && isSuccess) {
      // Fills the header only for a successful, non-null summary. It also makes the list visible,
      // since the header lives inside it.
      mListView.setVisibility(View.VISIBLE);
      // Values 1 to 3 pick the tranche label and background. Only tranche 1 shows the
      // expected-rate number. Any other value leaves these views as they were.
      switch (basicInfoData.getInvestType()) {
      // 中间对应的 1是优先 2是中间 3是劣后
        case 1:
          tv_income_expected_number.setVisibility(View.VISIBLE);
          tv_income_expected_type.setText(getString(R.string.mybidsbase_priority));
          tv_income_expected_type.setBackgroundResource(R.drawable.shape_mybids_hollow_right);
          break;
        case 2:
          tv_income_expected_number.setVisibility(View.GONE);
          tv_income_expected_type.setText(getString(R.string.mybidsbase_mezzanine));
          tv_income_expected_type.setBackgroundResource(R.drawable.shape_mybids_yellow);
          break;
        case 3:
          tv_income_expected_number.setVisibility(View.GONE);
          tv_income_expected_type.setText(getString(R.string.mybidsbase_after));
          tv_income_expected_type.setBackgroundResource(R.drawable.shape_mybids_red);
          break;
      }

      // 直接显示的信息
      tv_income_name.setText("" + basicInfoData.getLoanName());

      // 预期收益要保留一位小数
      DecimalFormat decimalFormat_two = new DecimalFormat("#,##0.0");
      // Rates arrive as fractions. For example 0.085 times 100 is 8.5, shown as "8.5% " with the
      // one-decimal format.
      double interest_rate = basicInfoData.getInvestRate() * 100;
      tv_income_expected_number.setText(decimalFormat_two.format(interest_rate) + "% ");

      // 分期期数lable
      tv_income_installments_number.setText("" + basicInfoData.getLeftNum() + "/" + basicInfoData.getTotalNum());
      // For example 50000 shows as "50,000.00". The line above prints leftNum/totalNum, such as 3
      // and 12 as "3/12".
      tv_income_installments_amount_money.setText("" + decimalFormat.format(basicInfoData.getInvestMoney()));
      double yearRate = basicInfoData.getYearRate() * 100;
      tv_income_annualized_reward.setText(decimalFormat_two.format(yearRate) + "% ");
      tv_income_investment_time.setText("" + basicInfoData.getInvestTime());
      mRefreshLayout.setRefreshing(false);

    }

    // Rows are replaced, and the refresh indicator stopped, only when a row list arrives. A
    // summary on its own also stops the indicator.
    if (mData != null && isSuccess) {// 显示列表中的数据
      // Shows the list even when the summary was missing but rows arrived.
      mListView.setVisibility(View.VISIBLE);
      mAdapter.updateData(mData);
      // The close code hides the spinners and uses the new adapter count. An empty list brings up
      // the load-failed panel.
      mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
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
    // Cancels the request before removing queued messages and the delayed first-load runnable, so
    // no handler work reaches views after destroy.
    cancleRequest(mRequestHandler, true);
    mHandler.removeCallbacksAndMessages(null);
    finish();
  }

  /** 主要是用于控制刷新的 UI显示 **/
  public void open_RefreshLayout() {
    // Posted to the layout's queue so the indicator can be switched on before the layout is
    // measured.
    mRefreshLayout.post(new Runnable() {
      @Override
      public void run() {
        mRefreshLayout.setRefreshing(true);
      }
    });
  };

  /** 内部类 ViewHolder */
  public static class ViewHolder {
    // 本期本息
    public TextView item_Installments_name;
    // 状态
    public TextView item_Installments_state;
    // 预期本金
    public TextView item_Installments_principal;
    // 预期利息
    public TextView item_Installments_interest;
    // 应还总额
    public TextView item_Installments_lumpsum;
    // 应还时间
    public TextView item_Installments_time;
    // 实际还款
    public TextView item_Installments_state_time;
  }

  private class MyBidsBaseAdapter extends BaseAdapter {
    /**
     * The rows currently shown. updateData replaces the reference with the caller's list and does
     * not copy it.
     */
    private List<DetailList_Data> mData;
    private LayoutInflater inflater;
    private Context mContext;

    public MyBidsBaseAdapter(Context mContext, List<DetailList_Data> mDatalist) {
      // With a null context the inflater stays null and getView would fail. This screen always
      // passes itself.
      if (mContext != null) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
      }
      if (mDatalist == null) {
        mData = new ArrayList<DetailList_Data>();
      } else
        if (mDatalist != null) {
          mData = mDatalist;
        }
    }

    /**
     * A null list is ignored, so the previous rows stay on screen.
     */
    public void updateData(List<DetailList_Data> mDatalist) {
      if (mDatalist != null) {
        mData = mDatalist;
        notifyDataSetChanged();
      }
    }

    @Override
    public int getCount() {
      // The adapter always keeps a non-null list, so the null check is only a guard.
      return mData == null ? 0 : mData.size();
    }

    @Override
    public DetailList_Data getItem(int position) {
      return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
      // The id is taken from the row object's hashCode, not its position.
      return mData.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A fresh holder is built every time, but when a view is reused it is replaced by the tagged
      // one, so only views from the first branch are filled.
      ViewHolder vh = new ViewHolder();
      // 给ViewHolder加标签
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.item_my_income, parent, false);
        vh.item_Installments_name = (TextView) convertView.findViewById(R.id.item_Installments_name);
        vh.item_Installments_principal = (TextView) convertView.findViewById(R.id.item_Installments_principal);
        vh.item_Installments_interest = (TextView) convertView.findViewById(R.id.item_Installments_interest);
        vh.item_Installments_lumpsum = (TextView) convertView.findViewById(R.id.item_Installments_lumpsum);
        vh.item_Installments_time = (TextView) convertView.findViewById(R.id.item_Installments_time);
        vh.item_Installments_state = (TextView) convertView.findViewById(R.id.item_Installments_state);
        vh.item_Installments_state_time = (TextView) convertView.findViewById(R.id.item_Installments_state_time);
        convertView.setTag(vh);
      } else {
        vh = (ViewHolder) convertView.getTag();
      }
      // Each field is turned into text by string concatenation. Money fields use the shared
      // two-decimal format, and dates and state are shown as the server sent them.
      DetailList_Data betaillist = getItem(position);
      if (betaillist != null) {
        vh.item_Installments_name.setText("" + betaillist.getTitle());
        vh.item_Installments_principal.setText("" + decimalFormat.format(betaillist.getInvestMoney()));
        vh.item_Installments_interest.setText("" + decimalFormat.format(betaillist.getInterestMoney()));
        vh.item_Installments_lumpsum.setText("" + decimalFormat.format(betaillist.getTotalInMoney()));
        vh.item_Installments_time.setText("" + betaillist.getPreRepaymentDate());
        vh.item_Installments_state.setText("" + betaillist.getRepayState());
        vh.item_Installments_state_time.setText("" + betaillist.getRealRepaymentDate());
      }
      return convertView;
    }
  }
}
