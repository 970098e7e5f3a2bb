/*
 * Holds the server endpoint addresses the app calls. Each full address is one private base string
 * joined to a path, either directly or through an extra "app/" segment. Many endpoints come as a
 * pair: a relative path constant ending in _END, and the absolute address built from it, so
 * callers can use whichever form they need. The static getters at the end only hand back constants
 * already defined here. Every string and int is a compile-time constant, so javac copies the value
 * into any class that reads a field directly, and changing the base means recompiling those
 * callers; callers that use a getter read the value compiled into this class.
 */
package com.hc9.qhhc.configuration;

public class URL {


	/**
	 * Relative path for card removal, combined below with the base and "app/" to form
	 * DELETE_BANK_CARD. Because it is a constant declared before that use, declaring it at the top
	 * of the class is harmless.
	 */
	public static final String DELETE_BANK_CARD_END = "unbindBankCard";

	/**
	 * Ends in a slash and no appended path starts with one, so this trailing slash is the only
	 * separator between host and path. For example, base + "loginrel/login" yields the base
	 * followed directly by loginrel/login; dropping the slash would run the host into the path.
	 */
	private static final String BACK_SERVER_URL = "https://mobile.lender.example/";



	/**
	 * Base plus "app/". The constants below spell out BACK_SERVER_URL + "app/" again rather than
	 * reusing this field, so editing this prefix does not change any of them.
	 */
	public static final String APP_BASE_SPECIFIC_URL = BACK_SERVER_URL+"app/";


	public static final String LOGIN =BACK_SERVER_URL +"loginrel/login";
	public static final String REGISTER =BACK_SERVER_URL +"loginrel/registration";

	// 首页
	public static final String HOME =BACK_SERVER_URL +"app/initIndexV2";
	// 我的
	public static final String MY_BIDS_END = "myLoansign";
	/**
	 * Pattern for the "app/" group: full address = base + "app/" + the _END value, e.g. base +
	 * "app/" + "myLoansign".
	 */
	public static final String MY_BIDS =BACK_SERVER_URL +"app/"+MY_BIDS_END;
	// 红包
	public static final String RED_PACKET_END = "myRedRecord";
	public static final String RED_PACKET =BACK_SERVER_URL +"app/"+RED_PACKET_END;
	// 加息券
	public static final String RAISE_INTEREST_END = "myInterestCoupons";
	public static final String RAISE_INTEREST =BACK_SERVER_URL +"app/"+RAISE_INTEREST_END;

	// 资金记录
	public static final String FUND_RECORD_END = "fundsflow";
	public static final String FUND_RECORD =BACK_SERVER_URL +"app/"+FUND_RECORD_END;


	// 推荐二维码
	public static final String RECOMMEND_QRCODE_END =  "sdkuserinfo/QRcode?";
	/**
	 * The path already ends in "?", so a query string can be appended straight after it, e.g.
	 * adding "a=1" gives ...QRcode?a=1. Unlike the red packet or recommend entries, no "app/"
	 * segment is inserted here.
	 */
	public static final String RECOMMEND_QRCODE =BACK_SERVER_URL +RECOMMEND_QRCODE_END;

	// 推荐详情
	public static final String RECOMMEND_END = "nowRecommend";
	public static final String RECOMMEND =BACK_SERVER_URL +"app/"+ RECOMMEND_END;

	/**
	 * The full address below adds "app/" in front of this path, so the _END value alone is not a
	 * complete path under the base.
	 */
	public static final String PERSONAL_INFORMATION_END = "userInfo";
	public static final String PERSONAL_INFORMATION = BACK_SERVER_URL + "app/" + PERSONAL_INFORMATION_END;
	public static final String PERSONAL_CENTER = BACK_SERVER_URL + "app/personalInformation";
	/**
	 * This and ENTER_Transaction_PASSWORD hold the same path; this one is absolute, the next is
	 * only the relative part with no base.
	 */
	public static final String PERSONAL_Transaction_PASSWORD = BACK_SERVER_URL+"sdkuserinfo/updateTranPassword";
	public static final String ENTER_Transaction_PASSWORD = "sdkuserinfo/updateTranPassword";

	/**
	 * The bankcard endpoints have no _END partner and are absolute. URL_sendSmsCodeForBindCard
	 * carries exactly the same string as SEND_BAOFOOSMS_CODE further down, so the two are
	 * interchangeable.
	 */
	public static final String URL_bind_Card =BACK_SERVER_URL + "bankcard/bindBankCard";
	public static final String URL_queryProvinceAndBankList = BACK_SERVER_URL + "bankcard/queryProvinceAndBankList";
	public static final String URL_queryCityListByProvinceId = BACK_SERVER_URL + "bankcard/queryCityListByProvinceId";
	public static final String URL_sendSmsCodeForBindCard = BACK_SERVER_URL + "bankcard/sendSmsCodeForBindCard";
	public static final String URL_bindAndUnbindCard = BACK_SERVER_URL + "bankcard/bindAndUnbindCard";


	/**
	 * Card add and delete share the "app/" prefix and differ only in their _END value.
	 */
	public static final String ADD_BANK_CARD_END = "bindBankCard";
	public static final String ADD_BANK_CARD = BACK_SERVER_URL+"app/"+ADD_BANK_CARD_END;
	public static final String DELETE_BANK_CARD = BACK_SERVER_URL+"app/"+DELETE_BANK_CARD_END;

	public static final String SEND_BANK_CODE_END = "bankSendSmsCode";
	public static final String SEND_BANK_CODE = BACK_SERVER_URL+"app/"+SEND_BANK_CODE_END;


	public static final String RESET_PWD =BACK_SERVER_URL  +"sdkuserinfo/findPasswordV2";


	//获取完善个人信息跳转到汇付开户的页面接口
	public static final String  huiFuAccount_URL= BACK_SERVER_URL  +"huiFuAccount/toHuiFuAccount";

	//获取开通汇付的个人信息用作验证的接口
	public static final String  huiFu_validCardId_URL = BACK_SERVER_URL  +"huiFuAccount/validCardId";

	//获取已开通汇付的个人信息已经开户的银行卡信息
	public static final String huiFu_bankcard_URL = BACK_SERVER_URL  +"userFund/getBankCardMsg";

	//自动认领返回借款人信息
	public static final String after_bad_URL = BACK_SERVER_URL  +"loginrel/updateOrgPersonFlag";

	//我的提现列表
	public static final String withdraw_list_URL = BACK_SERVER_URL  +"sdkuserinfo/myWithdrawCardList";

	//立即提现
	public static final String withdraw_money_list_URL = BACK_SERVER_URL  +"sdkuserinfo/queryLatestWithdrawCard";


	//资金流水
	public static final String Fund_Flow_HuiFu_URL = BACK_SERVER_URL  +"app/fundFlowHuiFu";

	//提现充值页面打开提现界面
	public static final String huiFu_WithdrawCashPage_URL = BACK_SERVER_URL  +"userFund/openWithdrawCashPage";

	//信息中心
	public static final String Um_Message_url = BACK_SERVER_URL  +"msgtips/queryMessageList";


	//信息中心通知里的详情
	public static final String Notifiy_url_Details = BACK_SERVER_URL  +"msgtips/queryArticleDetailById";

	//bid 还款计划
	public static final String URL_myLoansign = BACK_SERVER_URL  +"repaymentRel/queryRepaymentListByLoanId";

	//我的理财
	public static final String My_Money_url = BACK_SERVER_URL  +"app/myFinance";

	//未读消息数
	public static final String Um_Message_number_url = BACK_SERVER_URL  +"msgtips/queryUnReadMsgNum";

	//我的收益统计
	public static final String My_Commissiondetail = BACK_SERVER_URL  +"sdkuserinfo/queryBonusDetailList";

	//更新消息的已读状态
	public static final String Um_Message_update_status_url = BACK_SERVER_URL  +"msgtips/updateMsgReadStatusById";


	//我的收益排行
	public static final String My_commission_ranking = BACK_SERVER_URL  +"sdkuserinfo/queryBonusRankListV2";

	//收益明细列表
	public static final String My_commissiondetail_list = BACK_SERVER_URL  +"sdkuserinfo/queryBonusDetailListV2";

	//个人中心全新版本之推荐界面
	public static final String My_finpage_information = BACK_SERVER_URL  +"sdkuserinfo/queryRecommendListV2";

	//我的推荐
	public static final String My_Recommendation = BACK_SERVER_URL  +"sdkuserinfo/queryRecommendList";


	//邀请明细列表
	public static final String My_query_People_List = BACK_SERVER_URL  +"sdkuserinfo/queryPeopleListV2";

	//好友投资列表
	public static final String My_investment_details_list = BACK_SERVER_URL  +"sdkuserinfo/queryFriendInvestListV2";

	//所有消息状态更新为已读
	public static final String Um_Message_all_status_url = BACK_SERVER_URL  +"msgtips/updateAllMsgReadStatus";



	//加入反馈
	public static final String feedback_url = BACK_SERVER_URL  +"sdkuserinfo/feedBack";



	//我的理财理财列表
	public static final String  My_queryRepayment_list = BACK_SERVER_URL  +"repaymentRel/queryRepaymentListV2";

	/**投资详情里选择还款方式提示跳转的页面*/
	public static final String My_repayMentSchedule_url = BACK_SERVER_URL  +"app/repayMentSchedule";
	/**待收明细里的还款计划*/
	public static final String My_investDetail_url = BACK_SERVER_URL  +"app/investDetail";
	/**待收明细还款中的详情列表*/
	public static final String MyFinanceDetail_url = BACK_SERVER_URL  +"app/myFinanceDetail";

	//债权明细
	public static final String friendDueMoney_url = BACK_SERVER_URL  +"app/friendDueMoney";


	//平台数据
	public static final String InitPlatformData_URL = BACK_SERVER_URL  +"app/InitPlatformData";
	
	//新手专享标公告
	public static final String New_standard_notice_URL = BACK_SERVER_URL  +"loansign/loansignAdvance";
	
	//平台最新动态
	public static final String news_URL = BACK_SERVER_URL  +"app/getArticleList";
	
	//专享标投标
    public static final String LoansignByIdV2_url = BACK_SERVER_URL  +"app/getLoansignByIdV2";
    
    //帮助与反馈
    public static final String help_webview_url = BACK_SERVER_URL  +"sdkuserinfo/helpCenterV2";
    
    //每月生日有礼活动详情
    public static final String personal_birthday_URL = BACK_SERVER_URL  +"activity/birthdayGiftReceive";

	//更新生日券提示状态
	public static final String updateCouponTipFlag_birthday_URL = BACK_SERVER_URL  +"activity/updateCouponTipFlag" ;

	/**
	 * This _END already includes its own folder segment, so the full address below appends it
	 * directly to the base with no "app/". Before reusing an _END constant, check how its full
	 * address is built, because the two patterns are mixed throughout.
	 */
	public static final String SEND_EMAIL_CODE_END = "sdksmsemail/sendMailCode";
	public static final String SEND_EMAIL_CODE =BACK_SERVER_URL+ SEND_EMAIL_CODE_END;

	public static final String BIND_EMAIL_END = "sdksmsemail/bindingMail";
	public static final String BIND_EMAIL =BACK_SERVER_URL+ BIND_EMAIL_END;


	public static final String ID_VERIFICATION_END = "IDCardVerified";
	public static final String ID_VERIFICATION = BACK_SERVER_URL+"app/"+ID_VERIFICATION_END;

	// 查询银行卡
	public static final String QUERY_BANK_LIST_END = "userFund/userBankCardList";
	/**
	 * Built like the email entries: base plus a path that already names its folder.
	 */
	public static final String QUERY_BANK_LIST =BACK_SERVER_URL + QUERY_BANK_LIST_END;

	// 充值
	public static final String RECHARGE_END = "recharge";
	/**
	 * Built like the app group: base + "app/" + "recharge".
	 */
	public static final String RECHARGE =BACK_SERVER_URL +"app/"+ RECHARGE_END;

	// 提现
	public static final String WITHDRAW_END = "sdkwithdraw/doWithdraw";
	/**
	 * Base plus "sdkwithdraw/doWithdraw"; the withdraw path carries its own folder.
	 */
	public static final String WITHDRAW =BACK_SERVER_URL + WITHDRAW_END;
	//校验密码
	public static final String RESETPWD = BACK_SERVER_URL + "sdkuserinfo/checkPassword";

	// 查询余额
	public static final String QUERY_BALANCE_END = "sdkuserinfo/queryBalance";
	/**
	 * ENTER_Account_Balance below resolves to exactly this same string, so code comparing
	 * addresses will treat the two as equal.
	 */
	public static final String QUERY_BALANCE =BACK_SERVER_URL + QUERY_BALANCE_END;

	//宝付查询余额
	public static final String ENTER_Account_Balance = BACK_SERVER_URL+"sdkuserinfo/queryBalance";

	// 查询费率
	public static final String QUERY_FEE_END = "queryFee";
	/**
	 * Base + "app/" + "queryFee".
	 */
	public static final String QUERY_FEE =BACK_SERVER_URL + "app/"+QUERY_FEE_END;

	//宝付
	public static final String ENTER_BAOFOO_URL = "baofuaccount/openBaoFuAccount";
	/**
	 * Despite its _URL suffix, ENTER_BAOFOO_URL is only the relative path; this field is the
	 * absolute address built from it.
	 */
	public static final String ENTER_baofoourl =BACK_SERVER_URL + ENTER_BAOFOO_URL;


	// 进入购买页
	public static final String ENTER_PURCHASE_END = "invest/toPurchase";
	/**
	 * Purchase entry page and the bid purchase call share the "invest/" folder and are both
	 * absolute.
	 */
	public static final String ENTER_PURCHASE =BACK_SERVER_URL + ENTER_PURCHASE_END;

	// 可用的红包
	public static final String AVAILABLE_RED_PACKET_FOR_SPECIFIC_MONEY_END = "availableRed";
	/**
	 * Red packet and raise interest availability both sit under "app/" and are built like the app
	 * group.
	 */
	public static final String AVAILABLE_RED_PACKET_FOR_SPECIFIC_MONEY =BACK_SERVER_URL +"app/"+ AVAILABLE_RED_PACKET_FOR_SPECIFIC_MONEY_END;

	// 可用的加息券
	public static final String AVAILABLE_RAISE_INTEREST_PACKET_FOR_SPECIFIC_MONEY_END = "availableHikeTicket";
	public static final String AVAILABLE_RAISE_INTEREST_PACKET_FOR_SPECIFIC_MONEY =BACK_SERVER_URL +"app/"+ AVAILABLE_RAISE_INTEREST_PACKET_FOR_SPECIFIC_MONEY_END;

	// 投标购买
	public static final String PURCHASE_BID_END = "invest/purchase";
	public static final String PURCHASE_BID =BACK_SERVER_URL + PURCHASE_BID_END;

	// 找标
	public static final String FIND_BID_END = "updateLoansignStatus";
	/**
	 * Base + "app/" + "updateLoansignStatus".
	 */
	public static final String FIND_BID =BACK_SERVER_URL +"app/"+ FIND_BID_END;

	// 注册
	public static final String ENTER_REGISTER_END = "toRegister";
	public static final String ENTER_REGISTER =BACK_SERVER_URL + "app/"+ENTER_REGISTER_END;

	//绑卡短信验证码
	public static final String SEND_BAOFOOSMS_CODE = BACK_SERVER_URL  + "bankcard/sendSmsCodeForBindCard";

	//忘记密码短信验证码
	public static final String SEND_SMS_FORGETPWD_CODE = BACK_SERVER_URL + "sdksmsemail/findPasswordSmsCode";
	//注册添加验证码
	public static final String SEND_SMS_Register_CODE = BACK_SERVER_URL + "sdksmsemail/sendRegisterSmsCode";

	//重置密码短信验证码
	public static final String My_ForgetPWD_SMSCode_Verification = BACK_SERVER_URL + "sdksmsemail/smsCodeValidate";

	//更新密码
	public static final String SEND_UpdatePwd =BACK_SERVER_URL + "sdkuserinfo/updatePasswordV2";

	//更新交易密码短信验证码
	public static final String SEND_SMS_TranPass_PASSWORD =BACK_SERVER_URL + "sdksmsemail/updateTranPassSmsCode";

	//提现短信验证码
	public static final String SEND_SMS_WITHDRAW_CODE = BACK_SERVER_URL + "sdksmsemail/sendWithdrawSmsCode";

	//购买标的时发送短信验证码
	public static final String SEND_SMS_Subscription_Code=BACK_SERVER_URL + "sdksmsemail/purchaseSmsCode";

	//更新登陆密码短信验证码
	public static final String SEND_SMS_UPDATE_PASSWORD =BACK_SERVER_URL + "sdksmsemail/updatePasswordSmsCode";


	// 关于我们
	public static final String ABOUT_US_END = "aboutUs";
	/**
	 * Base + "app/" + "aboutUs".
	 */
	public static final String ABOUT_US =BACK_SERVER_URL + "app/"+ABOUT_US_END;


	// 栏目列表
	public static final String INVESET_BANNER = BACK_SERVER_URL + "app/initInvest";

	// 标列表
	public static final String INVESET_PROJECTS = BACK_SERVER_URL + "app/pageInvest";

	// 标的详情
	public static final String BID_PROJECT_DETAIL = BACK_SERVER_URL + "app/projectDetail";
	// 风控措施
	public static final String BID_RISK_CONTROL = BACK_SERVER_URL + "app/windcontrol";
	// 标的图片展示
	public static final String BID_PIC_SHOW = BACK_SERVER_URL + "app/picturesDisclosure";
	// 标的投资记录
	public static final String BID_INVEST_RECORD = BACK_SERVER_URL + "app/investmentRecord";

	// 奖品列表
	public static final String WINNING_RECORD = BACK_SERVER_URL+"sdkuserinfo/queryPrizeList";

	// 资产详情
	public static final String ASSET_DETAILS_END = "sdkuserinfo/assetDetailsV2";
	/**
	 * Appended directly to the base; the _END value already contains its "sdkuserinfo/" folder.
	 */
	public static final String ASSET_DETAILS = BACK_SERVER_URL + ASSET_DETAILS_END;

	//请求方式
	public static final int GET_REQUEST = 0; //获取请求
	/**
	 * The two request method codes are distinct ints, 0 and 1. Nothing in this class reads them;
	 * callers compare a method choice against these values.
	 */
	public static final int POST_REQUEST = 1;  //提交请求

	//启动动画
	public static final String ENTER_Start_Img =BACK_SERVER_URL +"loginrel/getStartAdvertiseImage";

	//启动时更新APP的时候调用的接口
	public static final String Update_App_URL =BACK_SERVER_URL +"loginrel/getUpdateAppContent";

	//首页事件活动列表
	public static final String Activity_app_URL = BACK_SERVER_URL+"activity/getActivityList";

	//宝付充值
	public static final String URL_BAOFOO_GATEWAY_TEST = BACK_SERVER_URL+"recharge/doRecharge";

	/**
	 * Absolute address under the "app/" prefix, with no _END partner.
	 */
	public static final String Payment_inquiry_url= BACK_SERVER_URL+"app/repartmentSel";

	//充值记录页面历史提现记录
	public static final String Query_huiFuFlow_URL = BACK_SERVER_URL  +"app/huiFuFlow";

	//首页公告
	public static final String Notifiy_url = BACK_SERVER_URL+"msgtips/queryNoticeArticleList";

	/**
	 * Returns the address ending in "app/personalInformation", not PERSONAL_INFORMATION; that one
	 * ends in "app/userInfo" and is returned by getUserInfoURL.
	 */
	public static String getPersonalCenterURL() {
		return PERSONAL_CENTER;
	}

	/**
	 * Returns the absolute asset details address, built from ASSET_DETAILS_END with no "app/"
	 * segment.
	 */
	public static String getAssetDetaildURL() {
		return ASSET_DETAILS;
	}

	/**
	 * Getters from here on each return a single existing constant unchanged. They add no checks or
	 * building logic, and none of them returns null.
	 */
	public static String getMyBidsURL() {
		return MY_BIDS;
	}

	public static String getRedPacketURL() {
		return RED_PACKET;
	}

	public static String getRaiseInterestURL() {
		return RAISE_INTEREST;
	}

	public static String getFundRecordURL() {
		return FUND_RECORD;
	}

	public static String getRecommendURL() {
		return RECOMMEND;
	}

	/**
	 * The returned address ends in "?", so the caller must append only the query parameters.
	 */
	public static String getRecommendQRcodeURL() {
		return RECOMMEND_QRCODE;
	}

	public static String getUserInfoURL() {
		return PERSONAL_INFORMATION;
	}

	/**
	 * Returns the absolute form, PERSONAL_Transaction_PASSWORD, rather than the relative
	 * ENTER_Transaction_PASSWORD.
	 */
	public static String getTransactionPassword() {
		return PERSONAL_Transaction_PASSWORD;
	}

	public static String getSendEmailCodeURL() {
		return SEND_EMAIL_CODE;
	}

	public static String getBindEmailCodeURL() {
		return BIND_EMAIL;
	}

	/**
	 * Returns base + "app/" + "bankSendSmsCode".
	 */
	public static String getSendBankCodeURL() {
		return SEND_BANK_CODE;
	}

	public static String getIdVerificationURL() {
		return ID_VERIFICATION;
	}

	/**
	 * Returns base plus "userFund/userBankCardList", with no "app/" segment.
	 */
	public static String getBankListURL() {
		return QUERY_BANK_LIST;
	}

	public static String getAddBankCardURL() {
		return ADD_BANK_CARD;
	}

	public static String getDeleteBankCardURL() {
		return DELETE_BANK_CARD;
	}

	public static String getRechargeURL() {
		return RECHARGE;
	}

	/**
	 * Returns base plus "sdkwithdraw/doWithdraw".
	 */
	public static String getWithdrawURL() {
		return WITHDRAW;
	}

	public static String getQueryBalanceURL() {
		return QUERY_BALANCE;
	}

	public static String getQueryFeeURL() {
		return QUERY_FEE;
	}

	public static String getEnterPurchaseURL() {
		return ENTER_PURCHASE;
	}

	public static String getAvailableRedPacketURL() {
		return AVAILABLE_RED_PACKET_FOR_SPECIFIC_MONEY;
	}

	public static String getAvailableRaiseInterestURL() {
		return AVAILABLE_RAISE_INTEREST_PACKET_FOR_SPECIFIC_MONEY;
	}

	public static String getPurchaseBidURL() {
		return PURCHASE_BID;
	}

	public static String getFindBidURL() {
		return FIND_BID;
	}

	public static String getAboutUsURL() {
		return ABOUT_US;
	}

	public static String getEnterRegisterURL() {
		return ENTER_REGISTER;
	}

	/**
	 * Returns the absolute ENTER_baofoourl, not the relative ENTER_BAOFOO_URL.
	 */
	public static String getEnterBaofooURL() {
		return ENTER_baofoourl;
	}

	/**
	 * The getters from here return the bankcard group, which are absolute addresses without _END
	 * partners.
	 */
	public static String getURL_queryProvinceAndBankList() {
		return URL_queryProvinceAndBankList;
	}

	/**
	 * Returns URL_queryCityListByProvinceId despite the repeated URL_ in the method name.
	 */
	public static String getURL_URL_queryCityListByProvinceId() {
		return URL_queryCityListByProvinceId;
	}

	/**
	 * Returns the same string as SEND_BAOFOOSMS_CODE.
	 */
	public static String getURL_sendSmsCodeForBindCard() {
		return URL_sendSmsCodeForBindCard;
	}

	/**
	 * Returns the combined bind and unbind address. It is separate from DELETE_BANK_CARD, which
	 * lives under "app/".
	 */
	public static String getURL_bindAndUnbindCard() {
		return URL_bindAndUnbindCard;
	}

}
