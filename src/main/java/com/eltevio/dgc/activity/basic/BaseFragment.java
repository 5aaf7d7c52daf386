/*
 * Fragment base that keeps the Activity it was last attached to, exposed through getmContext. The
 * value is null until onAttach runs.
 */
package com.eltevio.dgc.activity.basic;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Fragment 基类，保存所在的 Context
 */
public class BaseFragment extends Fragment {
    private Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    public Context getmContext() {
        return mContext;
    }
}
