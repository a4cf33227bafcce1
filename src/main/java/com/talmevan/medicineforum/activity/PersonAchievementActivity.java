/*
 * Shows one achievement page, gold or popularity, chosen by the "current_position_id" extra.
 * onCreate sets the layout and runs the base setup. getValueByBundle then reads the position and
 * sets the title, and replaceFragment puts the matching fragment into the person_fl_id frame, so
 * the position must be read before the replace.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.fragment.BaseFragment;
import com.talmevan.medicineforum.fragment.PersonAchievementGoldFragment;
import com.talmevan.medicineforum.fragment.PersonAchievementPopularityFragment;

public class PersonAchievementActivity extends BaseActivity {

    private FrameLayout contentLayout;
    /**
     * -1 means no position extra was passed.
     */
    private int currentItemPosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.has_head_main_conent_none_badge);
        super.onCreate(savedInstanceState);
        getValueByBundle();
        replaceFragment();
    }

    private void getValueByBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("current_position_id")) {
                currentItemPosition = bundle.getInt("current_position_id");
            }
        }
        // Title by position: no extra gives "收获点滴", 0 gives "我的金币", and any other value, such as 1
        // or 5, gives "我的人气".
        if (currentItemPosition == -1) {
            initTitle("收获点滴");
        } else {
            if (currentItemPosition == 0) {
                initTitle("我的金币");
            } else {
                initTitle("我的人气");
            }
        }
    }

    @Override
    public void showReset() {
        // The content frame is hidden before the base reset view is shown.
        contentLayout.setVisibility(View.GONE);
        super.showReset();
    }

    private void replaceFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Only keys 0 and 1 exist: 0 is gold and any other position, -1 included, is popularity.
        fragmentTransaction.replace(R.id.person_fl_id, getViewPagerContent().get(currentItemPosition == 0 ? 0 : 1));
        // commitAllowingStateLoss does not throw if the activity state is already saved, but such
        // a commit can be lost when the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    protected SparseArray<BaseFragment> getViewPagerContent() {
        // Builds new instances of both fragments on every call, though replaceFragment uses only
        // one.
        SparseArray<BaseFragment> baseFragments = new SparseArray<>();
        baseFragments.put(0, new PersonAchievementGoldFragment());
        baseFragments.put(1, new PersonAchievementPopularityFragment());
        return baseFragments;
    }

    @Override
    protected void findViewId() {
        contentLayout = (FrameLayout) findViewById(R.id.person_fl_id);
    }

    @Override
    protected void findEvent() {

    }
}
