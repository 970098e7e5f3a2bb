package com.umeng.socialize.bean;

/** Stand-in for UMeng share's platform list: the platforms the app shares to, with their client's package. */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    SINA("com.sina.weibo"),
    EMAIL(null),
    SMS(null);

    private final String clientPackage;

    SHARE_MEDIA(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    /** The package of the platform's own app, or null where the system's mail or SMS app serves. */
    public String getClientPackage() {
        return clientPackage;
    }
}
