/*
 * Builds a mail, SMS or client Intent from the text, title and link and reports to the listener.
 * Unlike UMeng's service, it sends no image, because withMedia ignores it.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for UMeng share's ShareAction (the share service cannot be had here): hands the text to the
 * platform's own app through a system Intent (mail, SMS, or the platform's client) and reports the
 * outcome to the listener.
 */
public class ShareAction {

    private final Activity activity;
    private String text = "";
    private String title = "";
    private String targetUrl = "";
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        String body = targetUrl.length() == 0 ? text : text + " " + targetUrl;
        Intent intent;
        if (platform == SHARE_MEDIA.EMAIL) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            intent.putExtra(Intent.EXTRA_TEXT, body);
        } else if (platform == SHARE_MEDIA.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", body);
        } else {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TITLE, title);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.setPackage(platform.getClientPackage());
        }
        try {
            if (!UMShareAPI.isInstalled(activity, platform)) {
                throw new ActivityNotFoundException(platform + " is not installed");
            }
            activity.startActivity(intent);
            if (listener != null) {
                listener.onResult(platform);
            }
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
        }
    }
}
