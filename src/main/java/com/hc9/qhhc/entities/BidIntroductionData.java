/*
 * Response for the project introduction. The entries sit in getData().getProjectDetail(), which is
 * null when the server omits them.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 项目介绍
 */
public class BidIntroductionData extends BaseData<BidIntroductionData> implements Serializable {

	private static final long serialVersionUID = -6042974039278761929L;

	private List<ProjectDetail> projectDetail; // 项目介绍条目

	public List<ProjectDetail> getProjectDetail() {
		return projectDetail;
	}
}
