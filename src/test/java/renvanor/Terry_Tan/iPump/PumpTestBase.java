package renvanor.Terry_Tan.iPump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import com.zcw.togglebutton.ToggleButton;

import renvanor.Terry_Tan.iPump.dabPump.Pump_Main;
import renvanor.Terry_Tan.iPump.dataUtil.BL_Util;
import renvanor.Terry_Tan.iPump.dataUtil.DfConst;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the app under Robolectric with a fresh copy of the stand-in network's pumps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PumpTestBase {
	/** The stand-in network's data file: the shipped one unless -Dblnetwork.data names another. */
	private static final String DATA = System.getProperty("blnetwork.data", "stubs/pumps.json");
	private final List<ActivityController<?>> started = new ArrayList<>();

	@Before
	public void freshNetwork() throws Exception {
		useNetwork(new String(Files.readAllBytes(Paths.get(DATA)), "UTF-8"));
		// SpotsDialog animates for ever; a paused choreographer lets the looper go idle
		ShadowChoreographer.setPaused(true);
	}

	/** Points the stand-in network at a new data file holding json. */
	protected static void useNetwork(String json) throws Exception {
		Path file = Files.createTempFile("pumps", ".json");
		Files.write(file, json.getBytes("UTF-8"));
		System.setProperty("blnetwork.data", file.toString());
	}

	@After
	public void stopActivities() {
		for (ActivityController<?> c : started) {
			if (!c.get().isDestroyed()) {
				c.pause().stop().destroy();
			}
		}
		idleFor(100);
	}

	protected <T extends Activity> T start(Class<T> cls) {
		return start(cls, null);
	}

	/** Starts the activity that a asked for last, as Android would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T startNext(Activity a) throws Exception {
		Intent intent = shadowOf(a).getNextStartedActivity();
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	private <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		started.add(c);
		return c.get();
	}

	/** Runs the main looper for real time until cond holds; false when it never did. */
	protected static boolean waitFor(BooleanSupplier cond, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// advancing the clock runs the paused choreographer's frames too
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	protected static void idleFor(long millis) {
		waitFor(() -> false, millis);
	}

	/** Sends a frame to a stand-in pump, written as DataFrameUtil writes them; returns the reply. */
	protected static String toPump(String mac, int function, int... data) {
		StringBuilder hex = new StringBuilder(String.format("aa%02x00%02x", data.length + 5, function));
		int sum = 0xAA + data.length + 5 + function;
		for (int d : data) {
			hex.append(String.format("%02x", d));
			sum += d;
		}
		return BL_Util.psString(mac, hex.append(String.format("%02x", sum & 0xFF)).toString());
	}

	/** data1 and data2 of one item of a stand-in pump. */
	protected static int[] pumpItem(String mac, int code) {
		String reply = toPump(mac, DfConst.MSG_CHAXUN, code);
		return new int[] { Integer.parseInt(reply.substring(10, 12), 16), Integer.parseInt(reply.substring(12, 14), 16) };
	}

	/** Switches the pump at mac on or off at the pump; main's switch follows, on the main thread only. */
	protected static void switchFollowsThePump(Pump_Main main, String mac, boolean on) throws InterruptedException {
		ToggleButton kaiguan = (ToggleButton) main.findViewById(R.id.kaiguan);
		toPump(mac, DfConst.MSG_CONTROL, 1, on ? 1 : 0, 0);
		// the main thread stays busy past a re-sync: the timer's thread must leave the view alone
		Thread.sleep(5500);
		assertEquals(!on, kaiguan.isToggleOn());
		assertTrue(waitFor(() -> kaiguan.isToggleOn() == on, 1000));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Visible together with all its parents. */
	protected static boolean shown(Activity a, int id) {
		return a.findViewById(id).isShown();
	}
}
