/*
 * Checks what the main screen shows for the current pump and what it sends to that pump, using the
 * in-memory pumps of BLNetwork that PumpTestBase loads fresh for each test. Readings arrive by
 * polling, so each check waits through waitFor rather than reading once. toPump changes a pump's
 * items directly, and the screen must pick the change up on a later poll. The last test feeds
 * hand-built frames to JiexiResult and reads the static Pump_Main.pump_State they fill.
 */
package renvanor.Terry_Tan.iPump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.zcw.togglebutton.ToggleButton;

import renvanor.Terry_Tan.iPump.dabPump.Pump_Main;
import renvanor.Terry_Tan.iPump.dabPump.Pump_State;
import renvanor.Terry_Tan.iPump.dataUtil.DfConst;
import renvanor.Terry_Tan.iPump.dataUtil.JiexiResult;
import renvanor.Terry_Tan.iPump.dataUtil.queryFrame;

public class MainScreenTest extends PumpTestBase {
	/**
	 * Expected in Pump_Main.cur_DeviceMAC right after start, so the readings below come from this
	 * pump.
	 */
	private static final String SEEDED = "00:11:22:33:44:55(test)";

	@Test
	public void showsTheCurrentPumpsReadingsAndDryRunning() {
		Pump_Main main = start(Pump_Main.class);
		assertEquals(SEEDED, Pump_Main.cur_DeviceMAC);
		assertTrue(waitFor(() -> text(main, R.id.textView1).endsWith("2.72 Bar"), 3000));
		assertTrue(text(main, R.id.textView2).endsWith("1.0 L/min"));
		assertTrue(text(main, R.id.textView3).endsWith("120 W"));
		assertFalse(shown(main, R.id.dryrunningalert));

		// Item 5 set to (1, 0) at the pump raises the dry-running alert on a later poll, and (0,
		// 0) clears it again.
		toPump(SEEDED, DfConst.MSG_CONTROL, 5, 1, 0);
		assertTrue(waitFor(() -> shown(main, R.id.dryrunningalert), 3000));
		toPump(SEEDED, DfConst.MSG_CONTROL, 5, 0, 0);
		assertTrue(waitFor(() -> !shown(main, R.id.dryrunningalert), 3000));
	}

	@Test
	public void switchTurnsThePumpOnAndStaysOnAfterResync() throws Exception {
		Pump_Main main = start(Pump_Main.class);
		ToggleButton kaiguan = (ToggleButton) main.findViewById(R.id.kaiguan);
		assertFalse(kaiguan.isToggleOn());
		kaiguan.performClick();
		// The first byte of item 1 at the pump becomes 1 once the click has been sent.
		assertTrue(waitFor(() -> pumpItem(SEEDED, 1)[0] == 1, 2000));
		// the switch re-syncs from the pump's report every fifth tick
		idleFor(5500);
		assertTrue(kaiguan.isToggleOn());
		switchFollowsThePump(main, SEEDED, false);
	}

	@Test
	public void noPumpStoredShowsThePlaceholderThatOpensTheMenu() {
		// After a first start, the seeded pump is deleted through Pump_Main.PumpDBA so that the
		// second start finds no pump.
		start(Pump_Main.class).finish();
		Pump_Main.PumpDBA.deletePumpByMac(SEEDED);
		Pump_Main main = start(Pump_Main.class);
		assertFalse(shown(main, R.id.wholeView));
		assertTrue(shown(main, R.id.wholeAdd));
		main.findViewById(R.id.wholeAdd).performClick();
		assertTrue(shown(main, R.id.pump_list_lo));
	}

	@Test
	public void onlyWholeFramesFromThePumpChangeTheState() {
		// A fresh state, so the later assertion that power is still 0 shows that none of the
		// rejected frames got through.
		Pump_Main.pump_State = new Pump_State();
		// power 999 W: a wrong check byte, a frame from the phone, no reply at all
		decode(0xAA, 8, DfConst.DeviceToMobile, DfConst.MSG_CHAXUN, 4, 0xE7, 3, 0x7F);
		// The check byte is right here, but the direction byte is the phone's.
		decode(withCheck(0xAA, 8, DfConst.MobileToDevice, DfConst.MSG_CHAXUN, 4, 0xE7, 3));
		// Two zero bytes: no header, and too short to hold a frame.
		decode(0, 0);
		// pressure 5.00 Bar, whole; the tasks run in order, so the others are done once it shows
		decode(withCheck(0xAA, 8, DfConst.DeviceToMobile, DfConst.MSG_CHAXUN, 2, 0xF4, 1));
		assertTrue(waitFor(() -> Pump_Main.pump_State.getShuiya() == 5.0f, 2000));
		assertEquals(0, Pump_Main.pump_State.getGonglv());
	}

	/**
	 * Appends the low byte of the sum of all given values; for 0x01, 0xFF, 0x02 the sum 0x102
	 * gives the check byte 0x02.
	 */
	private static int[] withCheck(int... frame) {
		int[] whole = java.util.Arrays.copyOf(frame, frame.length + 1);
		for (int b : frame) {
			whole[frame.length] += b;
		}
		whole[frame.length] &= 0xFF;
		return whole;
	}

	/**
	 * Narrows each int to a byte, so 0xAA becomes -86, and runs one JiexiResult built with
	 * queryFrame.queryAll on the whole array.
	 */
	private static void decode(int... frame) {
		byte[] bytes = new byte[frame.length];
		for (int i = 0; i < frame.length; i++) {
			bytes[i] = (byte) frame[i];
		}
		new JiexiResult(queryFrame.queryAll).execute(bytes);
	}
}
