package widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.com.tortato.x5x6.NetData;

/**
 * A knob. Its drawable is drawn turned over a 270 degree sweep, from -135 degrees at 0 to +135 at
 * the top of the range. A drag around the centre turns it; each new value is stored in the NetData
 * field that the knob's tag names and its send mark is raised. The refurbish forms only show a
 * value, and set the range a drag then works in.
 */
public class RotatView extends View {
	private Drawable rotatDrawable;
	private int value = 0;
	private int max = 100;
	private double lastAngle;
	private double exactValue;

	public RotatView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRotatDrawableResource(int id) {
		rotatDrawable = getResources().getDrawable(id);
		invalidate();
	}

	/** Shows a value of 0-100. */
	public void refurbish(int value) {
		show(value, 100);
	}

	/** Shows a value of 0-10. */
	public void refurbish1(int value) {
		show(value, 10);
	}

	/** Shows a value of 0-31. */
	public void refurbish5(int value) {
		show(value, 31);
	}

	/** Shows a value of 0-63. */
	public void refurbish6(int value) {
		show(value, 63);
	}

	/** Shows a value of 0-127. */
	public void refurbish7(int value) {
		show(value, 127);
	}

	private void show(int value, int max) {
		this.value = value;
		this.max = max;
		invalidate();
	}

	public int getValue() {
		return value;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawTurned(canvas, this, rotatDrawable, -135f + 270f * value / max);
	}

	static void drawTurned(Canvas canvas, View view, Drawable drawable, float degrees) {
		if (drawable == null)
			return;
		int size = Math.min(view.getWidth(), view.getHeight());
		int left = (view.getWidth() - size) / 2;
		int top = (view.getHeight() - size) / 2;
		drawable.setBounds(left, top, left + size, top + size);
		canvas.save();
		canvas.rotate(degrees, view.getWidth() / 2f, view.getHeight() / 2f);
		drawable.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 0 degrees points straight up, clockwise positive.
		double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			exactValue = value;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			double delta = angle - lastAngle;
			if (delta > 180)
				delta -= 360;
			else if (delta < -180)
				delta += 360;
			exactValue = Math.max(0, Math.min(max, exactValue + delta * max / 270));
			int turned = (int) Math.round(exactValue);
			if (turned != value) {
				value = turned;
				invalidate();
				store(getTag(), value);
			}
		}
		lastAngle = angle;
		return true;
	}

	/** Stores a turned knob's value in the field its tag names and raises that field's send mark. */
	static void store(Object tag, int value) {
		if (!(tag instanceof Integer))
			return;
		switch ((Integer) tag) {
		case 1001:
			NetData.tcMode = value;
			break;
		case 1002:
		case 2001:
			NetData.guitar_volume = value;
			NetData.sendDataMark[1][0] = 1;
			break;
		case 1003:
		case 3001:
			NetData.mic_volume = value;
			NetData.sendDataMark[2][0] = 1;
			break;
		case 1004:
		case 4001:
			NetData.aux_volume = value;
			NetData.sendDataMark[3][0] = 1;
			break;
		case 2002:
			NetData.guitar_effectlevel = value;
			NetData.sendDataMark[1][1] = 1;
			break;
		case 2003:
			NetData.guitar_a_level = value;
			NetData.sendDataMark[1][3] = 1;
			break;
		case 2004:
			NetData.guitar_a_gain = value;
			NetData.sendDataMark[1][4] = 1;
			break;
		case 2005:
		case 2006:
		case 2007:
			storeModulation((Integer) tag - 2005, value);
			break;
		case 3002:
			NetData.mic_effect_data = value;
			NetData.sendDataMark[2][1] = 1;
			break;
		case 4002:
			NetData.aux_effect_data = value;
			break;
		case 5001:
			NetData.effect_mode_data = value;
			NetData.sendDataMark[4][0] = 1;
			break;
		case 5002:
			NetData.effect_r_level_data = value;
			NetData.sendDataMark[4][1] = 1;
			break;
		case 5003:
			NetData.effect__r_tone_data = value;
			NetData.sendDataMark[4][2] = 1;
			break;
		case 5004:
			NetData.effect_r_time_data = value;
			NetData.sendDataMark[4][3] = 1;
			break;
		case 5005:
			NetData.effect_d_level_data = value;
			NetData.sendDataMark[4][4] = 1;
			break;
		case 5006:
			NetData.effect_f_back_data = value;
			NetData.sendDataMark[4][5] = 1;
			break;
		case 5007:
			NetData.effect_d_time_data = value;
			NetData.sendDataMark[4][6] = 1;
			break;
		}
	}

	/**
	 * The three lower guitar knobs (0 level, 1 tone, 2 gain) write the fields of the current
	 * modulation group: 1-3 unsuffixed, 4-5 suffix 1, 6-8 suffix 2, 9 suffix 3, 10 suffix 4. Group
	 * 0 has none.
	 */
	private static void storeModulation(int knob, int value) {
		int modulation = NetData.guitar_b_modulation;
		if (modulation >= 1 && modulation <= 3) {
			if (knob == 0)
				NetData.guitar_b_level = value;
			else if (knob == 1)
				NetData.guitar_b_tone = value;
			else
				NetData.guitar_b_gain = value;
		} else if (modulation >= 4 && modulation <= 5) {
			if (knob == 0)
				NetData.guitar_b_level1 = value;
			else if (knob == 1)
				NetData.guitar_b_tone1 = value;
			else
				NetData.guitar_b_gain1 = value;
		} else if (modulation >= 6 && modulation <= 8) {
			if (knob == 0)
				NetData.guitar_b_level2 = value;
			else if (knob == 1)
				NetData.guitar_b_tone2 = value;
			else
				NetData.guitar_b_gain2 = value;
		} else if (modulation == 9) {
			if (knob == 0)
				NetData.guitar_b_level3 = value;
			else if (knob == 1)
				NetData.guitar_b_tone3 = value;
			else
				NetData.guitar_b_gain3 = value;
		} else if (modulation == 10) {
			if (knob == 0)
				NetData.guitar_b_level4 = value;
			else if (knob == 1)
				NetData.guitar_b_tone4 = value;
			else
				NetData.guitar_b_gain4 = value;
		} else {
			return;
		}
		NetData.sendDataMark[1][13 + knob] = 1;
	}
}
