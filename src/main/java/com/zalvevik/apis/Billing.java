package com.zalvevik.apis;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;

import com.zalvevik.ZBHelpers.Constants;
import com.zalvevik.ZBHelpers.PrefsLoader;
import com.zalvevik.purge.AndroidLauncher;
import com.zalvevik.purge.billing.utils.IabHelper;
import com.zalvevik.purge.billing.utils.IabResult;
import com.zalvevik.purge.billing.utils.Inventory;
import com.zalvevik.purge.billing.utils.Purchase;

/**
 * Drives the IabHelper lifecycle: setup, inventory query, purchase and consumption. onCreate must
 * run before any purchase method, because mHelper is null until then.
 */
public class Billing {

	// The helper object
	IabHelper mHelper;
	public static final String SKU_REMOVE_ADS = "remove_ads";
	public static final String HAMMER_100 = "hammers_100";
	
	
	public static final String HAMMER_100_NOAD  = "hammers_100_noads";
	public static final String HAMMER_300_NOAD = "hammers_300_noads";
	public static final String HAMMER_600_NOAD = "hammers_600_noads";
	public static final String HAMMER_1200_NOAD = "hammers_1200_noads";
	
	String keyPart1 = "YOUR_PLAY_LICENSE_KEY_PART1";

	String keyPart4 = "YOUR_PLAY_LICENSE_KEY_PART4";
	String keyPart5 = "YOUR_PLAY_LICENSE_KEY_PART5";

	String keyPart2 = "YOUR_PLAY_LICENSE_KEY_PART2";
	String keyPart3 = "YOUR_PLAY_LICENSE_KEY_PART3";

	String keyyy = "";

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10201;

	// Debug tag, for logging
	static final String TAG = "Purge";

	AndroidLauncher base;

	Purchase removeAdsPurchase;

	public Billing(AndroidLauncher launcher) {

		base = launcher;
	}

	public void onCreate() {

		// The parts are joined in order 1 to 5, which differs from the order the fields are
		// declared in.
		String base64EncodedPublicKey = keyPart1 + keyPart2 + keyPart3
				+ keyPart4 + keyPart5;

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		Log.d(TAG, "Creating IAB helper.");
		mHelper = new IabHelper(base, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(false);

		
		
		

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d(TAG, "Starting setup.");
		// Setup is asynchronous. Inventory is queried only after setup succeeds; on failure the
		// callback returns and nothing is queried.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");

				if (!result.isSuccess()) {
					return;
				}

				// Have we been disposed of in the meantime? If so, quit.
				if (mHelper == null)
					return;

				// IAB is fully set up. Now, let's get an inventory of stuff we
				// own.
				Log.d(TAG, "Setup successful. Querying inventory.");
				mHelper.queryInventoryAsync(mGotInventoryListener);
			}
		});
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			Log.d(TAG, "Query inventory was successful.");

			// Null when the remove-ads SKU is not owned.
			removeAdsPurchase = inventory.getPurchase(SKU_REMOVE_ADS);

			// The local flag takes precedence: when it is set, ads are turned off whatever the
			// inventory says.
			if (Constants.isAdsDisabled) {
				removeAds();

			} else {

				// The SKU is owned but ads are still on locally. Consuming it lets it be bought
				// again.
				if (removeAdsPurchase != null) {
					// Ads are still enabled locally, so consume the owned purchase
					base.runOnUiThread(new Runnable() {
						public void run() {
							mHelper.consumeAsync(removeAdsPurchase,
									mConsumeFinishedListener);
						}
					});

				}

			}

			Log.d(TAG,
					"User has "
							+ (Constants.isAdsDisabled ? "REMOVED ADS"
									: "NOT REMOVED ADS"));

			Log.d(TAG, "Initial inventory query finished; enabling main UI.");
		}
	};

	public void purchaseRemoveAds() {

		Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");

		// An owned purchase whose payload matches the stored one is honoured without a new flow.
		// Otherwise it is consumed first.
		if (removeAdsPurchase != null) {
			System.out.println("REMOVE ADS NOT NULL>......");
			if (verifyDeveloperPayload(removeAdsPurchase)) {
				removeAds();

			} else {
				base.runOnUiThread(new Runnable() {
					public void run() {
						mHelper.consumeAsync(removeAdsPurchase,
								mConsumeFinishedListener);
					}
				});

			}

		} else {
			base.runOnUiThread(new Runnable() {
				public void run() {
					System.out.println("REMOVE ADS GETTIG PAYLOAD>......");
					// The payload saved in preferences is attached so that verifyDeveloperPayload
					// can match it when the purchase returns.
					String payload = PrefsLoader.getPayLoad();
					mHelper.launchPurchaseFlow(base, SKU_REMOVE_ADS, RC_REQUEST,
							mPurchaseFinishedListener, payload);
				}
			});

		}

	}

	public void purchasehammers(final String sku) {
		base.runOnUiThread(new Runnable() {
			public void run() {
				System.out.println("REMOVE ADS GETTIG PAYLOAD>......");
				String payload = PrefsLoader.getPayLoad();
				mHelper.launchPurchaseFlow(base, sku, RC_REQUEST,
						mPurchaseFinishedListener, payload);
			}
		});

	}

	/** Verifies the developer payload of a purchase. */
	boolean verifyDeveloperPayload(Purchase p) {
		// Compared without regard to case against the stored payload. A purchase made under a
		// different stored payload fails this check.
		String payload = p.getDeveloperPayload();

		// Compare against the payload stored in preferences
		return payload.equalsIgnoreCase(PrefsLoader.getPayLoad());
	}

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			// Clearing the held purchase on success lets purchaseRemoveAds start a fresh flow next
			// time.
			if (result.isSuccess()) {
				Log.d(TAG, "Consumption successful. Provisioning.");

				removeAdsPurchase = null;
			}
			Log.d(TAG, "End consumption flow.");
		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				complain("Error purchasing: " + result);
				return;
			}
			// A failed result and a payload mismatch both return here, without granting or
			// consuming anything.
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}

			Log.d(TAG, "Purchase successful.");

			// Each SKU maps to a hammer grant, and the _noads packs also disable ads. For example,
			// hammers_300_noads adds 300 hammers and calls removeAds.
			if (purchase.getSku().equals(SKU_REMOVE_ADS)) {
				Log.d(TAG, "Purchase is removed ads upgrade. Congratulating user.");

				removeAds();

			} else if (purchase.getSku().equals(HAMMER_100)) {

				PrefsLoader.addHammers(100);

			}

			else if (purchase.getSku().equals(HAMMER_100_NOAD)) {

				PrefsLoader.addHammers(100);
				removeAds();

			}

			else if (purchase.getSku().equals(HAMMER_300_NOAD)) {

				PrefsLoader.addHammers(300);
				removeAds();

			}
			
			else if (purchase.getSku().equals(HAMMER_600_NOAD)) {

				PrefsLoader.addHammers(600);
				removeAds();

			}
			else if (purchase.getSku().equals(HAMMER_1200_NOAD)) {

				PrefsLoader.addHammers(1400);
				removeAds();

			}
			// Every verified purchase, remove-ads included, is consumed so the SKU can be bought
			// again. What was granted is kept only in the local state set above.
			base.runOnUiThread(new Runnable() {
				public void run() {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			});
		}
	};

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
		// Returns true once disposed, so the caller treats the result as handled.
		if (mHelper == null)
			return true;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			return false;
		} else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
			return true;
		}
	}

	/**
	 * Sets the in-memory flag, hides the banner and persists the choice, so ads stay off after a
	 * restart.
	 */
	public void removeAds() {

		Constants.isAdsDisabled = true;

		base.getAdmobAds().hideBanner();

		// set Disables ads in preference
		PrefsLoader.setAdsDisabled();
		

	}

	public void onDestroy() {

		// very important:
		Log.d(TAG, "Destroying helper.");

		// Setting mHelper to null is what the pending callbacks check before they return early.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	void complain(String message) {
		Log.e(TAG, "**** TrivialDrive Error: " + message);
	}

	void alert(final String message) {

		base.runOnUiThread(new Runnable() {
			public void run() {
				AlertDialog.Builder bld = new AlertDialog.Builder(base);
				bld.setMessage(message);
				bld.setNeutralButton("OK", null);
				Log.d(TAG, "Showing alert dialog: " + message);
				bld.create().show();
			}
		});

	}
}
