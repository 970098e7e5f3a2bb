/*
 * Help-centre entry that pairs a question title with an HTML answer, both read through getters
 * only.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 帮助中心条目
 */
public class MyHelpItem implements Serializable {

	private static final long serialVersionUID = 2050282155385056285L;

	private String title; // 问题
	private String content; // 解答(HTML)

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
