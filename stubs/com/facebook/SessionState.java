// Stand-in for the Facebook SDK 3.x (sign-in service): the states of a Session.
package com.facebook;

public enum SessionState {
    /** Signed in. */
    OPENED,
    /** An attempt to sign in failed (no user to sign in). */
    CLOSED_LOGIN_FAILED,
    /** Nobody signed in: a new session, or one closed by closeAndClearTokenInformation. */
    CLOSED;

    public boolean isOpened() {
        return this == OPENED;
    }

    /**
     * Every state but OPENED counts as closed here, whereas the SDK's CREATED and OPENING states
     * count as neither.
     */
    public boolean isClosed() {
        return this != OPENED;
    }
}
