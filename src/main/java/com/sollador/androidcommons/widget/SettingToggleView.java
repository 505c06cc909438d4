/*
 * Builds a horizontal row in code, without layout XML: a label that takes the free width and a
 * switch at the right end. The switch's state and listener are reached through setters.
 */
package com.sollador.androidcommons.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A settings row: a label with an on/off switch.
 */
public class SettingToggleView extends LinearLayout {
	private final TextView label;
	private final Switch toggle;

	public SettingToggleView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		label = new TextView(context);
		toggle = new Switch(context);
		// Width 0 with weight 1 gives the label all the space the switch leaves, which pushes the
		// switch to the right edge.
		addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(toggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setLabel(String text) {
		label.setText(text);
	}

	public void setChecked(boolean checked) {
		toggle.setChecked(checked);
	}

	/**
	 * Set the listener after the initial setChecked if that change should not fire it, since
	 * setChecked notifies a listener that is already set.
	 */
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		toggle.setOnCheckedChangeListener(listener);
	}
}
