/*
 * Describes one investment entry: investor name, tranche type code, amount and time. A helper
 * turns a type code into its Chinese label.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 投标记录
 */
public class InvestRecord  implements Serializable {


	/**
	 * These are the three codes expected in loanType; getLoanTypeString maps each one to its
	 * label.
	 */
	public static final int FIRST = 1;//优先
	public static final int MIDDLE = 2;//夹层
	public static final int LAST = 3;//劣后

	/**
	 * 投标记录实体（投资记录列表实体）
	 */
	private static final long serialVersionUID = 2348151964893452458L;
	
	protected String  name; //投资人姓名
	protected int     loanType; //投资类型   1、优先   2、夹层   3、劣后
	protected float   tenderMoney; //投资金额
	/**
	 * The time is kept as a string exactly as received; nothing here parses it.
	 */
	protected String  tenderTime; //投资时间
	
	
	/**
	 * Maps the code that is passed in, not this object's loanType field. For example,
	 * getLoanTypeString(2) gives 夹层, and any code outside 1 to 3, such as 0 or 4, gives 类型错误. To
	 * get this record's own label, pass getLoanType().
	 */
	public String getLoanTypeString(int loanType){
		String type;
		switch (loanType){
			case FIRST:
				type = "优先";
				break;
			case MIDDLE:
				type = "夹层";
				break;
			case LAST:
				type = "劣后";
				break;
			default:
				type = "类型错误";
				break;
		}
		return type;

	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getLoanType() {
		return loanType;
	}
	public void setLoanType(int loanType) {
		this.loanType = loanType;
	}
	public float getTenderMoney() {
		return tenderMoney;
	}
	public void setTenderMoney(float tenderMoney) {
		this.tenderMoney = tenderMoney;
	}
	public String getTenderTime() {
		return tenderTime;
	}
	public void setTenderTime(String tenderTime) {
		this.tenderTime = tenderTime;
	}
	@Override
	public String toString() {
		return "InvestRecord [name="
				+ name + ", loanType=" + loanType + ", tenderMoney="
				+ tenderMoney + ", tenderTime=" + tenderTime + "]";
	}
}
