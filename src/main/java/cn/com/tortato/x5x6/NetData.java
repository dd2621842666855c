/*
 * Holds the app's shared Bluetooth state and the device settings as static fields, and turns
 * queued setting changes into ten-byte command frames sent over BLE. A value is queued by storing
 * it in its setting field and setting the matching cell of sendDataMark to 1. goTheTimer starts a
 * task that, every 300 ms, takes the first marked cell, builds its frame with hexStringToBytes and
 * inttoHexString, and writes it to the characteristic field through mBluetoothLeService. The task
 * does nothing until mConnected and correctService are both true. The remaining helpers convert
 * received bytes to unsigned ints and search int arrays.
 */
package cn.com.tortato.x5x6;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayInputStream;
import java.util.Timer;
import java.util.TimerTask;

public class NetData {
	/** 蓝牙最新发到设备的数据 **/
	public static byte[] WriteBytes;
	/** 蓝牙服务 **/
	public static BluetoothLeService mBluetoothLeService;
	/** 蓝牙要使用的服务 **/
	public static BluetoothGattService mnotyGattService;
	public static BluetoothGattService readMnotyGattService;
	/** 记录设备可以用的信息通道 **/
	public static BluetoothGattCharacteristic mNotifyCharacteristic;
	public static BluetoothGattCharacteristic readCharacteristic;
	/**
	 * Every frame is written to this characteristic. If it is null when the task fires, the
	 * NullPointerException is caught in the task, which raises the frame's mark again.
	 */
	public static BluetoothGattCharacteristic characteristic;

	/** 蓝牙数据接收区 **/
	public static int[] intData = new int[200];
	/** 记录接收区放到了哪些位置 **/
	public static int dataIndex = 0;
	/** 是否已经连接 **/
	public static int handConnect = 0;
	/**
	 * Sent as the value byte of both the (0,2) and (0,3) frames, and starts at 1.
	 */
	public static int tcMode = 1;
	public static int homewidth;
	public static int homeheight;

	// 记录软件的高宽长宽高密度
	public static float density;
	public static int densityDpi;
	public static int width;
	public static int height;
	// 记录距离主界面的常规高度
	public static int myviewheight;
	public static int myviewwidth;

	// 创建一个数组用来储存所有发送指令的标记，当进入时直接设定
	public static int[][] sendDataMark = new int[20][20];

	/**
	 * Each trailing pattern is the frame sent for that field, with XX replaced by the value as two
	 * upper-case hex digits.
	 */
	public static int guitar_volume;// FE0D020100XX000000FF
	public static int guitar_effectlevel = 0;// FE0D020200XX000000FF
	public static int guitar_a_amplifier = 0;// FE0D020300XX000000FF
	public static int guitar_a_level;// FE0D020301XX000000FF
	public static int guitar_a_gain;// FE0D020302XX000000FF
	public static int guitar_eq1_data;// FE0D020401XX000000FF
	public static int guitar_eq2_data;// FE0D020402XX000000FF
	public static int guitar_eq3_data;// FE0D020403XX000000FF
	public static int guitar_eq4_data;// FE0D020404XX000000FF
	public static int guitar_eq5_data;// FE0D020405XX000000FF
	public static int guitar_eq6_data;// FE0D020406XX000000FF
	public static int guitar_eq7_data;// FE0D020407XX000000FF
	public static int guitar_b_modulation = 0;// FE0D020500XX000000FF
	public static int guitar_b_level;// FE0D020501XX000000FF
	/**
	 * guitar_b_level1 to level4, and likewise the numbered tone and gain fields below, share one
	 * command with guitar_b_level; guitar_b_modulation decides which set the task sends.
	 */
	public static int guitar_b_level1;// FE0D020501XX000000FF
	public static int guitar_b_level2;// FE0D020501XX000000FF
	public static int guitar_b_level3;// FE0D020501XX000000FF
	public static int guitar_b_level4;// FE0D020501XX000000FF
	public static int guitar_b_tone;// FE0D020502XX000000FF
	public static int guitar_b_tone1;// FE0D020502XX000000FF
	public static int guitar_b_tone2;// FE0D020502XX000000FF
	public static int guitar_b_tone3;// FE0D020502XX000000FF
	public static int guitar_b_tone4;// FE0D020502XX000000FF
	public static int guitar_b_gain;// FE0D020503XX000000FF
	public static int guitar_b_gain1;// FE0D020503XX000000FF
	public static int guitar_b_gain2;// FE0D020503XX000000FF
	public static int guitar_b_gain3;// FE0D020503XX000000FF
	public static int guitar_b_gain4;// FE0D020503XX000000FF
	public static int mic_volume;// FE0D030100XX000000FF
	public static int mic_effect_data;// FE0D030200XX000000FF
	public static int mic_eq1_data;// FE0D030301XX000000FF
	public static int mic_eq2_data;// FE0D030302XX000000FF
	public static int mic_eq3_data;// FE0D030303XX000000FF
	public static int mic_eq4_data;// FE0D030304XX000000FF
	public static int mic_eq5_data;// FE0D030305XX000000FF
	public static int mic_eq6_data;// FE0D030306XX000000FF
	public static int mic_eq7_data;// FE0D030307XX000000FF
	public static int mic_anti_data;// FE0D030400XX000000FF
	public static int aux_volume;// FE0D040100XX000000FF
	public static int auxdata_rewind;// FE0D040200XX000000FF
	public static int auxdata_play;// FE0D040300XX000000FF
	public static int auxdata_pause;// FE0D040400XX000000FF
	public static int auxdata_speed;// FE0D040500XX000000FF
	public static int aux_dynamic_data;
	public static int aux_effect_data;
	public static int aux_3d_data;
	public static int aux_eq1_data;
	public static int aux_eq2_data;
	public static int aux_eq3_data;
	public static int aux_eq4_data;
	public static int aux_eq5_data;
	public static int aux_eq6_data;
	public static int aux_eq7_data;
	/**
	 * Starts at 1 and is sent as the value byte of the (4,0) frame.
	 */
	public static int effect_mode_data = 1;// FE0D050100XX000000FF
	public static int effect_r_level_data;// FE0D050200XX000000FF
	public static int effect__r_tone_data;// FE0D050300XX000000FF
	public static int effect_r_time_data;// FE0D050400XX000000FF
	public static int effect_d_level_data;// FE0D050500XX000000FF
	public static int effect_f_back_data;// FE0D050600XX000000FF
	public static int effect_d_time_data;// FE0D050700XX000000FF
	/**
	 * This flag and correctService must both be true before the task sends anything; until then
	 * every mark stays set.
	 */
	public static boolean mConnected = false;
	public static boolean Connectstate = false;
	public static boolean correctService = false;
	/**
	 * One shared Timer thread runs task once goTheTimer has scheduled it.
	 */
	public static Timer timer = new Timer();
	public static boolean timeronoff = false;
	// 传递发送信息
	public static TimerTask task = new TimerTask() {
		@Override
		public void run() {
			// Returning here leaves every mark untouched, so changes made while disconnected are
			// sent once both flags are true.
			if (!mConnected)
				return;
			if (!correctService)
				return;
			// 检查sendDataMark表中是不是有值
			// 以1代表待发送
			for (int i = 0; i < 20; i++)
				for (int j = 0; j < 20; j++) {
					// 当有一个标记上色时，开始设定最新发送信息Writebytes
					if (sendDataMark[i][j] == 1) {
						// 在放到发送区后移除这个标记
						sendDataMark[i][j] = 0;
						// Cell (0,0) builds nothing, so WriteBytes keeps the last frame and that
						// frame is written again. The same happens for any marked cell that no
						// branch below matches.
						if (i == 0 && j == 0) {

						} else if (i == 0 && j == 1) {
							WriteBytes = NetData.hexStringToBytes("FE0DAA000000000000FF");
						} else if (i == 0 && j == 2) {
							// Frame layout is FE0D, group byte, item byte, sub byte, value byte,
							// then 000000FF. For example, tcMode 1 gives FE0D01010001000000FF,
							// which is twenty hex digits and ten bytes.
							WriteBytes = NetData.hexStringToBytes("FE0D0101" + "00" + inttoHexString(tcMode)
									+ "000000FF");
						} else if (i == 0 && j == 3) {
							WriteBytes = NetData.hexStringToBytes("FE0D0102" + "00" + inttoHexString(tcMode)
									+ "000000FF");
						} else if (i == 1 && j == 0) {
							// Row 1 is group 02. Columns 0 to 2 are items 01 to 03 with sub byte
							// 00, columns 3 and 4 are sub bytes 01 and 02 of item 03, and columns
							// 5 to 11 are the seven EQ bands of item 04.
							WriteBytes = NetData.hexStringToBytes("FE0D0201" + "00" + inttoHexString(guitar_volume)
									+ "000000FF");
						} else if (i == 1 && j == 1) {
							WriteBytes = NetData.hexStringToBytes("FE0D0202" + "00" + inttoHexString(guitar_effectlevel)
									+ "000000FF");
						} else if (i == 1 && j == 2) {
							WriteBytes = NetData.hexStringToBytes("FE0D0203" + "00" + inttoHexString(guitar_a_amplifier)
									+ "000000FF");
						} else if (i == 1 && j == 3) {
							WriteBytes = NetData.hexStringToBytes("FE0D0203" + "01" + inttoHexString(guitar_a_level)
									+ "000000FF");
						} else if (i == 1 && j == 4) {
							WriteBytes = NetData.hexStringToBytes("FE0D0203" + "02" + inttoHexString(guitar_a_gain)
									+ "000000FF");
						} else if (i == 1 && j == 5) {
							WriteBytes = NetData.hexStringToBytes("FE0D0204" + "01" + inttoHexString(guitar_eq1_data)
									+ "000000FF");
						} else if (i == 1 && j == 6) {
							WriteBytes = NetData.hexStringToBytes("FE0D0204" + "02" + inttoHexString(guitar_eq2_data)
									+ "000000FF");
						} else if (i == 1 && j == 7) {
							WriteBytes = NetData.hexStringToBytes("FE0D0204" + "03" + inttoHexString(guitar_eq3_data)
									+ "000000FF");
						} else if (i == 1 && j == 8) {
							WriteBytes = NetData.hexStringToBytes("FE0D0204" + "04" + inttoHexString(guitar_eq4_data)
									+ "000000FF");
						} else if (i == 1 && j == 9) {
							WriteBytes = NetData.hexStringToBytes("FE0D0204" + "05" + inttoHexString(guitar_eq5_data)
									+ "000000FF");
						} else if (i == 1 && j == 10) {
							WriteBytes = NetData.hexStringToBytes("FE0D0204" + "06" + inttoHexString(guitar_eq6_data)
									+ "000000FF");
						} else if (i == 1 && j == 11) {
							WriteBytes = NetData.hexStringToBytes("FE0D0204" + "07" + inttoHexString(guitar_eq7_data)
									+ "000000FF");
						} else if (i == 1 && j == 12) {
							WriteBytes = NetData.hexStringToBytes("FE0D0205" + "00" + inttoHexString(guitar_b_modulation)
									+ "000000FF");
						} else if (i == 1 && j == 13 && guitar_b_modulation >= 1 && guitar_b_modulation <= 3) {
							WriteBytes = NetData.hexStringToBytes("FE0D0205" + "01" + inttoHexString(guitar_b_level)
									+ "000000FF");
						} else if (i == 1 && j == 14 && guitar_b_modulation >= 1 && guitar_b_modulation <= 3) {
							WriteBytes = NetData.hexStringToBytes("FE0D0205" + "02" + inttoHexString(guitar_b_tone)
									+ "000000FF");
						} else if (i == 1 && j == 15 && guitar_b_modulation >= 1 && guitar_b_modulation <= 3) {
							WriteBytes = NetData.hexStringToBytes("FE0D0205" + "03" + inttoHexString(guitar_b_gain)
									+ "000000FF");
						}

						else if (i == 1 && j == 13 && guitar_b_modulation >= 4 && guitar_b_modulation <= 5) {
							WriteBytes = NetData.hexStringToBytes("FE0D0205" + "01" + inttoHexString(guitar_b_level1)
									+ "000000FF");
						} else if (i == 1 && j == 14 && guitar_b_modulation >= 4 && guitar_b_modulation <= 5) {
							WriteBytes = NetData.hexStringToBytes("FE0D0205" + "02" + inttoHexString(guitar_b_tone1)
									+ "000000FF");
						} else if (i == 1 && j == 15 && guitar_b_modulation >= 4 && guitar_b_modulation <= 5) {
							WriteBytes = NetData.hexStringToBytes("FE0D0205" + "03" + inttoHexString(guitar_b_gain1)
									+ "000000FF");
						}

						else if (i == 1 && j == 13 && guitar_b_modulation >= 6 && guitar_b_modulation <= 8) {
							WriteBytes = NetData.hexStringToBytes("FE0D0205" + "01" + inttoHexString(guitar_b_level2)
									+ "000000FF");
						} else if (i == 1 && j == 14 && guitar_b_modulation >= 6 && guitar_b_modulation <= 8) {
							WriteBytes = NetData.hexStringToBytes("FE0D0205" + "02" + inttoHexString(guitar_b_tone2)
									+ "000000FF");
						} else if (i == 1 && j == 15 && guitar_b_modulation >= 6 && guitar_b_modulation <= 8) {
							WriteBytes = NetData.hexStringToBytes("FE0D0205" + "03" + inttoHexString(guitar_b_gain2)
									+ "000000FF");
						}

						else if (i == 1 && j == 13 && guitar_b_modulation == 9) {
							WriteBytes = NetData.hexStringToBytes("FE0D0205" + "01" + inttoHexString(guitar_b_level3)
									+ "000000FF");
						} else if (i == 1 && j == 14 && guitar_b_modulation == 9) {
							WriteBytes = NetData.hexStringToBytes("FE0D0205" + "02" + inttoHexString(guitar_b_tone3)
									+ "000000FF");
						} else if (i == 1 && j == 15 && guitar_b_modulation == 9) {
							WriteBytes = NetData.hexStringToBytes("FE0D0205" + "03" + inttoHexString(guitar_b_gain3)
									+ "000000FF");
						}

						else if (i == 1 && j == 13 && guitar_b_modulation == 10) {
							WriteBytes = NetData.hexStringToBytes("FE0D0205" + "01" + inttoHexString(guitar_b_level4)
									+ "000000FF");
						} else if (i == 1 && j == 14 && guitar_b_modulation == 10) {
							WriteBytes = NetData.hexStringToBytes("FE0D0205" + "02" + inttoHexString(guitar_b_tone4)
									+ "000000FF");
						} else if (i == 1 && j == 15 && guitar_b_modulation == 10) {
							WriteBytes = NetData.hexStringToBytes("FE0D0205" + "03" + inttoHexString(guitar_b_gain4)
									+ "000000FF");
						}

						// mic
						else if (i == 2 && j == 0) {
							// Row 2 is group 03. Items 01, 02 and 04 use sub byte 00, and item 03
							// carries the seven EQ bands in columns 2 to 8.
							WriteBytes = NetData.hexStringToBytes("FE0D0301" + "00" + inttoHexString(mic_volume)
									+ "000000FF");
						} else if (i == 2 && j == 1) {
							WriteBytes = NetData.hexStringToBytes("FE0D0302" + "00" + inttoHexString(mic_effect_data)
									+ "000000FF");
						} else if (i == 2 && j == 2) {
							WriteBytes = NetData.hexStringToBytes("FE0D0303" + "01" + inttoHexString(mic_eq1_data)
									+ "000000FF");
						} else if (i == 2 && j == 3) {
							WriteBytes = NetData.hexStringToBytes("FE0D0303" + "02" + inttoHexString(mic_eq2_data)
									+ "000000FF");
						} else if (i == 2 && j == 4) {
							WriteBytes = NetData.hexStringToBytes("FE0D0303" + "03" + inttoHexString(mic_eq3_data)
									+ "000000FF");
						} else if (i == 2 && j == 5) {
							WriteBytes = NetData.hexStringToBytes("FE0D0303" + "04" + inttoHexString(mic_eq4_data)
									+ "000000FF");
						} else if (i == 2 && j == 6) {
							WriteBytes = NetData.hexStringToBytes("FE0D0303" + "05" + inttoHexString(mic_eq5_data)
									+ "000000FF");
						} else if (i == 2 && j == 7) {
							WriteBytes = NetData.hexStringToBytes("FE0D0303" + "06" + inttoHexString(mic_eq6_data)
									+ "000000FF");
						} else if (i == 2 && j == 8) {
							WriteBytes = NetData.hexStringToBytes("FE0D0303" + "07" + inttoHexString(mic_eq7_data)
									+ "000000FF");
						} else if (i == 2 && j == 9) {
							WriteBytes = NetData.hexStringToBytes("FE0D0304" + "00" + inttoHexString(mic_anti_data)
									+ "000000FF");
						}
						// aux
						else if (i == 3 && j == 0) {
							// Row 3 is group 04, with item j + 1 and sub byte 00 for each column.
							WriteBytes = NetData.hexStringToBytes("FE0D0401" + "00" + inttoHexString(aux_volume)
									+ "000000FF");
						} else if (i == 3 && j == 1) {
							WriteBytes = NetData.hexStringToBytes("FE0D0402" + "00" + inttoHexString(auxdata_rewind)
									+ "000000FF");
						} else if (i == 3 && j == 2) {
							WriteBytes = NetData.hexStringToBytes("FE0D0403" + "00" + inttoHexString(auxdata_play)
									+ "000000FF");
						} else if (i == 3 && j == 3) {
							WriteBytes = NetData.hexStringToBytes("FE0D0404" + "00" + inttoHexString(auxdata_pause)
									+ "000000FF");
						} else if (i == 3 && j == 4) {
							WriteBytes = NetData.hexStringToBytes("FE0D0405" + "00" + inttoHexString(auxdata_speed)
									+ "000000FF");
						}

						// effect
						else if (i == 4 && j == 0) {

							// Row 4 is group 05, with item j + 1 and sub byte 00 for each column
							// from 0 to 6.
							WriteBytes = NetData.hexStringToBytes("FE0D0501" + "00" + inttoHexString(effect_mode_data)
									+ "000000FF");
						} else if (i == 4 && j == 1) {

							WriteBytes = NetData.hexStringToBytes("FE0D0502" + "00"
									+ inttoHexString(effect_r_level_data) + "000000FF");
						} else if (i == 4 && j == 2) {

							WriteBytes = NetData.hexStringToBytes("FE0D0503" + "00"
									+ inttoHexString(effect__r_tone_data) + "000000FF");
						} else if (i == 4 && j == 3) {

							WriteBytes = NetData.hexStringToBytes("FE0D0504" + "00"
									+ inttoHexString(effect_r_time_data) + "000000FF");
						} else if (i == 4 && j == 4) {

							WriteBytes = NetData.hexStringToBytes("FE0D0505" + "00"
									+ inttoHexString(effect_d_level_data) + "000000FF");
						} else if (i == 4 && j == 5) {

							WriteBytes = NetData.hexStringToBytes("FE0D0506" + "00"
									+ inttoHexString(effect_f_back_data) + "000000FF");
						} else if (i == 4 && j == 6) {

							WriteBytes = NetData.hexStringToBytes("FE0D0507" + "00"
									+ inttoHexString(effect_d_time_data) + "000000FF");
						}
					
						// The mark was already cleared above, so a write that throws raises it again
						// for the next tick.
						try {
							int charaProp = characteristic.getProperties();
							if ((charaProp | BluetoothGattCharacteristic.PROPERTY_READ) > 0 || mConnected) {
								// If there is an active notification on a
								// characteristic, clear
								// it first so it doesn't update the data field
								// on the user interface.
								if (mNotifyCharacteristic != null) {
									// Because the field is cleared, this disable runs once until
									// something assigns the field again; later writes go straight
									// to setValue.
									mBluetoothLeService.setCharacteristicNotification(mNotifyCharacteristic, false);
									mNotifyCharacteristic = null;
								}
								// The same characteristic object carries every frame: setValue
								// stores the bytes and writeCharacteristic sends them.
								characteristic.setValue(WriteBytes);
								mBluetoothLeService.writeCharacteristic(characteristic);
							}
						} catch (Exception e) {
							sendDataMark[i][j] = 1;
						}
						return;
					}
				}
		}
	};

	/**
	 * Starts task after 100 ms, then every 300 ms. A TimerTask can be scheduled only once, so a
	 * second call makes schedule throw IllegalStateException, which is swallowed here, and the
	 * task keeps its first schedule.
	 */
	public static void goTheTimer() {
		try {
			timer.schedule(task, 100, 300);
		} catch (Exception e) {

		}
	}

	 /**
	  * Turns each pair of hex digits into one byte, high digit first; for example "FE0D" gives
	  * 0xFE, 0x0D. Null or empty input returns null. The input is upper-cased first so lower-case
	  * digits work, and with an odd length the last character is ignored.
	  */
	 public static byte[] hexStringToBytes(String hexString) {
		 
		  if (hexString == null || hexString.equals("")) {
		  return null;
		  }
		  hexString=hexString.toUpperCase();
		  char[] hexChars = hexString.toCharArray();
		  byte[] baKeyword = new byte[hexChars.length/2];
		  for(int i=0;i<baKeyword.length;i++)
		  {
			  // charToByte gives each digit's value from 0 to 15. The first digit is shifted left
			  // by 4 and OR-ed with the second, so 'F','E' gives 15<<4 | 14 = 254, stored as the
			  // byte -2.
			  baKeyword[i] = (byte) (charToByte(hexChars[2 * i]) << 4 | charToByte(hexChars[2 * i + 1]));
		  }
		  return baKeyword;
		 }
   
	 public static byte charToByte(char c) {
		  // A digit's position in the string is its value. indexOf returns -1 for any other
		  // character, and that becomes the byte -1.
		  return (byte) "0123456789ABCDEF".indexOf(c);
	}

	/**
	 * Produces upper-case hex with a leading zero for single digits: 5 gives "05" and 200 gives
	 * "C8". Only 0 to 255 give exactly two characters, which keeps a frame at ten bytes.
	 */
	public static String inttoHexString(int i) {
		String myString = Integer.toHexString(i);
		myString = myString.toUpperCase();
		if (myString.length() == 1)
			myString = "0" + myString;
		return myString;
	}

	/** 数组bytetoint **/
	public static int[] bytetoint(byte[] data) {
		// ByteArrayInputStream.read returns the byte as 0 to 255, so each signed byte becomes
		// unsigned; (byte)0xFE, which is -2, gives 254. An empty array gives an empty result.
		int[] intergerdata = new int[data.length];
		for (int i = 0; i < data.length; i++) {
			byte[] D2 = { data[i] };
			ByteArrayInputStream bais = new ByteArrayInputStream(D2);
			intergerdata[i] = bais.read();
		}
		return intergerdata;
	}

	// 判断子数组中的每个元素是否在主数组中
	// 例如子数组含有1,2,7 判断是否在数组1,2,3,4,5,6中
	public static int isSubset(int[] b, int[] c, int inB, int inC) {
		// Returns 1 when each of the first inC values of c occurs among the first inB values of b,
		// and 0 otherwise. j reaching inB means the inner scan found no match: for c = 1,2,7 and b
		// = 1..6, the value 7 runs j to 6 and the method returns 0. An inC of 0 returns 1.
		for (int i = 0; i < inC; i++) {// 1,2,7
			int j = 0;
			for (j = 0; j < inB; j++) {// 1,2,3,4,5,6
				if (c[i] == b[j])
					break;
			}
			if (j == inB)// 到6了
			{
				return 0;
			}
		}
		return 1;
	}
   
	// 查找连续5个数之和为267的起始位置，找不到时返回-1
	public static int addisright(int A[], int a) {
		// The bound a - 6 limits the windows checked: with a = 10, i runs 0 to 3, so the last
		// window is A[3] to A[7]. The first matching start is returned; with a of 6 or less
		// nothing is checked and -1 comes back.
		for (int i = 0; i < a - 6; i++) {
			if ((A[i] + A[i + 1] + A[i + 2] + A[i + 3] + A[i + 4]) == 267) {
				return i;
			}
		}
		return -1;
	}
}
