package renvanor.Terry_Tan.iPump.wheelUtil;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Supplies the numbers minValue..maxValue to a WheelView, each shown with a format.
 */
public class NumericWheelAdapter {

	private static final int DEFAULT_TEXT_SIZE_SP = 18;

	private final Context context;
	private final int minValue;
	private final int maxValue;
	private final String format;

	private String label;
	private int textSizeSp = DEFAULT_TEXT_SIZE_SP;
	private int textColor = Color.BLACK;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/** Label drawn beside the current item; may be null. */
	public String getLabel() {
		return label;
	}

	/** Text size in sp. */
	public void setTextSize(int sp) {
		this.textSizeSp = sp;
	}

	/** Text size converted to pixels for this context's display. */
	public float getTextSizePx() {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
				context.getResources().getDisplayMetrics());
	}

	public void setTextColor(int color) {
		this.textColor = color;
	}

	public int getTextColor() {
		return textColor;
	}

	public int getItemsCount() {
		return Math.max(0, maxValue - minValue + 1);
	}

	/** Text of item index, or null when the index is out of range. */
	public String getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}
}
