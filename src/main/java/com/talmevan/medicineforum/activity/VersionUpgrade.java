/*
 * Shows the version upgrade layout only; it sets no title and wires no views or events.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;

import com.talmevan.medicineforum.R;

public class VersionUpgrade extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.version_upgrade_layout);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void findViewId() {
	}

	@Override
	protected void findEvent() {
	}
}
