package cn.com.tortato.x5x6;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import widget.RotatButton;
import widget.RotatView;

/**
 * The host's part of a start under Robolectric: hands the system the service's binder, starts
 * HomeActivity as the launcher would, and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		HomeActivity home = launch();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		print(home.findViewById(android.R.id.content));
	}

	/**
	 * Binds BluetoothLeService as the system would, starts HomeActivity from the launcher and gives
	 * its shown window focus.
	 */
	static HomeActivity launch() {
		BluetoothLeService service = Robolectric.setupService(BluetoothLeService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), BluetoothLeService.class), service.onBind(null));
		return Robolectric.buildActivity(HomeActivity.class).setup().windowFocusChanged(true).get();
	}

	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view.getId() != View.NO_ID && view.getId() != android.R.id.content) {
			String shown = "";
			if (view instanceof TextView)
				shown = " \"" + ((TextView) view).getText() + "\"";
			else if (view instanceof RotatView)
				shown = " knob " + ((RotatView) view).getValue();
			else if (view instanceof RotatButton)
				shown = " position " + ((RotatButton) view).getPosition();
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + shown);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
