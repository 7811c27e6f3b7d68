package renvanor.Terry_Tan.iPump;

import org.junit.Test;

import com.zcw.togglebutton.ToggleButton;

import renvanor.Terry_Tan.iPump.dabPump.Pump_Main;

/**
 * The start: Robolectric creates AppUtil and the launcher Pump_Main as the manifest says, with the
 * stand-in network; the main screen polls the current pump for a few seconds and is printed.
 * mvn -q test -Dtest=AppStart
 */
public class AppStart extends PumpTestBase {

	@Test
	public void start() {
		Pump_Main main = start(Pump_Main.class);
		idleFor(3000);
		System.out.println("== " + text(main, R.id.title_text) + " (" + Pump_Main.cur_DeviceMAC + ")");
		System.out.println(text(main, R.id.textView1));
		System.out.println(text(main, R.id.textView2));
		System.out.println(text(main, R.id.textView3));
		System.out.println(shown(main, R.id.dryrunningalert) ? text(main, R.id.dryrunningalert) : "-");
		System.out.println(main.getString(R.string.kaiguan) + ": "
				+ main.getString(((ToggleButton) main.findViewById(R.id.kaiguan)).isToggleOn() ? R.string.turnOn : R.string.turnOff));
	}
}
