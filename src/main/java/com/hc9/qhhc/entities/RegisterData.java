/*
 * The result of registration under a BaseData parent parameterised with itself. It holds a claimed
 * MyRedItem with its hasAct code, an activityFlag, tipsInfo, a UserInfo, the newer task fields,
 * and four H5 service URLs. hasAct() and hasActivityFlag() turn the two int codes into tests, and
 * every other member is a plain getter and setter. Field declarations are mixed in among the
 * methods, so scan the whole class when adding a field to toString.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

/**
 * @Description: 注册信息实体类
 */
public class RegisterData extends BaseData<RegisterData> implements Serializable {

    private static final long serialVersionUID = 4297331445730468814L;
    /**
     * Null until set, and toString prints it through MyRedItem's own toString.
     */
    protected MyRedItem actData;
    /**
     * 红包是否领取成功 ：0 成功领取 1 已领取
     */
    protected int hasAct = -1;

    /**
     * These are the same 0 and 1 codes as in PurchaseData, and the hasAct default of -1 above
     * matches neither.
     */
    public static final int HAS_ACTIVITY = 0;
    public static final int NOT_HAS_ACTIVITY = 1;

    /**
     * 是否已领取新手大礼包
     */
    protected int activityFlag = 0;

    /**
     * True only when hasAct is 0, so -1 (never set) and 1 (already claimed) both return false.
     */
    public boolean hasAct() {
        return (this.hasAct == HAS_ACTIVITY);
    }

    /**
     * True only when activityFlag is exactly 1, so the default 0 and any other value return false;
     * for example, 2 gives false.
     */
    public boolean hasActivityFlag() {
        return (this.activityFlag == 1);
    }

    /**
     * tipsInfo and userInfo have no initialiser and stay null until set.
     */
    protected String tipsInfo;

    /**
     * 用户信息
     */
    protected UserInfo userInfo;

    /* 领取新手任务，是否完成了 */
    protected int finishAllTaskFlag;

    /* 新手任务 专享活动详情 */
    protected String newerTaskActivityH5Url;

    /**
     * Returns the stored UserInfo as it is, which is null until the setter runs.
     */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public MyRedItem getActData() {
        return actData;
    }

    public void setActData(MyRedItem actData) {
        this.actData = actData;
    }

    public int getHasAct() {
        return hasAct;
    }

    public void setHasAct(int hasAct) {
        this.hasAct = hasAct;
    }

    public int getActivityFlag() {
        return activityFlag;
    }

    public void setActivityFlag(int activityFlag) {
        this.activityFlag = activityFlag;
    }

    public String getTipsInfo() {
        return tipsInfo;
    }

    public void setTipsInfo(String tipsInfo) {
        this.tipsInfo = tipsInfo;
    }

    /**
     * finishAllTaskFlag is an int here that defaults to 0, while PersonalInformationData keeps a
     * field of the same name as a String.
     */
    public int getFinishAllTaskFlag() {
        return finishAllTaskFlag;
    }

    public void setFinishAllTaskFlag(int finishAllTaskFlag) {
        this.finishAllTaskFlag = finishAllTaskFlag;
    }

    public String getNewerTaskActivityH5Url() {
        return newerTaskActivityH5Url;
    }

    public void setNewerTaskActivityH5Url(String newerTaskActivityH5Url) {
        this.newerTaskActivityH5Url = newerTaskActivityH5Url;
    }


    /**
     * 汇付
     */
    /**
     * 充值服务地址
     */
    private String h5RhargeServiceUrl;
    /**
     * 提现服务地址
     */
    private String h5WithdrawServiceUrl;

    /**
     * 汇付开户地址
     */
    protected String huiFuOpenUrl = "";
    /**
     * 汇付登陆地址
     */
    private String loginHuiFuUrl = "";

    /**
     * h5RhargeServiceUrl and h5WithdrawServiceUrl default to null, while huiFuOpenUrl and
     * loginHuiFuUrl default to empty strings, so checks on the two pairs must differ.
     */
    public String getH5RhargeServiceUrl() {
        return h5RhargeServiceUrl;
    }

    public void setH5RhargeServiceUrl(String h5RhargeServiceUrl) {
        this.h5RhargeServiceUrl = h5RhargeServiceUrl;
    }

    public String getH5WithdrawServiceUrl() {
        return h5WithdrawServiceUrl;
    }

    public void setH5WithdrawServiceUrl(String h5WithdrawServiceUrl) {
        this.h5WithdrawServiceUrl = h5WithdrawServiceUrl;
    }

    /**
     * Returns "" and not null when no open URL was ever set.
     */
    public String getHuiFuOpenUrl() {
        return huiFuOpenUrl;
    }

    public void setHuiFuOpenUrl(String huiFuOpenUrl) {
        this.huiFuOpenUrl = huiFuOpenUrl;
    }

    public String getLoginHuiFuUrl() {
        return loginHuiFuUrl;
    }

    public void setLoginHuiFuUrl(String loginHuiFuUrl) {
        this.loginHuiFuUrl = loginHuiFuUrl;
    }

    @Override
    public String toString() {
        // Prints all eleven instance fields, using the nested toString of actData and userInfo,
        // and leaves out the static constants.
        return "RegisterData [actData=" + actData + ", hasAct=" + hasAct
                + ", activityFlag=" + activityFlag + ", tipsInfo=" + tipsInfo
                + ", userInfo=" + userInfo + ", finishAllTaskFlag="
                + finishAllTaskFlag + ", newerTaskActivityH5Url="
                + newerTaskActivityH5Url + ", h5RhargeServiceUrl="
                + h5RhargeServiceUrl + ", h5WithdrawServiceUrl="
                + h5WithdrawServiceUrl + ", huiFuOpenUrl=" + huiFuOpenUrl
                + ", loginHuiFuUrl=" + loginHuiFuUrl + "]";
    }
}
