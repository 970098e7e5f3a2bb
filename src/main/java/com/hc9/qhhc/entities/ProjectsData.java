/*
 * Project list response holding Bid entries on top of the fields inherited from BaseData.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;
import java.util.List;

/**
 * 投资项目列表
 */
public class ProjectsData extends BaseData<ProjectsData> implements Serializable {

	private static final long serialVersionUID = -2268912307884458311L;

	private List<Bid> list; // 标的列表

	public List<Bid> getList() {
		return list;
	}
}
