/*
 * Creates, replaces and deletes pump plans through the Set_newPlan screen and the plan list, then
 * checks both the plans stored through Pump_Main.PumpDBA and what the in-memory pump received. A
 * plan reaches the pump as three items: 6 holds an action byte and the year minus 2000, 7 the
 * month and day, and 8 the hour and minute. plan opens the plan screen from a button, and choose
 * fills it in and confirms it. stored and minute compare plans by their "yyyy-MM-dd HH:mm" date,
 * so plans one minute apart count as different.
 */
package renvanor.Terry_Tan.iPump;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.squareup.timessquare.CalendarPickerView;

import renvanor.Terry_Tan.iPump.dabPump.Pump_Main;
import renvanor.Terry_Tan.iPump.planningTask.Plan_info;
import renvanor.Terry_Tan.iPump.wheelUtil.WheelView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

public class PlanTest extends PumpTestBase {
	private static final String SEEDED = "00:11:22:33:44:55(test)";

	@Test
	public void newPlanReachesThePumpAndReplacesOneAtTheSameMinute() throws Exception {
		Pump_Main main = start(Pump_Main.class);
		Calendar at = inDays(2, 8, 15);
		plan(main, R.id.mainfab, at, true);
		// Waits for item 8 to hold 8 and 15; items 6 and 7 are then read once, and item 6 starts
		// with 1 for a plan switched on.
		assertTrue(waitFor(() -> Arrays.equals(pumpItem(SEEDED, 8), new int[] { 8, 15 }), 2000));
		assertArrayEquals(new int[] { 1, at.get(Calendar.YEAR) - 2000 }, pumpItem(SEEDED, 6));
		// Calendar counts months from 0, so the month the pump receives is MONTH + 1.
		assertArrayEquals(new int[] { at.get(Calendar.MONTH) + 1, at.get(Calendar.DATE) }, pumpItem(SEEDED, 7));
		assertEquals("[true]", stored(at));

		// the same minute again, off, from the plan list's button
		main.findViewById(R.id.set_plan_layout).performClick();
		// The same minute with the switch left off replaces the stored plan: the action byte turns
		// 0 and only one plan at that minute remains.
		plan(startNext(main), R.id.planlistfab, at, false);
		assertTrue(waitFor(() -> pumpItem(SEEDED, 6)[0] == 0, 2000));
		assertEquals("[false]", stored(at));
	}

	@Test
	public void plansSavedOnOneScreenStayApart() throws Exception {
		Pump_Main main = start(Pump_Main.class);
		Calendar first = inDays(3, 7, 0), second = inDays(3, 9, 45);
		Activity p = plan(main, R.id.mainfab, first, false);
		// choose is called again on the same p, so each tap of the time saves a plan while the
		// screen stays usable.
		choose(p, second, false);
		// the first minute again, on, without leaving the screen
		choose(p, first, true);
		// The first minute still holds a single plan, now on, and the second minute's plan is
		// untouched.
		assertEquals("[true]", stored(first));
		assertEquals("[false]", stored(second));
	}

	@Test
	public void updatingAPlanLeavesAnotherPumpsPlanAtTheSameMinute() {
		start(Pump_Main.class);
		Calendar at = inDays(4, 6, 30);
		// Two plans with the same date but different pumps; updatePlan on mine must change only
		// mine.
		Plan_info mine = new Plan_info(), other = new Plan_info();
		mine.setPumpMac(SEEDED);
		other.setPumpMac("B4:43:0D:11:22:01");
		for (Plan_info p : Arrays.asList(mine, other)) {
			p.setPlanDate(minute(at));
			Pump_Main.PumpDBA.addNewPlan(p);
		}
		mine.setOnOff(true);
		Pump_Main.PumpDBA.updatePlan(mine);
		// stored gives one value each time although two plans share the minute, so getPlanList is
		// expected to list only the plans of Pump_Main.cur_DeviceMAC; switching that field shows
		// the other pump's plan still off.
		assertEquals("[true]", stored(at));
		Pump_Main.cur_DeviceMAC = other.getPumpMac();
		assertEquals("[false]", stored(at));
	}

	@Test
	public void pastTimeOrNoDateIsRefused() throws Exception {
		Pump_Main main = start(Pump_Main.class);
		// inDays(0, 0, 0) is midnight at the start of today, already past, so the xuanzezhihou
		// toast is expected.
		plan(main, R.id.mainfab, inDays(0, 0, 0), true);
		assertEquals(main.getString(R.string.xuanzezhihou), toast());
		// With at null, no date is picked on the calendar before the time is tapped.
		plan(main, R.id.mainfab, null, true);
		assertEquals(main.getString(R.string.choosedate), toast());
		// only the seeded plan
		assertEquals(1, Pump_Main.PumpDBA.getPlanList().size());
	}

	@Test
	public void listHidesExpiredPlansAndSwipeDeletesOne() throws Exception {
		Pump_Main main = start(Pump_Main.class);
		Calendar at = inDays(1, 21, 40);
		Plan_info future = new Plan_info();
		future.setPumpMac(SEEDED);
		// Stored straight into the database, dated tomorrow at 21:40, beside the seeded plan.
		future.setPlanDate(minute(at));
		Pump_Main.PumpDBA.addNewPlan(future);
		main.findViewById(R.id.set_plan_layout).performClick();
		ListView list = (ListView) startNext(main).findViewById(R.id.set_plan_layout_lists);
		assertTrue(waitFor(() -> list.getChildCount() > 0, 2000));
		// Only the future plan is listed; the seeded plan is dropped as expired.
		assertEquals(1, list.getCount());
		assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.plan_name_text)).getText().toString()
				.startsWith(minute(at)));
		// the expired one is gone from the database too
		assertEquals(1, Pump_Main.PumpDBA.getPlanList().size());

		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// Starts 10 px inside the right edge, at the row's vertical middle, so the swipe runs over
		// the row to delete.
		float x = list.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Seven events 16 ms apart, DOWN, five MOVEs and UP, each 60 px further left, 360 px in
		// all.
		for (int i = 0; i <= 6; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, action, x - 60 * i, y, 0));
		}
		// A positive scrollX shows the row slid open; its second child holds the revealed buttons,
		// and the first of them deletes.
		assertTrue(row.getScrollX() > 0);
		((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
		// Deleting sends the plan again with action byte 2 and the same date and time in items 7
		// and 8.
		assertTrue(waitFor(() -> Arrays.equals(pumpItem(SEEDED, 8), new int[] { 21, 40 }), 2000));
		assertArrayEquals(new int[] { 2, at.get(Calendar.YEAR) - 2000 }, pumpItem(SEEDED, 6));
		assertArrayEquals(new int[] { at.get(Calendar.MONTH) + 1, at.get(Calendar.DATE) }, pumpItem(SEEDED, 7));
		assertEquals(0, list.getCount());
		assertTrue(Pump_Main.PumpDBA.getPlanList().isEmpty());
	}

	@Test
	public void openingTheListSendsThePhonesClock() throws Exception {
		Pump_Main main = start(Pump_Main.class);
		main.findViewById(R.id.set_plan_layout).performClick();
		startNext(main);
		assertTrue(waitFor(() -> {
			// Items 9, 10 and 11 hold the year minus 2000 and the second, the month and day, and
			// the hour and minute.
			int[] ys = pumpItem(SEEDED, 9), md = pumpItem(SEEDED, 10), hm = pumpItem(SEEDED, 11);
			Calendar pump = Calendar.getInstance();
			// md[0] - 1 turns the pump's month into Calendar's zero-based month; a result within
			// 60 s of now counts as the phone's clock.
			pump.set(ys[0] + 2000, md[0] - 1, md[1], hm[0], hm[1], ys[1]);
			return Math.abs(pump.getTimeInMillis() - System.currentTimeMillis()) < 60000;
		}, 2000));
	}

	/** Opens Set_newPlan with from's button fab, chooses at (no date when null) and taps the time. */
	private Activity plan(Activity from, int fab, Calendar at, boolean on) throws Exception {
		from.findViewById(fab).performClick();
		Activity p = startNext(from);
		choose(p, at, on);
		return p;
	}

	/** On Set_newPlan p: chooses at (no date when null), flips the switch when on, taps the time. */
	private static void choose(Activity p, Calendar at, boolean on) {
		// The wheels are set by index, and the tests expect the index to equal the hour (0 to 23)
		// and the minute (0 to 59).
		if (at != null) {
			((CalendarPickerView) p.findViewById(R.id.plan_calendar_view)).selectDate(at.getTime());
			((WheelView) p.findViewById(R.id.hour)).setCurrentItem(at.get(Calendar.HOUR_OF_DAY));
			((WheelView) p.findViewById(R.id.min)).setCurrentItem(at.get(Calendar.MINUTE));
		}
		// One click flips the switch from its starting state, which the tests treat as off.
		if (on) {
			p.findViewById(R.id.pumplanSwitch).performClick();
		}
		// Tapping the time confirms the plan; a refused one shows a toast instead.
		p.findViewById(R.id.plan_curTimeTv).performClick();
	}

	private static Calendar inDays(int days, int hour, int min) {
		Calendar c = Calendar.getInstance();
		// Seconds are set to 0; Calendar is lenient by default, so a day past the month's end
		// rolls into the next month.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE) + days, hour, min, 0);
		return c;
	}

	private static String minute(Calendar at) {
		// The date form that plans are stored and compared in, down to the minute.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(at.getTime());
	}

	/** On/off of each stored plan at at's minute. */
	private static String stored(Calendar at) {
		StringBuilder s = new StringBuilder();
		for (Plan_info p : Pump_Main.PumpDBA.getPlanList()) {
			if (p.getPlanDate().equals(minute(at))) {
				// Two plans at the minute, one on and one off, would give "[true, false]"; none
				// gives "[]".
				s.append(s.length() > 0 ? ", " : "").append(p.getOnOff());
			}
		}
		return "[" + s + "]";
	}

	private static String toast() {
		// The refusal toasts use a custom view, so their text is read from its toast_textView.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_textView)).getText().toString();
	}
}
