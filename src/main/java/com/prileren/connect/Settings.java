/*
 * A screen in the More tab whose one button pushes the group selection onto the More stack with
 * the slide animation.
 */
package com.prileren.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Opens the group selection in the More tab.
 */
public class Settings extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings, container, false);
        // Back from the group selection pops to this screen.
        view.findViewById(R.id.btnSettingsGroups).setOnClickListener(v ->
                mActivity.pushFragments("MoreTabGroup", "GroupSelect", new GroupSelectFragment(), true, true));
        return view;
    }
}
