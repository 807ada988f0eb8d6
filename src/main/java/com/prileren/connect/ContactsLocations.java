/*
 * Shows one of two web pages under a pair of tab buttons. Each tap swaps a new WebContent into the
 * content area, asking it for the displayWebView API method with content type locations or
 * contacts. The buttons' selected state follows the tab shown, and back presses go first to the
 * shown content.
 */
package com.prileren.connect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A Locations tab and a Contacts tab, each showing its WebContent; the TabView argument picks the
 * one shown first.
 */
public class ContactsLocations extends BaseFragment {

    private View btnTabLocations;
    private View btnTabContacts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contacts_locations, container, false);
        btnTabLocations = view.findViewById(R.id.btnTabLocations);
        btnTabContacts = view.findViewById(R.id.btnTabContacts);
        btnTabLocations.setOnClickListener(v -> showTab("LocationsTabGroup"));
        btnTabContacts.setOnClickListener(v -> showTab("ContactsTabGroup"));
        Bundle args = getArguments();
        // Without arguments, or without a TabView value, the Locations tab opens first.
        showTab(args == null ? "LocationsTabGroup" : args.getString("TabView", "LocationsTabGroup"));
        return view;
    }

    private void showTab(String tabView) {
        // Any value other than ContactsTabGroup, an unknown one included, counts as Locations.
        boolean contacts = tabView.equals("ContactsTabGroup");
        btnTabLocations.setSelected(!contacts);
        btnTabContacts.setSelected(contacts);
        Bundle args = new Bundle();
        args.putString("API_METHOD", "displayWebView");
        args.putString("CONTENT_TYPE", contacts ? "contacts" : "locations");
        WebContent content = new WebContent();
        content.setArguments(args);
        // replace discards the previous tab's content, so each switch builds and loads a new
        // WebContent instead of keeping the old page's state.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layoutContactsLocationsContent, content).commit();
    }

    /** Back is handed on to the tab's content, which answers whether it consumed it. */
    @Override
    public boolean onBackPressed() {
        Fragment shown = getChildFragmentManager().findFragmentById(R.id.layoutContactsLocationsContent);
        return shown instanceof BaseFragment && ((BaseFragment) shown).onBackPressed();
    }
}
