// Stand-in for the Facebook SDK 3.x (sign-in service): ties the active session to an activity's
// lifecycle. After onCreate there is always an active session (closed while nobody is signed in), and
// the helper's callback hears the active session's state changes until onDestroy.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class UiLifecycleHelper {

    /** Bundle key under which the signed-in user's JSON is saved. */
    static final String SAVED_USER_KEY = "com.facebook.UiLifecycleHelper.savedUser";

    private final Activity activity;
    private final Session.StatusCallback callback;

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Makes sure there is an active session: an open one is kept; else the user saved by
     * onSaveInstanceState is signed in again; else a new, closed session is made.
     */
    public void onCreate(Bundle savedInstanceState) {
        Session active = Session.getActiveSession();
        if (active == null || !active.isOpened()) {
            JSONObject savedUser = savedUser(savedInstanceState);
            if (savedUser != null) {
                active = Session.newClosedSession();
                active.restore(savedUser);
                Session.setActiveSession(active);
            } else if (active == null) {
                Session.setActiveSession(Session.newClosedSession());
            }
        }
        Session.addHelperCallback(callback);
    }

    /** Saves the signed-in user (if any) so onCreate can sign them in again. */
    public void onSaveInstanceState(Bundle outState) {
        Session active = Session.getActiveSession();
        // Only the user's JSON is saved here, whereas the SDK saves the whole active session,
        // token included, into the bundle.
        if (outState != null && active != null && active.isOpened()) {
            JSONObject user = active.copyOfUser();
            if (user != null) {
                outState.putString(SAVED_USER_KEY, user.toString());
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Session active = Session.getActiveSession();
        if (active != null) {
            active.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onResume() {
        if (Session.getActiveSession() == null) {
            Session.setActiveSession(Session.newClosedSession());
        }
    }

    public void onPause() {
    }

    /** The helper's callback hears no more changes. */
    public void onDestroy() {
        Session.removeHelperCallback(callback);
    }

    private static JSONObject savedUser(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        String json = bundle.getString(SAVED_USER_KEY);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
