/*
 * Menu screen whose four buttons push a new fragment onto the MoreTabGroup stack through the host
 * activity. Locations and Contacts open the same ContactsLocations type and differ only in the
 * TabView argument; Events opens NewsEvents on its events tab, and Settings opens with no
 * arguments. When the host reports a news or events notification, view creation itself pushes
 * NewsEvents on the matching tab. Each resume returns to Splash if the application is not
 * initialized, and screen animations run on a hardware layer that is dropped when they end.
 */
package com.prileren.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class More extends BaseFragment {

    private AlertDialogManager alertDialog = new AlertDialogManager();

    private Globals globals;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more, container, false);
        ViewGroup layoutMoreContainer = view.findViewById(R.id.layoutMoreContainer);
        Button btnMoreSettings = view.findViewById(R.id.btnMoreSettings);
        Button btnMoreLocations = view.findViewById(R.id.btnMoreLocations);
        Button btnMoreContacts = view.findViewById(R.id.btnMoreContacts);
        Button btnMoreEvents = view.findViewById(R.id.btnMoreEvents);

        // All four buttons call pushFragments with the same group and trailing true, true; only
        // the name string and fragment differ.
        btnMoreLocations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactsLocations fragment = new ContactsLocations();
                Bundle args = new Bundle();
                args.putString("TabView", "LocationsTabGroup");
                fragment.setArguments(args);
                mActivity.pushFragments("MoreTabGroup", "Locations", fragment, true, true);
            }
        });

        btnMoreContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("TabView", "ContactsTabGroup");
                ContactsLocations fragment = new ContactsLocations();
                fragment.setArguments(args);
                mActivity.pushFragments("MoreTabGroup", "Contacts", fragment, true, true);
            }
        });

        btnMoreEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putString("TabView", "EventsTabGroup");
                NewsEvents fragment = new NewsEvents();
                fragment.setArguments(args);
                mActivity.pushFragments("MoreTabGroup", "Events", fragment, true, true);
            }
        });

        btnMoreSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Settings fragment = new Settings();
                mActivity.pushFragments("MoreTabGroup", "Settings", fragment, true, true);
            }
        });

        // A news or events notification type, in any case, opens NewsEvents straight away on the
        // matching tab.
        if (mActivity.getNotificationType().equalsIgnoreCase("news") ||
                mActivity.getNotificationType().equalsIgnoreCase("events")) {
            // getNotificationType must not be null here. For example, "NEWS" yields TabView
            // NewsTabGroup and the name News, while "events" in any case yields the Events pair.
            NewsEvents fragment = new NewsEvents();
            Bundle args = new Bundle();
            args.putString("TabView", mActivity.getNotificationType().equalsIgnoreCase("news") ? "NewsTabGroup" : "EventsTabGroup");
            fragment.setArguments(args);
            // Unlike in the button handlers, the fourth argument here is false.
            mActivity.pushFragments("MoreTabGroup", mActivity.getNotificationType().equalsIgnoreCase("news") ? "News" : "Events", fragment, false, true);
        }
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
            // An exception during the check, as well as an uninitialized application, sends the
            // user to Splash and finishes the host activity.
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

    @Override
    public Animation onCreateAnimation(int transit, final boolean enter, int nextAnim) {
        // Uses the base animation, or loads nextAnim when there is none. With no base animation
        // and a zero nextAnim, it returns null and the layer is not changed.
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        if (anim != null && getView() != null) {
            // The hardware layer is kept only while the animation runs and is cleared in
            // onAnimationEnd if the view still exists.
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
                    }
                }
            });
        }
        return anim;
    }
}
