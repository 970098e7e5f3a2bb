/*
 * Feeds a RecyclerView with one row per Bid plus one trailing footer row, so the footer always
 * sits at the last position. Callers replace or append pages through updateMore, patch a single
 * bid in place through updateBid, and drive the footer with load_footview (visibility) and
 * changeMoreStatus (text state, applied on the next footer bind). Item holders capture the click
 * listener when they are created, so setOnItemClickListener must run before rows are inflated to
 * reach every row.
 */
package com.hc9.qhhc.activities.fragments;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.entities.Bid;
import com.hc9.qhhc.view.numberseekbar.NumberSeekBar_Two;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;

    private List<Bid> mData;
    private Context mContext;
    /**
     * View types returned by getItemViewType and checked in onCreateViewHolder to choose between
     * the bid row layout and the footer layout.
     */
    private static final int TYPE_ITEM = 0;//普通Item View
    private static final int TYPE_FOOTER = 1;//底部FootView
    /**
     * Holds the most recently inflated footer view, because each new footer holder overwrites it;
     * load_footview only changes this one view.
     */
    private View view_foot;
    /**
     * decimalFormat keeps one decimal with US symbols, so its output always uses '.' and can be
     * read back by Float.parseFloat; decimalFormat_three groups thousands with the default
     * locale's symbols.
     */
    private DecimalFormat decimalFormat, decimalFormat_three;
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    /**
     * Footer state set by changeMoreStatus and read only when the footer is bound.
     */
    private int load_more_status = 0;
    private boolean isloading = false;

    /**
     * A null list becomes an empty list, so getItemCount returns 1 (footer only); a non-null list
     * is kept by reference, so later changes through this adapter also change the caller's list.
     */
    public RecyclerViewAdapter(Context context, List<Bid> data) {
        if(context!=null){
            mContext = context;
            decimalFormat = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
            decimalFormat_three = new DecimalFormat("###,###");
        };
        if(data==null){
            mData = new ArrayList<Bid>();
        }
        if(data!=null){
            mData=data;
        };

    }

    /**
     * 更新数据
     *
     * @param listData
     */
    public void updateMore(int pageNo, List<Bid> listData) {
        // Page 1 swaps in the given list; later pages append to whatever list is current, so the
        // first page's list grows in place. A null page is ignored, and notifyDataSetChanged is
        // not called here.
        if (listData != null) {
            if (pageNo == 1) {
                mData = listData;
            } else {
                mData.addAll(listData);
            }
        }
    }

    /**
     * Empties the current list in place, which also empties any list the caller passed in, then
     * refreshes so only the footer remains.
     */
    public void clearData() {
        if (mData != null) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the listed fields onto the already-held Bid with the same id, so its position is
     * kept; fields not copied here, such as the rates read in onBindViewHolder, keep their old
     * values. With no match, nothing changes and no refresh happens.
     */
    public void updateBid(Bid bid) {
        if (bid != null) {
            Bid oneBid = findSameIdBid(bid);
            if (oneBid != null) {
                oneBid.setCalculateInterestWay(bid.getCalculateInterestWay());
                oneBid.setId(bid.getId());
                oneBid.setIssueLoan(bid.getIssueLoan());
                oneBid.setLoanUnit(bid.getLoanUnit());
                oneBid.setName(bid.getName());
                oneBid.setPriority(bid.getPriority());
                oneBid.setRemonth(bid.getRemonth());
                oneBid.setRestMoney(bid.getRestMoney());
                oneBid.setStatus(bid.getStatus());
                oneBid.setStrLoanUnit(bid.getStrLoanUnit());
                oneBid.setType(bid.getType());
                oneBid.setActivityFlag(bid.getActivityFlag());
                oneBid.setActivityStatus(bid.getActivityStatus());
                oneBid.setInvestProgress(bid.getInvestProgress());
                oneBid.setPrioRestMoney(bid.getPrioRestMoney());
                oneBid.setMidRestMoney(bid.getMidRestMoney());
                oneBid.setAfterRestMoney(bid.getAfterRestMoney());
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Linear scan that returns the first Bid whose id compares equal with ==, or null for an empty
     * list or no match.
     */
    private Bid findSameIdBid(Bid bid) {
        if (mData != null && !mData.isEmpty()) {
            Iterator<Bid> iterator = mData.iterator();
            while (iterator.hasNext()) {
                Bid one = iterator.next();
                if (one.getId() == bid.getId()) {
                    return one;
                }
            }
        }
        return null;
    }


    @Override
    public int getItemViewType(int position) {
        // With 3 bids the count is 4, so position 3 is the footer and 0 to 2 are items; with no
        // bids position 0 is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder ret = null;
        if (viewType == TYPE_ITEM) {
            View view = mInflater.inflate(R.layout.bid_item, parent, false);
            ret = new ViewHolder(view, mItemClickListener);
        } else if (viewType == TYPE_FOOTER) {
            // The footer starts hidden and only appears after load_footview(true).
            view_foot = mInflater.inflate(R.layout.listview_footer_two, parent, false);
            view_foot.setVisibility(View.GONE);
            FooterHodler footerHodler = new FooterHodler(view_foot);
            ret = footerHodler;
        }
        return ret;
    }

    public Bid getItem(int position) {
        // Valid only for item positions 0 to size minus 1; the footer position equals the list
        // size and has no Bid.
        return mData == null ? null : mData.get(position);
    }

    /**
     * Does nothing until a footer holder has been created.
     */
    public void load_footview(boolean visible) {
        if (view_foot != null && visible) {
            view_foot.setVisibility(View.VISIBLE);
        }
        if (view_foot != null && !visible) {
            view_foot.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            if (mData != null) {
                // Holders are recycled, so the first-row view is explicitly hidden on every other
                // row rather than only shown on row 0.
                if(position == 0){
                    ((ViewHolder) holder).first_view.setVisibility(View.VISIBLE);
                }else{
                    ((ViewHolder) holder).first_view.setVisibility(View.GONE);
                }
                // Safe to index because the footer takes the last position, so item positions stay
                // below the list size.
                Bid mBid = mData.get(position);
                ((ViewHolder) holder).name.setText(mBid.getName());
                ((ViewHolder) holder).earnNumber.setText("" + Configuration.formatDouble(1, Double.valueOf(mBid.getPriorityNotAwordRate() * 100)));
                ((ViewHolder) holder).deadLine.setText(mBid.getRemonth() + "");
                // Type 1 shows quarters, 2 months, 3 days; any other type leaves whatever unit
                // text the recycled holder already had.
                switch (mBid.getType()) {
                    case 1:
                        ((ViewHolder) holder).tv_Time_Type.setText("个季度");
                        break;
                    case 2:
                        ((ViewHolder) holder).tv_Time_Type.setText("个月");
                        break;
                    case 3:
                        ((ViewHolder) holder).tv_Time_Type.setText("天");
                        break;
                }

                ((ViewHolder) holder).startMoney.setText(decimalFormat_three.format(mBid.getIssueLoan()) + "");
                // Rounds the progress to one decimal and parses it back, for example 45.67 becomes
                // "45.7" and then 45.7f, before it is drawn on the disabled seek bar.
                String pMoney = decimalFormat.format(mBid.getInvestProgress());
                float progress = Float.parseFloat(pMoney);
                ((ViewHolder) holder).numberSeekBar.setEnabled(false);
                ((ViewHolder) holder).numberSeekBar.setTextColor(Color.parseColor("#FF8817"));
                ((ViewHolder) holder).numberSeekBar.playNumber(progress);

                // The reward icon shows only when both the activity flag and activity status are
                // 1. After it, a positive priority award rate shows the priority badge and the
                // extra-rate text, and the status label maps 2 to 5 to full, 6 or 7 to repaying, 8
                // to finished, 9 to failed, all disabled, with every other status enabled as open
                // for purchase.
                if (mBid.getActivityFlag() == 1) {
                    if (mBid.getActivityStatus() == 1) {
                        ((ViewHolder) holder).image_bid_rewardd.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewHolder) holder).image_bid_rewardd.setVisibility(View.GONE);
                    }
                } else {
                    ((ViewHolder) holder).image_bid_rewardd.setVisibility(View.GONE);
                }

                //优先标的额外加息
                if ((mBid.getPrioAwordRate()*100) > 0) {
                    ((ViewHolder) holder).tv_bid_excellent.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).tv_bid_excellent.setText(" 优 ");
                    ((ViewHolder) holder).tv_bid_excellent.setBackgroundResource(R.drawable.shape_biditem_left);
                    ((ViewHolder) holder).tv_prorate_plus.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).tv_prorate_plus.setText("+" + Configuration.formatDouble(1, Double.valueOf(mBid.getPrioAwordRate() * 100)) + "%");
                } else {
                    ((ViewHolder) holder).tv_bid_excellent.setVisibility(View.GONE);
                    ((ViewHolder) holder).tv_bid_excellent.setBackgroundResource(R.drawable.shape_biditem);
                    ((ViewHolder) holder).tv_bid_excellent.setText(" 优 ");
                    ((ViewHolder) holder).tv_prorate_plus.setVisibility(View.GONE);
                }
                //设置抢购 还款中  已满标
                if (mBid.getStatus() >= 2 &&
                        mBid.getStatus() <= 5) {//已满标

                    ((ViewHolder) holder).tv_biditem_status.setEnabled(false);
                    ((ViewHolder) holder).tv_biditem_status.setText("已满标");
                } else if (mBid.getStatus() == 6 || mBid.getStatus() == 7) {
                    ((ViewHolder) holder).tv_biditem_status.setEnabled(false);
                    ((ViewHolder) holder).tv_biditem_status.setText("还款中");
                } else if (mBid.getStatus() == 8) {
                    ((ViewHolder) holder).tv_biditem_status.setEnabled(false);
                    ((ViewHolder) holder).tv_biditem_status.setText("已完成");
                }else if(mBid.getStatus() == 9) {
                    ((ViewHolder) holder).tv_biditem_status.setEnabled(false);
                    ((ViewHolder) holder).tv_biditem_status.setText("已流标");
                } else {
                    ((ViewHolder) holder).tv_biditem_status.setText("抢购中");
                    ((ViewHolder) holder).tv_biditem_status.setEnabled(true);
                }
            }
        } else if (holder instanceof FooterHodler) {
            // Text is set only while isloading is true, and both statuses set the same text;
            // otherwise the footer keeps its existing text.
            FooterHodler hodler = (FooterHodler) holder;
            if (load_more_status == PULLUP_LOAD_MORE && isloading) {
                hodler.footer_textView.setText("正在加载...");
            } else if (load_more_status == LOADING_MORE && isloading) {
                hodler.footer_textView.setText("正在加载...");
            }
        }
    }

    /**
     * Only stores the state; it shows up when the footer is next bound, for example after a notify
     * call.
     */
    public void changeMoreStatus(int status, boolean Loading) {
        isloading = Loading;
        load_more_status = status;
    }

    @Override
    public int getItemCount() {
        // Always one more than the bids for the footer, so the count is never below 1.
        return mData != null ? (mData.size() + 1) : 1;
    }

    //define interface
    public static interface MyItemClickListener {
        /**
         * position is the holder's adapter position at click time.
         */
        public void onItemClick(View view, int position);
    }

    /**
     * Each ViewHolder copies this reference when created, so replacing it later does not affect
     * holders that already exist.
     */
    public MyItemClickListener mItemClickListener = null;

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    //custom ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView name;
        public TextView earnNumber;
        public TextView deadLine;
        public TextView startMoney;
        public TextView bidSize;
        public TextView earnMethod;
        private TextView tv_Loan_term;
        private ImageView image_bid_rewardd;
        private NumberSeekBar_Two numberSeekBar;
        private TextView tv_biditem_status;
        private TextView tv_Time_Type;
        private MyItemClickListener mListener;
        private View first_view;
        private TextView tv_prorate_plus;
        private TextView tv_bid_excellent;
        /**
         * Looks up each child view once by id so binding avoids repeated lookups, and makes the
         * whole row clickable.
         */
        public ViewHolder(View itemView, MyItemClickListener mlistener) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_bid_project_name);
            earnNumber = (TextView) itemView.findViewById(R.id.tv_earn_number);
            deadLine = (TextView) itemView.findViewById(R.id.tv_receipt_time);
            startMoney = (TextView) itemView.findViewById(R.id.tv_start_money);
            bidSize = (TextView) itemView.findViewById(R.id.tv_bid_size);
            earnMethod = (TextView) itemView.findViewById(R.id.tv_bid_earn);
            tv_Time_Type = (TextView) itemView.findViewById(R.id.tv_Time_Type);
            image_bid_rewardd = (ImageView) itemView.findViewById(R.id.image_bid_reward);
            numberSeekBar = (NumberSeekBar_Two) itemView.findViewById(R.id.numberprogress);
            tv_biditem_status = (TextView) itemView.findViewById(R.id.tv_biditem_status);
            first_view = itemView.findViewById(R.id.first_view);
            tv_prorate_plus = (TextView) itemView.findViewById(R.id.tv_prorate_plus);
            tv_bid_excellent = (TextView) itemView.findViewById(R.id.tv_bid_excellent);
            mListener = mlistener;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // getAdapterPosition can be RecyclerView.NO_POSITION while the holder is being
                // removed or the data is pending a layout.
                mListener.onItemClick(v, getAdapterPosition());
            }
        }
    }

    /**
     * Holds only the footer's text view, which onBindViewHolder updates from the loading state.
     */
    class FooterHodler extends RecyclerView.ViewHolder {

        TextView footer_textView;

        public FooterHodler(View itemView) {
            super(itemView);
            footer_textView = (TextView) itemView.findViewById(R.id.text_more);
        }
    }


}
