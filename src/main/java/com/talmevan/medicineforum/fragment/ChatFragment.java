/*
 * Pull-to-refresh fragment for chat entries whose adapter factory returns null, so it supplies no
 * adapter.
 */
package com.talmevan.medicineforum.fragment;

import com.talmevan.medicineforum.adapter.CommonAdapter;
import com.talmevan.medicineforum.entity.EChatList;

public class ChatFragment extends PullRefreshFragment<EChatList> {

    @Override
    protected CommonAdapter<EChatList> getAdapterInstance() {
        return null;
    }

}
