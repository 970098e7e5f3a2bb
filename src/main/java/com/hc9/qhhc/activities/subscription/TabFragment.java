/*
 * Shows one loan's borrower profile, loan history and description text, fetched by a single POST
 * for the bid chosen in the host activity. onCreateView inflates and binds the views once.
 * lazyLoadOnce and the retry button both check connectivity and call execute. The response handler
 * parses the JSON with Gson and passes the borrower, loan and description sections to
 * updateInvestRecordData, which fills the text views. Results and errors are sent as messages to
 * mHandler, which hides the spinner and picks either the content scroll view or the error panel,
 * based on whether project_detailsData has ever been filled.
 */
package com.hc9.qhhc.activities.subscription;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.SubscriptionActivity;
import com.hc9.qhhc.activities.fragments.BaseFragment;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.BorrowDescriptBean;
import com.hc9.qhhc.entities.BorrowMsgBean;
import com.hc9.qhhc.entities.BorrowerMsgBean;
import com.hc9.qhhc.entities.Project_detailsData;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.hc9.qhhc.view.URLDrawable;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.squareup.picasso.Picasso;

import java.io.InterruptedIOException;
import java.text.DecimalFormat;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 预约详情
 *
 */
public class TabFragment extends BaseFragment {

    /**
     * Inflated root, kept across onCreateView calls so the layout is inflated and bound only once
     * per fragment instance.
     */
    private View mView;
    private QHHCApplication qhcApplication;
    /**
     * The four message codes handled by mHandler; each hides the spinner and then sets which of
     * content or error panel is shown.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    /**
     * Messages with this code carry a String in obj, used as toast text and, when no data has been
     * shown yet, as the error panel title.
     */
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;
    private ToastUtil toastUtil;
    private ScrollView tabfragment_scrollview;
    private TextView tv_account, tv_credit;
    private TextView tv_userName, tv_userAge, tv_educational, tv_married, tv_gender, tv_census,
            tv_monthlyincome, tv_workaddress, tv_qiyeName, tv_fanren, tv_hy, tv_qiyeaddress;
    private TextView tv_borrowTotal, tv_borrowTotal_success, tv_payOffNumber, tv_overdueNumber,
            tv_loanMoney, tv_overMoney, tv_repayPrincipal, tv_repayInterest;
    private TextView tv_attachmentsMsg, tv_guaranteeInfo, tv_behoof, tv_futurePlan, tv_remark;
    /**
     * Set only when a response has a non-null borrower section and never cleared here, so after
     * one good load, later failures keep the old content visible instead of the error panel.
     */
    private BorrowerMsgBean project_detailsData = null;
    private LinearLayout linearlayout_personal, linearlayout_qiye;
    /**
     * Pattern "#,##0.00" gives grouped thousands and two decimals, e.g. 1234.5 becomes "1,234.50".
     */
    private DecimalFormat decimalFormat;
    /**
     * Handle of the last request, checked by execute so only one request runs at a time.
     */
    private RequestHandle mRequestHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a repeat call the cached view is returned with whatever data it already shows, and no
        // new listeners are attached.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_item_details, container, false);
            qhcApplication = (QHHCApplication) getActivity().getApplication();
            toastUtil = new ToastUtil(getActivity());
            decimalFormat = new DecimalFormat("#,##0.00");
            initView(mView);
            initlistener();
        }
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }


    private View progress_layout;
    private View progress_loading;
    private ImageView image_progress_layout_type;
    private TextView tv_progress_layout_title;
    private TextView tv_progress_layout_empty_message;
    private Button btn_progress_layout_ok;

    private void initlistener() {
        // The retry button on the error panel swaps it for the spinner and repeats the same
        // connectivity check and request as lazyLoadOnce.
        btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_layout.setVisibility(View.GONE);
                progress_loading.setVisibility(View.VISIBLE);
                if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                    execute();
                } else {
                    // Without a connection no request is made; the handler shows the no-network
                    // panel or the data loaded before.
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        });
    }

    private void initView(View mView) {
        progress_layout = mView.findViewById(R.id.progress_layout);
        progress_loading = mView.findViewById(R.id.progress_loading);
        image_progress_layout_type = (ImageView) mView.findViewById(R.id.image_progress_layout_type);
        tv_progress_layout_title = (TextView) mView.findViewById(R.id.tv_progress_layout_title);
        tv_progress_layout_empty_message = (TextView) mView.findViewById(R.id.tv_progress_layout_empty_message);
        btn_progress_layout_ok = (Button) mView.findViewById(R.id.btn_progress_layout_ok);
        tabfragment_scrollview = (ScrollView) mView.findViewById(R.id.tabfragment_scrollview);
        // The content stays hidden until mHandler finds project_detailsData set.
        tabfragment_scrollview.setVisibility(View.GONE);

        tv_account = (TextView) mView.findViewById(R.id.tv_account);
        tv_credit = (TextView) mView.findViewById(R.id.tv_credit);

        tv_userName = (TextView) mView.findViewById(R.id.tv_userName);
        tv_userAge = (TextView) mView.findViewById(R.id.tv_userAge);
        tv_educational = (TextView) mView.findViewById(R.id.tv_educational);
        tv_married = (TextView) mView.findViewById(R.id.tv_married);
        linearlayout_personal = (LinearLayout) mView.findViewById(R.id.linearlayout_personal);
        tv_gender = (TextView) mView.findViewById(R.id.tv_gender);//性别
        tv_census = (TextView) mView.findViewById(R.id.tv_census);//户籍
        tv_monthlyincome = (TextView) mView.findViewById(R.id.tv_monthlyincome);//月收入
        tv_workaddress = (TextView) mView.findViewById(R.id.tv_workaddress);//工作地点

        linearlayout_qiye = (LinearLayout) mView.findViewById(R.id.linearlayout_qiye);
        tv_qiyeName = (TextView) mView.findViewById(R.id.tv_qiyeName);//企业名称
        tv_fanren = (TextView) mView.findViewById(R.id.tv_fanren);//法人
        tv_hy = (TextView) mView.findViewById(R.id.tv_hy);//行业
        tv_qiyeaddress = (TextView) mView.findViewById(R.id.tv_qiyeaddress);//地址


        tv_borrowTotal = (TextView) mView.findViewById(R.id.tv_borrowTotal);
        tv_borrowTotal_success = (TextView) mView.findViewById(R.id.tv_borrowTotal_success);
        tv_payOffNumber = (TextView) mView.findViewById(R.id.tv_payOffNumber);
        tv_overdueNumber = (TextView) mView.findViewById(R.id.tv_overdueNumber);

        tv_loanMoney = (TextView) mView.findViewById(R.id.tv_loanMoney);
        tv_overMoney = (TextView) mView.findViewById(R.id.tv_overMoney);
        tv_repayPrincipal = (TextView) mView.findViewById(R.id.tv_repayPrincipal);
        tv_repayInterest = (TextView) mView.findViewById(R.id.tv_repayInterest);

        tv_attachmentsMsg = (TextView) mView.findViewById(R.id.tv_attachmentsMsg);

        tv_guaranteeInfo = (TextView) mView.findViewById(R.id.tv_guaranteeInfo);

        tv_behoof = (TextView) mView.findViewById(R.id.tv_behoof);

        tv_futurePlan = (TextView) mView.findViewById(R.id.tv_futurePlan);

        tv_remark = (TextView) mView.findViewById(R.id.tv_remark);
    }

    @Override
    public void setTvTitleBackgroundColor(int bacColor) {

    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    public View getContentView() {
        // Null until onCreateView has inflated the layout.
        return mView != null ? mView : null;
    }


    private void execute() {
        // A tap on retry while a request is still running starts no second request; a new one
        // starts only when none exists or the last has finished.
        if (mRequestHandler == null || mRequestHandler.isFinished()) {
            mRequestHandler = getAsyncHttpClient().post("https://mobile.lender.example/app/getLoansignByIdV2", getRequestParams(), getResponseHandler());
        }
    }

    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // The form fields are sent as a multipart body even though no file is attached.
        params.setForceMultipartEntityContentType(true);
        params.put("userId", qhcApplication.getUserid());
        params.put("tokenId", qhcApplication.getTokenid());
        // Requires the host activity to be a SubscriptionActivity; any other host makes this cast
        // throw ClassCastException.
        params.put("loansignId", ((SubscriptionActivity) getActivity()).getCurrentBid());
        return params;
    }

    private ResponseHandlerInterface getResponseHandler() {
        // Its parseResponse turns the body into a Project_detailsData or null; onSuccess or
        // onFailure then gets that value.
        return new BaseJsonHttpResponseHandler<Project_detailsData>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
                                  Project_detailsData response) {
                // A non-null response here means parseResponse accepted it as successful with
                // data, so its three sections are passed on.
                if (response != null) {
                    updateInvestRecordData(response.getData().getBorrowerMsg(), response.getData().getBorrowMsg(), response.getData().getBorrowDescript(), true);
                } else {
                    // With isSuccess false the update only hides the spinner; any user message was
                    // already queued by parseResponse.
                    updateInvestRecordData(null, null, null, false);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData,
                                  Project_detailsData errorResponse) {
                // Only timeouts and refused connections produce the timeout message. Other
                // failures without a message of their own from parseResponse show a load error.
                if (throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (rawJsonData == null || !(throwable instanceof HttpResponseException)) {
                    mHandler.sendMessage(mHandler.obtainMessage(MESSAGE_DISMISS_REFRESH_Mssage, "数据加载出错,请重试"));
                }
                // Hides the spinner; the panel state is left to whichever message was sent above
                // or in parseResponse.
                updateInvestRecordData(null, null, null, false);
            }

            @Override
            protected Project_detailsData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                Project_detailsData response = null;
                if (!isFailure) {
                    LogUtils.log("项目详情===" + rawJsonData);
                    Gson gson = new Gson();
                    response = gson.fromJson(rawJsonData, Project_detailsData.class);
                    if (response != null) {
                        // A parsed reply that reports failure or has no data is dropped, so
                        // onSuccess takes its null branch.
                        if (!response.isReturnSuccess() || !response.hasData()) {
                            // Kept in a final local so the posted runnable can still read the
                            // server message after response is nulled.
                            final Project_detailsData investRecord = response;
                            response = null;
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // A rejected reply without a message sends nothing, so no
                                    // error panel or toast appears for it.
                                    if (investRecord.getMsg() != null) {
                                        Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = investRecord.getMsg();
                                        mHandler.sendMessage(message);
                                    }
                                }
                            });
                        }
                    } else {
                        // Gson returned null, e.g. for an empty body, so a generic load-failed
                        // message is queued.
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                Message message = mHandler.obtainMessage();
                                message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                message.obj = "数据加载失败,请重试";
                                mHandler.sendMessage(message);
                            }
                        });
                    }
                } else {
                    // On the failure path the body is not parsed; a server-error message is
                    // queued, and onFailure may add its own message after it.
                    postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            Message message = mHandler.obtainMessage();
                            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                            message.obj = "服务器出错,请重试";
                            mHandler.sendMessage(message);
                        }
                    });
                }
                return response;
            }
        };
    }

    /**
     * Fills every section that is non-null, then sends Close so the handler reveals the content.
     * When isSuccess is false nothing is filled and no message is sent.
     */
    public void updateInvestRecordData(BorrowerMsgBean results, BorrowMsgBean borrowMsgBean, BorrowDescriptBean borrowDescriptBean, boolean isSuccess) {
        progress_loading.setVisibility(View.GONE);
        // If either amount string is not numeric, the catch below ends this method there. Later
        // fields and the Close message are then skipped, and a load-failed message is sent
        // instead.
        try {
            if (isSuccess) {
                if (results != null) {
                    // Stored before any field is set, so even if a parse error stops this method
                    // later, the handler shows the partly filled content.
                    project_detailsData = results;
                    if (!TextUtils.isEmpty(results.getNickname())) {
                        tv_account.setText(results.getNickname() + "");// 昵称
                    }
                    tv_credit.setText(results.getCreditMsg() + "");// 信用
                    if (!TextUtils.isEmpty(results.getAccount())) {
                        tv_userName.setText(results.getAccount() + "");//真实姓名
                    }
                    tv_userAge.setText(results.getUserAge() + "");//年龄
                    if (!TextUtils.isEmpty(results.getEducational())) {
                        tv_educational.setText(results.getEducational() + "");//文化程度
                    }
                    // Values other than 0 or 1 leave the marital status text unchanged.
                    if (results.getMarried() == 0) {//0：未婚    1：已婚
                        tv_married.setText("未婚");
                    } else if (results.getMarried() == 1) {
                        tv_married.setText("已婚");
                    }
                    // Selects the personal or company block; any other user type leaves both
                    // blocks as the layout defines them.
                    if (results.getUserType() == 1) {//借款人类型  1：个人   2：企业
                        linearlayout_personal.setVisibility(View.VISIBLE);
                        linearlayout_qiye.setVisibility(View.GONE);
                        // Any sex value other than 1, including 0, displays as female.
                        if (results.getSex() == 1) {//性别   1：男   2：女
                            tv_gender.setText("男");
                        } else {
                            tv_gender.setText("女");
                        }
                        if (!TextUtils.isEmpty(results.getBirthplace())) {
                            tv_census.setText(results.getBirthplace() + "");// 户籍
                        }
                        // Income, overdue money and repay interest are formatted directly as
                        // numbers, while loan money and repay principal arrive as strings and are
                        // parsed below.
                        tv_monthlyincome.setText(decimalFormat.format(results.getIncome()) + "");// 月收入
                        if (!TextUtils.isEmpty(results.getWorkPlace())) {
                            tv_workaddress.setText(results.getWorkPlace() + "");// 工作地点
                        }
                    } else if (results.getUserType() == 2) {//借款人类型  1：个人   2：企业
                        linearlayout_qiye.setVisibility(View.VISIBLE);
                        linearlayout_personal.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(results.getAccount())) {
                            tv_qiyeName.setText(results.getAccount() + "");//企业名称
                        }

                        if (!TextUtils.isEmpty(results.getLegalPerson())) {
                            tv_fanren.setText(results.getLegalPerson() + "");//法人
                        }
                        if (!TextUtils.isEmpty(results.getIndustry())) {
                            tv_hy.setText(results.getIndustry() + "");//行业
                        }
                        if (!TextUtils.isEmpty(results.getWorkPlace())) {
                            tv_qiyeaddress.setText(results.getWorkPlace() + "");//经营地址
                        }
                    }

                    tv_borrowTotal.setText(results.getBorrowTotal() + "笔");
                    tv_borrowTotal_success.setText(results.getSuccessNumber() + "笔");
                    tv_payOffNumber.setText(results.getPayOffNumber() + "笔");
                    tv_overdueNumber.setText(results.getOverdueNumber() + "次");
                    // Commas are removed before parsing, e.g. "12,500.5" becomes 12500.5 and is
                    // shown as "12,500.50元".
                    String loanMoney = results.getLoanMoney().replaceAll(",", "");
                    tv_loanMoney.setText(decimalFormat.format(Double.parseDouble(loanMoney)) + "元");
                    tv_overMoney.setText(decimalFormat.format(results.getOverMoney()) + "元");
                    String RepayPrincipalmoney = results.getRepayPrincipal().replaceAll(",", "");
                    tv_repayPrincipal.setText(decimalFormat.format(Double.parseDouble(RepayPrincipalmoney)) + "元");
                    tv_repayInterest.setText(decimalFormat.format(results.getRepayInterest()) + "元");
                }

                // Each non-empty HTML field is rendered with its own URLImageParser, so images
                // resize to the TextView they belong to.
                if (borrowMsgBean != null) {
                    if (borrowMsgBean.getAttachmentsMsg() != null && borrowMsgBean.getAttachmentsMsg().length() > 0)
                        tv_attachmentsMsg.setText(Html.fromHtml(borrowMsgBean.getAttachmentsMsg(), new URLImageParser(tv_attachmentsMsg), null));//其他描述

                    if (borrowMsgBean.getHistory() != null && borrowMsgBean.getHistory().length() > 0)
                        tv_guaranteeInfo.setText(Html.fromHtml(borrowMsgBean.getHistory(), new URLImageParser(tv_guaranteeInfo), null));//信用记录

                    if (borrowMsgBean.getBehoof() != null && borrowMsgBean.getBehoof().length() > 0)
                        tv_behoof.setText(Html.fromHtml(borrowMsgBean.getBehoof(), new URLImageParser(tv_behoof), null));

                    if (borrowMsgBean.getFuturePlan() != null && borrowMsgBean.getFuturePlan().length() > 0)
                        tv_futurePlan.setText(Html.fromHtml(borrowMsgBean.getFuturePlan(), new URLImageParser(tv_futurePlan), null));
                }

                if (borrowDescriptBean != null) {
                    if (borrowDescriptBean.getRemark() != null && borrowDescriptBean.getRemark().length() > 0)
                        tv_remark.setText(Html.fromHtml(borrowDescriptBean.getRemark(), new URLImageParser(tv_remark), null));
                }
                // Reached only if no amount string failed to parse.
                mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
            // A parse error is reported like an empty reply; because project_detailsData is
            // already set, the handler still shows the content scroll view.
            Message message = mHandler.obtainMessage();
            message.what = MESSAGE_DISMISS_REFRESH_Mssage;
            message.obj = "数据加载失败,请重试";
            mHandler.sendMessage(message);
        }
    }


    @Override
    protected void lazyLoadOnce() {
        progress_layout.setVisibility(View.GONE);
        progress_loading.setVisibility(View.VISIBLE);
        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
            execute();
        } else {
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    /**
     * Supplies images for Html.fromHtml by returning an empty placeholder at once and filling it
     * when the loader delivers the bitmap.
     */
    public class URLImageParser implements Html.ImageGetter {
        TextView mTextView;

        public URLImageParser(TextView t) {
            mTextView = t;
        }

        @Override
        public Drawable getDrawable(String source) {
            // Returned before the image loads; it has no bitmap and no bounds until
            // onLoadingComplete sets them.
            final URLDrawable urlDrawable = new URLDrawable();
            LogUtils.log("BASE_URL图片的URL===" + source);
            ImageLoader.getInstance().loadImage(source, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    urlDrawable.bitmap = loadedImage;
                    // The image is stretched to the text width less twice the right padding. A 720
                    // px view with 16 px right padding gives 688. The height is scaled by the same
                    // ratio as the width.
                    int width = mTextView.getWidth() - mTextView.getTotalPaddingRight() * 2;// 宽度自适应它父容器
                    // The long cast keeps height times width from overflowing int; a 400x300 image
                    // at width 688 gets height 300*688/400 = 516.
                    int scaledHeight = (int) ((long) loadedImage.getHeight() * width / loadedImage.getWidth());
                    urlDrawable.setBounds(0, 0, width, scaledHeight);
                    mTextView.invalidate();
                    // Setting the same text again makes the TextView lay out its spans again, so
                    // the placeholder grows to its new bounds.
                    mTextView.setText(mTextView.getText());
                }
            });
            return urlDrawable;
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment. Each case either shows the content, if project_detailsData was
     * ever set, or the error panel with its own image and text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_Network_Timeout: {
                    progress_loading.setVisibility(View.GONE);
                    toastUtil.showShortToast(getActivity(), "连接服务器超时，请重试");
                    // Earlier data stays on screen after a timeout; only the toast reports the
                    // failure.
                    if (project_detailsData != null) {
                        progress_layout.setVisibility(View.GONE);
                        tabfragment_scrollview.setVisibility(View.VISIBLE);
                    } else {
                        if (project_detailsData == null) {
                            tabfragment_scrollview.setVisibility(View.GONE);
                            progress_layout.setVisibility(View.VISIBLE);
                            Picasso.with(getActivity()).load(R.drawable.no_network).placeholder(R.drawable.no_network).into(image_progress_layout_type);
                            tv_progress_layout_title.setText("加载数据失败，请重试~");
                            tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                            tv_progress_layout_empty_message.setText(" ");
                        }
                    }
                    break;
                }
                // Same split as the timeout case, with no-network text on the error panel.
                case MESSAGE_DISMISS_REFRESH_NO_Network: {
                    progress_loading.setVisibility(View.GONE);
                    toastUtil.showShortToast(getActivity(), "当前网络不可用，请检查您的网络设置");
                    if (project_detailsData != null) {
                        progress_layout.setVisibility(View.GONE);
                        tabfragment_scrollview.setVisibility(View.VISIBLE);
                    } else {
                        if (project_detailsData == null) {
                            tabfragment_scrollview.setVisibility(View.GONE);
                            progress_layout.setVisibility(View.VISIBLE);
                            Picasso.with(getActivity()).load(R.drawable.no_network).placeholder(R.drawable.no_network).into(image_progress_layout_type);
                            tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
                            tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                            tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
                        }
                    }
                    break;
                }
                // Sent after a successful update; the no-data panel appears only when the reply
                // had no borrower section.
                case MESSAGE_DISMISS_REFRESH_Close: {
                    progress_loading.setVisibility(View.GONE);
                    if (project_detailsData != null) {
                        tabfragment_scrollview.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.GONE);
                    } else {
                        if (project_detailsData == null) {
                            progress_layout.setVisibility(View.VISIBLE);
                            tabfragment_scrollview.setVisibility(View.GONE);
                            Picasso.with(getActivity()).load(R.drawable.no_data).placeholder(R.drawable.no_data).into(image_progress_layout_type);
                            tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
                            tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                            tv_progress_layout_empty_message.setText("");
                        }
                    }
                    break;
                }
                case MESSAGE_DISMISS_REFRESH_Mssage: {
                    progress_loading.setVisibility(View.GONE);
                    // The String from obj may be null or empty, in which case no toast is shown.
                    String messge = (String) msg.obj;
                    if (!TextUtils.isEmpty(messge)) {
                        toastUtil.showShortToast(getActivity(), messge);
                    }
                    if (project_detailsData != null) {
                        tabfragment_scrollview.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.GONE);
                    } else {
                        if (project_detailsData == null) {
                            progress_layout.setVisibility(View.VISIBLE);
                            tabfragment_scrollview.setVisibility(View.GONE);
                            Picasso.with(getActivity()).load(R.drawable.no_data).placeholder(R.drawable.no_data).into(image_progress_layout_type);
                            // An empty message keeps whatever title the error panel already had.
                            if (!TextUtils.isEmpty(messge))
                                tv_progress_layout_title.setText(messge);
                            tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                            tv_progress_layout_empty_message.setText("");
                        }
                    }
                    break;
                }
            }
        }
    };

}
