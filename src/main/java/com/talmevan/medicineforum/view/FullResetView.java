/*
 * Finds a reload panel and its button by fixed ids in a view or an activity, then shows the panel
 * with a click handler or hides it.
 */
package com.talmevan.medicineforum.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.talmevan.medicineforum.R;

public class FullResetView
{
	protected LinearLayout	resetView;
	protected Button		resetBtn;

	/**
	 * findViewById gives null if the id is absent, and then showReset and hideReset do nothing.
	 */
	public FullResetView(View currentView)
	{
		resetView = (LinearLayout) currentView.findViewById(R.id.reset_load);
		resetBtn = (Button) currentView.findViewById(R.id.reset_load_btn);
	}

	public FullResetView(Activity parent)
	{
		resetView = (LinearLayout) parent.findViewById(R.id.reset_load);
		resetBtn = (Button) parent.findViewById(R.id.reset_load_btn);
	}

	public void showReset(View.OnClickListener clickListener)
	{
		if (resetView != null)
		{
			resetView.setVisibility(View.VISIBLE);
			// This assumes the button exists whenever the panel does.
			resetBtn.setOnClickListener(clickListener);
		}
	}

	public void hideReset()
	{
		if (resetView != null)
			resetView.setVisibility(View.GONE);
	}
}
