/*
 * Static info screen that loads its layout, sets a fixed title, and has no views or events to
 * wire.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;

import com.talmevan.medicineforum.R;

public class TopRuleActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.top_rule_layout);
		super.onCreate(savedInstanceState);
		initTitle("置顶说明");
	}

	@Override
	protected void findViewId() {

	}

	@Override
	protected void findEvent() {

	}
}
