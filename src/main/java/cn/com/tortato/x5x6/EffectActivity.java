/*
 * Runs the effect settings screen: onCreate binds a mode RotatButton and six RotatView knobs,
 * gives each the same knob image and an integer tag, and makes the back button finish the
 * activity. On every resume, effect_refurbish reads the current effect values from the static
 * NetData fields and pushes them into the controls, the mode button through refurbish1 and each
 * knob through refurbish6.
 */
package cn.com.tortato.x5x6;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.InputStream;

import widget.RotatButton;
import widget.RotatView;

public class EffectActivity extends Activity {
	private ImageButton backHome;
	private RotatView effect_rlevel ;
	private RotatView effect_rtone ;
	private RotatView effect_rtime ;
	private RotatView effect_dlevel ;
	private RotatView effect_fback ;
	private RotatView effect_dtime ;
	private RotatButton effect_mode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.effect_setting);

		backHome = (ImageButton) findViewById(R.id.backHome);
		backHome.setOnClickListener(onimageClicklister);
		
		effect_mode = (RotatButton) findViewById(R.id.effect_mode);
		effect_mode.setRotatDrawableResource(R.drawable.mode_niu2,2);
		
		effect_rlevel = (RotatView) findViewById(R.id.effect_rlevel);
		effect_rlevel.setRotatDrawableResource(R.drawable.mode_niu2);
		effect_rtone = (RotatView) findViewById(R.id.effect_rtone);
		effect_rtone.setRotatDrawableResource(R.drawable.mode_niu2);
		effect_rtime = (RotatView) findViewById(R.id.effect_rtime);
		effect_rtime.setRotatDrawableResource(R.drawable.mode_niu2);
		effect_dlevel = (RotatView) findViewById(R.id.effect_dlevel);
		effect_dlevel.setRotatDrawableResource(R.drawable.mode_niu2);
		effect_fback = (RotatView) findViewById(R.id.effect_fback);
		effect_fback.setRotatDrawableResource(R.drawable.mode_niu2);
		effect_dtime = (RotatView) findViewById(R.id.effect_dtime);
		effect_dtime.setRotatDrawableResource(R.drawable.mode_niu2);

	
		// Each control gets a distinct tag: the mode button is 5001 and the six knobs take 5002
		// through 5007 in the order they are bound.
		effect_mode.setTag(5001);
		effect_rlevel.setTag(5002);
		effect_rtone.setTag(5003);
		effect_rtime.setTag(5004);
		effect_dlevel.setTag(5005);
		effect_fback.setTag(5006);
		effect_dtime.setTag(5007);

	
		
	}
	
	private void getPicture(LinearLayout myLinear, int id) {
		InputStream is = this.getResources().openRawResource(id);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		options.inSampleSize = 2;
		Bitmap btp = BitmapFactory.decodeStream(is, null, options);
		myLinear.setBackgroundDrawable(new BitmapDrawable(btp));
	}

	/**
	 * The listener is attached only to backHome, so finish is the only action it ever performs.
	 */
	private View.OnClickListener onimageClicklister = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == backHome) {
				
				finish();
			}
		}
	};
	/**
	 * Every control must already be bound by onCreate. Calling this from onResume means values
	 * changed in NetData while the screen was hidden show up when it returns.
	 */
	public void effect_refurbish() {

		effect_mode.refurbish1(NetData.effect_mode_data);
		effect_rlevel.refurbish6(NetData.effect_r_level_data);
		effect_rtone.refurbish6(NetData.effect__r_tone_data);
		effect_rtime.refurbish6(NetData.effect_r_time_data);
		effect_dlevel.refurbish6(NetData.effect_d_level_data);
		effect_fback.refurbish6(NetData.effect_f_back_data);
		effect_dtime.refurbish6(NetData.effect_d_time_data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action-bar Home item acts as a back press, and other items use the default handling.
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
		effect_refurbish();
	}
}
