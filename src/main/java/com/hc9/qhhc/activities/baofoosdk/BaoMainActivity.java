/*
 * Recharge screen that collects an amount and a chosen bank, creates an order through OrderService
 * and shows the result of the Baofoo payment screen. The submit button starts an OrderService task
 * only when the network is connected; that task later starts the SDK activity under request code
 * 100, whose result comes back to onActivityResult here. Picking a bank opens BankListActivity
 * under requestCodeBank; the returned name is shown and the returned id is stored in
 * SharedPreferences through onSaveCode. Both the back key and the action-bar logo set result code
 * 10 and finish the activity.
 */
package com.hc9.qhhc.activities.baofoosdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hc9.qhhc.R;
import com.hc9.qhhc.activities.BankListActivity;
import com.hc9.qhhc.activities.MainActivity;
import com.hc9.qhhc.utils.NetWorkUtils;

@SuppressLint("ShowToast")
public class BaoMainActivity extends Activity {
	private RelativeLayout mActionBar;
	private FrameLayout mActionBarLogo;
	private FrameLayout mActionBarTitle;
	private FrameLayout mActionBarExtra;
	private ImageView mLogo;
	private TextView mTitle;
	Button submitBtn;

	/**
	 * Request code for the bank list; it must differ from OrderService.REQUEST_CODE_BAOFOO_SDK
	 * (100) so that onActivityResult can tell the two results apart.
	 */
	public static final int requestCodeBank = 1;
	View bank_name_layout;

	/**
	 * The tips popup and its content view, rebuilt on each tap of the action-bar extra area while
	 * no popup is showing.
	 */
	private View view_pop;
	private PopupWindow popTips;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baofoo_activity_main);
		initView();

		submitBtn = (Button) findViewById(R.id.btn_submit_test);
		// Creating a new OrderService on each tap is required, since an AsyncTask instance can be
		// executed only once.
		submitBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (NetWorkUtils.isNetWorkConnect(BaoMainActivity.this)) {
					OrderService orderService = new OrderService(
							BaoMainActivity.this);
					orderService.execute();
				} else {
					Toast.makeText(BaoMainActivity.this, "当前网络不可用，请检查您的网络设置", 0).show();
				}

			}
		});

		bank_name_layout = findViewById(R.id.bank_name_layout);
		bank_name_layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(BaoMainActivity.this.getApplicationContext(), BankListActivity.class);
				// The chosen bank arrives in onActivityResult under requestCodeBank.
				startActivityForResult(intent, requestCodeBank);	
			}
		});

		// The logo works as a back button, with the same result code and finish as onKeyDown.
		mActionBarLogo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(BaoMainActivity.this,
						MainActivity.class);
				BaoMainActivity.this.setResult(10, intent);
				finish();
			}
		});
	}

	/**
	 * Fills the three action-bar slots: a back icon in the logo slot, the title, and a tips label
	 * that opens the popup.
	 */
	private void initView() {
		mActionBar = (RelativeLayout) findViewById(R.id.rl_action_bar);
		mActionBar.setBackgroundResource(R.drawable.top_bg_home_page);

		mActionBarLogo = (FrameLayout) findViewById(R.id.fl_action_bar_logo);
		mActionBarTitle = (FrameLayout) findViewById(R.id.fl_action_bar_title);
		mActionBarExtra = (FrameLayout) findViewById(R.id.fl_action_bar_extra_info);

		mLogo = (ImageView) getLayoutInflater().inflate(R.layout.logo_action_bar,
				mActionBarLogo, false);
		mTitle = (TextView) getLayoutInflater().inflate(R.layout.title_action_bar,
				mActionBarTitle, false);

		mActionBarLogo.addView(mLogo);
		mActionBarTitle.addView(mTitle);

		mLogo.setImageResource(R.drawable.back);
		mTitle.setText("宝付充值");

		TextView mExtra = (TextView) getLayoutInflater().inflate(
				R.layout.title_action_bar, mActionBarExtra, false);
		mExtra.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		// 8 dp is converted to pixels for the current screen density, so the left and right
		// padding keep the same physical size on every device.
		mExtra.setPadding((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 8,
				getResources().getDisplayMetrics()), 0,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
						getResources().getDisplayMetrics()), 0);
		mExtra.setText("温馨提示");
		mActionBarExtra.addView(mExtra);
		mActionBarExtra.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// A second tap while the popup is showing does nothing, which prevents stacked
				// popups and a doubled dimming effect.
				if (popTips == null || !popTips.isShowing()) {
					view_pop = LayoutInflater.from(BaoMainActivity.this)
							.inflate(R.layout.coupons_use_tips2_baofu, null);

					popTips = new PopupWindow(view_pop, LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, true);
				
					WindowManager.LayoutParams lp = getWindow()
							.getAttributes();

					// Dims the whole activity window to 60% while the tips are shown; the dismiss
					// listener below restores full opacity.
					lp.alpha = 0.6f;
					getWindow().setAttributes(lp);

					popTips.setFocusable(true);
					popTips.setOutsideTouchable(true);
					popTips.setBackgroundDrawable(new ColorDrawable(
							Color.parseColor("#FFFFFF")));
				

					popTips.showAsDropDown(mActionBarExtra);
					popTips.update();

					popTips.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							WindowManager.LayoutParams lp = getWindow()
									.getAttributes();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
					});

				}

			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is OrderService.REQUEST_CODE_BAOFOO_SDK, the result of the payment SDK screen.
		if (requestCode == 100) {
			String msg = null;
			// With no returned data, the payment is treated as cancelled and a fixed message is
			// shown; otherwise the SDK's PAY_MESSAGE is displayed.
			if(data != null && data.getExtras() != null ){
				String result = data.getExtras().getString("PAY_RESULT");
				msg = data.getExtras().getString("PAY_MESSAGE");
			}else{
				msg = "支付已被取消";
			}
			AlertDialog dialog = new AlertDialog(this) {
			};
			dialog.setMessage(msg);
			dialog.show();
		}else if (requestCode == requestCodeBank && data!= null){
			TextView city_name = (TextView) findViewById(R.id.bank_name);
			city_name.setText(data.getStringExtra("bank_name"));
			onSaveCode(getApplicationContext(),data.getStringExtra("bank_id"));
		}
	}
	// 保存
	public static void onSaveCode(Context context,String flag){
		// Stores the bank id under the key "bank_id" in the private preferences file of the same
		// name; commit writes it synchronously before returning.
		SharedPreferences fers = context.getSharedPreferences("bank_id", Context.MODE_PRIVATE);
		SharedPreferences.Editor edter = fers.edit();
		edter.putString("bank_id",flag);
		edter.commit();
	}
	// 读取
	public static String  onReadIsCode(Context context){
		// Returns null when no bank id has been saved yet.
		SharedPreferences fers = context.getSharedPreferences("bank_id", Context.MODE_PRIVATE);
		String flag = fers.getString("bank_id", null);
		return flag;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(BaoMainActivity.this,
					MainActivity.class);
			BaoMainActivity.this.setResult(10, intent);
			finish();
			// Returning false after finish reports the key as not handled, but the activity is
			// already closing with result code 10.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
