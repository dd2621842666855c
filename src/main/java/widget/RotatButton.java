package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A stepped knob with positions 1-16 or 1-4. A tap steps it to the next position, wrapping to 1,
 * and stores the position as RotatView stores a knob's value.
 */
public class RotatButton extends View {
	private Drawable rotatDrawable;
	private int positions = 16;
	private int position = 1;

	public RotatButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** kind 1 gives positions 1-16, kind 2 positions 1-4. */
	public void setRotatDrawableResource(int id, int kind) {
		rotatDrawable = getResources().getDrawable(id);
		positions = kind == 2 ? 4 : 16;
		invalidate();
	}

	/** Turns the knob to a position without storing it. */
	public void refurbish(int position) {
		this.position = position;
		invalidate();
	}

	public void refurbish1(int position) {
		refurbish(position);
	}

	public int getPosition() {
		return position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		RotatView.drawTurned(canvas, this, rotatDrawable, -135f + 270f * (position - 1) / (positions - 1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			position = position % positions + 1;
			invalidate();
			RotatView.store(getTag(), position);
			performClick();
		}
		return true;
	}
}
