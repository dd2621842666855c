/*
 * Drives the app's screens with simulated taps, knob turns, bar drags and wheel spins. Each test
 * then checks the frames the simulated unit received, or NetData's fields and send marks. Turned
 * values follow RotatView's rule of degrees times range over 270, so a 90 degree turn on a 0-100
 * knob gives 33, sent as hex 21. Several tests then change NetData directly and pause and resume
 * the screen to check that the views reload those values. Tests that never connect check only
 * fields and marks, since nothing is sent.
 */
package cn.com.tortato.x5x6;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import dialog.ImageEQGain_Bar;
import widget.RotatButton;
import widget.RotatView;
import widget.WheelView;

public class ControlsTest extends AppTestBase {

	@Test
	public void homeKnobsSetTheModeAndSendTheVolumes() {
		connectUnit();
		// startApp leaves tcMode at 1, and one tap is expected to step it to 2.
		tap(home.findViewById(R.id.modeView));
		assertEquals(2, NetData.tcMode);
		turn(home.findViewById(R.id.guitarview), 90);
		turn(home.findViewById(R.id.micView), 135);
		// A full turn asks for 133 on a 0-100 knob and is clamped to 100, hex 64.
		turn(home.findViewById(R.id.auxView), 360);
		assertEquals(33, NetData.guitar_volume);
		sent("FE0D02010021000000FF");
		sent("FE0D03010032000000FF");
		sent("FE0D04010064000000FF");
	}

	@Test
	public void guitarScreenSendsItsControlsAndReloads() {
		connectUnit();
		NetData.guitar_a_amplifier = 1;
		ActivityController<GuitarActivity> screen = open(R.id.homeGuitarButton, GuitarActivity.class);
		GuitarActivity guitar = screen.get();
		assertEquals("Null", text(guitar, R.id.guitar_amp_text));
		turn(guitar.findViewById(R.id.guitar_master), 90);
		turn(guitar.findViewById(R.id.guitar_effect), 90);
		turn(guitar.findViewById(R.id.guitar_level), 90);
		// A full turn reaches the top of this knob's range; the expected 0A is 10.
		turn(guitar.findViewById(R.id.guitar_gain), 360);
		spin(guitar.findViewById(R.id.guitar_amplifier), 1);
		assertEquals("GAIN", text(guitar, R.id.guitar_amp_text));
		spin(guitar.findViewById(R.id.guitar_modulation), 4);
		turn(guitar.findViewById(R.id.guitar_rate2), 90);
		// Gain 18 is hex 12, the last data byte of the expected frame below.
		setBar(guitar.findViewById(R.id.guitar_eq1), 18);
		sent("FE0D02010021000000FF");
		sent("FE0D02020021000000FF");
		sent("FE0D02030121000000FF");
		sent("FE0D0203020A000000FF");
		sent("FE0D02030002000000FF");
		sent("FE0D02050004000000FF");
		sent("FE0D02050103000000FF");
		sent("FE0D02040112000000FF");

		// These are set directly, not through the views, and the views are expected to show them
		// after resuming.
		NetData.guitar_volume = 77;
		NetData.guitar_eq1_data = 5;
		screen.pause().resume();
		assertEquals(77, ((RotatView) guitar.findViewById(R.id.guitar_master)).getValue());
		assertEquals(5, ((ImageEQGain_Bar) guitar.findViewById(R.id.guitar_eq1)).getGain());
	}

	@Test
	public void micScreenSendsItsControlsAndReloads() {
		connectUnit();
		NetData.mic_anti_data = 0;
		ActivityController<MicActivity> screen = open(R.id.homeMicButton, MicActivity.class);
		MicActivity mic = screen.get();
		turn(mic.findViewById(R.id.mic_master), 90);
		turn(mic.findViewById(R.id.mic_effect), 90);
		// A gain of 6 appears as the 06 after band 07 in the expected frame.
		setBar(mic.findViewById(R.id.mic_eq7), 6);
		click(mic, R.id.mic_antifeedback);
		assertEquals(R.drawable.aux_on, resourceOf(mic.findViewById(R.id.mic_antifeedback).getBackground()));
		sent("FE0D03010021000000FF");
		sent("FE0D03020021000000FF");
		sent("FE0D03030706000000FF");
		sent("FE0D03040001000000FF");

		NetData.mic_effect_data = 9;
		NetData.mic_anti_data = 0;
		screen.pause().resume();
		assertEquals(9, ((RotatView) mic.findViewById(R.id.mic_effect)).getValue());
		assertEquals(R.drawable.aux_off, resourceOf(mic.findViewById(R.id.mic_antifeedback).getBackground()));
	}

	@Test
	public void auxScreenSendsItsControlsAndKeepsDlApartFrom3d() {
		connectUnit();
		// Both effects start off, so the clicks below begin from a known state.
		NetData.aux_3d_data = NetData.aux_dynamic_data = 0;
		ActivityController<AuxActivity> screen = open(R.id.homeAuxButton, AuxActivity.class);
		AuxActivity aux = screen.get();
		SeekBar slider = (SeekBar) aux.findViewById(R.id.aux_seek1);
		touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2.0, slider.getHeight() / 2.0);
		touch(slider, MotionEvent.ACTION_UP, slider.getWidth() / 2.0, slider.getHeight() / 2.0);
		assertEquals(slider.getProgress(), NetData.aux_volume);
		// The slider's value is only known after the tap, so the expected frame is built from it
		// in hex.
		sent(String.format("FE0D0401%02X%02X000000FF", 0, NetData.aux_volume));
		for (int id : new int[] { R.id.aux_rewind, R.id.aux_play, R.id.aux_pause, R.id.aux_speed })
			click(aux, id);
		for (int code = 2; code <= 5; code++)
			sent("FE0D040" + code + "0001000000FF");
		// After DL, 3D and DL again, 3D is expected on and DL off, with mark 9 of row 3 raised.
		click(aux, R.id.aux_dl);
		click(aux, R.id.aux_3ds);
		click(aux, R.id.aux_dl);
		assertEquals(1, NetData.aux_3d_data);
		assertEquals(0, NetData.aux_dynamic_data);
		assertEquals(1, NetData.sendDataMark[3][9]);
		assertEquals(R.drawable.aux_on, resourceOf(aux.findViewById(R.id.aux_3ds).getBackground()));
		assertEquals(R.drawable.aux_off, resourceOf(aux.findViewById(R.id.aux_dl).getBackground()));
		turn(aux.findViewById(R.id.aux_master), 90);
		sent("FE0D04010021000000FF");
		// Aux effect and aux EQ raise no send mark in their stores, so they are checked by field
		// rather than by frame; 90 degrees on 0-100 gives 33.
		turn(aux.findViewById(R.id.aux_effect), 90);
		setBar(aux.findViewById(R.id.aux_eq3), 20);
		assertEquals(33, NetData.aux_effect_data);
		assertEquals(20, NetData.aux_eq3_data);

		NetData.aux_volume = 12;
		screen.pause().resume();
		assertEquals(12, slider.getProgress());
	}

	@Test
	public void effectScreenSendsItsControlsAndReloads() {
		unit.state[106] = 2;
		connectUnit();
		ActivityController<EffectActivity> screen = open(R.id.homeEffectButton, EffectActivity.class);
		EffectActivity effect = screen.get();
		// One tap steps the mode knob one position, and the test expects 03 to be sent.
		tap(effect.findViewById(R.id.effect_mode));
		int[] knobs = { R.id.effect_rlevel, R.id.effect_rtone, R.id.effect_rtime, R.id.effect_dlevel,
				R.id.effect_fback, R.id.effect_dtime };
		// The expected 15 is hex for 21, which a 90 degree turn gives on a 0-63 knob: 90 * 63 /
		// 270 = 21.
		for (int knob : knobs)
			turn(effect.findViewById(knob), 90);
		sent("FE0D05010003000000FF");
		for (int code = 2; code <= 7; code++)
			sent("FE0D050" + code + "0015000000FF");

		NetData.effect_mode_data = 4;
		NetData.effect_f_back_data = 9;
		screen.pause().resume();
		assertEquals(4, ((RotatButton) effect.findViewById(R.id.effect_mode)).getPosition());
		assertEquals(9, ((RotatView) effect.findViewById(R.id.effect_fback)).getValue());
	}

	/**
	 * Each modulation group names its labels and the fields of the three lower knobs, each shown
	 * in its own range: a full turn reaches the top of that range.
	 */
	@Test
	public void modulationGroupsChooseTheFieldsRangesAndLabels() {
		// The wheel starts in group 0, so the first spin of 1 reaches group 1; each later spin is
		// the difference to the next group.
		NetData.guitar_b_modulation = 0;
		GuitarActivity guitar = open(R.id.homeGuitarButton, GuitarActivity.class).get();
		int[] knobs = { R.id.guitar_rate2, R.id.guitar_res2, R.id.guitar_depth2 };
		// Each row holds the group, the expected labels, then the top of the level, tone and gain
		// knobs' ranges.
		Object[][] groups = { { 1, "Rate Res Depth", 10, 127, 31 }, { 4, "Rate E.Level Depth", 10, 100, 31 },
				{ 6, "Rate Res Depth", 10, 127, 31 }, { 9, "Rate Q Depth", 127, 63, 100 },
				{ 10, "Rate Null Depth", 100, 63, 31 } };
		int group = 0;
		for (Object[] expected : groups) {
			spin(guitar.findViewById(R.id.guitar_modulation), (Integer) expected[0] - group);
			group = (Integer) expected[0];
			assertEquals(expected[1], text(guitar, R.id.guitar_rate_text) + " " + text(guitar, R.id.guitar_res_text)
					+ " " + text(guitar, R.id.guitar_depth_text));
			// A full turn asks for more than any of these ranges (360 * 127 / 270 is about 169),
			// so each field ends at its range's top whatever it started at.
			for (int knob : knobs)
				turn(guitar.findViewById(knob), 360);
		}
		// Group 10's tone stays 0: the test expects its Null knob to leave that field alone.
		assertEquals(Arrays.asList(10, 127, 31, 10, 100, 31, 10, 127, 31, 127, 63, 100, 100, 0, 31),
				Arrays.asList(NetData.guitar_b_level, NetData.guitar_b_tone, NetData.guitar_b_gain,
						NetData.guitar_b_level1, NetData.guitar_b_tone1, NetData.guitar_b_gain1, NetData.guitar_b_level2,
						NetData.guitar_b_tone2, NetData.guitar_b_gain2, NetData.guitar_b_level3, NetData.guitar_b_tone3,
						NetData.guitar_b_gain3, NetData.guitar_b_level4, NetData.guitar_b_tone4, NetData.guitar_b_gain4));

		// Ten items down reaches group 0, which storeModulation leaves without storing anything or
		// raising a mark.
		spin(guitar.findViewById(R.id.guitar_modulation), -10);
		assertEquals("Null Null Null", text(guitar, R.id.guitar_rate_text) + " " + text(guitar, R.id.guitar_res_text)
				+ " " + text(guitar, R.id.guitar_depth_text));
		// Cleared so that the check below sees only what this turn raises.
		Arrays.fill(NetData.sendDataMark[1], 0);
		turn(guitar.findViewById(R.id.guitar_rate2), -90);
		assertEquals(0, NetData.sendDataMark[1][13]);
	}

	/** Values that a screen only shows, on opening or on resuming, raise no send mark. */
	@Test
	public void shownValuesAreNotSent() {
		NetData.guitar_a_amplifier = 3;
		NetData.guitar_b_modulation = 9;
		NetData.guitar_eq4_data = 20;
		NetData.mic_eq2_data = 7;
		NetData.effect_d_level_data = 30;
		// Each screen is opened and resumed with values that differ from the defaults. refurbish
		// and setGain only show them, so every one of the 20 marks in each row must stay 0.
		open(R.id.homeGuitarButton, GuitarActivity.class).pause().resume();
		open(R.id.homeMicButton, MicActivity.class).pause().resume();
		open(R.id.homeEffectButton, EffectActivity.class).pause().resume();
		for (int[] row : NetData.sendDataMark)
			assertEquals("[0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]", Arrays.toString(row));
	}

	/** The wheel's listener hears only a real change: not a part-item drag nor a drag past the end. */
	@Test
	public void theWheelCallsItsListenerOnlyOnAChange() {
		// Item 9 is the wheel's last, so an upward drag cannot move it.
		NetData.guitar_a_amplifier = 9;
		GuitarActivity guitar = open(R.id.homeGuitarButton, GuitarActivity.class).get();
		WheelView amplifier = (WheelView) guitar.findViewById(R.id.guitar_amplifier);
		// 0.6 of an item truncates to no step.
		spin(amplifier, 0.6);
		spin(amplifier, 2);
		// Setting the index the wheel already has notifies nothing either.
		amplifier.setCurrentItem(9);
		assertEquals(0, NetData.sendDataMark[1][2]);
		// One item down is a real change, so the listener stores 8 and raises mark 2 of row 1.
		spin(amplifier, -1);
		assertEquals(8, NetData.guitar_a_amplifier);
		assertEquals(1, NetData.sendDataMark[1][2]);
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
