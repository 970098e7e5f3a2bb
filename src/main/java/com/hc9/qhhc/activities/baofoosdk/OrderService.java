/*
 * Background task that asks the recharge server for an order number and then opens the Baofoo
 * payment activity with it. onPreExecute shows a blocking dialog, doInBackground reads the amount
 * field and posts the form through getOrderNo, and onPostExecute either starts BaofooPayActivity
 * for result 100 or shows the failure text. orderNo and msg are written on the worker thread and
 * read in onPostExecute. userId and tokenId are taken from the application when the task is built.
 */
package com.hc9.qhhc.activities.baofoosdk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.baofoo.sdk.BaofooPayActivity;
import com.hc9.qhhc.R;
import com.hc9.qhhc.app.QHHCApplication;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import org.json.JSONObject;

/**
 * 创建支付订单的异步任务
 *
 */
@SuppressLint("SimpleDateFormat")
public class OrderService extends AsyncTask<Integer, Void, Boolean> {
    /**
     * Matched by BaoMainActivity.onActivityResult to recognise the payment result.
     */
    public static final int REQUEST_CODE_BAOFOO_SDK = 100;
    private static final String URL_OK = "0";
    private AlertDialog dialog;
    private String orderNo = null;
    /**
     * Failure text shown by onPostExecute: a validation message, the server's msg, or an
     * exception's text.
     */
    private String msg = "";
    private EditText bank_card_ed,ipt_money_ed,id_card_ed,name_ed,mobile_ed;
    private String userId = null;
    private String tokenId = null;

    private QHHCApplication qhcApplication;

    private BaoMainActivity mainActivity;

    public OrderService(BaoMainActivity mainActivity) {
        qhcApplication = (QHHCApplication) mainActivity.getApplication();
        this.mainActivity = mainActivity;
        userId = qhcApplication.getUserid();
        tokenId = qhcApplication.getTokenid();
    }

    @Override
    protected void onPreExecute() {
        // Not cancelable, so the user cannot leave the screen while the request runs;
        // onPostExecute always dismisses it.
        dialog = new AlertDialog(mainActivity) {
        };
        dialog.setMessage("正在创建宝付支付订单...");
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(Integer... params) {
        try {
            getOrderNo();
            // An empty amount or a non-success rcode leaves orderNo null, so the task fails with
            // msg explaining why.
            if (orderNo == null || orderNo.equals(""))
            {
                return false;
            }

        } catch (Exception ex) {
            System.out.println(ex);
            // Any network, I/O or JSON error, including a missing key in the response, ends up
            // here and is shown to the user through msg.
            msg = ex.toString();
            return false;
        }
        return true;
    }

    @Override
    protected void onPostExecute(Boolean isOk) {
        dialog.dismiss();
        if (isOk) {
            //将获取到的orderNo传入sdk中，直接调取宝付sdk
            Intent payintent = new Intent(mainActivity, BaofooPayActivity.class);
            // The order number is passed as the SDK's PAY_TOKEN.
            payintent.putExtra("PAY_TOKEN", orderNo);
            payintent.putExtra("PAY_BUSINESS", true);
            mainActivity.startActivityForResult(payintent, REQUEST_CODE_BAOFOO_SDK);

        } else {
            AlertDialog msgdialog = new AlertDialog(mainActivity) {
            };
            msgdialog.setMessage("创建订单失败 " + msg);
            msgdialog.show();
        }
    }

    /**
     * 获取商户的订单号
     */
    private void getOrderNo() throws Exception {
        ipt_money_ed = (EditText) mainActivity.findViewById(R.id.ipt_money);
        id_card_ed = (EditText) mainActivity.findViewById(R.id.id_card);
        name_ed = (EditText) mainActivity.findViewById(R.id.name);
        bank_card_ed = (EditText) mainActivity.findViewById(R.id.bank_card);
        mobile_ed = (EditText) mainActivity.findViewById(R.id.mobile_ed);

        String txn_amt = ipt_money_ed.getText().toString().trim();

        // Returning here without a request leaves orderNo null, which doInBackground turns into a
        // failure.
        if(TextUtils.isEmpty(txn_amt)){
            msg = "充值金额不能为空";
            return;
        }

        String params = getParams5(txn_amt);
        String url = "https://mobile.example/recharge/doRecharge";
        URL myURL = new URL(url);
        Log.i("TAGG","URLL===https://mobile.example/recharge/doRecharge");
        HttpURLConnection con = (HttpURLConnection) myURL.openConnection();
        String s;
        try {
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setUseCaches(false);
            // Only the connect phase has a 15-second limit.
            con.setConnectTimeout(15000);
            con.connect();
            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            try {
                out.writeBytes(params);
                out.flush();
            } finally {
                out.close();
            }
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            try {
                // Only the first line of the body is read, so the whole JSON reply must arrive on
                // a single line.
                s = reader.readLine();
            } finally {
                reader.close();
            }
        } finally {
            con.disconnect();
        }
        Log.i("TAGG","获取用户的获取商户的订单号"+s);
        JSONObject ret = new JSONObject(s);
        String code = ret.getString("rcode");
        String retmsg = ret.getString("msg");
        // Only an rcode equal to URL_OK yields an order number; any other code keeps the server's
        // msg as the failure text.
        if (URL_OK.equals(code)) {
            orderNo = ret.getString("orderNo");
            Log.i("TAGG","获取用户的获取商户的orderNo"+orderNo);
            msg = "";
        } else {
            msg = retmsg;
        }
    }

    /**
     * Builds the form body; for example an amount of 100 gives
     * "&userId=<id>&tokenId=<token>&type=1&rechargeMoney=100".
     */
    private String getParams5(String txn_amt) throws Exception {
        StringBuilder s = new StringBuilder("");
        s.append("&userId=").append(userId);
        s.append("&tokenId=").append(tokenId);
        s.append("&type=").append( 1 );
        s.append("&rechargeMoney=").append(txn_amt);

        return s.toString();
    }

    /**
     * Returns the lowercase hex MD5 of text encoded with the given charset, or null for null text.
     */
    public String md5(String text, String encode) throws Exception {
        if (text != null) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(text.getBytes(encode));
            byte[] digest = md5.digest();
            StringBuffer hexString = new StringBuffer();
            // 字节数组转换为 十六进制 数
            for (int i = 0; i < digest.length; i++) {
                // OR-ing with 0xFFFFFF00 forces eight hex digits so the last two are kept; byte
                // 0x0A gives "ffffff0a" and then "0a".
                String strTemp = Integer.toHexString(digest[i] & 0xFF | 0xFFFFFF00).substring(6);
                hexString.append(strTemp);
            }

            return hexString.toString();
        } else {
            return null;
        }
    }

}
