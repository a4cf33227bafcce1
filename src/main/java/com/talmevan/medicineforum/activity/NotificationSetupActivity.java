/*
 * Binds the notification settings layout to fields: a time label, sound and vibration icons, and
 * two PickerViews. Clicks on the time row reach onClick, which passes every click to the base
 * handler and takes no action of its own here.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.custom.PickerView;

public class NotificationSetupActivity extends BaseActivity {

    private TextView timeTV;
    private ImageView soundIV, vibrationIV;
    private PickerView minute_pv, second_pv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.notification_setup_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViewId() {
        timeTV = (TextView) findViewById(R.id.notification_time_id);
        soundIV = (ImageView) findViewById(R.id.common_setup_sound_im_id);
        vibrationIV = (ImageView) findViewById(R.id.common_setup_vibration_im_id);
        minute_pv = (PickerView) findViewById(R.id.minute_pv);
        second_pv = (PickerView) findViewById(R.id.second_pv);
        // The time row's listener is set here because findEvent is empty.
        findViewById(R.id.notification_time_parent_id).setOnClickListener(this);
    }

    @Override
    protected void findEvent() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }
}
