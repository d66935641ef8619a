// Stand-in for the AdColony SDK: options passed to AdColony.configure (only the user id is used).
package com.adcolony.sdk;

public class AdColonyAppOptions {

    private String userId;

    public AdColonyAppOptions() {
    }

    public AdColonyAppOptions setUserID(String userId) {
        this.userId = userId;
        return this;
    }

    @Override
    public String toString() {
        return "AdColonyAppOptions{userId=" + userId + "}";
    }
}
