/*
 * Runs the Wi-Fi setup screen that sends the phone's Wi-Fi credentials to pump devices and waits
 * until one is found. The SSID field starts with the current network's name, and the password
 * field starts with the password stored under that name. Pressing the button saves the pair and
 * runs the multicast lock and easy-config calls on a background thread. It also starts a timer
 * that polls the probe list and shows a progress dialog. When any probe appears, the screen
 * returns RESULT_OK and closes.
 */
package renvanor.Terry_Tan.iPump.dabPump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import renvanor.Terry_Tan.iPump.R;
import renvanor.Terry_Tan.iPump.dataUtil.BL_Util;
import renvanor.Terry_Tan.iPump.dataUtil.NetworkUtil;

import dmax.dialog.SpotsDialog;

import java.util.Timer;
import java.util.TimerTask;

public class Config_pump extends Activity {
	private Button configButton;
	private EditText wifi_ssidEdit, wifi_pswEdit;
	private Timer timer;
	private AlertDialog cdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.config_layout);
		init();

	}

	private void init() {

		wifi_ssidEdit = (EditText) findViewById(R.id.wifi_ssid);

		wifi_pswEdit = (EditText) findViewById(R.id.wifi_psw);

		NetworkUtil networkUtil = new NetworkUtil(this);

		networkUtil.startScan();

		wifi_ssidEdit.setText(networkUtil.getWiFiSSID());
		// The preference key is the SSID itself, so each network keeps its own password; an
		// unknown network gives an empty field.
		wifi_pswEdit.setText(PreferenceUtil.getString(
				networkUtil.getWiFiSSID(), ""));

		LinearLayout backImg = (LinearLayout) findViewById(R.id.add_back_ico);

		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		configButton = (Button) findViewById(R.id.button_config_wifi);

		ConfigListener configListener = new ConfigListener();

		configButton.setOnClickListener(configListener);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 关闭软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && imm.isActive()) {

			View focus = getCurrentFocus();
			// With no focused view there is no window token to hide the keyboard from, so the
			// touch is left unhandled.
			if (focus == null) {
				return false;
			}
			return imm.hideSoftInputFromWindow(focus
					.getWindowToken(), 0);

		}
		return false;
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The timer and the dialog are only set after the config button is pressed, so any
		// exception from cancel is ignored.
		try {
			timer.cancel();
			cdialog.dismiss();
		} catch (Exception e) {
		}
	}

	/**
	 * 配置监听类
	 * 
	 * @ClassName ConfigListener
	 */
	class ConfigListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(configButton.getWindowToken(), 0); // 强制隐藏键盘

			new Thread(new Runnable() {

				@Override
				public void run() {
					String wifi_name = wifi_ssidEdit.getText().toString();
					String wifi_password = wifi_pswEdit.getText().toString();
					// 将修改过的ssid、pws重新存储
					PreferenceUtil.commitString(wifi_name, wifi_password);

					// 开启组播锁
					BL_Util.wifiMulticastLock();
					// 配置
					BL_Util.easyConfig(wifi_name, wifi_password);
				}
			}).start();

			// 定时器，搜索到设备；再次按下时先停掉上一个
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			// The first poll runs 2000 ms after the press and then every 1000 ms, with no limit
			// until a probe is found or the activity is destroyed.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {

					// Pump_Main.Probe_List is shared static state and is replaced on every tick,
					// even when the result is empty.
					Pump_Main.Probe_List = BL_Util.BL_ProbeList();
					if (Pump_Main.Probe_List.size() > 0) {

						setResult(RESULT_OK);
						// The timer is cancelled before finishing, so a later tick cannot set the
						// result or finish a second time.
						timer.cancel();
						finish();
					}

				}
			}, 2000, 1000);

			cdialog = new SpotsDialog(Config_pump.this, "\n "
					+ Config_pump.this.getString(R.string.configuring) + "\n");
			cdialog.show();

		}
	}
}
