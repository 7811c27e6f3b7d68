package renvanor.Terry_Tan.iPump.swipemenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The items shown behind one row, in the order they were added. An item's index in the
 * click callback is its place in this order, starting at 0.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
