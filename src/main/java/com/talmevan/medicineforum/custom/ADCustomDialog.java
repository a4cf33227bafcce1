/*
 * Shows an advertisement image in a themed dialog with a close icon and an enter button. The
 * caller's listener is bound to both the image and the enter button, so tapping either runs the
 * same action. Only the close icon dismisses the dialog itself; the caller's listener must dismiss
 * it if that is wanted.
 */
package com.talmevan.medicineforum.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.utils.Utils;
import com.talmevan.medicineforum.view.XUtilsImageLoader;

public class ADCustomDialog extends Dialog {

	private String url;
	private XUtilsImageLoader xUtilsImageLoader;
	private View.OnClickListener listener;

	public ADCustomDialog(String url, View.OnClickListener listener, Context context) {
		super(context, R.style.submit_dialog_theme);
		this.url = url;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_customdialog);
		xUtilsImageLoader = new XUtilsImageLoader(getContext());
		ImageView imageView = (ImageView) findViewById(R.id.ad_image);
		Button enter = (Button) findViewById(R.id.enter_ad_btn);
		ImageView close = (ImageView) findViewById(R.id.ad_image_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ADCustomDialog.this.dismiss();
			}
		});
		enter.setOnClickListener(listener);
		imageView.setOnClickListener(listener);
		// Fixes the image height at 500dp, converted to pixels for the device density, so the ad
		// area keeps the same size before and after the image finishes loading.
		imageView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(getContext(), 500)));
		xUtilsImageLoader.loadImage(url, imageView, 1024, 1024, XUtilsImageLoader.PIC_TYPE_SELF_ADAPTER, false);
	}
}
