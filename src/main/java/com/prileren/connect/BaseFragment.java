package com.prileren.connect;

import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the screens that Main shows in its tab groups.
 */
public class BaseFragment extends Fragment {

    protected Main mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Main) context;
    }

    /**
     * Called by Main on back before it pops the tab group's stack; true when consumed.
     */
    public boolean onBackPressed() {
        return false;
    }
}
