package com.albetia.smalltrade;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioGroup;

/**
 * The main screen: the content area above and four bottom tabs (home, publish, notices, user
 * centre).
 */
public class MainActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		radioGroup = (RadioGroup) findViewById(R.id.rg_main_group);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}
}
