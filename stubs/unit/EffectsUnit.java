package unit;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Stand-in for the effects unit, a Bluetooth LE device, on Robolectric's Bluetooth shadows. It
 * answers scans, offers service 0000fff0 with characteristic 0000fff3 when the app connects, keeps
 * each frame written to it, and answers the state request with the 120-byte state that its caller
 * sets, as 20-byte notifications. Its caller can also make it send a battery frame
 * or drop the link.
 */
public class EffectsUnit implements ShadowBluetoothDevice.BluetoothGattConnectionInterceptor {
	static final UUID SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	static final UUID CHARACTERISTIC = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");

	/** The state dump: 0xbb at byte 5, the fields at the offsets the app reads. */
	public final int[] state = new int[120];
	/** Each frame written to the unit, in hex. */
	public final List<String> frames = Collections.synchronizedList(new ArrayList<String>());

	private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
	private final BluetoothDevice device;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic characteristic;

	public EffectsUnit(String name, String address) {
		device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this);
		state[5] = 0xbb;
	}

	/** Each scan callback registered on the adapter hears the unit. */
	public void advertise() {
		for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
			callback.onLeScan(device, -50, new byte[0]);
		}
	}

	@Override
	public void onNewGattConnection(BluetoothGatt gatt) {
		this.gatt = gatt;
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		characteristic = new BluetoothGattCharacteristic(CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_WRITE
				| BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(characteristic);
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(characteristic);
		app = shadow.getGattCallback();
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
				app.onConnectionStateChange(gatt, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt gatt, int status) {
				app.onServicesDiscovered(gatt, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic written, int status) {
				app.onCharacteristicWrite(gatt, written, status);
				received(written.getValue());
			}
		});
		shadow.notifyConnection(device.getAddress());
	}

	private void received(byte[] frame) {
		StringBuilder hex = new StringBuilder();
		for (byte b : frame) {
			hex.append(String.format("%02X", b));
		}
		frames.add(hex.toString());
		if (hex.toString().equals("FE0DAA000000000000FF")) {
			for (int start = 0; start < state.length; start += 20) {
				byte[] chunk = new byte[20];
				for (int i = 0; i < 20; i++) {
					chunk[i] = (byte) state[start + i];
				}
				notifyApp(chunk);
			}
		}
	}

	/** Sends a battery frame: 0x09 at byte 5, the level at byte 8, 0xff at byte 19. */
	public void battery(int level) {
		byte[] frame = new byte[20];
		frame[5] = 0x09;
		frame[8] = (byte) level;
		frame[19] = (byte) 0xff;
		notifyApp(frame);
	}

	/** The link drops, as when the unit is switched off. */
	public void drop() {
		shadowOf(gatt).notifyDisconnection(device.getAddress());
	}

	private void notifyApp(byte[] value) {
		characteristic.setValue(value);
		app.onCharacteristicChanged(gatt, characteristic, value);
	}
}
