// Stand-in for the Facebook SDK 3.x (sign-in service): runs requests one after another, then tells
// the batch callbacks. executeAsync() runs everything at once on the calling thread.
package com.facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RequestBatch {

    public interface Callback {
        void onBatchCompleted(RequestBatch batch);
    }

    private final List<Request> requests;
    private final List<Callback> callbacks = new ArrayList<Callback>();

    public RequestBatch(Request... requests) {
        this.requests = new ArrayList<Request>(Arrays.asList(requests));
    }

    public void addCallback(Callback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * Runs every request in order (each calls its own callback), then calls the batch callbacks. All
     * of it happens synchronously, on the calling thread, before this method returns.
     */
    public List<Response> executeAsync() {
        List<Response> responses = new ArrayList<Response>();
        // This runs synchronously, whereas the SDK's executeAsync runs the requests on a
        // background thread.
        for (Request request : requests) {
            responses.add(request.execute());
        }
        for (Callback callback : new ArrayList<Callback>(callbacks)) {
            callback.onBatchCompleted(this);
        }
        return responses;
    }
}
