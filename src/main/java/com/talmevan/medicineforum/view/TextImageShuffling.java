/*
 * Places a row of icon image views before a title and indents the title's first line so the text
 * starts after them. The int[] overload hides every given view, maps each flag to an IconType
 * through addIcon and findIconByFlag, then shows one view per icon and sets its image. The indent
 * is computed from a static icon width that all instances share. That width is read once from a
 * drawable's intrinsic width, or later from the first view's measured width if it is still -1.
 */
package com.talmevan.medicineforum.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.entity.IconType;

import java.util.ArrayList;
import java.util.List;

public class TextImageShuffling {

	public static Drawable drawable;
	/**
	 * Stays -1 until a width is known, and is shared by all instances.
	 */
	private static int finalWidth = -1;
	public List<IconType> iconTypes = new ArrayList<IconType>();
	
	public TextImageShuffling(Context context){
		if (drawable == null) {
			drawable = context.getResources().getDrawable(R.drawable.post_gold);
			finalWidth = drawable.getIntrinsicWidth();
		}
	}
	
	private boolean isEmpty(String str){
		return TextUtils.isEmpty(str);
	}
	public void setTextImgShuffling(List<IconType> iconTypes, String content, 
			TextView titleView, final ImageView... imageViews) {
		
		int margin = 10;
		int size = iconTypes.size();
		// The icon list must not be longer than imageViews, or the index runs past the array.
		for (int i = 0; i < size; i++) {
			imageViews[i].setVisibility(View.VISIBLE);
			imageViews[i].setImageResource(iconTypes.get(i).getImage());
		}
		
		// The listener records the width only after a layout pass, so it helps later calls and not
		// this one.
		if (finalWidth == -1) {
			ViewTreeObserver vto = imageViews[0].getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressLint("NewApi")
				@Override
				public void onGlobalLayout() {
					finalWidth = imageViews[0].getMeasuredWidth();
					imageViews[0].getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
			});
		}
		// Each icon takes its width plus a 10 px margin, so three 40 px icons give 3*10 + 3*40 =
		// 150 px of indent.
		makeSpan(titleView, content, margin*size + finalWidth*size);
	}
	
	public List<IconType> addIcon(int[] iconType) {
		// A null array gives null rather than an empty list.
		List<IconType> iconTypeList = null;
		if (iconType != null) {
			iconTypeList = new ArrayList<IconType>();
			for (int i = 0; i < iconType.length; i++) {
				iconTypeList.add(findIconByFlag(iconType[i]));
			}
		}
		return iconTypeList;
	}
	
	private IconType findIconByFlag(int type){
		IconType icon;
		switch (type) {
		case 0:
			icon = IconType.TOP;
			break;
		case 1:
			icon = IconType.ESSENCE;
			break;
		case 2:
			icon = IconType.SUPPORT;
			break;
		case 3:
			icon = IconType.REWARD;
			break;
		case 4:
			icon = IconType.GOLD;
			break;
		// Any flag outside 0 to 4 shows as SUPPORT.
		default:
			icon = IconType.SUPPORT;
			break;
		}
		return icon;
	}
	
	public void setTextImgShuffling(int[] type, String content, 
			TextView titleView, final ImageView... imageViews) {
		// A null array leaves both the views and the title untouched.
		if (type != null) {
			for (ImageView view : imageViews) {
				view.setVisibility(View.GONE);
			}
			setTextImgShuffling(addIcon(type), content, titleView, imageViews);
		}
	}
	
	public void makeSpan(TextView mTextView, String plainText, int number) {
		
		SpannableString mSpannableString = new SpannableString(plainText);
		// 首行缩进 number 像素，为图标留出位置
		MyLeadingMarginSpan2 span = new MyLeadingMarginSpan2(1, number);
		mSpannableString.setSpan(span, 0, 0, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextView.setText(mSpannableString);
	}
}
