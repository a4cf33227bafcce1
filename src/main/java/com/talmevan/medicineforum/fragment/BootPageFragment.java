/*
 * One page of the guide pager. It shows one of three drawables chosen by its index, and only on
 * the last page does a tap do something: it opens the login screen when the guide came from the
 * splash, or otherwise finishes the activity. Constructor values travel through the arguments so
 * that they survive recreation, and start reads them back.
 */
package com.talmevan.medicineforum.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.talmevan.medicineforum.R;
import com.talmevan.medicineforum.activity.BootPageActivity;
import com.talmevan.medicineforum.activity.LoginActivity;

/**
 * 引导页面
 */
public class BootPageFragment extends BaseFragment {

    /**
     * currentSize indexes this array, so only 0 to 2 are valid; 3 or more throws
     * ArrayIndexOutOfBoundsException in start.
     */
    private static int[] drawableArray = {R.drawable.boot_page_1, R.drawable.boot_page_2, R.drawable.boot_page_3};

    private ImageView bootPageIV;

    private boolean isLast;
    private int currentSize;
    private int preIndex;

    /**
     * The values are kept in the arguments, which the system gives back when it recreates the
     * fragment through the no-argument constructor; start reads them into the fields.
     */
    public BootPageFragment(int currentSize, int preIndex, boolean isLast) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("is_last", isLast);
        arguments.putInt("current_size", currentSize);
        arguments.putInt("pre_index", preIndex);
        setArguments(arguments);
    }

    /**
     * Needed for recreation; the values then come from the restored arguments.
     */
    public BootPageFragment() {

    }

    @Override
    protected int onCreateViewByLayoutId() {
        return R.layout.boot_page_fragment;
    }

    @Override
    protected void start() {
        // getArguments() is null for a fragment made with the empty constructor that never
        // received arguments, and these reads would then throw.
        isLast = getArguments().getBoolean("is_last");
        currentSize = getArguments().getInt("current_size");
        preIndex = getArguments().getInt("pre_index");
        bootPageIV.setImageResource(drawableArray[currentSize]);
        // Pages other than the last get no listener, so taps on them are ignored.
        if (isLast) {
            bootPageIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // preIndex records where the guide was opened from; only FROM_SPLASH leads on
                    // to login, and any other value closes the guide.
                    if (preIndex == BootPageActivity.FROM_SPLASH) {
                        currentActivity.openActivity(LoginActivity.class);
                    } else {
                        currentActivity.finish();
                    }
                }
            });

        }
    }

    @Override
    public void findView() {
        bootPageIV = (ImageView) currentView.findViewById(R.id.boot_page_im_id);
    }

}
