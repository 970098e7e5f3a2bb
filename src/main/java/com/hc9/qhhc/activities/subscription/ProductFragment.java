/*
 * Shows a static product introduction page chosen by the loan type id of the hosting
 * SubscriptionActivity. All content comes from local drawables and strings, loaded with Picasso. A
 * load starts in lazyLoadOnce or from the retry button: the status layout is hidden, the spinner
 * is shown, and then either execute() fills the page or a no-network message is posted. Each path
 * ends in mHandler, which hides the spinner and shows either the scroll view or the status layout.
 * Every view is looked up once and cached in fields, and execute() and the handler both reuse
 * them.
 */
package com.hc9.qhhc.activities.subscription;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.SubscriptionActivity;
import com.hc9.qhhc.activities.fragments.BaseFragment;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.squareup.picasso.Picasso;

public class ProductFragment extends BaseFragment {

    /**
     * Root view, inflated once and kept across onCreateView calls, so views found in initView and
     * the listeners set on them stay valid when the fragment's view is requested again.
     */
    private View mView;
    /**
     * progress_loading is the spinner and progress_layout is the error/empty status panel. The
     * handler shows either that panel or the scroll view, never both at once.
     */
    private View progress_layout, progress_loading;
    private ImageView image_progress_layout_type;
    private TextView tv_progress_layout_title;
    private TextView tv_progress_layout_empty_message;
    private Button btn_progress_layout_ok;
    private ScrollView scrollview;
    private ImageView image_type;
    private LinearLayout linarlayout_product_one;
    private LinearLayout linarlayout_product_two;
    private ImageView image_product_one;
    private ImageView image_product_two;
    private TextView tv_product_one;
    private TextView tv_product_two;
    private ImageView image_transaction_one;
    private ImageView image_transaction_two;
    private TextView tv_transaction_one;
    private TextView tv_transaction_two;
    private TextView tv_safety_type;
    private ImageView image_safe_one;
    private ImageView image_safe_two;
    private ImageView image_safe_three;
    private ImageView image_safe_four;
    private ImageView image_safe_five;
    private TextView tv_safe_one;
    private TextView tv_safe_two;
    private TextView tv_safe_three;
    private TextView tv_safe_four;
    private TextView tv_safe_five;
    private QHHCApplication qhcApplication;
    private ToastUtil toastUtil;

    /**
     * Message codes dispatched by mHandler's switch. They must stay distinct, or one case would
     * swallow another's messages.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 0x01;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 0x02;
    private final int MESSAGE_DISMISS_REFRESH_Close = 0x03;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 0x04;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates and wires views. getActivity() must be non-null here,
        // because the Application and the ToastUtil are taken from it.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_product, container, false);
            qhcApplication = (QHHCApplication) getActivity().getApplication();
            toastUtil = new ToastUtil(getActivity());
            initView(mView);
            initlistener();
        }
        // The superclass call runs after the cached view is ready. Its return value is ignored,
        // and the cached mView is always returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    private void initlistener() {
        //重试
        btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry repeats the same steps as lazyLoadOnce: hide the status panel, show the
                // spinner, then fill the page or report no network.
                progress_layout.setVisibility(View.GONE);
                progress_loading.setVisibility(View.VISIBLE);
                if (NetWorkUtils.isNetWorkConnect(getActivity())) {
                    execute();
                } else {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        });
    }

    private void initView(View mView) {
        //refresh
        progress_layout = mView.findViewById(R.id.progress_layout);
        progress_loading = mView.findViewById(R.id.progress_loading);
        image_progress_layout_type = (ImageView) mView.findViewById(R.id.image_progress_layout_type);
        tv_progress_layout_title = (TextView) mView.findViewById(R.id.tv_progress_layout_title);
        tv_progress_layout_empty_message = (TextView) mView.findViewById(R.id.tv_progress_layout_empty_message);
        btn_progress_layout_ok = (Button) mView.findViewById(R.id.btn_progress_layout_ok);
        scrollview = (ScrollView) mView.findViewById(R.id.scrollview);

        //type
        image_type = (ImageView) mView.findViewById(R.id.image_type);
        linarlayout_product_one = (LinearLayout) mView.findViewById(R.id.linarlayout_product_one);
        linarlayout_product_two = (LinearLayout) mView.findViewById(R.id.linarlayout_product_two);
        image_product_one = (ImageView) mView.findViewById(R.id.image_product_one);
        image_product_two = (ImageView) mView.findViewById(R.id.image_product_two);
        tv_product_one = (TextView) mView.findViewById(R.id.tv_product_one);
        tv_product_two = (TextView) mView.findViewById(R.id.tv_product_two);
        image_transaction_one = (ImageView) mView.findViewById(R.id.image_transaction_one);
        image_transaction_two = (ImageView) mView.findViewById(R.id.image_transaction_two);
        tv_transaction_one = (TextView) mView.findViewById(R.id.tv_transaction_one);
        tv_transaction_two = (TextView) mView.findViewById(R.id.tv_transaction_two);
        tv_safety_type = (TextView) mView.findViewById(R.id.tv_safety_type);
        image_safe_one = (ImageView) mView.findViewById(R.id.image_safe_one);
        image_safe_two = (ImageView) mView.findViewById(R.id.image_safe_two);
        image_safe_three = (ImageView) mView.findViewById(R.id.image_safe_three);
        image_safe_four = (ImageView) mView.findViewById(R.id.image_safe_four);
        image_safe_five = (ImageView) mView.findViewById(R.id.image_safe_five);
        tv_safe_one = (TextView) mView.findViewById(R.id.tv_safe_one);
        tv_safe_two = (TextView) mView.findViewById(R.id.tv_safe_two);
        tv_safe_three = (TextView) mView.findViewById(R.id.tv_safe_three);
        tv_safe_four = (TextView) mView.findViewById(R.id.tv_safe_four);
        tv_safe_five = (TextView) mView.findViewById(R.id.tv_safe_five);
    }

    @Override
    public View getContentView() {
        // Returns the cached root, which is null until onCreateView has run.
        return (mView != null) ? mView : null;
    }

    @Override
    public void setTvTitleBackgroundColor(int color) {

    }

    @Override
    public View getScrollableView() {
        return null;
    }

    /**
     * Fills the page for loan type 6, 7 or 8 and then posts MESSAGE_DISMISS_REFRESH_Close. Any
     * other type leaves the views unchanged, so the Close handler shows the no-data panel instead.
     * The host activity must be a SubscriptionActivity, or the cast throws ClassCastException.
     */
    private void execute() {
        // Type 6 uses the single second product block, one flow image with no captions, and all
        // five safety items.
        if (((SubscriptionActivity) getActivity()).getLoansignTypeId() == 6) {
            //头部图片
            Picasso.with(getActivity()).load(R.drawable.mian_title_di)
                    .placeholder(R.drawable.mian_title_di)
                    .into(image_type);
            //产品模块
            linarlayout_product_one.setVisibility(View.GONE);
            // The image and text inside the first block are hidden as well as its container.
            image_product_one.setVisibility(View.GONE);
            tv_product_one.setVisibility(View.GONE);
            linarlayout_product_two.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(R.drawable.main_img_di)
                    .placeholder(R.drawable.main_img_di)
                    .into(image_product_two);
            tv_product_two.setText(getString(R.string.rv_message));
            //交易流程模块
            Picasso.with(getActivity()).load(R.drawable.main_liuchengtu_di)
                    .placeholder(R.drawable.main_liuchengtu_di)
                    .into(image_transaction_one);
            image_transaction_two.setVisibility(View.GONE);
            tv_transaction_one.setVisibility(View.GONE);
            tv_transaction_two.setVisibility(View.GONE);
            //安全保障模块
            tv_safety_type.setVisibility(View.GONE);

            // Icons use no placeholder; the text for each icon is set from the rv_message_*
            // strings below.
            Picasso.with(getActivity()).load(R.drawable.mian_icon_city).into(image_safe_one);
            Picasso.with(getActivity()).load(R.drawable.mian_icon_he).into(image_safe_two);
            Picasso.with(getActivity()).load(R.drawable.mian_icon_bao).into(image_safe_three);
            Picasso.with(getActivity()).load(R.drawable.mian_icon_liu).into(image_safe_four);
            Picasso.with(getActivity()).load(R.drawable.mian_icon_ben).into(image_safe_five);
            // Made visible explicitly, since the type 7 and 8 branches hide the fifth safety item.
            image_safe_five.setVisibility(View.VISIBLE);

            tv_safe_one.setText("" + getString(R.string.rv_message_one));
            tv_safe_two.setText("" + getString(R.string.rv_message_two));
            tv_safe_three.setText("" + getString(R.string.rv_message_three));
            tv_safe_four.setText("" + getString(R.string.rv_message_four));
            tv_safe_five.setText("" + getString(R.string.rv_message_five));
            tv_safe_five.setVisibility(View.VISIBLE);
        } else if (((SubscriptionActivity) getActivity()).getLoansignTypeId() == 7) {
            //头部图片
            Picasso.with(getActivity()).load(R.drawable.mian_title_shu)
                    .placeholder(R.drawable.mian_title_shu)
                    .into(image_type);
            //产品模块
            linarlayout_product_one.setVisibility(View.VISIBLE);
            // Type 7 shows both product blocks, two captioned flow images, and four safety items,
            // with the fifth hidden.
            Picasso.with(getActivity()).load(R.drawable.mian_img_jiao)
                    .placeholder(R.drawable.mian_img_jiao)
                    .into(image_product_one);
            tv_product_one.setText(getString(R.string.floor_one));
            linarlayout_product_two.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(R.drawable.main_img_fei)
                    .placeholder(R.drawable.main_img_fei)
                    .into(image_product_two);
            tv_product_two.setText(getString(R.string.floor_two));
            //交易流程模块
            Picasso.with(getActivity()).load(R.drawable.main_liuchengtu_jiao)
                    .placeholder(R.drawable.main_liuchengtu_jiao)
                    .into(image_transaction_one);
            Picasso.with(getActivity()).load(R.drawable.main_liuchengtu_fei)
                    .placeholder(R.drawable.main_liuchengtu_fei)
                    .into(image_transaction_two);
            // The second flow image and both captions are shown again, because types 6 and 8 hide
            // them.
            image_transaction_two.setVisibility(View.VISIBLE);
            tv_transaction_one.setVisibility(View.VISIBLE);
            tv_transaction_two.setVisibility(View.VISIBLE);
            tv_transaction_one.setText(getString(R.string.transaction_foreclosure_floor));
            tv_transaction_two.setText(getString(R.string.transaction_no_foreclosure_floor));
            //安全保障模块
            tv_safety_type.setVisibility(View.GONE);
            Picasso.with(getActivity()).load(R.drawable.mian_icon_ren).into(image_safe_one);
            Picasso.with(getActivity()).load(R.drawable.mian_icon_qian).into(image_safe_two);
            Picasso.with(getActivity()).load(R.drawable.mian_icon_bao).into(image_safe_three);
            Picasso.with(getActivity()).load(R.drawable.mian_icon_ming).into(image_safe_four);
            // Only four safety items exist for this type, so both the fifth icon and its text are
            // hidden.
            image_safe_five.setVisibility(View.GONE);

            tv_safe_one.setText("" + getString(R.string.floor_message_one));
            tv_safe_two.setText("" + getString(R.string.floor_message_two));
            tv_safe_three.setText("" + getString(R.string.floor_message_three));
            tv_safe_four.setText("" + getString(R.string.floor_message_four));
            tv_safe_five.setVisibility(View.GONE);
        } else if (((SubscriptionActivity) getActivity()).getLoansignTypeId() == 8) {
            //头部图片
            Picasso.with(getActivity()).load(R.drawable.mian_title_shang)
                    .placeholder(R.drawable.mian_title_shang)
                    .into(image_type);
            //产品模块
            linarlayout_product_one.setVisibility(View.GONE);
            // Type 8 mirrors type 6's layout: one product block, one flow image, but only four
            // safety items.
            image_product_one.setVisibility(View.GONE);
            tv_product_one.setVisibility(View.GONE);
            linarlayout_product_two.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(R.drawable.main_img_shang)
                    .placeholder(R.drawable.main_img_shang)
                    .into(image_product_two);
            tv_product_two.setText(getString(R.string.business));
            //交易流程模块
            Picasso.with(getActivity()).load(R.drawable.main_liuchengtu_shang)
                    .placeholder(R.drawable.main_liuchengtu_shang)
                    .into(image_transaction_one);
            image_transaction_two.setVisibility(View.GONE);
            tv_transaction_one.setVisibility(View.GONE);
            tv_transaction_two.setVisibility(View.GONE);
            //安全保障模块
            tv_safety_type.setVisibility(View.GONE);
            Picasso.with(getActivity()).load(R.drawable.mian_icon_qiye).into(image_safe_one);
            Picasso.with(getActivity()).load(R.drawable.mian_icon_zhifu).into(image_safe_two);
            Picasso.with(getActivity()).load(R.drawable.mian_icon_xian).into(image_safe_three);
            Picasso.with(getActivity()).load(R.drawable.mian_icon_hezuo).into(image_safe_four);
            // As with type 7, the fifth safety item is hidden.
            image_safe_five.setVisibility(View.GONE);

            tv_safe_one.setText("" + getString(R.string.business_message_one));
            tv_safe_two.setText("" + getString(R.string.business_message_two));
            tv_safe_three.setText("" + getString(R.string.business_message_three));
            tv_safe_four.setText("" + getString(R.string.business_message_four));
            tv_safe_five.setVisibility(View.GONE);
        }
        // The message is queued rather than handled inline, so the spinner is hidden on a later
        // looper pass. It does not wait for Picasso's asynchronous image loads to finish.
        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
    }

    @Override
    protected void lazyLoadOnce() {
        // Runs once per fragment via the base class's lazy-load hook, so later refreshes go
        // through the retry button.
        progress_layout.setVisibility(View.GONE);
        progress_loading.setVisibility(View.VISIBLE);
        // With no connection only the no-network message is sent; its handler fills the page for
        // known types.
        if (NetWorkUtils.isNetWorkConnect(getActivity())) {
            execute();
        } else {
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    // Known loan types (6, 7, 8) always show the content; other types show the status layout
    private Handler mHandler = new Handler() {
        // Every case hides the spinner first, then repeats the same 6/7/8 check on the host's type
        // id, so the type decides between content and status panel whatever triggered the message.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Timeout: known types keep their local content visible; other types show the
                // no-network image with a "load failed, retry" title.
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    progress_loading.setVisibility(View.GONE);
                    toastUtil.showShortToast(getActivity(), "连接服务器超时，请重试");
                    if (((SubscriptionActivity) getActivity()).getLoansignTypeId() == 6 ||
                            ((SubscriptionActivity) getActivity()).getLoansignTypeId() == 7 ||
                            ((SubscriptionActivity) getActivity()).getLoansignTypeId() == 8) {
                        progress_layout.setVisibility(View.GONE);
                        scrollview.setVisibility(View.VISIBLE);
                    } else {
                        scrollview.setVisibility(View.GONE);
                        progress_layout.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity()).load(R.drawable.no_network)
                                .placeholder(R.drawable.no_network)
                                .into(image_progress_layout_type);
                        tv_progress_layout_title.setText("加载数据失败，请重试~");
                        tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                        // A single space is set instead of empty text, which gives the visible
                        // message line some content.
                        tv_progress_layout_empty_message.setText(" ");
                    }
                    break;
                // No network. For example, with type 7: the toast appears, execute() fills the
                // page and queues a Close, and the scroll view is shown. The queued Close then
                // runs and shows the same content again.
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    progress_loading.setVisibility(View.GONE);
                    toastUtil.showShortToast(getActivity(), "当前网络不可用，请检查您的网络设置");
                    // For known types the page is filled here, since its content is local.
                    if (((SubscriptionActivity) getActivity()).getLoansignTypeId() == 6 ||
                            ((SubscriptionActivity) getActivity()).getLoansignTypeId() == 7 ||
                            ((SubscriptionActivity) getActivity()).getLoansignTypeId() == 8) {
                        execute();
                        progress_layout.setVisibility(View.GONE);
                        scrollview.setVisibility(View.VISIBLE);
                    } else {
                        // Unknown type without a connection: the status panel shows the no-network
                        // image with a "network not smooth" title and a "check if your phone is
                        // online" hint.
                        scrollview.setVisibility(View.GONE);
                        progress_layout.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity()).load(R.drawable.no_network)
                                .placeholder(R.drawable.no_network)
                                .into(image_progress_layout_type);
                        tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
                        tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
                    }
                    break;
                // Normal end of execute(). For unknown types this is where the empty state
                // appears, with the no-data image and a "no related records yet" title.
                case MESSAGE_DISMISS_REFRESH_Close:
                    progress_loading.setVisibility(View.GONE);
                    if (((SubscriptionActivity) getActivity()).getLoansignTypeId() == 6 ||
                            ((SubscriptionActivity) getActivity()).getLoansignTypeId() == 7 ||
                            ((SubscriptionActivity) getActivity()).getLoansignTypeId() == 8) {
                        scrollview.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.GONE);
                    } else {
                        progress_layout.setVisibility(View.VISIBLE);
                        scrollview.setVisibility(View.GONE);
                        Picasso.with(getActivity()).load(R.drawable.no_data)
                                .placeholder(R.drawable.no_data)
                                .into(image_progress_layout_type);
                        tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
                        tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("");
                    }
                    break;
                // Carries an optional text in msg.obj, which must be a String or null, or the cast
                // throws. A null or empty text skips the toast.
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    progress_loading.setVisibility(View.GONE);
                    String message = (String) msg.obj;
                    if (!TextUtils.isEmpty(message)) {
                        toastUtil.showShortToast(getActivity(), message);
                    }
                    if (((SubscriptionActivity) getActivity()).getLoansignTypeId() == 6 ||
                            ((SubscriptionActivity) getActivity()).getLoansignTypeId() == 7 ||
                            ((SubscriptionActivity) getActivity()).getLoansignTypeId() == 8) {
                        scrollview.setVisibility(View.VISIBLE);
                        progress_layout.setVisibility(View.GONE);
                    } else {
                        progress_layout.setVisibility(View.VISIBLE);
                        scrollview.setVisibility(View.GONE);
                        Picasso.with(getActivity()).load(R.drawable.no_data)
                                .placeholder(R.drawable.no_data)
                                .into(image_progress_layout_type);
                        // For unknown types the text replaces the status title. If it is null or
                        // empty, the title keeps whatever an earlier message set.
                        if (!TextUtils.isEmpty(message)) {
                            tv_progress_layout_title.setText(message);
                        }
                        tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("");
                    }
                    break;
                // Unrecognised codes are ignored and leave the spinner as it is.
                default:
                    break;
            }
        }
    };
}
