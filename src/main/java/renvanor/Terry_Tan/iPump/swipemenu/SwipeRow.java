package renvanor.Terry_Tan.iPump.swipemenu;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One list row: child 0 is the adapter's view, filling the row; child 1 is the menu, a
 * horizontal LinearLayout placed just right of the row, so it is hidden until the row is
 * scrolled left by the menu's width.
 */
class SwipeRow extends ViewGroup {

	private final SwipeMenuListView list;
	private final LinearLayout menuView;
	private View content;
	private SwipeMenu menu;
	private int menuWidth;

	SwipeRow(Context context, SwipeMenuListView list) {
		super(context);
		this.list = list;
		menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		addView(menuView);
	}

	View getContent() {
		return content;
	}

	SwipeMenu getMenu() {
		return menu;
	}

	int getMenuWidth() {
		return menuWidth;
	}

	/** How far the row is pulled left, 0 when closed. */
	int getOffset() {
		return getScrollX();
	}

	void setOffset(int offset) {
		scrollTo(offset, 0);
	}

	/** Puts the adapter's view and a freshly built menu into the row, closed. */
	void bind(View newContent, SwipeMenu newMenu) {
		if (newContent != content) {
			if (content != null)
				removeView(content);
			content = newContent;
			addView(content, 0);
		}
		menu = newMenu;
		menuView.removeAllViews();
		menuWidth = 0;
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			menuView.addView(makeItemView(item, i), new LinearLayout.LayoutParams(
					item.getWidth(), LayoutParams.MATCH_PARENT));
			menuWidth += item.getWidth();
		}
		setOffset(0);
	}

	@SuppressWarnings("deprecation")
	private View makeItemView(SwipeMenuItem item, final int index) {
		Context context = getContext();
		LinearLayout view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundDrawable(item.getBackground());
		if (item.getIcon() != 0) {
			ImageView icon = new ImageView(context);
			icon.setImageResource(item.getIcon());
			view.addView(icon);
		}
		if (item.getTitle() != null) {
			TextView title = new TextView(context);
			title.setText(item.getTitle());
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			title.setTextColor(item.getTitleColor());
			title.setGravity(Gravity.CENTER);
			view.addView(title);
		}
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.menuItemClicked(SwipeRow.this, index);
			}
		});
		return view;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = 0;
		if (content != null) {
			// The content always takes the full row width; its height decides the row's.
			LayoutParams lp = content.getLayoutParams();
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, lp.height));
			height = content.getMeasuredHeight();
		}
		menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		if (content != null)
			content.layout(0, 0, width, height);
		menuView.layout(width, 0, width + menuWidth, height);
	}
}
