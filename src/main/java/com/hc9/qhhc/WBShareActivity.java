package com.hc9.qhhc;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * 
 * @ClassName: WBShareActivity
 * @Description: 实现新浪微博分享 需要重写 WBShareCallBackActivity
 */
public class WBShareActivity extends WBShareCallBackActivity {}
