/*
 * Activity showing the tuner layout, which its back button or the action-bar home item closes.
 * While it exists it listens for BluetoothLeService.ACTION_DATA_AVAILABLE broadcasts, registered
 * in onCreate and unregistered in onDestroy, and its receiver only logs them. Each time it gains
 * focus it stores the content area's size in NetData.
 */
package cn.com.tortato.x5x6;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

public class Tuner extends Activity { // tuner界面

	private ImageButton backHome;
	private ContentReceiver mReceiver;
	private View.OnClickListener onimageClicklister = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == backHome) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) { // 设置界面显示并注册广播接口
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuner);
		backHome = (ImageButton) findViewById(R.id.backHome);
		backHome.setOnClickListener(onimageClicklister);
		doRegisterReceiver();
	}

	private void doRegisterReceiver() {
		mReceiver = new ContentReceiver();
		IntentFilter mFilter = new IntentFilter(BluetoothLeService.ACTION_DATA_AVAILABLE);
		registerReceiver(mReceiver, mFilter);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			// Treats the home icon like the back key, which by default ends this activity.
			onBackPressed();
			flag = true;
			break;

		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) { // 根据屏幕来设置界面高宽度
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			Rect frame = new Rect();
			getWindow().findViewById(Window.ID_ANDROID_CONTENT).getDrawingRect(frame);
			// 记录距离主界面的常规高度
			NetData.myviewwidth = frame.width();
			// Subtracts 30 units scaled by NetData.density: a 1000-pixel-high area at density 2.0
			// records 940. If density was never set it is 0, and nothing is subtracted.
			NetData.myviewheight = (int) (frame.height() - (30 * NetData.density));
			Log.i("tag", "Turn:height:" + NetData.myviewheight);
		}

	}

	protected void onDestroy() { // 广播接口注销
		super.onDestroy();
		// mReceiver is assigned only in doRegisterReceiver, just before it is registered. A
		// non-null value therefore marks a registered receiver, which unregisterReceiver requires.
		if (mReceiver != null)
			unregisterReceiver(mReceiver);
	}
	public class ContentReceiver extends BroadcastReceiver { // 广播接收
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("turn:", "tuner get the data");
			
		}
	}

}
