/*
 * Builds the microphone settings screen: two knobs, seven EQ gain bars and an anti-feedback
 * toggle, all backed by static NetData fields. onCreate sizes the background row, looks up the
 * widgets and tags the knobs. onResume calls mic_refurbish to show the stored values. Pressing the
 * toggle flips NetData.mic_anti_data between 0 and 1, swaps the button image and sets
 * NetData.sendDataMark[2][9].
 */
package cn.com.tortato.x5x6;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import dialog.ImageEQGain_Bar;

import java.io.IOException;
import java.io.InputStream;

import widget.RotatView;

public class MicActivity extends Activity{

	private RotatView mic_master;
	private RotatView mic_effect;

	private ImageEQGain_Bar mic_eq1;
	private ImageEQGain_Bar mic_eq2;
	private ImageEQGain_Bar mic_eq3;
	private ImageEQGain_Bar mic_eq4;
	private ImageEQGain_Bar mic_eq5;
	private ImageEQGain_Bar mic_eq6;
	private ImageEQGain_Bar mic_eq7;
	
	private LinearLayout mic_background;
	private LinearLayout aux_eq_back;
	
	private ImageButton mic_antifeedback;
	private ImageButton backHome;

	/**
	 * Shared by the toggle and the back button, told apart by reference. If mic_anti_data holds a
	 * value other than 0 or 1, neither branch runs, but the send flag is still set.
	 */
	private View.OnClickListener onimageClicklister=new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(view==mic_antifeedback){
				if(NetData.mic_anti_data==0){
					NetData.mic_anti_data=1;
					mic_antifeedback.setBackgroundResource(R.drawable.aux_on);
				}else if(NetData.mic_anti_data==1){
					NetData.mic_anti_data=0;
					mic_antifeedback.setBackgroundResource(R.drawable.aux_off);
				}
				NetData.sendDataMark[2][9] = 1;
			}
			else if(view==backHome){
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.mic_setting);
		
		mic_background=(LinearLayout)findViewById(R.id.mic_background);
		ViewGroup.LayoutParams lp = mic_background.getLayoutParams();
		// Removes 30 dp (converted to px through density) before taking 24 percent. With
		// homeheight 1000 and density 2, the height is (1000 - 60) * 0.24 = 225.6, truncated to
		// 225 px.
		lp.height = (int) ((NetData.homeheight-30*NetData.density)*0.24);
		mic_background.setLayoutParams(lp);
	    
		getPicture(mic_background,R.drawable.home_mic_di);
		
		mic_antifeedback=(ImageButton)findViewById(R.id.mic_antifeedback);
		backHome=(ImageButton)findViewById(R.id.backHome);
		
		mic_antifeedback.setOnClickListener(onimageClicklister);
		backHome.setOnClickListener(onimageClicklister);
		
		mic_eq1=(ImageEQGain_Bar)findViewById(R.id.mic_eq1);
		mic_eq2=(ImageEQGain_Bar)findViewById(R.id.mic_eq2);
		mic_eq3=(ImageEQGain_Bar)findViewById(R.id.mic_eq3);
		mic_eq4=(ImageEQGain_Bar)findViewById(R.id.mic_eq4);
		mic_eq5=(ImageEQGain_Bar)findViewById(R.id.mic_eq5);
		mic_eq6=(ImageEQGain_Bar)findViewById(R.id.mic_eq6);
		mic_eq7=(ImageEQGain_Bar)findViewById(R.id.mic_eq7);

		mic_master=(RotatView)findViewById(R.id.mic_master);
		mic_master.setRotatDrawableResource(R.drawable.mode_niu2);
		mic_effect=(RotatView)findViewById(R.id.mic_effect);
		mic_effect.setRotatDrawableResource(R.drawable.mode_niu2);

		// Mic knobs use tags in the 3000 range, distinct from the guitar screen's 2000 range.
		mic_master.setTag(3001);
		mic_effect.setTag(3002);
	}
	
	/**
	 * Same half-size decode as the guitar screen: each dimension is halved before the bitmap
	 * becomes the layout's background.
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
        try {
            is.close();
        } catch (IOException e) {
        }
        myLinear.setBackgroundDrawable(new BitmapDrawable(btp));
    }

	/**
	 * Only displays stored values and raises no send flag. The toggle image is chosen from
	 * mic_anti_data, and any value other than 0 or 1 leaves the current image unchanged.
	 */
	public void mic_refurbish(){
		mic_master.refurbish(NetData.mic_volume);
		mic_effect.refurbish(NetData.mic_effect_data);
		
		
		mic_eq1.setGain(NetData.mic_eq1_data);
		mic_eq2.setGain(NetData.mic_eq2_data);
		mic_eq3.setGain(NetData.mic_eq3_data);
		mic_eq4.setGain(NetData.mic_eq4_data);
		mic_eq5.setGain(NetData.mic_eq5_data);
		mic_eq6.setGain(NetData.mic_eq6_data);
		mic_eq7.setGain(NetData.mic_eq7_data);
		
		if(NetData.mic_anti_data==0){
			mic_antifeedback.setBackgroundResource(R.drawable.aux_off);
		}else if(NetData.mic_anti_data==1){
			mic_antifeedback.setBackgroundResource(R.drawable.aux_on);
		}
	}
	
	/**
	 * The action-bar home item acts as a back press; other items go to the superclass.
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
	 * Refreshes on each return to the foreground, so values changed elsewhere appear on screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mic_refurbish();
	}

}
