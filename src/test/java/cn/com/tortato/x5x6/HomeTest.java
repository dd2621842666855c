/*
 * Drives the home screen under Robolectric against a simulated effects unit, whose state array,
 * frame log, advertise, battery and drop calls stand in for the real device. Most tests first
 * connect the unit, or walk through the device list dialog by hand, then act through clicks, key
 * events or NetData fields. Results are read back from views, dialogs, toasts and NetData. Tests
 * that need time either idle the main looper by a set number of milliseconds or wait until the
 * unit logs frames.
 */
package cn.com.tortato.x5x6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.time.Duration;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import widget.RotatButton;
import widget.RotatView;

public class HomeTest extends AppTestBase {

	@Test
	public void startAsksForBluetoothBindsTheServiceAndShowsThePanelsAfterTwoSeconds() {
		// The first activity started for a result must be the system prompt to turn Bluetooth on.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
				shadowOf(home).getNextStartedActivityForResult().intent.getAction());
		assertNotNull(NetData.mBluetoothLeService);
		int[] panels = { R.id.mode_height, R.id.guitar_height, R.id.mic_height, R.id.aux_height, R.id.effect_height };
		assertEquals(View.INVISIBLE, home.findViewById(R.id.mode_height).getVisibility());
		// The panels stay invisible until 2000 ms of main-looper time have passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		for (int panel : panels)
			assertEquals(View.VISIBLE, home.findViewById(panel).getVisibility());
	}

	@Test
	public void connectListsEachDeviceOnceConnectsAndAsksForTheState() {
		click(home, R.id.homeConnect);
		idle();
		// Advertising twice checks that the device list keeps one row per device, not one per scan
		// result.
		unit.advertise();
		unit.advertise();
		ListView devices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_device);
		assertEquals(1, devices.getAdapter().getCount());
		View row = devices.getAdapter().getView(0, null, devices);
		assertEquals("X5X6  11:22:33:44:55:66", ((TextView) row.findViewById(R.id.tv_device)).getText().toString());

		devices.performItemClick(null, 0, 0);
		assertEquals("Connecting", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
		sent(STATE_REQUEST);
		assertTrue(NetData.mConnected && NetData.correctService);
		// No LE scan callbacks being left shows that picking a device stopped the scan.
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void cancelAndBackCloseTheListAndStopTheScan() {
		click(home, R.id.homeConnect);
		Dialog list = ShadowDialog.getLatestDialog();
		list.findViewById(R.id.btn_dialog_scan_cancle).performClick();
		assertFalse(list.isShowing());
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());

		click(home, R.id.homeConnect);
		list = ShadowDialog.getLatestDialog();
		// The list is opened a second time to restart the scan, so the empty check below proves
		// the back key stopped it.
		assertFalse(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(list.isShowing());
		assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void stateDumpFillsNetDataAndRedrawsHome() {
		// Each listed state offset holds half its own index, so 6 and 7 give 3, 26 gives 13, 66
		// gives 33, 86 gives 43, 106 gives 53 and 112 gives 56. These are the values asserted
		// below, which ties each field to its byte offset.
		int[] offsets = { 6, 7, 26, 66, 86, 106, 112 };
		for (int offset : offsets)
			unit.state[offset] = offset / 2;
		connectUnit();
		assertEquals(3, NetData.tcMode);
		assertEquals(3, ((RotatButton) home.findViewById(R.id.modeView)).getPosition());
		assertEquals(3, NetData.guitar_volume);
		assertEquals(3, ((RotatView) home.findViewById(R.id.guitarview)).getValue());
		assertEquals(13, NetData.guitar_b_modulation);
		assertEquals(33, ((RotatView) home.findViewById(R.id.micView)).getValue());
		assertEquals(43, ((RotatView) home.findViewById(R.id.auxView)).getValue());
		assertEquals(53, NetData.effect_mode_data);
		assertEquals(56, NetData.effect_d_time_data);
		assertEquals(R.drawable.logo2, resourceOf(((ImageView) home.findViewById(R.id.imageView)).getDrawable()));
	}

	@Test
	public void batteryFrameSetsTheBandAndThePercentage() {
		connectUnit();
		// Each pair is a level and the battery drawable expected for it. A level of 9 shows
		// battery_1 and 10 shows battery_2, and the edge levels 0 and 101 show the same drawable
		// as 100.
		int[][] bands = { { 37, R.drawable.battery_4 }, { 9, R.drawable.battery_1 }, { 10, R.drawable.battery_2 },
				{ 100, R.drawable.battery_10 }, { 0, R.drawable.battery_10 }, { 101, R.drawable.battery_10 } };
		ImageView power = (ImageView) home.findViewById(R.id.power);
		for (int[] band : bands) {
			unit.battery(band[0]);
			idle();
			assertEquals(band[0] + "%", ((TextView) home.findViewById(R.id.powertext)).getText().toString());
			assertEquals("level " + band[0], band[1], resourceOf(power.getDrawable()));
			// After each battery frame is handled, the read position in NetData must be back at 0.
			assertEquals(0, NetData.dataIndex);
		}
	}

	@Test
	public void onlyAnUnexpectedDropAfterAGoodConnectionWarns() {
		connectUnit();
		// Idling past the two-second delay is what sets Connectstate, and only after that can a
		// drop raise a warning.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertTrue(NetData.Connectstate);
		click(home, R.id.homeConnect);
		idle();
		assertFalse(NetData.mConnected);
		// A disconnect asked for with the connect button must not open a SweetAlert warning. The
		// dialog it does open is dismissed so that the next latest dialog is the warning itself.
		assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
		ShadowDialog.getLatestDialog().dismiss();

		connect(unit);
		sent(STATE_REQUEST);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// An unasked-for drop after a good connection must warn and change the connect button's
		// background.
		unit.drop();
		idle();
		SweetAlertDialog warning = (SweetAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("disconnect!", warning.getContentText());
		assertEquals(R.drawable.jian_contact1, resourceOf(home.findViewById(R.id.homeConnect).getBackground()));
	}

	@Test
	public void saveSendsTheModeOnlyFromModeEight() {
		connectUnit();
		click(home, R.id.homeSave);
		// From the starting mode, save leaves mark [0][2] unset and sends nothing.
		assertEquals(0, NetData.sendDataMark[0][2]);
		// Seven taps move the mode knob from 1 to 8.
		for (int i = 1; i < 8; i++)
			tap(home.findViewById(R.id.modeView));
		assertEquals(8, NetData.tcMode);
		click(home, R.id.homeSave);
		assertEquals("saving", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
		sent("FE0D01010008000000FF");
	}

	@Test
	public void loadSendsTheModeAndTheUnitsAnswerReloads() {
		connectUnit();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// The read position is set to 7 to check that load resets it to 0. Byte 7 is the guitar
		// volume, so the reload that follows the unit's answer shows 66.
		NetData.dataIndex = 7;
		unit.state[7] = 66;
		click(home, R.id.homeLoad);
		assertEquals("loading", ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getTitleText());
		assertEquals(0, NetData.dataIndex);
		sent("FE0D01020001000000FF");
		// The main looper is idled 900 ms before waiting for the reload.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		waitFor(() -> NetData.guitar_volume == 66);
	}

	@Test
	public void backTwiceLeaves() {
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("Press the back key again to exit.", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		// Only a second back press finishes the activity; the first press just shows the toast.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
	}

	@Test
	public void tunerTakesDataBroadcastsAndGoesBack() {
		Tuner tuner = open(R.id.homeTunre, Tuner.class).get();
		Intent data = new Intent(BluetoothLeService.ACTION_DATA_AVAILABLE);
		// The open tuner must have a receiver registered for the data-available broadcast.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(data).stream()
				.anyMatch(receiver -> receiver instanceof Tuner.ContentReceiver));
		click(tuner, R.id.backHome);
		assertTrue(tuner.isFinishing());
	}

	@Test
	public void anUncaughtExceptionApologisesAndClosesTheScreens() {
		// The default handler is called directly, as if a thread had thrown. It must show a toast,
		// finish the screen and kill the process.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException());
		assertEquals("很抱歉,程序出现异常,请向本公司反馈。.", ShadowToast.getTextOfLatestToast());
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void marksBecomeFramesOneATickInScanOrder() {
		connectUnit();
		NetData.guitar_volume = 20;
		NetData.guitar_effectlevel = 255;
		NetData.mic_volume = 10;
		// The marks are set in the order [2][0], [1][1], [1][0], and the sender picks them up one
		// per tick.
		NetData.sendDataMark[2][0] = NetData.sendDataMark[1][1] = NetData.sendDataMark[1][0] = 1;
		int before = unit.frames.size();
		waitFor(() -> unit.frames.size() > before);
		// After the first frame, marks [1][1] and [2][0] are both still set, so [1][0] went first.
		// The expected list shows frames go out by row, then column, not in the order the marks
		// were set. The values 20, 255 and 10 show up as 14, FF and 0A.
		assertEquals(2, NetData.sendDataMark[1][1] + NetData.sendDataMark[2][0]);
		waitFor(() -> unit.frames.size() == before + 3);
		assertEquals("[FE0D02010014000000FF, FE0D020200FF000000FF, FE0D0301000A000000FF]",
				unit.frames.subList(before, before + 3).toString());
	}

	@Test
	public void nothingIsSentBeforeTheRightServiceIsFound() throws InterruptedException {
		// No unit connects here, so the test starts the send timer itself.
		NetData.goTheTimer();
		NetData.timeronoff = true;
		BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:55:44:33:22:11");
		click(home, R.id.homeConnect);
		idle();
		// A device other than the unit answers the scan, so its connection offers only a service
		// with a random UUID.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback().onLeScan(other, -50, new byte[0]);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_device)).performItemClick(null, 0, 0);
		BluetoothGatt gatt = shadowOf(other).getBluetoothGatts().get(0);
		shadowOf(gatt).addDiscoverableService(new BluetoothGattService(UUID.randomUUID(), 0));
		shadowOf(gatt).notifyConnection(other.getAddress());
		idle();
		assertTrue(NetData.mConnected);
		assertFalse(NetData.correctService);
		NetData.sendDataMark[1][0] = 1;
		// After 700 ms the mark is still set and no bytes have been written, because the service
		// check failed.
		Thread.sleep(700);
		assertEquals(1, NetData.sendDataMark[1][0]);
		assertNull(shadowOf(gatt).getLatestWrittenBytes());
	}
}
