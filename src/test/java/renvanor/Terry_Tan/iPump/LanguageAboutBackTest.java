/*
 * Drives the main screen's language dialog, its about row and the back key, using the start,
 * startNext and idleFor helpers of PumpTestBase. The chosen language is read back through
 * PreferenceUtil under the key "language", which is expected to fall back to "zh". Confirming a
 * new choice finishes the main screen and asks for a new one, which must come up with English
 * labels and English pump statuses.
 */
package renvanor.Terry_Tan.iPump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import renvanor.Terry_Tan.iPump.dabPump.About_us;
import renvanor.Terry_Tan.iPump.dabPump.PreferenceUtil;
import renvanor.Terry_Tan.iPump.dabPump.Pump_Main;

public class LanguageAboutBackTest extends PumpTestBase {

	/**
	 * Clicks the language row and idles 100 ms so the dialog is showing before ShadowAlertDialog
	 * hands back the latest one.
	 */
	private static AlertDialog openLanguageDialog(Pump_Main main) {
		main.findViewById(R.id.set_yuyan).performClick();
		idleFor(100);
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void choosingEnglishRestartsTheMainScreenInEnglish() throws Exception {
		Pump_Main main = start(Pump_Main.class);
		// With no language stored, the pressure line starts with its Chinese label.
		assertTrue(text(main, R.id.textView1).startsWith("水压"));

		// confirming without a new choice changes nothing
		openLanguageDialog(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertFalse(main.isFinishing());
		assertNull(shadowOf(main).peekNextStartedActivity());

		AlertDialog dialog = openLanguageDialog(main);
		// The second entry of the list, which the assertions below show to be English.
		shadowOf(dialog).clickOnItem(1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(100);
		assertTrue(main.isFinishing());
		assertEquals("en", PreferenceUtil.getString("language", "zh"));

		// startNext starts the intent that the finished screen asked for, so this is the restarted
		// main screen.
		Pump_Main english = startNext(main);
		assertTrue(text(english, R.id.textView1).startsWith("Pressure"));
		// statuses are read through AppUtil.getContext()
		english.findViewById(R.id.sliding_more).performClick();
		ListView pumps = (ListView) english.findViewById(R.id.pump_list_lo);
		assertTrue(waitFor(() -> pumps.getChildCount() > 0
				&& "Online".equals(((TextView) pumps.getChildAt(0).findViewById(R.id.device_online)).getText().toString()), 3000));
	}

	@Test
	public void aboutRowOpensAboutUsAndItsBackIconClosesIt() throws Exception {
		Pump_Main main = start(Pump_Main.class);
		main.findViewById(R.id.about_daf).performClick();
		About_us about = startNext(main);
		about.findViewById(R.id.about_back_ico).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void oneBackShowsTheHintAndStays() {
		Pump_Main main = start(Pump_Main.class);
		// A single back press only shows the pressexit toast; the screen must stay open.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(main.getString(R.string.pressexit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
	}
}
