/*
 * Connects the Facebook SDK session to the launcher activity. The activity forwards its create,
 * resume, pause, destroy, save-state and activity-result calls here, and every session change
 * comes back through one status callback into updateView. While the activity is resumed,
 * updateView either fetches the user with a batched "me" request and then saves the name, id and
 * access token through PrefsLoader, or clears the local login state once the session has closed.
 * onCreate(AndroidLauncher) must run before onCreate(Bundle), because the later call uses the
 * lifecycle helper that the first one builds.
 */
package com.zalvevik.apis;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.purge.AndroidLauncher;
import com.zalvevik.purge.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookImp {
	AndroidLauncher base;

	private static final String TAG = "FacebookImp";
	/**
	 * LOGGED_IN_KEY and CURRENT_FB_USER_KEY name the saved-instance entries that
	 * onSaveInstanceState writes and onCreate(Bundle) reads back.
	 */
	private static final String LOGGED_IN_KEY = "logged_in";
	private static final String CURRENT_FB_USER_KEY = "current_fb_user";
	private static final String FRIENDS_KEY = "friends";
	private static final Uri M_FACEBOOK_URL = Uri
			.parse("http://m.facebook.com");

	protected UiLifecycleHelper fbUiLifecycleHelper;
	
	/**
	 * -1 means no score, and setLoggedIn(false) resets the score to this value.
	 */
	private int score = -1;
	private boolean loggedIn = false;
	/**
	 * This field is static, so every instance of this helper in the same process, and any
	 * recreation of it, sees the same user; setCurrentFBUser writes this shared field too.
	 */
	private static GraphUser currentFBUser;
	private List<GraphUser> friends;
	private String lastFriendSmashedID = null;
	private FacebookRequestError gameFragmentFBRequestError = null;
	/**
	 * Stays empty until a login succeeds in loadPersonalizedFragment; showfleader stores it only
	 * when it is non-empty.
	 */
	public String fbid="";
	private String myname = "";
	GraphUser me = null;


	/**
	 * The lifecycle helper and loginToFacebook share this one callback, and every state change,
	 * errors included, is handled only by updateView, which ignores the arguments and reads the
	 * active session again.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state,
				Exception exception) {
			updateView();
		}
	};
	
	/**
	 * Call this before any other forwarded lifecycle method, because they all dereference the
	 * helper created here.
	 */
	public void onCreate(AndroidLauncher androidLauncher) {
		this.base = androidLauncher;
		this.base = androidLauncher;
		fbUiLifecycleHelper = new UiLifecycleHelper(base, callback);
	}
	/**
	 * The user is rebuilt from saved JSON only when the restored flag says logged in and no user
	 * is held yet, which can happen because the static field may outlive the activity; malformed
	 * JSON is logged, and the flag then stays true with a null user.
	 */
	public void onCreate(Bundle savedInstanceState) {
		fbUiLifecycleHelper.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			boolean loggedInState = savedInstanceState.getBoolean(
					getLoggedInKey(), false);
			setLoggedIn(loggedInState);

			if (isLoggedIn() && getCurrentFBUser() == null) {
				try {
					String currentFBUserJSONString = savedInstanceState
							.getString(getCurrentFbUserKey());

					if (currentFBUserJSONString != null) {
						GraphUser currentFBUser = GraphObject.Factory.create(
								new JSONObject(currentFBUserJSONString),
								GraphUser.class);
						setCurrentFBUser(currentFBUser);

					}
				} catch (JSONException e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}

/**
 * The error category picks the message and the action of the positive button: AUTHENTICATION_RETRY
 * opens the mobile site, AUTHENTICATION_REOPEN_SESSION closes the active session and clears its
 * token, and the other categories only dismiss the dialog; a null error shows the default text.
 */
void handleError(FacebookRequestError error, boolean logout) {

		DialogInterface.OnClickListener listener = null;
		String dialogBody = null;

		if (error == null) {
			dialogBody = base.getString(R.string.error_dialog_default_text);
		} else {
			switch (error.getCategory()) {
			case AUTHENTICATION_RETRY:
				// tell the user what happened and offer to open the mobile site
				String userAction = (error.shouldNotifyUser()) ? ""
						: base.getString(error.getUserActionMessageId());
				dialogBody = base.getString(
						R.string.error_authentication_retry, userAction);
				listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								M_FACEBOOK_URL);
						base.startActivity(intent);
					}
				};
				break;

			case AUTHENTICATION_REOPEN_SESSION:
				// close the session
				dialogBody = base
						.getString(R.string.error_authentication_reopen);
				listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Session session = Session.getActiveSession();
						if (session != null && !session.isClosed()) {
							session.closeAndClearTokenInformation();
						}
					}
				};
				break;

			case PERMISSION:
				dialogBody = base.getString(R.string.error_permission);
				listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
					}
				};
				break;

			case SERVER:
			case THROTTLING:
				// this is usually temporary, ask the user to try again
				dialogBody = base.getString(R.string.error_server);
				break;

			case BAD_REQUEST:
				dialogBody = base.getString(R.string.error_bad_request,
						error.getErrorMessage());
				break;

			case CLIENT:
				// show a network error
				dialogBody = base.getString(R.string.network_error);
				break;

			default:
				// an unknown issue came up
				dialogBody = base.getString(R.string.error_unknown,
						error.getErrorMessage());

			}
		}

		new AlertDialog.Builder(base)
				.setPositiveButton(R.string.error_dialog_button_text, listener)
				.setTitle(R.string.error_dialog_title).setMessage(dialogBody)
				.show();

		// logout runs as soon as show() returns, without waiting for the user to press the button.
		if (logout) {
			logout();
		}
	}

	/**
	 * Works only while the activity is resumed: an opened session with no local login starts the
	 * user fetch, and a closed session with a local login clears the PrefsLoader flag and resets
	 * local state; any other pairing, such as an opened session that is already logged in, does
	 * nothing.
	 */
	protected void updateView() {
        if (base.isResumed){
            Session session = Session.getActiveSession();
            if (session.isOpened() && !isLoggedIn()) {
				fetchUserInformationAndLogin();
            } else if (session.isClosed() && isLoggedIn()) {
                    logout();
                System.out.print("User Loged out");
                PrefsLoader.isLoggedIn = false;

                setLoggedIn(false);

              }
            }
          }
	/**
	 * The login UI is allowed here, and the result comes back through callback into updateView.
	 */
	public void loginToFacebook() {
		List<String> permissions = new ArrayList<String>();
		permissions.add("user_friends");
		Session.openActiveSession(base, true, permissions, callback);
	}

	/**
	 * Writes under the same keys that onCreate(Bundle) reads; the user's JSON is stored only when
	 * a user is held.
	 */
	public void onSaveInstanceState(Bundle outState) {
		
		fbUiLifecycleHelper.onSaveInstanceState(outState);
		outState.putBoolean(getLoggedInKey(), isLoggedIn());

		if (getCurrentFBUser() != null) {
			outState.putString(getCurrentFbUserKey(), currentFBUser
					.getInnerJSONObject().toString());
		}
	}


	/**
	 * With an open active session, this sends one "me" request in a batch; with no open session,
	 * it builds a new session, makes it active and opens it for publish with user_friends, SSO
	 * suppressed and no callback on the open request.
	 */
	private void fetchUserInformationAndLogin() {
		final Session session = Session.getActiveSession();
		if (session!= null && session.isOpened()) {
			Request meRequest = Request.newMeRequest(session,
					new Request.GraphUserCallback() {
						public void onCompleted(GraphUser user, Response response) {
							FacebookRequestError error = response.getError();
							if (error != null) {
								Log.e(TAG, error.toString());
							} else if (session == Session.getActiveSession()) {
								setCurrentFBUser(user);
								System.out.println("name: "+user.getFirstName());
							}
						}
					});

			RequestBatch requestBatch = new RequestBatch(meRequest);

			requestBatch.addCallback(new RequestBatch.Callback() {
				@Override
				public void onBatchCompleted(RequestBatch batch) {
					// The batch callback runs after the request callback, so this check sees any
					// user that request stored; a failed request leaves whatever user was held
					// before.
					if (getCurrentFBUser() != null) {
						loadPersonalizedFragment();
						
					}
				}
			});
			
			// Run all of the requests
			requestBatch.executeAsync();
			
		}else{
			// No open session: open a new one for publishing
            Session.OpenRequest op =  new Session.OpenRequest(base);
      
            op.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
            op.setCallback(null);
            System.out.println("Other way login from fetchUserInfo&login()");
      		List<String> permissions = new ArrayList<String>();
    		permissions.add("user_friends");
            op.setPermissions(permissions);
            Session newSession = new Session.Builder(base).build();
            // The new session is made active before it opens, so later Session.getActiveSession()
            // calls, such as in onActivityResult, reach it.
            Session.setActiveSession(newSession);
            newSession.openForPublish(op);
 
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result goes first to the active session itself and then to the lifecycle helper; an
		// active session must exist at this point.
		Session.getActiveSession().onActivityResult(base, requestCode, resultCode, data);
		fbUiLifecycleHelper.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Copies name and id from the current user, saves them with the access token and marks this
	 * helper logged in; when not resumed, a toast is shown instead.
	 */
	private void loadPersonalizedFragment() {
		if (base.isResumed) {
				myname = currentFBUser.getName();
				fbid = currentFBUser.getId().toString();
				
				// The access token is read from the active session at this moment, alongside the
				// user that session fetched.
				PrefsLoader.setLoggedIn(fbid,myname, Session.getActiveSession().getAccessToken());
				setLoggedIn(true);
			// If saving fails, the error is printed and ignored, and the logged-in flag set just
			// above stays true.
			try{
				 PrefsLoader.saveUser(myname, fbid, Session.getActiveSession().getAccessToken());
			}catch(Exception e){
				e.printStackTrace();
			}
			} else {
			showError(base.getString(R.string.error_switching_screens),
					false);
		}
	}
	
	/**
	 * Shows the message as a long toast and then, if logout is true, closes the active session and
	 * clears its token.
	 */
	void showError(String error, boolean logout) {
		Toast toast = Toast.makeText(base, error, Toast.LENGTH_LONG);
		toast.show();
		if (logout) {
			logout();
		}
	}
	public void onPause() {

		fbUiLifecycleHelper.onPause();
	}

	public void onResume() {
		fbUiLifecycleHelper.onResume();
	}
	
	public void onDestroy() {
		fbUiLifecycleHelper.onDestroy();
		
	}
	
	
	/**
	 * Local state is not reset here; that happens later, when the status callback reaches
	 * updateView with the closed session while the activity is resumed.
	 */
	public void logout() {
		Session.getActiveSession().closeAndClearTokenInformation();
	}
	/**
	 * Runs on the UI thread: it stores fbid in PrefsLoader prefs only when non-empty, so an empty
	 * id leaves the earlier value, then flushes the prefs and starts the activity registered for
	 * the SCOREBOARD action.
	 */
	public void showfleader() {
		base.runOnUiThread(new Runnable() {
			public void run() {
		Intent intent = new Intent("com.zalvevik.drivesafe.SCOREBOARD");
		if(!fbid.equalsIgnoreCase("")){
			PrefsLoader.prefs.putString("fbid", fbid);
		}
		PrefsLoader.prefs.flush();
		base.startActivity(intent);
	}
		});
	}
	
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public boolean isLoggedIn() {
		return loggedIn;
	}
	
	/**
	 * Setting false also resets the score to -1 and clears the user, the friends and the last
	 * smashed friend id; setting true changes only the flag.
	 */
	private void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;

		if (loggedIn == false) {
			setScore(-1);
			setCurrentFBUser(null);
			setFriends(null);
			setLastFriendSmashedID(null);
		}
		}
	public GraphUser getCurrentFBUser() {
		return currentFBUser;
	}
	public void setCurrentFBUser(GraphUser currentFBUser) {
		this.currentFBUser = currentFBUser;
	}
	public List<GraphUser> getFriends() {
		return friends;
	}
	
	/**
	 * Converts each friend to its JSON string in list order; friends must not be null.
	 */
	public ArrayList<String> getFriendsAsArrayListOfStrings() {
		ArrayList<String> friendsAsArrayListOfStrings = new ArrayList<String>();

		for (Iterator<GraphUser> friendsIterator = friends.iterator(); friendsIterator
				.hasNext();) {
			friendsAsArrayListOfStrings.add(friendsIterator.next()
					.getInnerJSONObject().toString());
		}

		return friendsAsArrayListOfStrings;
	}
	public GraphUser getFriend(int index) {
		// Returns null instead of throwing when the list is null or the index is past its end; for
		// example, size 3 with index 3 gives null.
		return (friends != null && friends.size() > index) ? friends.get(index)
				: null;
	}
	public void setFriends(List<GraphUser> friends) {
		this.friends = friends;
	}
	

	public String getLastFriendSmashedID() {
		return lastFriendSmashedID;
	}
	public void setLastFriendSmashedID(String lastFriendSmashedID) {
		this.lastFriendSmashedID = lastFriendSmashedID;
	}
	public FacebookRequestError getGameFragmentFBRequestError() {
		return gameFragmentFBRequestError;
	}
	public void setGameFragmentFBRequestError(FacebookRequestError gameFragmentFBRequestError) {
		this.gameFragmentFBRequestError = gameFragmentFBRequestError;
	}
	public static String getLoggedInKey() {
		return LOGGED_IN_KEY;
	}
	public static String getCurrentFbUserKey() {
		return CURRENT_FB_USER_KEY;
	}
	public static String getFriendsKey() {
		return FRIENDS_KEY;
	}
	
}
