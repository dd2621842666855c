/*
 * The current index is the only state that a drag changes, and every change goes through
 * setCurrentItem. That method ignores an out-of-range or unchanged index before it notifies the
 * listeners in the order they were added.
 */
package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows three of the adapter's items, the current one in the middle band. A vertical drag moves
 * the current item one step for each item height dragged; dragging up shows the next items.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 3;

	private ArrayWheelAdapter<?> viewAdapter;
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float lastY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setViewAdapter(ArrayWheelAdapter<?> viewAdapter) {
		this.viewAdapter = viewAdapter;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	/** An index outside the items is ignored; the listeners hear only a real change. */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem)
			return;
		// The field is updated before the listeners run, so a listener that reads the wheel sees
		// the new item.
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	private float itemHeight() {
		// One third of the height, but never below 1, so the step division in onTouchEvent still
		// works before layout.
		return Math.max(1, getHeight() / (float) VISIBLE_ITEMS);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewAdapter == null)
			return;
		float itemHeight = itemHeight();
		paint.setColor(0x40FFFFFF);
		canvas.drawRect(0, itemHeight, getWidth(), 2 * itemHeight, paint);
		paint.setColor(viewAdapter.getTextColor());
		paint.setTextSize(viewAdapter.getTextSize() * getResources().getDisplayMetrics().scaledDensity);
		for (int row = 0; row < VISIBLE_ITEMS; row++) {
			// Row 1 is the middle band and shows currentItem; rows past either end of the list
			// stay blank.
			int index = currentItem - 1 + row;
			if (index >= 0 && index < viewAdapter.getItemsCount()) {
				// Centres the text in its row: ascent is negative, so subtracting half of ascent
				// plus descent moves the baseline down from the row's centre.
				float baseline = (row + 0.5f) * itemHeight - (paint.ascent() + paint.descent()) / 2;
				canvas.drawText(viewAdapter.getItemText(index), getWidth() / 2f, baseline, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without an adapter the event is not consumed and passes on to other views.
		if (viewAdapter == null)
			return false;
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// The cast truncates toward zero: with items 40 px high, a 90 px drag up gives 2 steps
			// and a 30 px drag gives none.
			int steps = (int) ((lastY - event.getY()) / itemHeight());
			if (steps != 0) {
				// Only whole steps are taken off lastY, so the 10 px left over in that example
				// counts toward the next move.
				lastY -= steps * itemHeight();
				// Clamping turns a drag past either end into a request for the end item, which
				// setCurrentItem ignores when it is already current.
				int target = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, currentItem + steps));
				setCurrentItem(target);
			}
		}
		return true;
	}
}
