/*
 * Builds the guitar settings screen: rotary knobs, seven EQ gain bars and two wheels that pick an
 * amplifier type and a modulation type, all mirroring static fields in NetData. onCreate sizes the
 * rows as fractions of NetData.homeheight, looks up every widget and fills the wheels. onResume
 * then calls guitar_refurbish, which copies the stored NetData values into the widgets. Turning a
 * wheel writes its index back to NetData, updates the dependent labels and knobs, and raises a
 * flag in NetData.sendDataMark.
 */
package cn.com.tortato.x5x6;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import dialog.ImageEQGain_Bar;

import java.io.IOException;
import java.io.InputStream;

import widget.ArrayWheelAdapter;
import widget.OnWheelChangedListener;
import widget.RotatView;
import widget.WheelView;

public class GuitarActivity extends Activity{

	private RotatView guitar_master;
	private RotatView guitar_effect;
	
	private RotatView guitar_level;
	private RotatView guitar_tone;
	private RotatView guitar_gain;
	
	private RotatView guitar_level2;
	private RotatView guitar_tone2;
	private RotatView guitar_gain2;
	
	private LinearLayout guitar_background;
	private LinearLayout guitar_background1;
	private LinearLayout guitar_background2;
	private LinearLayout guitar_background3;
	private LinearLayout guitar_background4;
	private TextView guitar_rate_text;
	private TextView guitar_res_text;
	private TextView guitar_depth_text;
	private TextView guitar_amp_text;
	
	private ImageButton backHome;
	private WheelView guitar_amplifier;
	private WheelView guitar_modulation;
	
	private ImageEQGain_Bar guitar_eq1;
	private ImageEQGain_Bar guitar_eq2;
	private ImageEQGain_Bar guitar_eq3;
	private ImageEQGain_Bar guitar_eq4;
	private ImageEQGain_Bar guitar_eq5;
	private ImageEQGain_Bar guitar_eq6;
	private ImageEQGain_Bar guitar_eq7;
	
	/**
	 * The position in this array is what gets stored in NetData.guitar_a_amplifier, so reordering
	 * entries changes the meaning of stored values. setamplifiertext keys on index 1.
	 */
	private static String[] amplifiers  =
	{
		"Allpass","Acoustic","Driver","OverDrive","BulesDriver","FuzzFace","Distortion","TurboDis","MetalZone","Lead"
	};
	
	/**
	 * The index is stored in NetData.guitar_b_modulation, and setmodulationtext branches on the
	 * fixed indices 0 to 10. Inserting or moving an entry therefore shifts which labels and which
	 * NetData fields each name shows.
	 */
	private static String[] modulations  =
	{	
		"Allpass","FlangerStandard","FlangerUitra","FlangerGate","Chorus I","Chorus II","Phaser 4ST","Phaser 6ST","Phaser 8ST","Wah","Vibrato"
		
	};
	
	/**
	 * Only the back button reacts; finish closes this screen and returns to the previous activity.
	 */
	private View.OnClickListener onimageClicklister=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view==backHome){
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.guitar_setting);
		guitar_background=(LinearLayout)findViewById(R.id.guitar_background);
		guitar_background1=(LinearLayout)findViewById(R.id.guitar_background1);
		guitar_background2=(LinearLayout)findViewById(R.id.guitar_background2);
		guitar_background3=(LinearLayout)findViewById(R.id.guitar_background3);
		guitar_background4=(LinearLayout)findViewById(R.id.guitar_background4);

		// One LayoutParams reference is reused, so each height must be applied with
		// setLayoutParams before lp is reassigned. With homeheight 1000 the rows become 50, 210,
		// 170 and 400 px; the int cast truncates. guitar_background3 keeps its layout-file height.
		ViewGroup.LayoutParams lp = guitar_background4.getLayoutParams();
		lp.height = (int) ((NetData.homeheight)*0.05);
		guitar_background4.setLayoutParams(lp);
		
		lp = guitar_background.getLayoutParams();
		lp.height = (int) ((NetData.homeheight)*0.21);
		guitar_background.setLayoutParams(lp);
        lp = guitar_background1.getLayoutParams();
		lp.height = (int) ((NetData.homeheight)*0.17);
		guitar_background1.setLayoutParams(lp);
        lp = guitar_background2.getLayoutParams();
		lp.height = (int) ((NetData.homeheight)*0.4);
		guitar_background2.setLayoutParams(lp);
		// This runs before the first layout pass, so the logged height is normally 0.
		Log.i("tag","guitar:height:"+guitar_background3.getHeight());
		getPicture(guitar_background,R.drawable.home_guitar_di);
		backHome=(ImageButton)findViewById(R.id.backHome);
		
		backHome.setOnClickListener(onimageClicklister);
		
		guitar_rate_text=(TextView)findViewById(R.id.guitar_rate_text);
		guitar_res_text=(TextView)findViewById(R.id.guitar_res_text);
		guitar_depth_text=(TextView)findViewById(R.id.guitar_depth_text);
		guitar_amp_text=(TextView)findViewById(R.id.guitar_amp_text);
		
		guitar_master=(RotatView)findViewById(R.id.guitar_master);
		guitar_master.setRotatDrawableResource(R.drawable.mode_niu2);
		guitar_effect=(RotatView)findViewById(R.id.guitar_effect);
	    guitar_effect.setRotatDrawableResource(R.drawable.mode_niu2);
		guitar_level=(RotatView)findViewById(R.id.guitar_level);
		guitar_level.setRotatDrawableResource(R.drawable.guitar_b8);
		guitar_tone=(RotatView)findViewById(R.id.guitar_tone);
		guitar_tone.setRotatDrawableResource(R.drawable.guitar_b8);
		guitar_gain=(RotatView)findViewById(R.id.guitar_gain);
		guitar_gain.setRotatDrawableResource(R.drawable.guitar_b8);
		
		guitar_level2=(RotatView)findViewById(R.id.guitar_rate2);
		guitar_level2.setRotatDrawableResource(R.drawable.guitar_b8);
		guitar_tone2=(RotatView)findViewById(R.id.guitar_res2);
		guitar_tone2.setRotatDrawableResource(R.drawable.guitar_b8);
		guitar_gain2=(RotatView)findViewById(R.id.guitar_depth2);
		guitar_gain2.setRotatDrawableResource(R.drawable.guitar_b8);
		
		// Each knob gets a distinct numeric tag, 2001 to 2007, while the mic screen uses the 3000
		// range; guitar_tone is not tagged.
		guitar_master.setTag(2001);
		guitar_effect.setTag(2002);
		guitar_level.setTag(2003);
		guitar_gain.setTag(2004);
		guitar_level2.setTag(2005);
		guitar_tone2.setTag(2006);
		guitar_gain2.setTag(2007);
		
		guitar_eq1=(ImageEQGain_Bar)findViewById(R.id.guitar_eq1);
		guitar_eq2=(ImageEQGain_Bar)findViewById(R.id.guitar_eq2);
		guitar_eq3=(ImageEQGain_Bar)findViewById(R.id.guitar_eq3);
		guitar_eq4=(ImageEQGain_Bar)findViewById(R.id.guitar_eq4);
		guitar_eq5=(ImageEQGain_Bar)findViewById(R.id.guitar_eq5);
		guitar_eq6=(ImageEQGain_Bar)findViewById(R.id.guitar_eq6);
		guitar_eq7=(ImageEQGain_Bar)findViewById(R.id.guitar_eq7);
		
		ArrayWheelAdapter<String> amplifierAdapter = new ArrayWheelAdapter<String>(this, amplifiers);
		amplifierAdapter.setTextSize(15);
		amplifierAdapter.setTextColor(Color.BLACK);
		guitar_amplifier=(WheelView)findViewById(R.id.guitar_amplifier);
		guitar_amplifier.setViewAdapter(amplifierAdapter);
		// The wheel is positioned from NetData before the listener is added. Any change event from
		// this initial setCurrentItem therefore cannot reach the listener or raise a send flag.
		guitar_amplifier.setCurrentItem(NetData.guitar_a_amplifier);
		guitar_amplifier.addChangingListener(listener);

		ArrayWheelAdapter<String> modulationAdapter = new ArrayWheelAdapter<String>(this, modulations);
		modulationAdapter.setTextSize(15);
		modulationAdapter.setTextColor(Color.BLACK);
		guitar_modulation=(WheelView)findViewById(R.id.guitar_modulation);
		guitar_modulation.setViewAdapter(modulationAdapter);
		guitar_modulation.setCurrentItem(NetData.guitar_b_modulation);
		guitar_modulation.addChangingListener(listener);
	}
	
	/**
	 * One listener serves both wheels and tells them apart by reference. For example, choosing
	 * "Chorus I" stores 4 in guitar_b_modulation, relabels Res as E.Level, loads the knobs from
	 * the suffix-1 fields and sets sendDataMark[1][12].
	 */
	OnWheelChangedListener listener=new OnWheelChangedListener() {
    	@Override
    	public void onChanged(WheelView wheel, int oldValue, int newValue) {
    		if(wheel==guitar_amplifier){
    			NetData.guitar_a_amplifier=newValue;
    			setamplifiertext();
    			NetData.sendDataMark[1][2] = 1;
    		}else if(wheel==guitar_modulation){
    			NetData.guitar_b_modulation=newValue;
    			setmodulationtext();
    			NetData.sendDataMark[1][12] = 1;
    		}
    	}
	};
	
	/**
	 * Decodes a drawable resource at half width and half height, so an 800x600 image becomes
	 * 400x300 (a quarter of the pixels), and sets it as the layout's background.
	 */
	private void getPicture(LinearLayout myLinear,int id)
    {
        // 获取背景图片的inputStream参数
        InputStream is = this.getResources().openRawResource(id);
        // 生成位图
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 这里的意思是说bitmap不去估计大小
        options.inJustDecodeBounds = false;
        // 图片长宽各缩小的倍数
        options.inSampleSize = 2;
        // 获取资源图片
        Bitmap btp = BitmapFactory.decodeStream(is, null, options);
        // The bitmap is already decoded at this point, so a failure while closing the stream is
        // ignored.
        try {
            is.close();
        } catch (IOException e) {
        }
        myLinear.setBackgroundDrawable(new BitmapDrawable(btp));
    }

	/**
	 * Copies every stored guitar value from NetData into the widgets. Labels are refreshed after
	 * their wheel is set because they read the same NetData index. The knobs use different
	 * refurbish variants, so the variant must match the knob.
	 */
	public void guitar_refurbish(){
		guitar_master.refurbish(NetData.guitar_volume);
		guitar_effect.refurbish(NetData.guitar_effectlevel);
		guitar_level.refurbish(NetData.guitar_a_level);
		guitar_gain.refurbish1(NetData.guitar_a_gain);
		guitar_amplifier.setCurrentItem(NetData.guitar_a_amplifier);
		setamplifiertext();
		guitar_modulation.setCurrentItem(NetData.guitar_b_modulation);
		guitar_eq1.setGain(NetData.guitar_eq1_data);
		guitar_eq2.setGain(NetData.guitar_eq2_data);
		guitar_eq3.setGain(NetData.guitar_eq3_data);
		guitar_eq4.setGain(NetData.guitar_eq4_data);
		guitar_eq5.setGain(NetData.guitar_eq5_data);
		guitar_eq6.setGain(NetData.guitar_eq6_data);
		guitar_eq7.setGain(NetData.guitar_eq7_data);
		setmodulationtext();
	}

	/**
	 * The labels and the three lower knobs follow the modulations index. 0 (Allpass) shows Null for
	 * Rate and Depth. Each index group reads its own NetData fields: 1-3 plain, 4-5 with suffix 1,
	 * 6-8 with suffix 2, 9 with suffix 3 and 10 with suffix 4. Switching group therefore shows
	 * that group's stored values, not the last ones turned.
	 */
	private void setmodulationtext(){
		if(NetData.guitar_b_modulation==0){
			guitar_rate_text.setText("Null");
			guitar_depth_text.setText("Null");
		}else if(NetData.guitar_b_modulation>0){
			guitar_rate_text.setText("Rate");
			guitar_depth_text.setText("Depth");
		}
		
		// 1 to 3, 6 to 8 and any index above 10 fall through to "Res".
		if(NetData.guitar_b_modulation==0||NetData.guitar_b_modulation==10){
			guitar_res_text.setText("Null");
		}else if(NetData.guitar_b_modulation==4||NetData.guitar_b_modulation==5){
			guitar_res_text.setText("E.Level");
		}else if(NetData.guitar_b_modulation==9){
			guitar_res_text.setText("Q");
		}else{
			guitar_res_text.setText("Res");
		}
		
		// Index 0 has no branch, so the knob keeps whatever it last showed. Each group also uses a
		// different refurbish variant for the same knob.
		if(NetData.guitar_b_modulation==1||NetData.guitar_b_modulation==2||NetData.guitar_b_modulation==3){
			guitar_level2.refurbish1(NetData.guitar_b_level);
		}else if(NetData.guitar_b_modulation==4||NetData.guitar_b_modulation==5){
			guitar_level2.refurbish1(NetData.guitar_b_level1);
		}else if(NetData.guitar_b_modulation==6||NetData.guitar_b_modulation==7||NetData.guitar_b_modulation==8){
			guitar_level2.refurbish1(NetData.guitar_b_level2);
		}else if(NetData.guitar_b_modulation==9){
			guitar_level2.refurbish7(NetData.guitar_b_level3);
		}else if(NetData.guitar_b_modulation==10){
			guitar_level2.refurbish(NetData.guitar_b_level4);
		}
		
		// Neither 0 nor 10 updates this knob, in line with its "Null" label for those indices.
		if(NetData.guitar_b_modulation==1||NetData.guitar_b_modulation==2||NetData.guitar_b_modulation==3){
			guitar_tone2.refurbish7(NetData.guitar_b_tone);
		}else if(NetData.guitar_b_modulation==4||NetData.guitar_b_modulation==5){
			guitar_tone2.refurbish(NetData.guitar_b_tone1);
		}else if(NetData.guitar_b_modulation==6||NetData.guitar_b_modulation==7||NetData.guitar_b_modulation==8){
			guitar_tone2.refurbish7(NetData.guitar_b_tone2);
		}else if(NetData.guitar_b_modulation==9){
			guitar_tone2.refurbish6(NetData.guitar_b_tone3);
		}
		
		
		if(NetData.guitar_b_modulation==1||NetData.guitar_b_modulation==2||NetData.guitar_b_modulation==3){
			guitar_gain2.refurbish5(NetData.guitar_b_gain);
		}else if(NetData.guitar_b_modulation==4||NetData.guitar_b_modulation==5){
			guitar_gain2.refurbish5(NetData.guitar_b_gain1);
		}else if(NetData.guitar_b_modulation==6||NetData.guitar_b_modulation==7||NetData.guitar_b_modulation==8){
			guitar_gain2.refurbish5(NetData.guitar_b_gain2);
		}else if(NetData.guitar_b_modulation==9){
			guitar_gain2.refurbish(NetData.guitar_b_gain3);
		}else if(NetData.guitar_b_modulation==10){
			guitar_gain2.refurbish5(NetData.guitar_b_gain4);
		}
	}
	
	/**
	 * Only index 1 shows "Null"; every other index, including 0, shows "GAIN", because the else-if
	 * condition is always true once reached.
	 */
	private void setamplifiertext(){
		if(NetData.guitar_a_amplifier==1){
    		guitar_amp_text.setText("Null");
    	}else if(NetData.guitar_a_amplifier!=1){
    		guitar_amp_text.setText("GAIN");
    	}
	}
	
	/**
	 * The action-bar home item acts as a back press; any other item goes to the superclass, and
	 * its result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean handleState = false;
		switch (item.getItemId()){
		case android.R.id.home:
			onBackPressed();
			handleState = true;
			break;

		default:
			handleState = super.onOptionsItemSelected(item);
			break;
		}
		return handleState;
	} 
	
	/**
	 * Does nothing beyond the superclass call.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Refreshes on every return to the foreground, so NetData values changed while this screen was
	 * hidden appear here. On first show this follows onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		guitar_refurbish();
	}

	 @Override
	    public void onWindowFocusChanged(boolean hasFocus) {
	    	super.onWindowFocusChanged(hasFocus);
	    	Log.i("tag","guitar1:height:"+guitar_background.getHeight());
	    	Log.i("tag","guitar2:height:"+guitar_background1.getHeight());
	    	Log.i("tag","guitar3:height:"+guitar_background2.getHeight());
	    	Log.i("tag","guitar7:height:"+guitar_background3.getHeight());
	    	
	    } 
}
