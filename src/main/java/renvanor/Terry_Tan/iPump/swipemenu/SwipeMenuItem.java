package renvanor.Terry_Tan.iPump.swipemenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's menu: a background, a width in pixels and an optional title
 * and icon. The views are made later by the list, with the list's own context.
 */
public class SwipeMenuItem {

	private Drawable background;
	private int width;
	private String title;
	private int titleSize = 14;
	private int titleColor = Color.WHITE;
	private int icon;

	public SwipeMenuItem(Context context) {
		// The context is not needed; the list builds the item views with its own.
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	/** Width in pixels. */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Title size in sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	/** Drawable resource id, 0 for none. */
	public void setIcon(int icon) {
		this.icon = icon;
	}

	Drawable getBackground() {
		return background;
	}

	int getWidth() {
		return width;
	}

	String getTitle() {
		return title;
	}

	int getTitleSize() {
		return titleSize;
	}

	int getTitleColor() {
		return titleColor;
	}

	int getIcon() {
		return icon;
	}
}
