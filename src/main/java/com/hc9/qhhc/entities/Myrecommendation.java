package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 我推荐的人
 */
public class Myrecommendation implements Serializable {

	private static final long serialVersionUID = -4450270393669679400L;

	private int userId; // 被推荐人的用户id
	private String name; // 名字
	private String registerTime; // 注册时间
	/**
	 * A double, so format it before display.
	 */
	private double bonusMoney; // 为我带来的佣金

	public int getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getRegisterTime() {
		return registerTime;
	}

	public double getBonusMoney() {
		return bonusMoney;
	}
}
