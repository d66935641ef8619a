// Stand-in for the Facebook SDK 3.x (sign-in service): the error a failed request answers with.
package com.facebook;

public class FacebookRequestError {

    public enum Category {
        AUTHENTICATION_RETRY,
        AUTHENTICATION_REOPEN_SESSION,
        PERMISSION,
        SERVER,
        THROTTLING,
        BAD_REQUEST,
        CLIENT,
        OTHER
    }

    private final Category category;
    private final String errorMessage;
    private final boolean shouldNotifyUser;
    private final int userActionMessageId;

    /**
     * @param userActionMessageId a string resource id telling the user what to do, or 0 for none
     */
    public FacebookRequestError(Category category, String errorMessage, boolean shouldNotifyUser,
            int userActionMessageId) {
        this.category = category;
        this.errorMessage = errorMessage;
        this.shouldNotifyUser = shouldNotifyUser;
        this.userActionMessageId = userActionMessageId;
    }

    public Category getCategory() {
        return category;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean shouldNotifyUser() {
        return shouldNotifyUser;
    }

    public int getUserActionMessageId() {
        return userActionMessageId;
    }

    @Override
    public String toString() {
        return "{FacebookRequestError: category: " + category + ", errorMessage: " + errorMessage + "}";
    }
}
