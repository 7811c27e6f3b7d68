package renvanor.Terry_Tan.iPump.wheelUtil;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of numbers. The current item sits in the middle on a band;
 * dragging moves one item per item height, with no fling or animation.
 */
public class WheelView extends View {

	// Used for the item height while no adapter is set.
	private static final float DEFAULT_TEXT_SIZE_DP = 18;
	private static final int BAND_COLOR = 0x22000000;
	// Space between the current item and its label, in text heights.
	private static final float LABEL_GAP = 0.3f;

	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private int visibleItems = 5;
	private int currentItem;

	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bandPaint = new Paint();

	// Drag state: last finger y, drag not yet turned into whole items, and whether it moved.
	private float lastTouchY;
	private float dragOffset;
	private boolean scrolling;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		textPaint.setTextAlign(Paint.Align.CENTER);
		bandPaint.setColor(BAND_COLOR);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	/** Wraps the index when cyclic, otherwise clamps it to the adapter's range. */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count > 0) {
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else {
				index = Math.max(0, Math.min(count - 1, index));
			}
		}
		currentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter != null ? adapter.getItemsCount() : 0;
	}

	private float getTextSizePx() {
		if (adapter != null) {
			return adapter.getTextSizePx();
		}
		return DEFAULT_TEXT_SIZE_DP * getResources().getDisplayMetrics().density;
	}

	/** Height of one item: twice the text size, so it is known before layout. */
	private int getItemHeight() {
		return Math.max(1, Math.round(getTextSizePx() * 2));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		textPaint.setTextSize(getTextSizePx());
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		float textWidth = 0;
		if (adapter != null) {
			// Widest item plus the label, with room for the label on both sides to stay centred.
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				textWidth = Math.max(textWidth, textPaint.measureText(adapter.getItemText(i)));
			}
			String label = adapter.getLabel();
			if (label != null) {
				textWidth += 2 * (textPaint.measureText(label) + LABEL_GAP * getTextSizePx());
			}
		}
		int width = (int) Math.ceil(textWidth + getTextSizePx()) + getPaddingLeft() + getPaddingRight();
		int height = visibleItems * getItemHeight() + getPaddingTop() + getPaddingBottom();
		width = Math.max(width, getSuggestedMinimumWidth());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		// Plain band behind the middle slot.
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		textPaint.setTextSize(getTextSizePx());
		float baselineShift = -(textPaint.ascent() + textPaint.descent()) / 2f;
		int half = visibleItems / 2;
		// One extra item on each side so a partial drag does not leave gaps.
		for (int i = -half - 1; i <= half + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			boolean current = i == 0;
			textPaint.setColor(adapter.getTextColor());
			textPaint.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			if (!current) {
				textPaint.setAlpha(textPaint.getAlpha() / 2);
			}
			float y = centerY + i * itemHeight + dragOffset + baselineShift;
			String text = adapter.getItemText(index);
			canvas.drawText(text, centerX, y, textPaint);

			String label = adapter.getLabel();
			if (current && label != null) {
				textPaint.setTextAlign(Paint.Align.LEFT);
				float labelX = centerX + textPaint.measureText(text) / 2f + LABEL_GAP * getTextSizePx();
				canvas.drawText(label, labelX, y, textPaint);
				textPaint.setTextAlign(Paint.Align.CENTER);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			dragOffset = 0;
			scrolling = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastTouchY;
			lastTouchY = event.getY();
			if (dy == 0) {
				return true;
			}
			if (!scrolling) {
				scrolling = true;
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					listener.onScrollingStarted(this);
				}
			}
			dragOffset += dy;
			dragBy();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragOffset = 0;
			if (scrolling) {
				scrolling = false;
				for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
					listener.onScrollingFinished(this);
				}
			}
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/** Turns each whole item height of drag into one step; finger up means later items. */
	private void dragBy() {
		int itemHeight = getItemHeight();
		while (dragOffset <= -itemHeight) {
			dragOffset += itemHeight;
			setCurrentItem(currentItem + 1);
		}
		while (dragOffset >= itemHeight) {
			dragOffset -= itemHeight;
			setCurrentItem(currentItem - 1);
		}
		// Without wrapping, the wheel cannot be pulled past either end.
		if (!cyclic) {
			int count = getItemsCount();
			if ((currentItem == 0 && dragOffset > 0) || (currentItem == count - 1 && dragOffset < 0)) {
				dragOffset = 0;
			}
		}
	}
}
