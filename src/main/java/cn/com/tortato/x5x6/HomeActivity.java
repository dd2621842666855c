/*
 * Runs the home screen of a Bluetooth LE device: four rotary knobs, save, load, tuner and connect
 * buttons, a battery readout, and buttons that open the guitar, mic, aux and effect screens.
 * onCreate stores screen metrics in the static NetData fields and binds BluetoothLeService, which
 * onServiceConnected publishes as NetData.mBluetoothLeService. The connect button scans into
 * devicelist, shows it through adapter in a dialog, and connects to the chosen address, while
 * waitload shows a timed progress dialog. mGattUpdateReceiver, registered from onResume to
 * onPause, handles the service's broadcasts: it sets up the characteristic after discovery and
 * parses the NetData.intData buffer into battery and channel settings. Connection and parsed state
 * live in NetData, which the receiver, click handler and dialogs all read and write.
 */
package cn.com.tortato.x5x6;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import widget.RotatButton;
import widget.RotatView;

/**
 * Holds the home-screen widgets and scan state; most device state is kept in static NetData
 * fields, which the receiver and the click handler share.
 */
public class HomeActivity extends Activity {
	private RotatButton modeView;// home mode
	private RotatView guitarView;// home guitar
	private RotatView micView;// home mic编辑
	private RotatView auxView;// home aux

	private ImageButton homeSave;// home sava
	private ImageButton homeLoad;// home load
	private ImageButton homeTunre;// home tune

	private ImageButton homeGuitarButton;// guitar
	private ImageButton homeMicButton;// mic
	private ImageButton homeAuxButton;// aux
	private ImageButton homeEffectButton;// effect

	private CatchExcep application;
	
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * always counts as more than 2000 ms ago.
	 */
	private long   mExitTime;
	private ImageView logo;
	private ImageView power;
	private  TextView powertext;
	private ImageButton homeConnect;
	/**
	 * Request code sent with the enable-Bluetooth intent in onCreate.
	 */
	private static final int REQUEST_ENABLE_BT = 1;
	private final static String TAG = HomeActivity.class.getSimpleName();
	BluetoothAdapter bluetoothAdapter;
	private String mDeviceName;
	/**
	 * Both are null until a device is picked in the list dialog; onServiceConnected passes
	 * whatever mDeviceAddress holds at that moment to connect.
	 */
	private String mDeviceAddress;
	/**
	 * Five panels whose backgrounds come from getPicture; they stay invisible for the first 2 s,
	 * and onWindowFocusChanged sets the height of the first four.
	 */
	private LinearLayout mode_height;
	private LinearLayout guitar_height;
	private LinearLayout mic_height;
	private LinearLayout aux_height;
	private LinearLayout effect_height;

	private Handler mHandler;
	/**
	 * Tick counter for showWaitDialog and waitload: -1 means idle, each onTick increments it
	 * before the switch so the first tick is 0, and onFinish puts it back to -1.
	 */
	private int dialogTick = -1;// 用于下面一些Dialog对话框的显示
	BluetoothGatt bluetoothGatt;
	BluetoothDevice bluetoothDevice;
	/**
	 * The device-list dialog, created again on each showDeviceListDialog call; it is closed by the
	 * item click, the cancel button or the back key.
	 */
	private Dialog dialog;
	
	/**
	 * Devices found by the current scan, in the order they were first seen, with no duplicates; it
	 * backs adapter and is cleared before each scan and when the dialog is cancelled.
	 */
	List<BluetoothDevice> devicelist = new ArrayList<BluetoothDevice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		/* 设置字体不受系统字体大小影响 */
		dm.scaledDensity = dm.density;
		// The layout is inflated after scaledDensity is changed, so its sp text sizes already use
		// the forced value.
		setContentView(R.layout.activityhome);
		
		// 得到全局变量
		application = (CatchExcep) getApplication();
		application.init();
		application.addActivity(this);
		// The real display size and density are copied into NetData, where other code can read
		// them.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics   dm1  =   new   DisplayMetrics();   
		wm.getDefaultDisplay().getMetrics(dm1);   
		NetData.width = dm1.widthPixels;
		NetData.height = dm1.heightPixels;
		NetData.density  =   dm1.density;   
		NetData.densityDpi  =   dm1.densityDpi;
		Log.i(TAG,"NetData.width"+NetData.width);
		
		mode_height = (LinearLayout) findViewById(R.id.mode_height);
		guitar_height = (LinearLayout) findViewById(R.id.guitar_height);
		mic_height = (LinearLayout) findViewById(R.id.mic_height);
		aux_height = (LinearLayout) findViewById(R.id.aux_height);
		effect_height = (LinearLayout) findViewById(R.id.effect_height);

		// Each background is decoded at half resolution; see getPicture.
		getPicture(mode_height,R.drawable.home_mode_di);
		getPicture(guitar_height,R.drawable.home_guitar_di);
		getPicture(mic_height,R.drawable.home_mic_di);
		getPicture(aux_height,R.drawable.home_aux_di);
		getPicture(effect_height,R.drawable.home_effect_di);
		// The panels stay hidden until the delayed runnable below shows them.
		mode_height.setVisibility(View.INVISIBLE);
		guitar_height.setVisibility(View.INVISIBLE);
		aux_height.setVisibility(View.INVISIBLE);
		mic_height.setVisibility(View.INVISIBLE);
		effect_height.setVisibility(View.INVISIBLE);
		logo = (ImageView) findViewById(R.id.imageView);
		
		power = (ImageView) findViewById(R.id.power);
		powertext = (TextView) findViewById(R.id.powertext);
		

		guitarView = (RotatView) findViewById(R.id.guitarview);
		guitarView.setRotatDrawableResource(R.drawable.mode_niu2);
		micView = (RotatView) findViewById(R.id.micView);
		micView.setRotatDrawableResource(R.drawable.mode_niu2);
		auxView = (RotatView) findViewById(R.id.auxView);
		auxView.setRotatDrawableResource(R.drawable.mode_niu2);
		modeView = (RotatButton) findViewById(R.id.modeView);
		modeView.setRotatDrawableResource(R.drawable.mode_niu2, 1);
		// Tags 1001 to 1004 mark the four knob views.
		modeView.setTag(1001);
		guitarView.setTag(1002);
		micView.setTag(1003);
		auxView.setTag(1004);

		homeSave = (ImageButton) findViewById(R.id.homeSave);
		homeLoad = (ImageButton) findViewById(R.id.homeLoad);
		homeTunre = (ImageButton) findViewById(R.id.homeTunre);
		homeConnect = (ImageButton) findViewById(R.id.homeConnect);

		homeGuitarButton = (ImageButton) findViewById(R.id.homeGuitarButton);
		homeMicButton = (ImageButton) findViewById(R.id.homeMicButton);
		homeAuxButton = (ImageButton) findViewById(R.id.homeAuxButton);
		homeEffectButton = (ImageButton) findViewById(R.id.homeEffectButton);

		// 给控件添加监听器
		homeSave.setOnClickListener(onimageClicklister);
		// All eight buttons share one listener, which tells them apart by comparing the clicked
		// view with each field.
		homeLoad.setOnClickListener(onimageClicklister);
		homeTunre.setOnClickListener(onimageClicklister);
		homeConnect.setOnClickListener(onimageClicklister);

		homeGuitarButton.setOnClickListener(onimageClicklister);
		homeMicButton.setOnClickListener(onimageClicklister);
		homeAuxButton.setOnClickListener(onimageClicklister);
		homeEffectButton.setOnClickListener(onimageClicklister);

		// 初始化蓝牙 若蓝牙没开启则请求开启蓝牙
		final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);  
        bluetoothAdapter = bluetoothManager.getAdapter();  
        // If Bluetooth is off, the system prompt is shown, but onCreate goes on to bind the
        // service without waiting for the answer.
        if (!bluetoothAdapter.isEnabled()) {  
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);  
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);  
        }
        
        // BIND_AUTO_CREATE starts the service if it is not running; NetData.mBluetoothLeService
        // stays null until onServiceConnected runs.
        Intent gattServiceIntent = new Intent(this, BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
		
		// The Handler is created on the main thread, so the runnable shows the five panels on the
		// UI thread 2000 ms after onCreate.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mode_height.setVisibility(View.VISIBLE);
				guitar_height.setVisibility(View.VISIBLE);
				aux_height.setVisibility(View.VISIBLE);
				mic_height.setVisibility(View.VISIBLE);
				effect_height.setVisibility(View.VISIBLE);
		}
		}, 2000);
		
	}
	
	/**
	 * Decodes a raw drawable resource and sets it as the layout's background. inSampleSize 2
	 * halves each side, so an 800x600 image becomes 400x300 and needs a quarter of the pixel
	 * memory. The stream is closed after decoding, and a failure to close is ignored.
	 */
	private void getPicture(LinearLayout myLinear,int id){
		InputStream is = getResources().openRawResource( id);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// False means the pixels are decoded, not just the bounds.
		options.inJustDecodeBounds = false;
		options.inSampleSize = 2;  
		Bitmap btp = BitmapFactory.decodeStream(is, null, options);
		try {
			is.close();
		} catch (IOException e) {
		}
		BitmapDrawable bd= new BitmapDrawable(btp);
		myLinear.setBackgroundDrawable(bd);
	
	}

	// 保存、加载、连接。。。按键 图片变化 wait Dialog
	private void showWaitDialog(final String name, final int doagain) {
		// Shows a progress dialog that cannot be cancelled, changes its bar colour on each tick,
		// and closes after 2.1 s. The method returns at once and the timer does the rest on the
		// main thread.
		final SweetAlertDialog pDialog = new SweetAlertDialog(this,
				SweetAlertDialog.PROGRESS_TYPE).setTitleText(name);
		pDialog.show();
		pDialog.setCancelable(false);
		// onTick fires at once and then about every 300 ms, so 2100 ms gives roughly seven ticks
		// (dialogTick = 0..6), one colour each.
		new CountDownTimer(2100, 300) {
			@Override
			public void onTick(long millisUntilFinished) {
				// The counter goes up before the switch, so it moves from -1 to 0 on the first
				// tick.
				dialogTick++;
				switch (dialogTick) {
				case 0:
					pDialog.getProgressHelper().setBarColor(
							getResources().getColor(R.color.blue_btn_bg_color));
					break;
				case 1:
					pDialog.getProgressHelper()
							.setBarColor(
									getResources().getColor(
											R.color.material_deep_teal_50));
					break;
				case 2:
					pDialog.getProgressHelper().setBarColor(
							getResources()
									.getColor(R.color.success_stroke_color));
					break;
				// At tick 3, about 900 ms in, the load call (doagain 1) raises sendDataMark[0][1];
				// the save call passes 0 and skips it.
				case 3:
					pDialog.getProgressHelper()
							.setBarColor(
									getResources().getColor(
											R.color.material_deep_teal_20));
					if (doagain == 1)// 判断是保存还是加载
						NetData.sendDataMark[0][1] = 1;
					break;
				case 4:
					pDialog.getProgressHelper().setBarColor(
							getResources().getColor(
									R.color.material_blue_grey_80));
					break;
				case 5:
					pDialog.getProgressHelper().setBarColor(
							getResources().getColor(
									R.color.warning_stroke_color));
					break;
				case 6:
					pDialog.getProgressHelper().setBarColor(
							getResources()
									.getColor(R.color.success_stroke_color));
					break;
				default:
					break;
				}
			}

			@Override
			public void onFinish() {
				// Resetting to -1 lets the next dialog start again at colour 0.
				dialogTick = -1;
				pDialog.cancel();
			}
		}.start();
	}

	/**
	 * Handles all eight home buttons: save and load raise send flags and show the wait dialog,
	 * connect starts a scan, and the rest open other activities.
	 */
	private View.OnClickListener onimageClicklister = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v == homeSave)// 保存控件 图片变化 其它控件达成
			{

				// Save needs a connection, the correct service and a tcMode of at least 8, where
				// tcMode comes from byte 6 of the last parsed state block; with tcMode 5, for
				// example, the click does nothing.
				if (NetData.mConnected&&NetData.correctService&&NetData.tcMode>=8) {
					homeSave.setBackgroundResource(R.drawable.jian_save2);
					// Save raises sendDataMark[0][2]; load uses [0][3].
					NetData.sendDataMark[0][2] = 1;
					showWaitDialog("saving", 0);
					homeSave.setBackgroundResource(R.drawable.jian_save1);
					Log.i(TAG, "saving:");
				} 
				
			} else if (v == homeLoad) {
				// Load needs only the connection and the correct service, not the tcMode check.
				if (NetData.mConnected&&NetData.correctService) {
					homeLoad.setBackgroundResource(R.drawable.jian_load2);
					NetData.sendDataMark[0][3] = 1;
					// The buffer count is zeroed so the state that the dialog asks for once the mode
					// is loaded is parsed from byte 0.
					NetData.dataIndex = 0;
					showWaitDialog("loading", 1);
					homeLoad.setBackgroundResource(R.drawable.jian_load1);
					Log.i(TAG, "loading:");
				} 
				
			} else if (v == homeTunre) {
				Intent intent = new Intent(HomeActivity.this, Tuner.class);
				startActivity(intent);
			} else if (v == homeConnect) {
				// handConnect 1 marks the coming disconnect as requested by the user, so the
				// receiver skips its "disconnect!" alert and sets the flag back to 0.
				NetData.handConnect = 1;
				NetData.mBluetoothLeService.disconnect();
				// The list is emptied before scanning, so the dialog starts with no stale devices.
				devicelist.clear();
				bluetoothAdapter.startLeScan(mScanCallback);
	            showDeviceListDialog();
				
			} else if (v == homeGuitarButton) {
				Intent intent = new Intent(HomeActivity.this,
						GuitarActivity.class);
				startActivity(intent);
			} else if (v == homeMicButton) {
				Intent intent = new Intent(HomeActivity.this, MicActivity.class);
				startActivity(intent);
			} else if (v == homeAuxButton) {
				Intent intent = new Intent(HomeActivity.this, AuxActivity.class);
				startActivity(intent);
			} else if (v == homeEffectButton) {
				Intent intent = new Intent(HomeActivity.this,
						EffectActivity.class);
				startActivity(intent);
			}
		}

	};

	/**
	 * GATT callback: on connect it sets mConnected, starts service discovery through bluetoothGatt
	 * and stops the scan; on disconnect it clears mConnected and scans again. The other callbacks
	 * only call super.
	 */
	private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		// 连接状态的改变！
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				final int newState) {
			super.onConnectionStateChange(gatt, status, newState);
			Log.i(TAG,"onConnectionStateChange:"+newState);
			// GATT callbacks arrive on a binder thread, so the state change and scan calls are
			// moved to the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch (newState) {
					case BluetoothProfile.STATE_CONNECTED:
							NetData.mConnected = true;
							
							bluetoothGatt.discoverServices();
							bluetoothAdapter.stopLeScan(mScanCallback);
						break;
					case BluetoothProfile.STATE_DISCONNECTED:
							NetData.mConnected = false;
							bluetoothAdapter.startLeScan(mScanCallback);
						break;
					}
				}
			});
		}

		// 搜索服务返回的方法！
		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			super.onServicesDiscovered(gatt, status);
			// On success, every service UUID and characteristic UUID is written to the log.
			if (status == BluetoothGatt.GATT_SUCCESS) {

				List<BluetoothGattService> services = bluetoothGatt
						.getServices();
				for (BluetoothGattService service : services) {
					Log.i("", " server:" + service.getUuid().toString());

					List<BluetoothGattCharacteristic> characteristics = service
							.getCharacteristics();
					for (BluetoothGattCharacteristic characteristic : characteristics) {
						Log.i("", " charac:" + characteristic.getUuid().toString());
						if(characteristic.getUuid().toString().equals("00002a08-0000-1000-8000-00805f9b34fb")){
							
						}
					}
				}
			}
		}

		@Override
		// 描述信息
		public void onDescriptorRead(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorRead(gatt, descriptor, status);
		}

		@Override
		// 信息改变
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicChanged(gatt, characteristic);
		}

		@Override
		// 读取信息
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicRead(gatt, characteristic, status);
		}

		@Override
		// 写信息
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			super.onCharacteristicWrite(gatt, characteristic, status);
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			super.onReadRemoteRssi(gatt, rssi, status);
		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
			super.onReliableWriteCompleted(gatt, status);
		}

		@Override
		// 写描述信息
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			super.onDescriptorWrite(gatt, descriptor, status);
		}
	};
	
	/**
	 * Called for every advertisement received, often many times per device.
	 */
	private BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.i("", " name:" + device.getName() + "  mac:" + device.getAddress());
            // The list and adapter are touched only on the UI thread. BluetoothDevice equality
            // compares addresses, so a device that advertises again and again is added once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!devicelist.contains(device)) {
                        devicelist.add(device);
                        // The open list dialog redraws with the new entry.
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };
    
    
    /**
     * Feeds devicelist to the dialog's ListView, one "name  address" row per device; a device with
     * no name shows as "null  " followed by its address, because Java string concatenation prints
     * null that way.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            return devicelist.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are reused: list_item_scan is inflated only when no recycled view is given, and
            // its TextView is kept in a ViewHolder stored as the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_scan, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_device = (TextView) convertView.findViewById(R.id.tv_device);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.tv_device.setText(devicelist.get(position).getName()+"  "+devicelist.get(position).getAddress());
            return convertView;
        }

        // Caches the row's TextView so a reused row skips findViewById.
        class ViewHolder {
            TextView tv_device;
        }
    };
    
    /**
     * Builds and shows the scan dialog on adapter. Picking a row stops the scan and connects to
     * that device; the cancel button and the back key stop the scan and clear the list.
     */
    private void showDeviceListDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.scan_dialgo, null);
        dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(view);
        // Not cancellable, so back and outside touches don't close the dialog by themselves; the
        // key listener below handles back.
        dialog.setCancelable(false);
        dialog.show();

        Button btn_dialgo_cancle = (Button) view.findViewById(R.id.btn_dialog_scan_cancle);
        ListView listView = (ListView) view.findViewById(R.id.listview_device);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                dialog.dismiss();
                //连接
                bluetoothAdapter.stopLeScan(mScanCallback);
                // If the service is not bound yet, the dialog closes and the scan stops, but no
                // connection is tried and no waiting dialog appears.
                if(NetData.mBluetoothLeService != null){
                    mDeviceName = devicelist.get(position).getName();
                    mDeviceAddress = devicelist.get(position).getAddress();
                    Log.i(TAG, "mDeviceAddress:"+mDeviceAddress);

        		
        		// The result is only logged; waitload runs whether the request was accepted or
        		// not.
        		boolean result = NetData.mBluetoothLeService.connect(mDeviceAddress);
				Log.i(TAG, "Connect request result=" + result);
				waitload();
        		
				}
                
            	
            }
        });

        btn_dialgo_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bluetoothAdapter.stopLeScan(mScanCallback);
                devicelist.clear();
                dialog.dismiss();
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Returning false leaves the key event to normal processing after the scan is
                // stopped and the dialog closed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    bluetoothAdapter.stopLeScan(mScanCallback);
                    devicelist.clear();
                    dialog.dismiss();
                }
                return false;
            }
        });

    }
    
    /**
     * Shows a "Connecting" progress dialog with the same 2.1 s colour cycle as showWaitDialog.
     * When it ends, it sets NetData.Connectstate only if by then both the connection and the
     * correct service are in place.
     */
    private void  waitload()
    {
    	final SweetAlertDialog pDialog = new SweetAlertDialog(this,
				SweetAlertDialog.PROGRESS_TYPE).setTitleText("Connecting");
		pDialog.show();
		pDialog.setCancelable(false);
		new CountDownTimer(2100, 300) {
			@Override
			public void onTick(long millisUntilFinished) {
				dialogTick++;
				switch (dialogTick) {
				case 0:
					pDialog.getProgressHelper().setBarColor(
							getResources().getColor(R.color.blue_btn_bg_color));
					break;
				case 1:
					pDialog.getProgressHelper()
							.setBarColor(
									getResources().getColor(
											R.color.material_deep_teal_50));
					break;
				case 2:
					pDialog.getProgressHelper().setBarColor(
							getResources()
									.getColor(R.color.success_stroke_color));
					break;
				case 3:
					pDialog.getProgressHelper()
							.setBarColor(
									getResources().getColor(
											R.color.material_deep_teal_20));
					break;
				case 4:
					pDialog.getProgressHelper().setBarColor(
							getResources().getColor(
									R.color.material_blue_grey_80));
					break;
				case 5:
					pDialog.getProgressHelper().setBarColor(
							getResources().getColor(
									R.color.warning_stroke_color));
					break;
				case 6:
					pDialog.getProgressHelper().setBarColor(
							getResources()
									.getColor(R.color.success_stroke_color));
					break;
				default:
					break;
				}
			}

			@Override
			public void onFinish() {
				dialogTick = -1;
				pDialog.cancel();
				// If either flag is still false after 2.1 s, Connectstate keeps its old value, and
				// an unexpected disconnect then raises no alert.
				if(NetData.mConnected&&NetData.correctService){
					NetData.Connectstate=true;
				}else if (NetData.mConnected&&!NetData.correctService) {
				}
			}
		}.start();
    }

	// 处理手机的返回键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Exit needs two back presses within 2000 ms. With a press at 10,000 ms that shows the
		// toast, a press at 11,500 ms (1,500 ms later) finishes, while one at 12,500 ms (2,500 ms
		// later) shows the toast again. Returning true stops the default back action.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "Press the back key again to exit.",
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 连接返回
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		// Dispatches the four service actions: connect and disconnect flags, set-up after
		// discovery, and parsing of buffered bytes when data arrives.
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				Log.i(TAG, "connect:success");
				// Only the flag changes here; the connected icon and logo appear once a state
				// block has been parsed.
				NetData.mConnected = true;
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
				NetData.mConnected = false;
				// On disconnect, the connect button and logo go back to their unconnected images.
				homeConnect.setBackgroundResource(R.drawable.jian_contact1);
				logo.setImageResource(R.drawable.logo1);
				Log.i(TAG, "connect:faile");
				// The alert needs a completed connection (Connectstate) and a disconnect the user
				// did not ask for (handConnect 0). Connectstate is cleared so a single drop alerts
				// once.
				if(NetData.Connectstate&&NetData.handConnect==0){
					//仅在设备意外断开后提示重连接设备
					NetData.Connectstate = false;
					SweetAlertDialog pDialog=new SweetAlertDialog(HomeActivity.this,SweetAlertDialog.ERROR_TYPE);
					pDialog.setTitleText("warning!").setContentText("disconnect!").show();
				}
				
				// handConnect is reset for every disconnect, so only the first disconnect after a
				// connect click is treated as requested.
				NetData.handConnect=0;
				 
			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				Log.i(TAG, "service:success");

				// The same service and characteristic UUIDs fill both pairs, so characteristic and
				// readCharacteristic refer to one characteristic, the one that gets notifications
				// turned on below.
				NetData.mnotyGattService = NetData.mBluetoothLeService
						.getSupportedGattServices(UUID
								.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
				NetData.characteristic = NetData.mnotyGattService
						.getCharacteristic(UUID
								.fromString("0000fff3-0000-1000-8000-00805f9b34fb"));

				NetData.readMnotyGattService = NetData.mBluetoothLeService
						.getSupportedGattServices(UUID
								.fromString("0000fff0-0000-1000-8000-00805f9b34fb"));
				NetData.readCharacteristic = NetData.readMnotyGattService
						.getCharacteristic(UUID
								.fromString("0000fff3-0000-1000-8000-00805f9b34fb"));
				NetData.mBluetoothLeService.setCharacteristicNotification(
						NetData.readCharacteristic, true);
				// Every flag in the 10 by 10 sendDataMark table is cleared, so none stays raised
				// from an earlier session.
				for (int i = 0; i < 10; i++)
					for (int j = 0; j < 10; j++) {
						NetData.sendDataMark[i][j] = 0;
					}
				NetData.dataIndex = 0;
				// timeronoff stays true once set, so reconnecting does not start a second NetData
				// timer.
				if (NetData.timeronoff == false) {
					NetData.goTheTimer();
					NetData.timeronoff = true;
				}
				NetData.dataIndex = 0;
				// The count is zeroed and sendDataMark[0][1] raised, as the load path does.
				NetData.sendDataMark[0][1] = 1;
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				
				// A battery frame needs at least 20 buffered bytes, with 0x09 at byte 5 and 0xff
				// at byte 19; the level is byte 8. A level of 45 falls in 40 to 49 and shows
				// battery_5, and 100 shows battery_10. A level of 0 keeps the old icon but shows
				// "0%".
				if (NetData.dataIndex >= 20) {// 解析电量
					if (NetData.intData[5] == 0x09 && NetData.intData[19] == 0xff) {
						if(NetData.intData[8]!=0){
							if (NetData.intData[8] > 0 && NetData.intData[8] < 10) {
								power.setImageResource(R.drawable.battery_1);
							} else if (NetData.intData[8] >= 10 && NetData.intData[8] < 20) {
								power.setImageResource(R.drawable.battery_2);
							} else if (NetData.intData[8] >= 20 && NetData.intData[8] < 30) {
								power.setImageResource(R.drawable.battery_3);
							} else if (NetData.intData[8] >= 30 && NetData.intData[8] < 40) {
								power.setImageResource(R.drawable.battery_4);
							} else if (NetData.intData[8] >= 40 && NetData.intData[8] < 50) {
								power.setImageResource(R.drawable.battery_5);
							} else if (NetData.intData[8] >= 50 && NetData.intData[8] < 60) {
								power.setImageResource(R.drawable.battery_6);
							} else if (NetData.intData[8] >= 60 && NetData.intData[8] < 70) {
								power.setImageResource(R.drawable.battery_7);
							} else if (NetData.intData[8] >= 70 && NetData.intData[8] < 80) {
								power.setImageResource(R.drawable.battery_8);
							} else if (NetData.intData[8] >= 80 && NetData.intData[8] < 90) {
								power.setImageResource(R.drawable.battery_9);
							} else if (NetData.intData[8] >= 90 && NetData.intData[8] <= 100) {
								power.setImageResource(R.drawable.battery_10);
							}
						}
						powertext.setText(NetData.intData[8]+"%");
						// The 20 bytes of this frame are taken off the count; a buffer that
						// doesn't match both marker bytes keeps its count.
						NetData.dataIndex -= 20;
					}

				}
				
				// A state block needs at least 120 buffered bytes with 0xbb at byte 5. Fixed
				// offsets are read: 6 mode, 7 to 18 guitar, 26 to 38 and 46 to 48 more guitar
				// values, 66 to 74 mic, 86 aux, 106 to 112 effect. The count is zeroed only after
				// a successful parse.
				if (NetData.dataIndex >= 120) {// 解析数据
					if (NetData.intData[5] == 0xbb) {
						Log.i(TAG,"initdata:success"+NetData.dataIndex);
						NetData.tcMode = NetData.intData[6];
						NetData.guitar_volume = NetData.intData[7];
						NetData.guitar_effectlevel = NetData.intData[8];
						NetData.guitar_a_amplifier = NetData.intData[9];
						NetData.guitar_a_level = NetData.intData[10];
						NetData.guitar_a_gain = NetData.intData[11];
						NetData.guitar_eq1_data = NetData.intData[12];
						NetData.guitar_eq2_data = NetData.intData[13];
						NetData.guitar_eq3_data = NetData.intData[14];
						NetData.guitar_eq4_data = NetData.intData[15];
						NetData.guitar_eq5_data = NetData.intData[16];
						NetData.guitar_eq6_data = NetData.intData[17];
						NetData.guitar_eq7_data = NetData.intData[18];
						NetData.guitar_b_modulation = NetData.intData[26];
						NetData.guitar_b_level = NetData.intData[27];
						NetData.guitar_b_tone = NetData.intData[28];
						NetData.guitar_b_gain = NetData.intData[29];

						NetData.guitar_b_level1 = NetData.intData[30];
						NetData.guitar_b_tone1 = NetData.intData[31];
						NetData.guitar_b_gain1 = NetData.intData[32];
						NetData.guitar_b_level2 = NetData.intData[33];
						NetData.guitar_b_tone2 = NetData.intData[34];
						NetData.guitar_b_gain2 = NetData.intData[35];
						NetData.guitar_b_level3 = NetData.intData[36];
						NetData.guitar_b_tone3 = NetData.intData[37];
						NetData.guitar_b_gain3 = NetData.intData[38];

						NetData.guitar_b_level4 = NetData.intData[46];
						NetData.guitar_b_tone4 = NetData.intData[47];
						NetData.guitar_b_gain4 = NetData.intData[48];

						NetData.mic_volume = NetData.intData[66];
						NetData.mic_effect_data = NetData.intData[67];
						NetData.mic_eq1_data = NetData.intData[68];
						NetData.mic_eq2_data = NetData.intData[69];
						NetData.mic_eq3_data = NetData.intData[70];
						NetData.mic_eq4_data = NetData.intData[71];
						NetData.mic_eq5_data = NetData.intData[72];
						NetData.mic_eq6_data = NetData.intData[73];
						NetData.mic_eq7_data = NetData.intData[74];

						NetData.aux_volume = NetData.intData[86];

						NetData.effect_mode_data = NetData.intData[106];
						NetData.effect_r_level_data = NetData.intData[107];
						NetData.effect__r_tone_data = NetData.intData[108];
						NetData.effect_r_time_data = NetData.intData[109];
						NetData.effect_d_level_data = NetData.intData[110];
						NetData.effect_f_back_data = NetData.intData[111];
						NetData.effect_d_time_data = NetData.intData[112];
				 
						// The knobs redraw from the parsed values, and only here do the connect
						// button and logo switch to their connected images.
						modeView.refurbish(NetData.tcMode);
						guitarView.refurbish(NetData.guitar_volume);
						micView.refurbish(NetData.mic_volume);
						auxView.refurbish(NetData.aux_volume);
						homeConnect.setBackgroundResource(R.drawable.jian_contact2);
						logo.setImageResource(R.drawable.logo2);
						NetData.dataIndex = 0;
					}

				}

			}
		}
	};
	
	/**
	 * Lists the four service actions that the receiver handles.
	 */
	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		intentFilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		intentFilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		return intentFilter;
	}
	
	/**
	 * Redraws the three volume knobs from NetData; the mode knob is not included. onResume calls
	 * it, so the values held in NetData show when the screen comes back.
	 */
	public void home_refurbish()
	{

		guitarView.refurbish(NetData.guitar_volume);
		micView.refurbish(NetData.mic_volume);
		auxView.refurbish(NetData.aux_volume);
	}
    
	/**
	 * Publishes the bound service in NetData and asks it to connect to mDeviceAddress.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			NetData.mBluetoothLeService = ((BluetoothLeService.LocalBinder) service)
					.getService();
			// finish() does not return from this method, so the connect call below still runs
			// after a failed initialize.
			if (!NetData.mBluetoothLeService.initialize()) {
				Log.i(TAG, "Unable to initialize Bluetooth");
				finish();
			}
			// Automatically connects to the device upon successful start-up
			// initialization.
			NetData.mBluetoothLeService.connect(mDeviceAddress);
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// With the reference null, picking a device in the list dialog skips the connect call.
			NetData.mBluetoothLeService = null;
		}
	};

    @Override
    protected void onResume() {
        super.onResume();
        home_refurbish();
        Log.i(TAG, "ddddrrrrr88888888888");
        // The receiver is registered here and removed in onPause, so broadcasts are handled only
        // while this screen is in the foreground.
        registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
        }
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.i(TAG, "99999999999999");
		unregisterReceiver(mGattUpdateReceiver);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The service is unbound and the static reference cleared, so no one keeps using a service
		// this activity no longer holds.
		unbindService(mServiceConnection);
		NetData.mBluetoothLeService = null;
	}
	
	

	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.i(TAG, "33333333333333333333333");
		}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Once the window has focus, the content area has its real size. It is stored in NetData
		// and sets panel heights: with a height of 1000 px, the mode panel gets 290 and the
		// guitar, mic and aux panels get 210.
		if (hasFocus) {
			Rect outRect = new Rect(); 
			this.getWindow().findViewById(android.R.id.content).getDrawingRect(outRect); 
			NetData.homewidth = outRect.width();
			NetData.homeheight = outRect.height();
			Log.i("tag","homeheight:"+outRect.height());
			Log.i("tag","homeheightdp:"+NetData.density);
			ViewGroup.LayoutParams lp = mode_height.getLayoutParams();
		    lp.height = (int) (NetData.homeheight*0.29);
		    mode_height.setLayoutParams(lp);
		    // Guitar, mic and aux share the LayoutParams object taken from the guitar panel; the
		    // effect panel keeps its own height.
		    lp = guitar_height.getLayoutParams();
		    lp.height = (int) (NetData.homeheight*0.21);
		    guitar_height.setLayoutParams(lp);
		    mic_height.setLayoutParams(lp);
		    aux_height.setLayoutParams(lp);
		    
		}
	}
	

}
