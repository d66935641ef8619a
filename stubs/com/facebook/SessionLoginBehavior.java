// Stand-in for the Facebook SDK 3.x (sign-in service): how a session may sign in.
package com.facebook;

/**
 * The SDK also has SSO_ONLY, which this stub lacks.
 */
public enum SessionLoginBehavior {
    /** Use the Facebook app when present, else a web dialog (the default). */
    SSO_WITH_FALLBACK,
    /** Never use the Facebook app: a web dialog only. */
    SUPPRESS_SSO
}
