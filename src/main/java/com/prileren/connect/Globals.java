package com.prileren.connect;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Application state: the initialized flag (in memory, so a new process starts at Splash again)
 * and the selected group refs (kept in SharedPreferences).
 */
public class Globals extends Application {

    private static final String PREFS = "Globals";
    private static final String GROUP_REF = "groupRef";

    private boolean isInitialized = false;

    public boolean getIsInitialized() {
        return isInitialized;
    }

    public void setIsInitialized(boolean isInitialized) {
        this.isInitialized = isInitialized;
    }

    private SharedPreferences getPrefs() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    /**
     * Stored as a comma separated list; an empty array is stored too.
     */
    public void setGroupRef(int[] groupRef) {
        StringBuilder sb = new StringBuilder();
        for (int ref : groupRef) {
            sb.append(sb.length() == 0 ? "" : ",").append(ref);
        }
        getPrefs().edit().putString(GROUP_REF, sb.toString()).apply();
    }

    /**
     * Null until group refs are first saved.
     */
    public int[] getGroupRef() {
        String stored = getPrefs().getString(GROUP_REF, null);
        if (stored == null) {
            return null;
        }
        if (stored.isEmpty()) {
            return new int[0];
        }
        String[] parts = stored.split(",");
        int[] groupRef = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            groupRef[i] = Integer.parseInt(parts[i]);
        }
        return groupRef;
    }

    /**
     * The saved group refs, empty when none are saved.
     */
    public Integer[] getGroupRefAsIntArray() {
        int[] groupRef = getGroupRef();
        if (groupRef == null) {
            return new Integer[0];
        }
        Integer[] result = new Integer[groupRef.length];
        for (int i = 0; i < groupRef.length; i++) {
            result[i] = groupRef[i];
        }
        return result;
    }

    public int[] toIntArray(ArrayList<Integer> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    /**
     * Registers this device again with the notification hub, with one tag per saved group.
     */
    public void updateGroupRefNotificationTags() {
        startService(new Intent(this, RegistrationIntentService.class));
    }

    /**
     * A random number from min to max, both included.
     */
    public static int getRandomNumber(int min, int max) {
        return min + new Random().nextInt(max - min + 1);
    }

    /**
     * Sets the typeface of every TextView (buttons included) below the group.
     */
    public static void applyCustomFont(ViewGroup group, Typeface typeface) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyCustomFont((ViewGroup) child, typeface);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            }
        }
    }
}
