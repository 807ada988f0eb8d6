/*
 * Shows the app's groups as a list of switches and stores which ones the user keeps on. The list
 * is fetched with the getAppGroups request only after the enter animation ends. A success result
 * fills groupData, and setupFragment builds one row per group, pre-checking those already in the
 * saved group refs. Switch changes edit selectedGroupRefs, and pressing back writes that list to
 * Globals once groupData exists. Each resume sends the user to Splash when the application is not
 * initialized.
 */
package com.prileren.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupSelectFragment extends BaseFragment {

    /**
     * Application object, fetched again on every resume; it holds the saved group refs that
     * setupFragment reads and saveSelectedGroupRefs writes.
     */
    private Globals globals;

    private AlertDialogManager alertDialog = new AlertDialogManager();

    private LinearLayout layoutGroupMainItemContainer;

    /**
     * Null until the first success result. setupFragment reads getName() at each index of getId(),
     * so the name list must be at least as long as the id list.
     */
    private GroupData groupData;

    /**
     * Ids of the switches that are on, as integers. The list is reset and refilled from the saved
     * refs on each build, then kept in step with the switches by their listeners.
     */
    private ArrayList<Integer> selectedGroupRefs = new ArrayList<Integer>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_main, container, false);
        ViewGroup groupMainContainer = view.findViewById(R.id.layoutGroupMainContainer);
        Button btnGroupMain = view.findViewById(R.id.btnGroupsMain);
        TextView lblGroupMainInfo = view.findViewById(R.id.lblGroupMainInfo);
        layoutGroupMainItemContainer = view.findViewById(R.id.layoutGroupMainItemContainer);
        lblGroupMainInfo.setText(getString(R.string.group_settings_info));
        // The group_main button is hidden with GONE, so it takes no space; saving happens in
        // onBackPressed.
        btnGroupMain.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globals = (Globals) getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-fetched on each resume. If the application is not initialized, or the check
            // throws, the user goes to Splash with CLEAR_TOP, which finishes any activities above
            // an existing Splash, and the host activity finishes.
            globals = (Globals)getActivity().getApplicationContext();
            if (!globals.getIsInitialized()) {
                Intent i = new Intent(getActivity(), Splash.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                getActivity().finish();
            }
        } catch (Exception e) {
            Intent i = new Intent(getActivity(), Splash.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            getActivity().finish();
        }
    }

    /**
     * Falls back to loading nextAnim when the base returns none. The view uses a hardware layer
     * only while the animation runs. The group list is requested only once an enter animation ends,
     * so the load waits for the transition.
     */
    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        if (anim != null && getView() != null) {
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (getView() != null) {
                        getView().setLayerType(View.LAYER_TYPE_NONE, null);
                        if (enter) {
                            getGroupData();
                        }
                    }
                }
            });
        }

        return anim;
    }

    private void getGroupData() {
        // Only a weak reference to the application context is passed to APIRequest.
        WeakReference<Context> weakContext = new WeakReference<Context>(
                getActivity().getApplicationContext());

        APIRequest apiRequest = new APIRequest(weakContext,
                new APIRequestInterface() {

                    @Override
                    public void apiResultPreExecute() {
                        // Progress shown here is hidden on every result path: in the not-added
                        // branch, in cases 3 and default, or at the end of setupFragment for case
                        // 1.
                        mActivity.showProgress();
                    }

                    @Override
                    public void apiResultCallback(APIResult result) {
                        // The screen was left while the request ran: only the progress is hidden.
                        if (!isAdded()) {
                            mActivity.hideProgress();
                            return;
                        }

                        // 1: success, 3: network error
                        switch (result.getApiResultCode()) {
                            case 1:
                                // The handler's result object is cast to GroupData, and the rows
                                // are built from it at once.
                                groupData = (GroupData) result.getApiResultData();
                                setupFragment();
                                break;
                            case 3:
                                // Progress is hidden at once and again in the delayed task. After
                                // 1000 ms the network error screen replaces this activity, unless
                                // the screen was left by then.
                                if (mActivity.isProgressShowing()) {
                                    mActivity.hideProgress();
                                }
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        mActivity.hideProgress();
                                        if (!isAdded()) {
                                            return;
                                        }
                                        Intent i = new Intent(getActivity(),
                                                NetworkError.class);
                                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(i);
                                        getActivity().finish();
                                    }
                                }, 1000);
                                break;
                            default:
                                if (mActivity.isProgressShowing()) {
                                    mActivity.hideProgress();
                                }
                                // Any code other than 1 or 3 ends here with the generic error
                                // alert; groupData is left unchanged.
                                alertDialog.showAlertDialog(
                                        getActivity(),
                                        getString(R.string.error),
                                        getString(R.string.error_unexpected_text),
                                        false, true);
                                break;
                        }
                    }

                    @Override
                    public void apiResultPostExecute() {
                    }
                });

        try {
            // GroupDataHandler parses the response for the getAppGroups method. Exceptions from
            // setup or execute are caught and dropped.
            apiRequest.setApiMethod("getAppGroups");
            apiRequest.setApiHandler(new GroupDataHandler());
            apiRequest.execute();
        } catch (Exception e) {
        }
    }

    private void setupFragment() {
        // Clears existing rows and the selection first so a repeated load does not stack
        // duplicates.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            layoutGroupMainItemContainer.removeAllViews();
            selectedGroupRefs.clear();
            // Saved refs as a List<Integer>. The array is boxed Integers, so indexOf below
            // compares Integer values.
            List<Integer> groupRefs = Arrays.asList(globals.getGroupRefAsIntArray());
            for (int iGroup = 0; iGroup < groupData.getId().size(); iGroup++) {
                View groupItemView = inflater.inflate(R.layout.group_item, layoutGroupMainItemContainer, false);
                final TextView lblGrpName = groupItemView.findViewById(R.id.lblGroupItemName);
                final SwitchCompat swcGroupItem = groupItemView.findViewById(R.id.swcGroupItem);
                // The id string is kept in the tag so the listener can recover it. parseInt there
                // and below throws NumberFormatException for a non-numeric id.
                swcGroupItem.setTag(groupData.getId().get(iGroup));
                // Example: saved refs [4, 9] and ids "4", "7", "9" check the first and third
                // switches and leave selectedGroupRefs as [4, 9].
                if (groupRefs.indexOf(Integer.parseInt(groupData.getId().get(iGroup))) != -1) {
                    selectedGroupRefs.add(Integer.parseInt(groupData.getId().get(iGroup)));
                    // setChecked runs before the listener is attached, so pre-checking does not
                    // add the id a second time.
                    swcGroupItem.setChecked(true);
                }
                // Turning a switch on appends its id. Turning it off finds the boxed id with
                // indexOf and passes that position to remove(int), dropping one occurrence.
                swcGroupItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selectedGroupRefs.add(Integer.parseInt(swcGroupItem.getTag().toString()));
                        } else {
                            selectedGroupRefs.remove(selectedGroupRefs.indexOf(Integer.parseInt(swcGroupItem.getTag().toString())));
                        }
                    }
                });
                lblGrpName.setText(groupData.getName().get(iGroup));
                layoutGroupMainItemContainer.addView(groupItemView);
            }
        }
        // Runs even when no inflater was returned, so progress is hidden in every case.
        if (mActivity.isProgressShowing()) {
            mActivity.hideProgress();
        }
    }

    /**
     * Writes the selection to Globals as an int array and sets Main's static refresh flag. It then
     * updates the notification tags and has Main recheck alerts. The host activity must be a Main,
     * or the cast throws.
     */
    public void saveSelectedGroupRefs() {
        globals.setGroupRef(globals.toIntArray(selectedGroupRefs));
        Main.refreshGroupContent = true;
        globals.updateGroupRefNotificationTags();
        ((Main) getActivity()).getMainActivity().checkGlobalAlerts();
    }

    @Override
    public boolean onBackPressed() {
        // Saves the selection on back before the base handles it, once the list has loaded; before
        // that the selection is empty and the saved groups stay.
        if (groupData != null) {
            saveSelectedGroupRefs();
        }
        return super.onBackPressed();
    }
}
