/*
 * Settings screen with two on/off switches, stored as booleans under low_net_switch and
 * only_browse_master in the private common_setup preferences and shown as on or off icons. Values
 * are read once at creation, and each tap flips its field, writes it and updates its icon.
 */
package com.talmevan.medicineforum.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talmevan.medicineforum.R;

// 通用设置界面
public class CommonSetupActivity extends BaseActivity {
    private SharedPreferences mySharedPreferences;
    private boolean lowNetSwitch, onlyBrowseMaster;
    private ImageView netIM, masterIM;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.common_setup_layout);
        super.onCreate(savedInstanceState);
        initTitle("通用设置");
        mySharedPreferences = getSharedPreferences("common_setup", Context.MODE_PRIVATE);
        loadSwitches();
    }

    private void loadSwitches() {
        // Missing keys read as false, so both switches start off.
        lowNetSwitch = mySharedPreferences.getBoolean("low_net_switch", false);
        onlyBrowseMaster = mySharedPreferences.getBoolean("only_browse_master", false);

        netIM.setImageResource(chooseSwitchSRC(lowNetSwitch));
        masterIM.setImageResource(chooseSwitchSRC(onlyBrowseMaster));
    }

    @Override
    protected void findViewId() {
        netIM = (ImageView) findViewById(R.id.common_setup_netLoadImg_im_id);
        masterIM = (ImageView) findViewById(R.id.common_setup_onlyMaster_im_id);
    }

    @Override
    protected void findEvent() {
        netIM.setOnClickListener(this);
        masterIM.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.common_setup_netLoadImg_im_id:
                lowNetSwitch = !lowNetSwitch;
                // commit writes the flipped value synchronously; the icon then shows the new
                // state.
                mySharedPreferences.edit().putBoolean("low_net_switch", lowNetSwitch).commit();
                netIM.setImageResource(chooseSwitchSRC(lowNetSwitch));
                break;
            case R.id.common_setup_onlyMaster_im_id:
                onlyBrowseMaster = !onlyBrowseMaster;
                mySharedPreferences.edit().putBoolean("only_browse_master", onlyBrowseMaster).commit();
                masterIM.setImageResource(chooseSwitchSRC(onlyBrowseMaster));
                break;
        }
    }

    /*
    * 选择开关状态图片资源
    * */
    private int chooseSwitchSRC(boolean isOpen) {
        // true maps to the on drawable and false to the off drawable.
        return isOpen ? R.drawable.on : R.drawable.off;
    }
}
