/*
 * Groups the parts of one response: banner, loan and article lists, one Brief and one
 * IndexLoanSign. Each is set and read through plain accessors, with no checks or copying. The
 * class extends BaseData typed on itself and is Serializable, so each held type must also be
 * serializable for the whole object to be written out.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeData extends BaseData<HomeData>  implements Serializable {

	private static final long serialVersionUID = 5099483197377558824L;

	protected ArrayList<Banner> bannerList;
	protected ArrayList<Bid> loanlist;
	/**
	 * Despite the list-like name, this holds one Brief object, not a collection.
	 */
	protected Brief briefList;
	protected ArrayList<Home_Announcement_Item> articleList;
	protected IndexLoanSign indexLoanSign;


	
	public ArrayList<Banner> getBannerList() {
		return bannerList;
	}

	public void setBannerList(ArrayList<Banner> bannerList) {
		this.bannerList = bannerList;
	}

	public ArrayList<Bid> getLoanlist() {
		return loanlist;
	}

	public void setLoanlist(ArrayList<Bid> loanlist) {
		this.loanlist = loanlist;
	}

	public Brief getBriefList() {
		return briefList;
	}

	public void setBriefList(Brief briefList) {
		this.briefList = briefList;
	}

	public ArrayList<Home_Announcement_Item> getArticleList() {
		return articleList;
	}

	public void setArticleList(ArrayList<Home_Announcement_Item> articleList) {
		this.articleList = articleList;
	}

	public IndexLoanSign getIndexLoanSign() {
		return indexLoanSign;
	}

	public void setIndexLoanSign(IndexLoanSign indexLoanSign) {
		this.indexLoanSign = indexLoanSign;
	}

}
