/*
 * Shows a three-page intro pager with its tab strip hidden, records the is_first flag in shared
 * preferences, and passes where it was opened from to each page.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.fragment.BaseFragment;
import com.talmevan.medicineforum.fragment.BootPageFragment;

// 开始页面
public class BootPageActivity extends ViewPagerActivity {
    private static final int TOTAL_SIZE = 3; // 一共三页
    /**
     * Origin values read from the WHERE_ARE_YOU_FROM extra into preActivity, which stays 0 when
     * the extra is absent.
     */
    public static int FROM_SPLASH = 25; // 代表从splash页面过来
    public static int FROM_SETUP = 32; // 代表从设置页面进入
    public static String WHERE_ARE_YOU_FROM = "where_are_you_from";
    private int preActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveSharedPreferences("is_first", 1);
        getBundle();
        init();
        tabStrip.setVisibility(View.GONE);
    }

    private void getBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(WHERE_ARE_YOU_FROM)) {
            preActivity = bundle.getInt(WHERE_ARE_YOU_FROM);
        }
    }

    @Override
    protected String[] getViewPagerTitle() {
        return new String[0];
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_content_layout;
    }

    @Override
    protected SparseArray<BaseFragment> getViewPagerContent() {
        SparseArray<BaseFragment> bootArray = new SparseArray<>();

        for (int i = 0; i < TOTAL_SIZE; i++) {
            // Each page gets its index and the origin; only the last page, i == 2, is flagged as
            // final.
            BootPageFragment bootPageFragment = new BootPageFragment(i, preActivity, i == TOTAL_SIZE - 1);
            bootArray.put(i, bootPageFragment);
        }
        return bootArray;
    }
}
