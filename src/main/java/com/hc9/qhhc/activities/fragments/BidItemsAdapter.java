/*
 * Binds a list of Bid entries to list rows, each showing the title, yield, term, minimum
 * investment, total loan, interest method and an activity reward icon. All methods share the list
 * mData. Every public update method calls notifyDataSetChanged so getView redraws the rows:
 * updateMore for paging, updateBid for one entry and resetData for the whole list. getView reuses
 * each row view's ViewHolder, which is stored in the view's tag.
 */
package com.hc9.qhhc.activities.fragments;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hc9.qhhc.R;
import com.hc9.qhhc.configuration.Configuration;
import com.hc9.qhhc.entities.Bid;
import com.hc9.qhhc.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BidItemsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater = null;
	private List<Bid> mData;

	public BidItemsAdapter(Context context, List<Bid> data) {
		if (context != null)
			mContext = context;
		if (data != null)
			mData = data;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Page 1 replaces the list with moreData itself, and later pages append to the current list. A
	 * null moreData changes nothing and triggers no redraw. The empty ArrayList created when mData
	 * is null only matters for the append path.
	 */
	public void updateMore(int currentPage, List<Bid> moreData) {
		if (moreData != null) {
			if (mData == null)
				mData = new ArrayList<Bid>();
			if (currentPage == 1) {
				mData = moreData;
			} else {
				mData.addAll(moreData);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * 按 id 找到列表中已有的标的并更新其内容
	 */
	public void updateBid(Bid btm) {
		// Fields are copied onto the existing instance rather than swapping in btm, so the row
		// keeps its position. If no entry has the same id, nothing changes and no redraw happens.
		if (btm != null) {
			Bid mBid = findSameIdBid(btm);
			if (mBid != null) {
				mBid.setCalculateInterestWay(btm.getCalculateInterestWay());
				mBid.setId(btm.getId());
				mBid.setIssueLoan(btm.getIssueLoan());
				mBid.setLoanUnit(btm.getLoanUnit());
				mBid.setName(btm.getName());
				mBid.setPriority(btm.getPriority());
				mBid.setRemonth(btm.getRemonth());
				mBid.setRestMoney(btm.getRestMoney());
				mBid.setStatus(btm.getStatus());
				mBid.setStrLoanUnit(btm.getStrLoanUnit());
				mBid.setType(btm.getType());
				mBid.setActivityFlag(btm.getActivityFlag());
				mBid.setActivityStatus(btm.getActivityStatus());
				mBid.setInvestProgress(btm.getInvestProgress());
				mBid.setPrioRestMoney(btm.getPrioRestMoney());
				mBid.setMidRestMoney(btm.getMidRestMoney());
				mBid.setAfterRestMoney(btm.getAfterRestMoney());
				
				LogUtils.log("更新标的进度mBid.getInvestProgress()===" + btm.getInvestProgress());
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Linear scan that returns the first entry whose id equals btm's by ==. It returns null when
	 * the list is null or empty.
	 */
	private Bid findSameIdBid(Bid btm) {
		if (mData != null && !mData.isEmpty()) {
			Iterator<Bid> iterator = mData.iterator();
			while (iterator.hasNext()) {
				Bid b = iterator.next();
				if (b.getId() == btm.getId()) {
					return b;
				}
			}
		}
		return null;
	}

	/**
	 * A null list is ignored, so the old rows stay on screen.
	 */
	public void resetData(List<Bid> allData) {
		if (allData != null) {
			mData = allData;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Bid getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the entry's hashCode, not from its bid id.
		return mData == null ? 0 : mData.get(position).hashCode();
	}

	public static class ViewHolder {
		public TextView name;
		public TextView earnNumber;
		public TextView deadLine;
		public TextView startMoney;
		public TextView bidSize;
		public TextView earnMethod;
		private TextView tv_Time_Type;
		private TextView tv_Loan_term;
		private ImageView image_bid_rewardd;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is only filled when a new row is inflated. Recycled rows take the holder stored
		// in their tag instead.
		ViewHolder vh = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bid_item, null);
			vh.name = (TextView) convertView
					.findViewById(R.id.tv_bid_project_name);// 标题
			vh.earnNumber = (TextView) convertView
					.findViewById(R.id.tv_earn_number);// 年化收益
			vh.deadLine = (TextView) convertView
					.findViewById(R.id.tv_receipt_time);// 借款期限
			vh.startMoney = (TextView) convertView
					.findViewById(R.id.tv_start_money);// 起投金额
			vh.bidSize = (TextView) convertView.findViewById(R.id.tv_bid_size);// 借款总额
			vh.earnMethod = (TextView) convertView
					.findViewById(R.id.tv_bid_earn);// 利息收益计算方式
			vh.tv_Time_Type = (TextView)convertView.findViewById(R.id.tv_Time_Type);//借款期限： 月/季度/
			vh.tv_Loan_term = (TextView)convertView.findViewById(R.id.tv_Loan_term);//借款期限/期限
			
			vh.image_bid_rewardd = (ImageView) convertView.findViewById(R.id.image_bid_reward);//活动奖励图标
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// For the yield, priority is scaled by 100 before formatting, so 0.085 becomes 8.5.
		Bid mBid = getItem(position);

		// 标题
		vh.name.setText(mBid.getName());

		// 年化收益利率
		vh.earnNumber.setText(""
				+ Configuration.formatDouble(1,
						Float.valueOf(mBid.getPriority() * 100.0F)));

		// 借款期限
		vh.deadLine.setText("" + mBid.getRemonth());

		// 期限的期（月/季度等）
		switch (mBid.getType()) {
		// The type picks the unit shown after the term: 1 shows quarters, 2 months and 3 days.
		case 1:// 季度
			vh.tv_Time_Type.setText("个季度");
			vh.tv_Loan_term.setText("借款期限");
			break;
		case 2:// 月
			vh.tv_Time_Type.setText("个月");
			vh.tv_Loan_term.setText("借款期限");
			break;
		case 3://天
			vh.tv_Time_Type.setText("天");
			vh.tv_Loan_term.setText("借款期限");
			break;
		// Any other type leaves both labels with the text they already had, which for a recycled
		// row is the previous entry's text.
		default:
			break;
		}

		// 起投金额
		vh.startMoney.setText("" + mBid.getLoanUnit());

		// 借款总额
		DecimalFormat df = new DecimalFormat("#,##0.00");
		// The total loan is formatted with grouping and two decimals and gets 元 appended, so
		// 1234567 shows as 1,234,567.00元.
		vh.bidSize.setText(df.format(mBid.getIssueLoan()) + "元");

		// 利息收益计算方式
		vh.earnMethod.setText(mBid.getCalculateInterestWay());
		
		// 显示活动奖励图标
		if (mBid.getActivityFlag() == 1) {// 该标的参加了活动
			// The reward icon shows only when both the activity flag and the activity status are
			// 1. Every other case hides it, which also clears an icon left on a recycled row.
			if (mBid.getActivityStatus() == 1) {
				vh.image_bid_rewardd.setVisibility(View.VISIBLE);
			} else {
				vh.image_bid_rewardd.setVisibility(View.GONE);
			}
		} else {// 该标的没参加活动
			vh.image_bid_rewardd.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
