// Stand-in for the Facebook SDK 3.x (sign-in service): a request to the sign-in service. The "me"
// request answers the user the session is signed in as; a session that is not open gets an error.
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

public class Request {

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Session session;
    private final GraphUserCallback callback;

    private Request(Session session, GraphUserCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, GraphUserCallback callback) {
        return new Request(session, callback);
    }

    /** Runs the request on the calling thread and hands the answer to the callback. */
    Response execute() {
        GraphUser user = null;
        Response response;
        // The user comes from the session itself, whereas the SDK fetches it over the network.
        if (session != null && session.isOpened()) {
            user = GraphObject.Factory.create(session.copyOfUser(), GraphUser.class);
            response = new Response(user, null);
        } else {
            response = new Response(null, new FacebookRequestError(
                    FacebookRequestError.Category.AUTHENTICATION_REOPEN_SESSION,
                    "The session is not open.", true, 0));
        }
        if (callback != null) {
            callback.onCompleted(user, response);
        }
        return response;
    }
}
