/*
 * Shows a two-column grid of pictures for the loan chosen in the hosting SubscriptionActivity,
 * fetched by one POST request when lazyLoadOnce runs or when the retry button is tapped. The
 * response is parsed with Gson. Success is flattened from titled groups of URLs into one PhotoData
 * list for MyAdapter, while network errors, server errors and empty replies become what-codes
 * posted to mHandler. mHandler hides the loading spinner and then either keeps the grid or shows
 * the progress panel with an image and text, depending on how many items the adapter already
 * holds. Tapping an image opens ImagePreviewActivity with every picture URL plus the tapped view's
 * size and window position.
 */
package com.hc9.qhhc.activities.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.SubscriptionActivity;
import com.hc9.qhhc.app.QHHCApplication;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.connection.BaseJsonHttpResponseHandler;
import com.hc9.qhhc.connection.RequestHandle;
import com.hc9.qhhc.connection.RequestParams;
import com.hc9.qhhc.connection.ResponseHandlerInterface;
import com.hc9.qhhc.entities.BidPicShow;
import com.hc9.qhhc.entities.BidPicShowData;
import com.hc9.qhhc.entities.PhotoData;
import com.hc9.qhhc.photoview.ImageInfo;
import com.hc9.qhhc.photoview.ImagePreviewActivity;
import com.hc9.qhhc.utils.LogUtils;
import com.hc9.qhhc.utils.NetWorkUtils;
import com.hc9.qhhc.utils.ToastUtil;
import com.squareup.picasso.Picasso;

import java.io.InterruptedIOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 图片披露
 */
public class PictruePhotoShow extends BaseFragment {

    /**
     * Inflated once and reused: later onCreateView calls return this same view, so views, adapter
     * and loaded photos are kept when the view is created again.
     */
    private View mView;
    private QHHCApplication qhcApplication;
    private Context mcontext;

    /**
     * progress_layout is the empty/error panel with image, title, message and retry button;
     * progress_loading is the spinner shown while a request runs, hidden only by mHandler and
     * updatePictrueData.
     */
    private View progress_layout;
    private View progress_loading;
    private ImageView image_progress_layout_type;
    private TextView tv_progress_layout_title;
    private TextView tv_progress_layout_empty_message;
    private Button btn_progress_layout_ok;

    private RecyclerView mRecyclerView;
    private MyAdapter mAdapter;
    /**
     * After the first successful load the adapter holds this same list, because resetData keeps
     * the reference rather than copying it.
     */
    private List<PhotoData> photoDatas = new ArrayList<>();
    private RecyclerView.LayoutManager mLayoutManager;

    private ToastUtil toastUtil;
    /**
     * Handle of the current request; execute starts a new one only when this is null or finished,
     * and onDestroy passes it to cancleRequest.
     */
    private RequestHandle mRequestHandler;

    /**
     * what-codes for mHandler. Timeout and no-network show the no_network image; Close and Mssage
     * show the no_data image, and Mssage also uses msg.obj as toast text and panel title.
     */
    private final int MESSAGE_DISMISS_REFRESH_Network_Timeout = 1;
    private final int MESSAGE_DISMISS_REFRESH_NO_Network = 2;
    private final int MESSAGE_DISMISS_REFRESH_Close = 3;
    private final int MESSAGE_DISMISS_REFRESH_Mssage = 4;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View getContentView() {
        return mView != null ? mView : null;
    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The null check makes inflation and all setup run only on the first call; statusHeight is
        // read here once and used later by the item click listener.
        if (mView == null) {
            mView = inflater.inflate(R.layout.picker_show, container, false);

            qhcApplication = (QHHCApplication) getActivity().getApplication();
            toastUtil = new ToastUtil(getActivity());
            mcontext = getActivity();

            initView(mView);
            initData();
            initListener();

            statusHeight=getStatusHeight(mcontext);
        }

        // The value returned by super is ignored; the cached mView is returned.
        super.onCreateView(inflater, container, savedInstanceState);
        return mView;
    }

    public int getStatusHeight(Context context){

        // Reads the status_bar_height field of the platform's internal dimension class by
        // reflection to get a resource id, then resolves that id to pixels for this device. Any
        // exception is printed and leaves -1, which the click listener then subtracts, so a view
        // at window y 600 would get imageViewY 601.
        int statusHeight = -1;
        try
        {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return statusHeight;
    }

    private void initView(View mView) {
        progress_layout = mView.findViewById(R.id.progress_layout);
        progress_loading = mView.findViewById(R.id.progress_loading);
        image_progress_layout_type = (ImageView) mView.findViewById(R.id.image_progress_layout_type);
        tv_progress_layout_title = (TextView) mView.findViewById(R.id.tv_progress_layout_title);
        tv_progress_layout_empty_message = (TextView) mView.findViewById(R.id.tv_progress_layout_empty_message);
        btn_progress_layout_ok = (Button) mView.findViewById(R.id.btn_progress_layout_ok);

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.pic_show_recycler_view);
        // 提升RecyclerView的效率
        mRecyclerView.setHasFixedSize(true);

        // 设置RecyclerView的布局方式
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        // Two spans per row: with 0-based counting, position 5 lands in row 2, column 1.
        mRecyclerView.setLayoutManager(mLayoutManager);

        // 设置RecyclerView的适配器
        mAdapter = new MyAdapter(getActivity(),null);
        // The adapter starts with an empty list because null is passed, so getItemCount is 0 and
        // mHandler shows the empty panel until data arrives.
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initData() {


    }

    private void initListener() {
        // Retry hides the panel and shows the spinner before checking the network, so on the
        // no-network path the handler hides the spinner again and shows the panel again only if
        // the adapter is still empty.
        btn_progress_layout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress_layout.setVisibility(View.GONE);
                progress_loading.setVisibility(View.VISIBLE);
                if (NetWorkUtils.isNetWorkConnect(getActivity())){
                    execute();
                }else{
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
                }
            }
        });

        // Must be registered before the adapter creates any ViewHolder, because each holder copies
        // the listener in its constructor; registering here works because the list is still empty
        // and no holders exist yet.
        mAdapter.setOnItemClickListener(new RecyViewItemClickListener() {
            @Override
            public void onItemClick(View view,int postion) {

                // One ImageInfo per photo in grid order, so CURRENT_ITEM indexes into the same
                // order. Every entry gets the tapped view's size and location, not those of its
                // own cell.
                ArrayList<ImageInfo> imageInfo = new ArrayList<>();
                for (PhotoData photoInfo : photoDatas) {
                    ImageInfo info = new ImageInfo();
                    info.setThumbnailUrl(photoInfo.getUrl());
                    info.setBigImageUrl(photoInfo.getUrl());
                    info.imageViewWidth = view.getMeasuredWidth();
                    info.imageViewHeight = view.getMeasuredHeight();
                    int[] points = new int[2];
                    view.getLocationInWindow(points);
                    info.imageViewX = points[0];
                    // Window Y minus the status-bar height: a view at window y 600 with a 72 px
                    // status bar gives imageViewY 528.
                    info.imageViewY = points[1]-statusHeight;
                    imageInfo.add(info);
                }
                Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("IMAGE_INFO", imageInfo);
                bundle.putInt("CURRENT_ITEM", postion);
                intent.putExtras(bundle);
                // Passing 0 and 0 to overridePendingTransition right after starting turns off the
                // default activity enter and exit animations.
                getActivity().startActivity(intent);
                ((Activity)mcontext).overridePendingTransition(0, 0);
            }
        });


    }

    @Override
    public void onDestroy() {
        // removeCallbacksAndMessages(null) drops every queued mHandler message and runnable, so
        // none of the what-codes reach handleMessage after this point.
        cancleRequest(mRequestHandler, true);
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Needs initView to have run already, because it touches progress_loading directly.
     */
    @Override
    protected void lazyLoadOnce() {
        // 第一次可见的时候加载数据
        progress_loading.setVisibility(View.VISIBLE);
        if (NetWorkUtils.isNetWorkConnect(getActivity())){
            execute();
        }else{
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_NO_Network);
        }
    }

    @Override
    public void setTvTitleBackgroundColor(int color) {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private RequestParams getRequestParams() {
        RequestParams params = new RequestParams();

        // The form body is sent with a multipart content type.
        params.setForceMultipartEntityContentType(true);
        Configuration.UserInfo ui = new Configuration.UserInfo();
        // userId, type 1 and tokenId are added only when the stored user info decrypts
        // successfully; otherwise the request carries loanId alone.
        if(Configuration.getUserInfo(getActivity(), ui) == Configuration.UserInfo.DECRYPT_OK){
            params.put("userId", ui.userInfo.getUserId());
            params.put("type", 1);
            params.put("tokenId", ui.userInfo.getTokenId());

        }
        // Requires the host activity to be a SubscriptionActivity; any other host throws
        // ClassCastException here.
        params.put("loanId",((SubscriptionActivity)getActivity()).getCurrentBid());

        return params;
    }

    private void execute() {
        // Prevents overlapping requests: retry taps while a request is still running start nothing
        // new.
        if( mRequestHandler == null || mRequestHandler.isFinished() ){
            mRequestHandler = getAsyncHttpClient().post(
                    "https://mobile.lender.example/app/picturesDisclosure",
                    getRequestParams(),
                    getResponseHandler());

        }
    }

    private ResponseHandlerInterface getResponseHandler() {
        return new BaseJsonHttpResponseHandler<BidPicShowData>() {
            @Override
            public void onSuccess(int i, Header[] headers, String s, BidPicShowData picShow) {

                // A null picShow goes to updatePictrueData with false, which only hides the
                // spinner; parseResponse posts a handler message on every path that returns null,
                // and that message sets the panel.
                if(picShow != null){
                    BidPicShowData bidShowData = (BidPicShowData) picShow.getData();
                    updatePictrueData(bidShowData.getPicturesDisclosure(),true);
                }else{
                    updatePictrueData(null,false);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, String s, BidPicShowData picShow) {
                // Both timeouts and refused host connections show the timeout state. Any other
                // failure sends the close message, unless an error status with a body has already
                // posted its message in parseResponse.
                if ( throwable instanceof InterruptedIOException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);// 连接超时
                } else if (throwable instanceof HttpHostConnectException) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Network_Timeout);
                } else if (s == null || !(throwable instanceof HttpResponseException)) {
                    mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                }

                // With a null list this only hides the spinner; the panel state comes from the
                // message sent above or from parseResponse.
                updatePictrueData(null,false);
            }

            @Override
            protected BidPicShowData parseResponse(String rawJsonData, boolean isFailure) throws Throwable {

                // On the success path, a null Gson result, a reply not marked successful, or a
                // reply without data each posts a message and returns null; only a successful
                // reply with data is returned. For example, a successful reply with no data and
                // msg "x" on an empty grid shows the toast "x" and the panel title "x".
                if( isFailure == false) {
                    Gson gson = new Gson();
                    LogUtils.log("图片的数据===" + rawJsonData);
                    final BidPicShowData picShow = gson.fromJson(rawJsonData, BidPicShowData.class);
                    if(picShow != null){
                        if(!picShow.isReturnSuccess() || !picShow.hasData()){
                            postRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    // Without a server message, the Close code shows the generic
                                    // no-records panel.
                                    if( picShow.getMsg() != null ){
                                        final Message message = mHandler.obtainMessage();
                                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                        message.obj = picShow.getMsg();
                                        mHandler.sendMessage(message);
                                    } else {
                                        mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
                                    }
                                }
                            });
                            return null;
                        }
                    }else{
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                final Message message = mHandler.obtainMessage();
                                message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                                message.obj ="数据加载失败,请重试";
                                mHandler.sendMessage(message);
                            }
                        });
                        return  null;
                    }
                    return picShow;
                }
                // Reached only when isFailure is true: posts the server-error message and returns
                // null.
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        final Message message = mHandler.obtainMessage();
                        message.what = MESSAGE_DISMISS_REFRESH_Mssage;
                        message.obj ="服务器出错,请重试";
                        mHandler.sendMessage(message);
                    }
                });

                return  null;
            }
        };
    }

    public void updatePictrueData(List<BidPicShow> bidPicShow, boolean isSuccess) {
        progress_loading.setVisibility(View.GONE);
        // Needs both a non-null list and the success flag; otherwise only the spinner is hidden
        // and the grid keeps its previous items.
        if(bidPicShow != null && isSuccess){
            if(photoDatas != null){
                // Clearing first makes a new load replace the pictures instead of adding a second
                // copy of them.
                photoDatas.clear();
            }
            // Produces one PhotoData per URL, each carrying its group's title. Groups A with 2
            // URLs and B with 3 give 5 items in order A, A, B, B, B, and position 3 is B's second
            // URL.
            for(int i=0;i<bidPicShow.size();i++){
                for(int j=0;j<bidPicShow.get(i).getContents().size();j++){
                    PhotoData photoData = new PhotoData();
                    photoData.setTitle(bidPicShow.get(i).getTitle());
                    photoData.setUrl((String) bidPicShow.get(i).getContents().get(j));
                    photoDatas.add(photoData);
                }
            }
            // Close then hides the panel when the adapter has items, or shows the no-records panel
            // when every group had no URLs.
            mAdapter.resetData(photoDatas);
            mHandler.sendEmptyMessage(MESSAGE_DISMISS_REFRESH_Close);
        }
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each case hides the spinner first. If the grid already has items, errors only toast
            // and the grid stays; if it has none, the panel shows that case's image, title and
            // message. The count is never negative, so the == 0 branch covers every other case.
            switch (msg.what) {
                case MESSAGE_DISMISS_REFRESH_NO_Network:
                    progress_loading.setVisibility(View.GONE);
                    toastUtil.showShortToast(getActivity(), "当前网络不可用，请检查您的网络设置");
                    if (mAdapter.getItemCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getItemCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity()).load(R.drawable.no_network).placeholder(R.drawable.no_network)
                                .into(image_progress_layout_type);
                        tv_progress_layout_title.setText("啊哦，网络不太顺畅哦~");
                        tv_progress_layout_empty_message.setVisibility(View.VISIBLE);
                        tv_progress_layout_empty_message.setText("请检查您的手机是否连网");
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Network_Timeout:
                    progress_loading.setVisibility(View.GONE);
                    toastUtil.showShortToast(getActivity(), "连接服务器超时，请重试");
                    if (mAdapter.getItemCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getItemCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity()).load(R.drawable.no_network).placeholder(R.drawable.no_network)
                                .into(image_progress_layout_type);
                        tv_progress_layout_title.setText("啊哦，数据加载失败~");
                        tv_progress_layout_empty_message.setText("");
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Close:
                    progress_loading.setVisibility(View.GONE);

                    if (mAdapter.getItemCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getItemCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity()).load(R.drawable.no_data).placeholder(R.drawable.no_data)
                                .into(image_progress_layout_type);
                        tv_progress_layout_title.setText("啊哦，还没有相关记录哦~");
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        tv_progress_layout_empty_message.setText("");
                    }
                    break;
                case MESSAGE_DISMISS_REFRESH_Mssage:
                    progress_loading.setVisibility(View.GONE);
                    // msg.obj is the String set in parseResponse; null or empty text skips the
                    // toast and leaves the panel title as it was.
                    String messge = (String)msg.obj;
                    if (!TextUtils.isEmpty(messge)) {
                        toastUtil.showShortToast(getActivity(), messge);
                    }

                    if (mAdapter.getItemCount() > 0) {
                        progress_layout.setVisibility(View.GONE);
                    } else if (mAdapter.getItemCount() == 0) {
                        progress_layout.setVisibility(View.VISIBLE);
                        Picasso.with(getActivity()).load(R.drawable.no_data).placeholder(R.drawable.no_data)
                                .into(image_progress_layout_type);
                        if (!TextUtils.isEmpty(messge)) {
                            tv_progress_layout_title.setText(messge);
                        }
                        tv_progress_layout_empty_message.setVisibility(View.GONE);
                        tv_progress_layout_empty_message.setText("");
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    public void fragmentSelected(int position) {

    }


    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {
        /**
         * Never null: the constructor substitutes an empty list and resetData ignores null.
         */
        private List<PhotoData> mData;
        private LayoutInflater inflater;
        private Context mContext;
        /**
         * Copied into each ViewHolder when it is created, so a listener set after holders exist
         * does not reach them.
         */
        public RecyViewItemClickListener mItemClickListener = null;

        // 自定义的ViewHolder，持有每个Item的的所有界面元素
        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView mTextView;
            public ImageView mImageView;
            private RecyViewItemClickListener mListener;

            public ViewHolder(View view, RecyViewItemClickListener mlistener) {
                super(view);

                mTextView = (TextView) view.findViewById(R.id.item_photo_textview);
                mImageView = (ImageView) view.findViewById(R.id.item_photo_imageview);

                mListener = mlistener;
                // Only the image is clickable; taps on the title text are not reported.
                mImageView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getAdapterPosition gives the holder's current adapter position, which the
                    // fragment's listener sends as CURRENT_ITEM.
                    mListener.onItemClick(v, getAdapterPosition());
                }
            }
        }

        /**
         * A null list becomes an empty ArrayList; a non-null list is kept by reference.
         */
        public MyAdapter(Context context, List<PhotoData> list) {
            if (context != null) {
                mContext = context;
                inflater = LayoutInflater.from(mContext);
            }

            if (list == null){
                mData = new ArrayList<PhotoData>();
            } else if (list != null){
               mData = list;
            }
        }

        /**
         * 接口方法(重新加载数据)
         * @param data 数据集
         */
        public void resetData(List<PhotoData> data){
            if (null == data) {
                return;
            }
            // Keeps the given list by reference and redraws every item.
            mData = data;
            notifyDataSetChanged();
        }

        // 创建新View，被LayoutManager所调用
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            //Inflate一个布局文件，创建ViewHolder实例
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.my_text_view_grid, viewGroup, false);
            // The holder receives whichever listener is set at this moment.
            ViewHolder viewHolder = new ViewHolder(view, mItemClickListener);
            return viewHolder;
        }

        // 将数据与界面进行绑定的操作
        @Override
        public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
            // 设置TextView上显示的内容
            if(mData != null){
                // The title is the group title, repeated for every URL of the same group. Glide
                // caches the image on disk in every form, skips its memory cache, and shows
                // bg_pic_show while loading and on error.
                viewHolder.mTextView.setText(mData.get(position).getTitle());

                // 使用Glide加载图片
                Glide.with(mContext)
                        .load(mData.get(position).getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .placeholder(R.drawable.bg_pic_show)
                        .error(R.drawable.bg_pic_show)
                        .into(viewHolder.mImageView);
                }
            }


        // 返回Item的条数
        @Override
        public int getItemCount() {
            // Returns 0 before the first successful load, and mHandler uses that to choose the
            // empty panel.
            return mData.size();
        }

        // 添加OnItemClickListener接口
        public void setOnItemClickListener(RecyViewItemClickListener mlistener) {
            mItemClickListener = mlistener;
        }
    }

    // OnItemClickListener对RecyclerView Item的点击事件进行监听
    public interface RecyViewItemClickListener {
        /**
         * postion is the adapter position of the tapped holder.
         */
        void onItemClick(View view, int postion);
    }

    /**
     * Set once in onCreateView from getStatusHeight; it stays 0 until then and becomes -1 if the
     * reflective lookup fails.
     */
    private int statusHeight = 0;// 状态栏的高度

    public static final String IMAGE_LIST = "imageList";
    public static final String POSITION = "position";
    public static final String LOCATION = "location";
    public static final String NEW_LOCATION = "newLocation";

    public static final String TO_POSITION = "toPosition";

    /**
     * Serializable holder of a view's X, Y, width and height as ints, so it can be put into a
     * Bundle or Intent.
     */
    public static class Location implements Serializable {
        private static final long serialVersionUID = 1870212024988058661L;

        public int mLocationX;
        public int mLocationY;
        public int mWidth;
        public int mHeight;

        @Override
        public String toString() {
            return "Location [mLocationX=" + mLocationX + ", mLocationY="
                    + mLocationY + ", mWidth=" + mWidth + ", mHeight="
                    + mHeight + "]";
        }

    }


}
