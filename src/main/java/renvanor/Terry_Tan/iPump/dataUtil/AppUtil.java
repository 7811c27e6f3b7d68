/*
 * Application subclass that stores the application Context and the screen size in static fields
 * during onCreate, so other classes can reach them without a Context of their own. It also checks
 * the external storage state and triggers a short vibration.
 */
package renvanor.Terry_Tan.iPump.dataUtil;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Vibrator;

public class AppUtil extends Application {

	private static Context context;
	private static int screen_width;
	private static int screen_heigh;
	@Override
	public void onCreate() {
		super.onCreate();
		// Until this runs, getContext() returns null and both screen sizes are 0.
		context=getApplicationContext();
		screen_width=context.getResources().getDisplayMetrics().widthPixels;
		screen_heigh=context.getResources().getDisplayMetrics().heightPixels;
	}

	
	public static Context getContext(){
		return context;
	}

	public static int getScreen_width() {
		return screen_width;
	}


	public static int getScreen_heigh() {
		return screen_heigh;
	}
	


	/**
	 * 检测sdcard是否可用
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 震动服务，若手机无震动器将没有反映
	 * 
	 * @param context
	 */
	public static void vibrate(Context context) {
		Vibrator vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates for 30 milliseconds.
		vibrator.vibrate(30);
	}
}
