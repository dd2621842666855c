/*
 * Runs the AUX control screen: onCreate sizes and decorates the header panel, finds the slider,
 * the equalizer bars, the transport and toggle buttons and two rotary knobs, and attaches
 * listeners. Control events write into static fields of NetData and set entries in row 3 of
 * NetData.sendDataMark, so the screen's state lives in NetData rather than in this activity.
 * onResume calls aux_refurbish, which copies the stored volume back into the slider each time the
 * screen returns to the foreground.
 */
package cn.com.tortato.x5x6;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import dialog.ImageEQGain_Bar;

import java.io.IOException;
import java.io.InputStream;

import widget.RotatView;

public class AuxActivity extends Activity {
	private static final String TAG = HomeActivity.class.getSimpleName();

	private LinearLayout aux_background, aux_eq_back;

	private SeekBar aux_seek1;

	private ImageEQGain_Bar aux_eq1, aux_eq2, aux_eq3, aux_eq4, aux_eq5, aux_eq6,
			aux_eq7;

	private ImageButton aux_play, aux_speed, aux_rewind, aux_pause, aux_loudmix,
			aux_loudmax, aux_3ds, backHome, aux_dl;

	private RotatView aux_master, aux_effect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.aux_setting);
		aux_background = (LinearLayout) findViewById(R.id.aux_background);
		aux_eq_back = (LinearLayout) findViewById(R.id.aux_eq_back);
		ViewGroup.LayoutParams lp = aux_background
				.getLayoutParams();
		// The header height is 24% of the home height after removing 30 density-scaled pixels;
		// with homeheight 1000 and density 2 it is (1000 - 60) * 0.24 = 225.6, which the int cast
		// truncates to 225.
		lp.height = (int) ((NetData.homeheight - 30 * NetData.density) * 0.24);
		aux_background.setLayoutParams(lp);
		getPicture(aux_background, R.drawable.home_aux_di);

		aux_seek1 = (SeekBar) findViewById(R.id.aux_seek1);
		aux_seek1.setOnSeekBarChangeListener(seekbarChangeListener);

		aux_eq1 = (ImageEQGain_Bar) findViewById(R.id.aux_eq1);
		aux_eq2 = (ImageEQGain_Bar) findViewById(R.id.aux_eq2);
		aux_eq3 = (ImageEQGain_Bar) findViewById(R.id.aux_eq3);
		aux_eq4 = (ImageEQGain_Bar) findViewById(R.id.aux_eq4);
		aux_eq5 = (ImageEQGain_Bar) findViewById(R.id.aux_eq5);
		aux_eq6 = (ImageEQGain_Bar) findViewById(R.id.aux_eq6);
		aux_eq7 = (ImageEQGain_Bar) findViewById(R.id.aux_eq7);

		aux_play = (ImageButton) findViewById(R.id.aux_play);
		aux_speed = (ImageButton) findViewById(R.id.aux_speed);
		aux_rewind = (ImageButton) findViewById(R.id.aux_rewind);
		aux_pause = (ImageButton) findViewById(R.id.aux_pause);
		aux_loudmix = (ImageButton) findViewById(R.id.aux_loudmix);
		aux_loudmax = (ImageButton) findViewById(R.id.aux_loudmax);
		aux_3ds = (ImageButton) findViewById(R.id.aux_3ds);
		backHome = (ImageButton) findViewById(R.id.backHome);
		aux_dl = (ImageButton) findViewById(R.id.aux_dl);
		aux_play.setOnClickListener(onimageClicklister);
		aux_speed.setOnClickListener(onimageClicklister);
		aux_rewind.setOnClickListener(onimageClicklister);
		aux_pause.setOnClickListener(onimageClicklister);
		aux_3ds.setOnClickListener(onimageClicklister);
		aux_dl.setOnClickListener(onimageClicklister);
		backHome.setOnClickListener(onimageClicklister);

		aux_master = (RotatView) findViewById(R.id.aux_master);
		aux_master.setRotatDrawableResource(R.drawable.mode_niu2);
		aux_effect = (RotatView) findViewById(R.id.aux_effect);
		aux_effect.setRotatDrawableResource(R.drawable.mode_niu2);
		
	
		// The two knobs get distinct integer tags, 4001 for master and 4002 for effect.
		aux_master.setTag(4001);
		aux_effect.setTag(4002);

	}

	/**
	 * Decodes a raw resource at half resolution and uses it as the panel background; inSampleSize
	 * 2 halves each dimension, so an 800x600 image becomes 400x300, a quarter of the pixels.
	 */
	private void getPicture(LinearLayout myLinear, int id) {
		InputStream is = this.getResources().openRawResource(id);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 2;
		Bitmap btp = BitmapFactory.decodeStream(is, null, options);
		try {
			// The stream is closed once decoding is done, and a failure to close is ignored.
			is.close();
		} catch (IOException e) {
		}
		myLinear.setBackgroundDrawable(new BitmapDrawable(btp));
	}

	private SeekBar.OnSeekBarChangeListener seekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// fromUser is not checked, so a programmatic setProgress that changes the value, as
			// from aux_refurbish, also stores the volume and sets sendDataMark[3][0].
			if (seekBar.getId() == R.id.aux_seek1) {
				NetData.aux_volume = aux_seek1.getProgress();
				NetData.sendDataMark[3][0] = 1;
				Log.i(TAG, "aux_seek1" + NetData.aux_volume);
			}
		}
	};

	private View.OnClickListener onimageClicklister = new View.OnClickListener() {
		public void onClick(View v) {
			// The 3D and DL buttons flip their NetData value between 0 and 1 and swap the on/off
			// image, and any other value is left unchanged; the 3D branch then sets
			// sendDataMark[3][9] in every case.
			if (v == aux_3ds) {
				if (NetData.aux_3d_data == 0) {
					NetData.aux_3d_data = 1;
					aux_3ds.setBackgroundResource(R.drawable.aux_on);
				} else if (NetData.aux_3d_data == 1) {
					NetData.aux_3d_data = 0;
					aux_3ds.setBackgroundResource(R.drawable.aux_off);
				}
				NetData.sendDataMark[3][9] = 1;
			} else if (v == aux_dl) {
				if (NetData.aux_dynamic_data == 0) {
					NetData.aux_dynamic_data = 1;
					aux_dl.setBackgroundResource(R.drawable.aux_on);
				} else if (NetData.aux_dynamic_data == 1) {
					NetData.aux_dynamic_data = 0;
					aux_dl.setBackgroundResource(R.drawable.aux_off);
				}
			} else if (v == backHome) {
				finish();
			} else if (v == aux_play) {
				NetData.auxdata_play = 1;
				NetData.sendDataMark[3][2] = 1;
			} else if (v == aux_speed) {
				NetData.auxdata_speed = 1;
				NetData.sendDataMark[3][4] = 1;
			} else if (v == aux_rewind) {
				NetData.auxdata_rewind = 1;
				NetData.sendDataMark[3][1] = 1;
			} else if (v == aux_pause) {
				NetData.auxdata_pause = 1;
				NetData.sendDataMark[3][3] = 1;
			}
		}
	};

	/**
	 * This needs onCreate to have bound aux_seek1 first, which the lifecycle guarantees when it is
	 * called from onResume.
	 */
	public void aux_refurbish() {
		aux_seek1.setProgress(NetData.aux_volume);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar Home item acts like the back key, and any other item falls through to the
		// default handling.
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		aux_refurbish();
	}

}
