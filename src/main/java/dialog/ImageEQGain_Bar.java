/*
 * Turns a touch height into a gain from 0 to 24 and draws it as a bar that grows up or down from
 * the flat middle. onTouchEvent converts the finger's height to a gain, clamps it and, only when
 * it changes, redraws and hands the value to store, which picks the NetData field by the view's
 * id. onDraw reads nothing but the gain field, so setGain and a drag redraw the same way.
 */
package dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.tortato.x5x6.NetData;
import cn.com.tortato.x5x6.R;

/**
 * A vertical EQ gain bar, 0 at the bottom to 24 at the top, 12 flat. A drag sets the gain, which
 * is stored in the NetData field that the bar's id names, with its send mark where it has one.
 * setGain only shows a value.
 */
public class ImageEQGain_Bar extends View {
	private static final int MAX_GAIN = 24;

	private int gain = MAX_GAIN / 2;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageEQGain_Bar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGain(int gain) {
		this.gain = gain;
		invalidate();
	}

	public int getGain() {
		return gain;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centre = getWidth() / 2f;
		float flat = getHeight() / 2f;
		// Pixels from the top for the current gain: with a height of 240 and gain 18, level = 240
		// - 180 = 60, above flat at 120, so the blue bar spans 60 to 120; a gain below 12 puts the
		// bar below the middle instead.
		float level = getHeight() - (float) gain * getHeight() / MAX_GAIN;
		paint.setColor(0xFF606870);
		canvas.drawRect(centre - 3, 0, centre + 3, getHeight(), paint);
		paint.setColor(0xFF1E88E5);
		canvas.drawRect(centre - 6, Math.min(flat, level), centre + 6, Math.max(flat, level), paint);
		paint.setColor(0xFFF0F0F0);
		canvas.drawRect(centre - getWidth() / 3f, level - 6, centre + getWidth() / 3f, level + 6, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// The inverse of onDraw's level: a touch at y 60 on a 240 px bar gives (180 * 24) /
			// 240 = 18. Math.max(1, ...) keeps a bar that is not laid out yet from dividing by
			// zero.
			int dragged = Math.round((getHeight() - event.getY()) * MAX_GAIN / Math.max(1, getHeight()));
			// A finger above or below the bar still gives 24 or 0.
			dragged = Math.max(0, Math.min(MAX_GAIN, dragged));
			if (dragged != gain) {
				gain = dragged;
				invalidate();
				store(getId(), gain);
			}
		}
		// Consuming the down event is what lets the bar receive the move events that follow it.
		return true;
	}

	/**
	 * An id not listed stores nothing. Guitar bars raise marks 5-11 of row 1, mic bars marks 2-8
	 * of row 2, and aux bars only set their field.
	 */
	private static void store(int id, int gain) {
		switch (id) {
		case R.id.guitar_eq1:
			NetData.guitar_eq1_data = gain;
			NetData.sendDataMark[1][5] = 1;
			break;
		case R.id.guitar_eq2:
			NetData.guitar_eq2_data = gain;
			NetData.sendDataMark[1][6] = 1;
			break;
		case R.id.guitar_eq3:
			NetData.guitar_eq3_data = gain;
			NetData.sendDataMark[1][7] = 1;
			break;
		case R.id.guitar_eq4:
			NetData.guitar_eq4_data = gain;
			NetData.sendDataMark[1][8] = 1;
			break;
		case R.id.guitar_eq5:
			NetData.guitar_eq5_data = gain;
			NetData.sendDataMark[1][9] = 1;
			break;
		case R.id.guitar_eq6:
			NetData.guitar_eq6_data = gain;
			NetData.sendDataMark[1][10] = 1;
			break;
		case R.id.guitar_eq7:
			NetData.guitar_eq7_data = gain;
			NetData.sendDataMark[1][11] = 1;
			break;
		case R.id.mic_eq1:
			NetData.mic_eq1_data = gain;
			NetData.sendDataMark[2][2] = 1;
			break;
		case R.id.mic_eq2:
			NetData.mic_eq2_data = gain;
			NetData.sendDataMark[2][3] = 1;
			break;
		case R.id.mic_eq3:
			NetData.mic_eq3_data = gain;
			NetData.sendDataMark[2][4] = 1;
			break;
		case R.id.mic_eq4:
			NetData.mic_eq4_data = gain;
			NetData.sendDataMark[2][5] = 1;
			break;
		case R.id.mic_eq5:
			NetData.mic_eq5_data = gain;
			NetData.sendDataMark[2][6] = 1;
			break;
		case R.id.mic_eq6:
			NetData.mic_eq6_data = gain;
			NetData.sendDataMark[2][7] = 1;
			break;
		case R.id.mic_eq7:
			NetData.mic_eq7_data = gain;
			NetData.sendDataMark[2][8] = 1;
			break;
		case R.id.aux_eq1:
			NetData.aux_eq1_data = gain;
			break;
		case R.id.aux_eq2:
			NetData.aux_eq2_data = gain;
			break;
		case R.id.aux_eq3:
			NetData.aux_eq3_data = gain;
			break;
		case R.id.aux_eq4:
			NetData.aux_eq4_data = gain;
			break;
		case R.id.aux_eq5:
			NetData.aux_eq5_data = gain;
			break;
		case R.id.aux_eq6:
			NetData.aux_eq6_data = gain;
			break;
		case R.id.aux_eq7:
			NetData.aux_eq7_data = gain;
			break;
		}
	}
}
