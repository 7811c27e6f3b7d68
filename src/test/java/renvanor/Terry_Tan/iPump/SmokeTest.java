package renvanor.Terry_Tan.iPump;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import renvanor.Terry_Tan.iPump.dabPump.Pump_Main;

public class SmokeTest extends PumpTestBase {
	@Test
	public void starts() {
		Pump_Main m = start(Pump_Main.class);
		boolean ok = waitFor(() -> text(m, R.id.textView1).contains("2.72"), 4000);
		System.out.println("SCREEN " + text(m, R.id.textView1) + " | " + text(m, R.id.textView2) + " | " + text(m, R.id.textView3));
		assertTrue(ok);
	}
}
