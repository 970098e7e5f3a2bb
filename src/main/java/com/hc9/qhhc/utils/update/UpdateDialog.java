/*
 * Builds and shows a one-off update dialog from a layout: the content text, a cancel button that
 * only dismisses, and an update button that opens the download address through a view intent and
 * then dismisses.
 */
package com.hc9.qhhc.utils.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hc9.qhhc.R;

/**
 * 版本更新提示框：显示更新内容，“立即更新”用浏览器打开下载地址（不在应用内下载）
 */
public class UpdateDialog {

    /**
     * @param context 页面
     * @param content 更新内容
     * @param downloadUrl 下载地址
     */
    public static void show(final Context context, String content, final String downloadUrl) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(R.layout.dialog_update);
        // Taps outside do not close it. Back still can, because cancelable keeps its default
        // value.
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_update_content = (TextView) dialog.findViewById(R.id.tv_update_content);
        Button btn_update_cancle = (Button) dialog.findViewById(R.id.btn_update_cancle);
        Button btn_update_ok = (Button) dialog.findViewById(R.id.btn_update_ok);
        tv_update_content.setText(content);

        btn_update_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_update_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uri.parse accepts any string. If no installed app handles the resulting intent,
                // startActivity throws.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
