/*
 * Builds three check boxes in code from MyApp's current values and writes each toggle straight
 * back into MyApp's static fields.
 */
package com.weltaza.speedinvaders;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * Switches the settings that the game reads. Each change goes to MyApp at once; the Panel saves
 * them when the game is left. Back returns to the game.
 */
public class settings extends Activity implements CompoundButton.OnCheckedChangeListener {
	
	private CheckBox sound;
	private CheckBox tilt;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		LinearLayout ll = new LinearLayout(this);
		ll.setOrientation(LinearLayout.VERTICAL);
		sound = addBox(ll, "Sound", MyApp.soundOn);
		tilt = addBox(ll, "Tilt control", MyApp.tiltOn);
		// Checked for any value but 1, so an unset fireButton of 0 also shows as the left layout.
		addBox(ll, "Fire button on the left", MyApp.fireButton != 1);
		setContentView(ll);
	}
	
	private CheckBox addBox(LinearLayout ll, String text, boolean checked) {
		CheckBox box = new CheckBox(this);
		box.setText(text);
		box.setChecked(checked);
		// The listener is attached after setChecked, so showing the stored state writes nothing
		// back; otherwise a fireButton of 0 would turn into 2 just by opening the screen.
		box.setOnCheckedChangeListener(this);
		ll.addView(box);
		return box;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton box, boolean checked) {
		// The fire box is recognised only by being neither kept reference: checked gives 2,
		// unchecked gives 1.
		if (box == sound) {MyApp.soundOn = checked;}
		else if (box == tilt) {MyApp.tiltOn = checked;}
		else {MyApp.fireButton = checked ? 2 : 1;}
	}
}
