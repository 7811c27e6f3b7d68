package renvanor.Terry_Tan.iPump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import renvanor.Terry_Tan.iPump.dabPump.Config_pump;
import renvanor.Terry_Tan.iPump.dabPump.PreferenceUtil;
import renvanor.Terry_Tan.iPump.dabPump.Pump_Main;
import renvanor.Terry_Tan.iPump.dabPump.Pump_info;
import renvanor.Terry_Tan.iPump.dataUtil.DfConst;
import renvanor.Terry_Tan.iPump.dataUtil.OpenDB;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class AddPumpTest extends PumpTestBase {
	private static final String SEEDED = "00:11:22:33:44:55(test)";
	private static final String B = "B4:43:0D:11:22:01";
	private static final String C = "B4:43:0D:11:22:02";

	@Before
	public void onHomeWiFi() {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeWiFi");
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
	}

	@Test
	public void probeDialogAddsTheChosenPumpAndOnlyUpdatesAKnownOne() {
		Pump_Main main = start(Pump_Main.class);
		AlertDialog dialog = openAdd(main);
		assertEquals(2, dialog.getListView().getCount());
		assertTrue(dialog.getListView().getItemAtPosition(1).toString().endsWith(B));
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertEquals(List.of(SEEDED, B), macs(main));

		openAdd(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertEquals(List.of(SEEDED, B), macs(main));
		assertEquals(main.getString(R.string.tianjiaOK), toast());
	}

	@Test
	public void configuringWithTheWifiPasswordAddsTheNewPump() throws Exception {
		unjoinedPump(true);
		PreferenceUtil.commitString("HomeWiFi", "pump2016");
		Pump_Main main = start(Pump_Main.class);
		Config_pump cfg = configure(main, null, 2);
		assertEquals("HomeWiFi", text(cfg, R.id.wifi_ssid));
		assertEquals("pump2016", text(cfg, R.id.wifi_psw));
		assertEquals(List.of(SEEDED, C), macs(main));
		// pressed twice, and still no probing is left once the pump is found
		idleFor(1500);
		assertTrue(Pump_Main.Probe_List.isEmpty());
	}

	@Test
	public void wrongPasswordIsStoredAndBringsNoPump() throws Exception {
		unjoinedPump(true);
		Pump_Main main = start(Pump_Main.class);
		configure(main, "wrong", 1);
		assertEquals("wrong", PreferenceUtil.getString("HomeWiFi", ""));
		assertEquals(List.of(SEEDED), macs(main));
		assertEquals(main.getString(R.string.tianjiaOK), toast());
	}

	@Test
	public void withNoPumpStoredTheConfiguredPumpBecomesCurrentAndIsPolled() throws Exception {
		unjoinedPump(false);
		new OpenDB(RuntimeEnvironment.getApplication()).deletePumpByMac(SEEDED);
		Pump_Main main = start(Pump_Main.class);
		// nothing probed: the add row opens Config_pump at once
		configure(main, "pump2016", 1);
		assertEquals(C, Pump_Main.cur_DeviceMAC);
		assertTrue(shown(main, R.id.wholeView));
		assertTrue(waitFor(() -> text(main, R.id.textView1).endsWith("2.0 Bar"), 3000));
		toPump(C, DfConst.MSG_CONTROL, 2, 44, 1);
		assertTrue(waitFor(() -> text(main, R.id.textView1).endsWith("3.0 Bar"), 3000));
		switchFollowsThePump(main, C, true);
	}

	/** The shipped network without pump B, and with or without the seeded pump. */
	private static void unjoinedPump(boolean seeded) throws Exception {
		JsonObject net = JsonParser.parseString(new String(Files.readAllBytes(
				Paths.get(System.getProperty("blnetwork.data"))), "UTF-8")).getAsJsonObject();
		net.getAsJsonArray("pumps").remove(1);
		if (!seeded) {
			net.getAsJsonArray("pumps").remove(0);
		}
		useNetwork(net.toString());
	}

	/** Opens the menu and taps its add row; the probe dialog, if one shows. */
	private static AlertDialog openAdd(Pump_Main main) {
		main.findViewById(R.id.sliding_more).performClick();
		idleFor(100);
		main.findViewById(R.id.add_newpump_Rl).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Configures a pump from the add row (the dialog's other button, if one shows) with psw, or the prefilled one, pressing presses times. */
	private Config_pump configure(Pump_Main main, String psw, int presses) {
		AlertDialog dialog = openAdd(main);
		if (dialog != null) {
			dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
			idleFor(100);
		}
		IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(6, asked.requestCode);
		Config_pump cfg = start(Config_pump.class);
		if (psw != null) {
			((EditText) cfg.findViewById(R.id.wifi_psw)).setText(psw);
		}
		for (int i = 0; i < presses; i++) {
			cfg.findViewById(R.id.button_config_wifi).performClick();
		}
		assertTrue(waitFor(cfg::isFinishing, 5000));
		assertEquals(Activity.RESULT_OK, shadowOf(cfg).getResultCode());
		shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK, null);
		return cfg;
	}

	/** The MACs the pump list shows, checked against the database. */
	private static List<String> macs(Pump_Main main) {
		ListView list = (ListView) main.findViewById(R.id.pump_list_lo);
		List<String> shown = new ArrayList<>();
		List<String> stored = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			shown.add(((Pump_info) list.getItemAtPosition(i)).getMac());
		}
		for (Pump_info p : Pump_Main.PumpDBA.getAllPumpList()) {
			stored.add(p.getMac());
		}
		assertEquals(shown, stored);
		return shown;
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_textView)).getText().toString();
	}
}
