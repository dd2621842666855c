package cn.com.tortato.x5x6;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unit.EffectsUnit;

/** Starts the app with the unit in range; helpers that act as a person and wait for the unit. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final String STATE_REQUEST = "FE0DAA000000000000FF";

	HomeActivity home;
	EffectsUnit unit;

	@Before
	public void startApp() {
		// NetData is static and outlives each test's application.
		NetData.mBluetoothLeService = null;
		NetData.mConnected = NetData.correctService = NetData.Connectstate = false;
		NetData.handConnect = NetData.dataIndex = 0;
		NetData.tcMode = 1;
		for (int[] row : NetData.sendDataMark)
			Arrays.fill(row, 0);
		unit = new EffectsUnit("X5X6", "11:22:33:44:55:66");
		unit.state[6] = 1;
		home = Start.launch();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until done, for up to five seconds of real time (NetData's timer). */
	static void waitFor(BooleanSupplier done) {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(done.getAsBoolean());
	}

	void sent(String frame) {
		waitFor(() -> unit.frames.contains(frame));
	}

	/** Connect, pick the first device found, and wait until the app has asked it for its state. */
	void connect(EffectsUnit device) {
		click(home, R.id.homeConnect);
		idle();
		device.advertise();
		ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_device);
		devices.performItemClick(null, 0, 0);
		idle();
	}

	void connectUnit() {
		connect(unit);
		sent(STATE_REQUEST);
		waitFor(() -> resourceOf(home.findViewById(R.id.homeConnect).getBackground()) == R.drawable.jian_contact2);
	}

	static int resourceOf(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Starts the screen that a click on a home button asked for. */
	<T extends Activity> ActivityController<T> open(int button, Class<T> screen) {
		click(home, button);
		return Robolectric.buildActivity(screen, shadowOf(home).getNextStartedActivity()).setup();
	}

	static void touch(View view, int action, double x, double y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, (float) x, (float) y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 1, 1);
		touch(view, MotionEvent.ACTION_UP, 1, 1);
	}

	/** Drags a finger around a knob's centre, from straight up, clockwise by degrees. */
	static void turn(View knob, int degrees) {
		double cx = knob.getWidth() / 2.0, cy = knob.getHeight() / 2.0;
		for (int step = 0; step <= Math.abs(degrees) / 30 + 1; step++) {
			double angle = Math.toRadians(Math.signum(degrees) * Math.min(Math.abs(degrees), step * 30));
			touch(knob, step == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, cx + cx * Math.sin(angle),
					cy - cy * Math.cos(angle));
		}
		touch(knob, MotionEvent.ACTION_UP, cx, 0);
	}

	/** Drags vertically from one height to another. */
	static void drag(View view, double fromY, double toY) {
		touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2.0, fromY);
		touch(view, MotionEvent.ACTION_MOVE, view.getWidth() / 2.0, toY);
		touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2.0, toY);
	}

	/** Drags an EQ bar from its middle to a gain of 0-24. */
	static void setBar(View bar, int gain) {
		drag(bar, bar.getHeight() / 2.0, bar.getHeight() * (24 - gain) / 24.0);
	}

	/** Drags a wheel up by a number of items; a fraction of an item moves nothing. */
	static void spin(View wheel, double items) {
		drag(wheel, wheel.getHeight(), wheel.getHeight() * (1 - (items + Math.signum(items) * 0.01) / 3));
	}
}
