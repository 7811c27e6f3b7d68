/*
 * Exercises the side menu that lists every stored pump: its rows, the online check behind each
 * row's status, tapping a row to make its pump current, and the swipe buttons that rename or
 * delete a pump. Pumps are added with store before the screen starts, and results are checked on
 * screen and through a new OpenDB on the application context. A row's status follows what
 * BLNetwork answers for that pump, and the current row is told apart by its 0xFFC4E1FF background.
 */
package renvanor.Terry_Tan.iPump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.Gson;

import renvanor.Terry_Tan.iPump.dabPump.Pump_Main;
import renvanor.Terry_Tan.iPump.dabPump.Pump_info;
import renvanor.Terry_Tan.iPump.dataUtil.OpenDB;

public class PumpMenuTest extends PumpTestBase {
	private static final String SEEDED = "00:11:22:33:44:55(test)";
	private static final String B = "B4:43:0D:11:22:01";
	private static final String C = "B4:43:0D:11:22:02";

	@Test
	public void menuShowsStatusesAndTapMakesARowCurrent() throws Exception {
		// B answers reset; C never joined the Wi-Fi, so it is unreachable
		String json = new String(Files.readAllBytes(Paths.get(System.getProperty("blnetwork.data"))), "UTF-8");
		// The pattern runs from a1b2c3d4 to the first "reset": false before that entry's closing
		// brace and turns it true; replaceFirst changes only that one entry.
		useNetwork(json.replaceFirst("(a1b2c3d4[^}]*\"reset\": )false", "$1true"));
		// Stored before the screen starts; the assertions below expect them listed after the
		// seeded pump, in this order.
		store(B);
		store(C);
		Pump_Main main = start(Pump_Main.class);
		ListView list = openMenu(main);
		String unnamed = main.getString(R.string.app_name);
		// C, stored last, is the current row at start; the seeded row shows its name from the
		// database and its MAC in upper case.
		assertRow(list, 0, Pump_Main.PumpDBA.getAllPumpList().get(0).getDeviceName(), "00:11:22:33:44:55(TEST)", R.string.online, false);
		assertRow(list, 1, unnamed, B, R.string.reset, false);
		assertRow(list, 2, unnamed, C, R.string.offline, true);

		// Tapping row 0 makes the seeded pump current, so its 2.72 Bar reading replaces C's.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		assertTrue(waitFor(() -> text(main, R.id.textView1).endsWith("2.72 Bar"), 3000));
	}

	@Test
	public void swipeRenameShowsAndStoresTheName() {
		Pump_Main main = start(Pump_Main.class);
		ListView list = openMenu(main);
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// The swipe starts at the row's vertical middle, 10 px inside the list's right edge.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = System.currentTimeMillis();
		float x = list.getWidth() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Four MOVEs of 60 px each take the finger 240 px left before UP at 100 ms.
		for (int i = 0; i < 4; i++) {
			x -= 60;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
		View menu = row.getChildAt(1);
		assertTrue(menu.getWidth() > 0);
		// A scrollX equal to the button strip's width means the row slid fully open.
		assertEquals(menu.getWidth(), row.getScrollX());

		((ViewGroup) menu).getChildAt(0).performClick();
		// The strip's first button is rename; its dialog's view is the EditText that takes the new
		// name.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Garden");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(waitFor(() -> list.getChildCount() > 0 && "Garden".equals(cell(list, 0, R.id.device_name_text)), 2000));
		// A new OpenDB reads the database itself, so this proves the name was stored and not only
		// shown.
		assertEquals("Garden", new OpenDB(RuntimeEnvironment.getApplication()).getAllPumpList().get(0).getDeviceName());
	}

	@Test
	public void deletingTheCurrentPumpPollsTheOtherThenShowsThePlaceholder() {
		store(B);
		Pump_Main main = start(Pump_Main.class);
		// B, stored last, is current at start, so its 3.0 Bar shows first.
		assertTrue(waitFor(() -> text(main, R.id.textView1).endsWith("3.0 Bar"), 3000));
		ListView list = openMenu(main);
		// Deletes B, the current pump, from the second row.
		deleteRow(list, 1);
		OpenDB db = new OpenDB(RuntimeEnvironment.getApplication());
		assertEquals(1, db.getAllPumpList().size());
		assertTrue(waitFor(() -> list.getChildCount() == 1, 1000));
		// The seeded pump's MAC appears in upper case in the remaining row.
		assertEquals(SEEDED.toUpperCase(), cell(list, 0, R.id.device_id_text));
		// the seeded pump is current now and still polled
		assertTrue(waitFor(() -> text(main, R.id.textView1).endsWith("2.72 Bar"), 3000));

		deleteRow(list, 0);
		assertTrue(db.getAllPumpList().isEmpty());
		// With no pump left, the placeholder replaces the main view.
		assertTrue(shown(main, R.id.wholeAdd));
		assertFalse(shown(main, R.id.wholeView));
	}

	/** Stores a pump known by its MAC alone, as the app stores a probed one. */
	private static void store(String mac) {
		// Gson parses leniently here, so the unquoted key and single quotes are accepted; every
		// field but mac keeps its default.
		Pump_info pi = new Gson().fromJson("{mac:'" + mac + "'}", Pump_info.class);
		new OpenDB(RuntimeEnvironment.getApplication()).addNewPump(pi);
	}

	/** Opens the side menu and waits for its online check to show the seeded pump online. */
	private static ListView openMenu(Pump_Main main) {
		main.findViewById(R.id.sliding_more).performClick();
		ListView list = (ListView) main.findViewById(R.id.pump_list_lo);
		String online = main.getString(R.string.online);
		// The seeded row turning online shows the menu's check has reached the list.
		assertTrue(waitFor(() -> list.getChildCount() > 0 && online.equals(cell(list, 0, R.id.device_online)), 3000));
		return list;
	}

	private static String cell(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	private static void assertRow(ListView list, int row, String name, String mac, int status, boolean current) {
		assertEquals(name, cell(list, row, R.id.device_name_text));
		assertEquals(mac, cell(list, row, R.id.device_id_text));
		assertEquals(list.getContext().getString(status), cell(list, row, R.id.device_online));
		// The background is expected to be a plain ColorDrawable; only the current row's is
		// 0xFFC4E1FF.
		int color = ((ColorDrawable) list.getChildAt(row).findViewById(R.id.pump_info_RL).getBackground()).getColor();
		assertEquals(current, color == 0xFFC4E1FF);
	}

	/**
	 * The row's second child is the strip the swipe reveals; its second button deletes, its first
	 * renames.
	 */
	private static void deleteRow(ListView list, int row) {
		((ViewGroup) ((ViewGroup) list.getChildAt(row)).getChildAt(1)).getChildAt(1).performClick();
	}
}
