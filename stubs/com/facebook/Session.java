// Stand-in for the Facebook SDK 3.x (sign-in service): a sign-in session. Opening a session signs in
// only the user a test has set with Session.setTestUser(...); with none set the session stays closed.
// A new session is closed (nobody signed in). State changes are reported to the session's callbacks
// and, for the active session, to every live UiLifecycleHelper's callback.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;
    private static JSONObject testUser;
    private static final List<StatusCallback> helperCallbacks = new ArrayList<StatusCallback>();

    /**
     * A new session starts CLOSED here, whereas in the SDK it starts CREATED, which is neither
     * opened nor closed.
     */
    private SessionState state = SessionState.CLOSED;
    private JSONObject user;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    private Session() {
    }

    // Active session

    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Makes a new active session and opens it: it signs in the test user if one is set, else it stays
     * closed (CLOSED_LOGIN_FAILED). The callback is told either way and kept for later changes.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
            StatusCallback callback) {
        Session session = new Session();
        setActiveSession(session);
        session.addCallback(callback);
        session.open();
        return session;
    }

    // State

    public synchronized boolean isOpened() {
        return state.isOpened();
    }

    public synchronized boolean isClosed() {
        return state.isClosed();
    }

    public synchronized SessionState getState() {
        return state;
    }

    /** "token-" + the signed-in user's id, or null when nobody is signed in. */
    public synchronized String getAccessToken() {
        if (!state.isOpened() || user == null) {
            return null;
        }
        // The SDK returns the token the sign-in service issued, whereas this one is built only
        // from the user id.
        return "token-" + user.optString("id");
    }

    /** Opens the session with the request's callback (if any); see openActiveSession. */
    public void openForPublish(OpenRequest openRequest) {
        if (openRequest != null) {
            addCallback(openRequest.callback);
        }
        open();
    }

    /** Signs out: the session closes and forgets the user; the callbacks are told if it changed. */
    public void closeAndClearTokenInformation() {
        synchronized (this) {
            user = null;
            if (state == SessionState.CLOSED) {
                return;
            }
            state = SessionState.CLOSED;
        }
        notifyCallbacks();
    }

    /** Signing in finishes at once, so no activity result belongs to a session: false. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    private void open() {
        synchronized (Session.class) {
            synchronized (this) {
                if (testUser != null) {
                    user = copy(testUser);
                    state = SessionState.OPENED;
                } else {
                    user = null;
                    state = SessionState.CLOSED_LOGIN_FAILED;
                }
            }
        }
        notifyCallbacks();
    }

    /** Opens the session for a user saved by UiLifecycleHelper, without telling any callback. */
    void restore(JSONObject savedUser) {
        synchronized (this) {
            user = copy(savedUser);
            state = SessionState.OPENED;
        }
    }

    synchronized JSONObject copyOfUser() {
        return user == null ? null : copy(user);
    }

    private synchronized void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    private void notifyCallbacks() {
        List<StatusCallback> toCall;
        SessionState current;
        synchronized (Session.class) {
            synchronized (this) {
                current = state;
                toCall = new ArrayList<StatusCallback>(callbacks);
                if (this == activeSession) {
                    for (StatusCallback callback : helperCallbacks) {
                        if (!toCall.contains(callback)) {
                            toCall.add(callback);
                        }
                    }
                }
            }
        }
        for (StatusCallback callback : toCall) {
            callback.call(this, current, null);
        }
    }

    static Session newClosedSession() {
        return new Session();
    }

    static synchronized void addHelperCallback(StatusCallback callback) {
        if (callback != null && !helperCallbacks.contains(callback)) {
            helperCallbacks.add(callback);
        }
    }

    static synchronized void removeHelperCallback(StatusCallback callback) {
        helperCallbacks.remove(callback);
    }

    private static JSONObject copy(JSONObject json) {
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // Test hooks

    /** Sets the user the sign-in service signs in from now on (JSON keys id, name, first_name). */
    public static synchronized void setTestUser(String id, String name, String firstName) {
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            json.put("name", name);
            json.put("first_name", firstName);
            testUser = json;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** No user can sign in from now on; sessions already open stay open. */
    public static synchronized void clearTestUser() {
        testUser = null;
    }

    /** Forgets the test user, the active session and the registered helpers (call before a new activity). */
    public static synchronized void reset() {
        testUser = null;
        activeSession = null;
        helperCallbacks.clear();
    }

    // Nested builders

    public static class OpenRequest {

        private final Activity activity;
        private SessionLoginBehavior loginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;
        private StatusCallback callback;
        private List<String> permissions = new ArrayList<String>();

        public OpenRequest(Activity activity) {
            this.activity = activity;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            this.loginBehavior = loginBehavior;
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions == null ? new ArrayList<String>() : new ArrayList<String>(permissions);
            return this;
        }
    }

    public static class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /** A new, closed session. */
        public Session build() {
            return new Session();
        }
    }
}
