package cn.com.tortato.x5x6;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.UUID;

/**
 * Keeps the GATT connection to the unit. Connection changes, the discovery of the unit's service
 * and each notification are announced with the broadcasts that HomeActivity and Tuner listen for.
 */
public class BluetoothLeService extends Service {
	private final static String TAG = BluetoothLeService.class.getSimpleName();

	public final static String ACTION_GATT_CONNECTED = "cn.com.tortato.te5tc6.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "cn.com.tortato.te5tc6.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "cn.com.tortato.te5tc6.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "cn.com.tortato.te5tc6.ACTION_DATA_AVAILABLE";

	private final static UUID UNIT_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
	private final static UUID UNIT_CHARACTERISTIC = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");

	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private boolean mConnected = false;

	public class LocalBinder extends Binder {
		BluetoothLeService getService() {
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				mConnected = true;
				broadcastUpdate(ACTION_GATT_CONNECTED);
				Log.i(TAG, "Attempting to start service discovery:" + gatt.discoverServices());
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				mConnected = false;
				NetData.correctService = false;
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS)
				return;
			// Only the unit offers this service with this characteristic; another device is
			// connected but never spoken to.
			BluetoothGattService service = gatt.getService(UNIT_SERVICE);
			NetData.correctService = service != null && service.getCharacteristic(UNIT_CHARACTERISTIC) != null;
			if (NetData.correctService)
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// The bytes are appended to the receive buffer; HomeActivity parses and resets it.
			for (int value : NetData.bytetoint(characteristic.getValue())) {
				NetData.intData[NetData.dataIndex++] = value;
			}
			broadcastUpdate(ACTION_DATA_AVAILABLE);
		}
	};

	private void broadcastUpdate(String action) {
		sendBroadcast(new Intent(action));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}

	/** @return false when the device has no Bluetooth adapter. */
	public boolean initialize() {
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		if (bluetoothManager != null)
			mBluetoothAdapter = bluetoothManager.getAdapter();
		return mBluetoothAdapter != null;
	}

	/**
	 * Opens a GATT connection to the device; the result arrives through the broadcasts.
	 *
	 * @return false for a null address or without an adapter.
	 */
	public boolean connect(String address) {
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
			return false;
		}
		close();
		BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		return true;
	}

	/**
	 * Drops the link. Without one, the DISCONNECTED broadcast goes out at once, since HomeActivity
	 * waits for it after the connect button.
	 */
	public void disconnect() {
		if (!mConnected) {
			NetData.correctService = false;
			broadcastUpdate(ACTION_GATT_DISCONNECTED);
			return;
		}
		mBluetoothGatt.disconnect();
	}

	private void close() {
		if (mBluetoothGatt == null)
			return;
		mBluetoothGatt.close();
		mBluetoothGatt = null;
		mConnected = false;
	}

	/** @return the connected device's service of that UUID, or null. */
	public BluetoothGattService getSupportedGattServices(UUID uuid) {
		return mBluetoothGatt.getService(uuid);
	}

	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		mBluetoothGatt.writeCharacteristic(characteristic);
	}
}
