package renvanor.Terry_Tan.iPump.swipemenu;

/**
 * Builds the menu of one row. The list calls it each time it binds a row, with a new,
 * empty menu.
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
