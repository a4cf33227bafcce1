/*
 * An Activity that adds no behaviour of its own.
 */
package com.talmevan.medicineforum.wxapi;

import android.app.Activity;

public class WXEntryActivity extends Activity{
}
