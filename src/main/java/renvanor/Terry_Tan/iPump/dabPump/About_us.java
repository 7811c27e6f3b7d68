package renvanor.Terry_Tan.iPump.dabPump;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import renvanor.Terry_Tan.iPump.R;

/**
 * 关于：应用说明和公司
 */
public class About_us extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);

		LinearLayout backImg = (LinearLayout) findViewById(R.id.about_back_ico);
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
