package renvanor.Terry_Tan.iPump.dabPump;

import android.content.Context;
import android.content.SharedPreferences;

import renvanor.Terry_Tan.iPump.dataUtil.AppUtil;

/**
 * 应用的 SharedPreferences：语言和每个无线网络的密码
 */
public class PreferenceUtil {

	private static SharedPreferences getPreferences() {
		return AppUtil.getContext().getSharedPreferences("iPump", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void commitString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}
}
