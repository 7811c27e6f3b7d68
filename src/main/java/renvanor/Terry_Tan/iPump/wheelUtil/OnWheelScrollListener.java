package renvanor.Terry_Tan.iPump.wheelUtil;

/**
 * Told when the user starts and stops dragging a WheelView.
 */
public interface OnWheelScrollListener {
	/** Called when a drag starts moving the wheel. */
	void onScrollingStarted(WheelView wheel);

	/** Called when the finger is lifted after a drag. */
	void onScrollingFinished(WheelView wheel);
}
