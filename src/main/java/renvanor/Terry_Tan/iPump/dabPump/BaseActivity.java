package renvanor.Terry_Tan.iPump.dabPump;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;

import renvanor.Terry_Tan.iPump.dataUtil.AppUtil;

import java.util.Locale;

/**
 * 带侧滑菜单的界面，界面创建前使用保存的语言（默认中文）
 */
public class BaseActivity extends SlidingActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		applyLanguage(PreferenceUtil.getString("language", "zh"));
		super.onCreate(savedInstanceState);
	}

	/**
	 * 保存并使用新的语言，"zh" 或 "en"
	 */
	public void switchLanguage(String language) {
		PreferenceUtil.commitString("language", language);
		applyLanguage(language);
	}

	private void applyLanguage(String language) {
		Locale locale = language.equals("zh") ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
		Locale.setDefault(locale);
		// the activity's strings and those read through AppUtil.getContext()
		for (Resources res : new Resources[] { getResources(), AppUtil.getContext().getResources() }) {
			Configuration config = res.getConfiguration();
			config.setLocale(locale);
			res.updateConfiguration(config, res.getDisplayMetrics());
		}
	}
}
