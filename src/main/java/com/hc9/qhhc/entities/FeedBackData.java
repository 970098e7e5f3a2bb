package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * 意见反馈
 */
public class FeedBackData extends BaseData<FeedBackData> implements Serializable {

}
