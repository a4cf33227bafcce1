/*
 * Shows the message screen as a tabbed pager. The inherited pager code takes tab titles from a
 * string-array resource and pages from a sparse array of five fragments keyed 0 to 4. This class
 * binds the inherited tab strip and pager fields to views in its layout. Setup through init() runs
 * only when a logged-in user is found.
 */
package com.talmevan.medicineforum.activity;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.custom.PagerSlidingTabStrip;
import com.talmevan.medicineforum.entity.EUserInfo;
import com.talmevan.medicineforum.fragment.AttentionOfMessageFragment;
import com.talmevan.medicineforum.fragment.AwardOfMessageFragment;
import com.talmevan.medicineforum.fragment.BaseFragment;
import com.talmevan.medicineforum.fragment.CommentOfMessageFragment;
import com.talmevan.medicineforum.fragment.PrivateMessageOfMessageFragment;
import com.talmevan.medicineforum.fragment.SupportOfMessageFragment;

public class MessageActivity extends ViewPagerActivity {

    private EUserInfo userInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle(getString(R.string.message_title));
        userInfo = getCurrentLoginUserInfo();
        // A null user skips init() entirely; the title set just above still applies.
        if (userInfo != null) {
            init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected String[] getViewPagerTitle() {
        return getResources().getStringArray(R.array.message_activity_title);
    }

    @Override
    protected SparseArray<BaseFragment> getViewPagerContent() {
        // Each call creates new fragment instances; keys 0 to 4 give the page positions, from
        // private messages at 0 to attention at 4.
        SparseArray<BaseFragment> baseFragments = new SparseArray<>();
        baseFragments.put(0, new PrivateMessageOfMessageFragment());
        baseFragments.put(1, new CommentOfMessageFragment());
        baseFragments.put(2, new SupportOfMessageFragment());
        baseFragments.put(3, new AwardOfMessageFragment());
        baseFragments.put(4, new AttentionOfMessageFragment());
        return baseFragments;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.has_head_main_conent_layout;
    }

    @Override
    protected void findViewId() {
        // tabStrip and pager are inherited fields; if either id is missing from the layout,
        // findViewById returns null and the cast keeps that null.
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.index_tabs_id);
        pager = (ViewPager) findViewById(R.id.index_viewpager_id);
    }

    @Override
    public void obtainMsg(Message msg) {
        super.obtainMsg(msg);
    }

}
