/*
 * Wraps the Play billing service that startSetup binds; setup reports whether in-app billing
 * version 3 is supported. launchPurchaseFlow remembers the request code, listener and item type,
 * and handleActivityResult later uses them up. Query and consume calls go through the same bound
 * service. Purchases from the result intent and from the owned list pass verifyPurchase before a
 * Purchase is built. If launchPurchaseFlow, queryInventory or consumeAsync runs before the service
 * connects, or after it disconnects, it finds mService null and reports code -1001.
 */
package com.tortetix.gamesdk.pay.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Speaks the Play store's in-app billing API (version 3): binds its service, buys, queries and consumes. Every
 * purchase is checked against the app's RSA key; without a key no purchase passes.
 */
public class IabHelper {

	/**
	 * Codes 0 to 3 come from the billing service; the negative codes are the helper's own, used
	 * when the call itself failed.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	/**
	 * Used for any exception from a service call, including the null service before setup
	 * connects.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	/**
	 * Setup, queries and sku details always use this type; only launchPurchaseFlow takes the type
	 * from its caller.
	 */
	public static final String ITEM_TYPE_INAPP = "inapp";

	private static final String TAG = "IabHelper";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(PayResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(PayResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, PayResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(PayResult result, Inventory inv);
	}

	private final Context mContext;
	/**
	 * Kept as Base64 text; verifyPurchase decodes it on each check.
	 */
	private final String mSignatureBase64;
	private boolean mDebugLog;
	private boolean mDisposed;
	/**
	 * Set in onServiceConnected and cleared on disconnect; null before the first connection.
	 */
	private IInAppBillingService mService;
	private ServiceConnection mServiceConn;
	/**
	 * Request code, listener and item type of the one purchase in flight; a second launch
	 * overwrites them, and handleActivityResult clears the listener so each result is handled
	 * once.
	 */
	private int mRequestCode;
	private String mPurchasingItemType;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		// Uses the application context, so the helper holds no activity and the binding is not
		// tied to one.
		mContext = context.getApplicationContext();
		mSignatureBase64 = base64PublicKey;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}

	public boolean isDisposed() {
		return mDisposed;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				// Android calls this on the main thread, so the setup listener runs there when
				// binding succeeds.
				mService = IInAppBillingService.Stub.asInterface(binder);
				int response;
				try {
					// Asks whether billing API version 3 supports in-app items; any exception maps
					// to -1001.
					response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
				} catch (Exception e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				logDebug("billing setup: " + response);
				// The listener hears only once the service connects; if it never connects, no
				// result arrives.
				listener.onIabSetupFinished(new PayResult(response, response == BILLING_RESPONSE_RESULT_OK
						? "Setup successful." : "Error checking for billing v3 support."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Later calls then fail on the null service and report through their own error
				// paths.
				mService = null;
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the intent explicit, which bindService requires on newer
		// Android versions.
		serviceIntent.setPackage("com.android.vending");
		// A false return means no binding was made, so the listener is told here with code 3,
		// synchronously on the caller's thread.
		if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new PayResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * Starts the store's purchase screen; its result comes through handleActivityResult. Like that result, a failure
	 * to start is told on the main thread.
	 */
	public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
								   OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			// A null service throws here and lands in the final catch as -1001.
			Bundle buyIntentBundle = mService.getBuyIntent(3, mContext.getPackageName(), sku, itemType, extraData);
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				// The store's own response code is passed through unchanged.
				purchaseFailed(listener, new PayResult(response, "Unable to buy item"));
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			// Stored only once a buy intent exists, so an early failure leaves an earlier flow's
			// state untouched.
			mRequestCode = requestCode;
			mPurchaseListener = listener;
			mPurchasingItemType = itemType;
			// The result returns to the activity's onActivityResult, which must forward it to
			// handleActivityResult with the same request code.
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			purchaseFailed(listener, new PayResult(IABHELPER_REMOTE_EXCEPTION, "Failed to send intent."));
		} catch (Exception e) {
			purchaseFailed(listener, new PayResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"));
		}
	}

	private static void purchaseFailed(final OnIabPurchaseFinishedListener listener, final PayResult result) {
		// Posting keeps failure reports on the main thread, where the activity result is also
		// delivered.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onIabPurchaseFinished(result, null);
			}
		});
	}

	/**
	 * Finishes the purchase flow of this request code; false for any other request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Also false when no flow is pending, so a stale or repeated result with the same code is
		// ignored.
		if (requestCode != mRequestCode || mPurchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		// Cleared before any callback runs, so a listener that starts a new flow does not have its
		// new state wiped afterward.
		mPurchaseListener = null;
		if (data == null) {
			listener.onIabPurchaseFinished(new PayResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
			return true;
		}
		// A missing RESPONSE_CODE counts as 0, so the outcome then rests on resultCode and the
		// signature check.
		int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
		String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
		String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			try {
				// Missing purchase data or a missing signature both end here with -1003.
				if (purchaseData == null || !verifyPurchase(purchaseData, dataSignature)) {
					listener.onIabPurchaseFinished(new PayResult(IABHELPER_VERIFICATION_FAILED,
							"Signature verification failed."), null);
					return true;
				}
				// The Purchase constructor parses the JSON; malformed data throws and is reported
				// below as -1002.
				listener.onIabPurchaseFinished(new PayResult(BILLING_RESPONSE_RESULT_OK, "Success"),
						new Purchase(mPurchasingItemType, purchaseData, dataSignature));
			} catch (Exception e) {
				listener.onIabPurchaseFinished(new PayResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			}
		} else if (resultCode == Activity.RESULT_OK) {
			// With RESULT_OK but a nonzero RESPONSE_CODE, the store's code is reported as it
			// stands.
			listener.onIabPurchaseFinished(new PayResult(response, "Problem purchashing item."), null);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			// RESULT_CANCELED maps to code 1 whatever RESPONSE_CODE says.
			listener.onIabPurchaseFinished(new PayResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
		} else {
			listener.onIabPurchaseFinished(new PayResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	/**
	 * The owned purchases that pass the signature check and, if asked, the details of those and of moreSkus. Blocks.
	 */
	public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws PayException {
		Inventory inv = new Inventory();
		try {
			// The null continuation token requests the owned list from its start.
			Bundle owned = mService.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
			int response = owned.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new PayException(response, "Error refreshing inventory (querying owned items).");
			}
			ArrayList<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The two lists line up by index: entry i of the purchases is signed by entry i of the
			// signatures.
			for (int i = 0; i < purchases.size(); i++) {
				if (verifyPurchase(purchases.get(i), signatures.get(i))) {
					inv.addPurchase(new Purchase(ITEM_TYPE_INAPP, purchases.get(i), signatures.get(i)));
				} else {
					// A purchase that fails verification is left out of the inventory and is
					// logged only when debug logging is on.
					logDebug("purchase signature verification failed: " + purchases.get(i));
				}
			}
			if (querySkuDetails) {
				// Details are fetched for the owned skus plus moreSkus, each sku once; for
				// example, owned [a] with moreSkus [a, b] queries [a, b].
				ArrayList<String> skus = new ArrayList<>(inv.getSkusOfType(ITEM_TYPE_INAPP));
				if (moreSkus != null) {
					for (String sku : moreSkus) {
						if (!skus.contains(sku)) {
							skus.add(sku);
						}
					}
				}
				for (SkuDetail detail : querySkuDetails(skus)) {
					inv.addSkuDetail(detail);
				}
			}
		} catch (PayException e) {
			// Rethrown as is, so its own response code survives the generic catch below.
			throw e;
		} catch (Exception e) {
			// Anything else, including a null service, a null list or bad purchase JSON, becomes
			// -1001.
			throw new PayException(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
		}
		return inv;
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
									final QueryInventoryFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The blocking query runs on its own thread, and the listener is called on
					// that thread, not the main one.
					Inventory inv = queryInventory(querySkuDetails, moreSkus);
					listener.onQueryInventoryFinished(new PayResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv);
				} catch (PayException e) {
					// Every failure reports -1001; the original code survives only as the prefix
					// of the message that PayException built.
					listener.onQueryInventoryFinished(new PayResult(IABHELPER_REMOTE_EXCEPTION, e.getMessage()), null);
				}
			}
		}, "iab-inventory").start();
	}

	/**
	 * The details of these skus. Blocks.
	 */
	public List<SkuDetail> querySkuDetails(ArrayList<String> skus) throws Exception {
		List<SkuDetail> details = new ArrayList<>();
		// An empty list skips the service call and returns an empty result.
		if (skus.isEmpty()) {
			return details;
		}
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", skus);
		Bundle result = mService.getSkuDetails(3, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
		int response = result.getInt("RESPONSE_CODE");
		if (response != BILLING_RESPONSE_RESULT_OK) {
			throw new PayException(response, "Error querying sku details.");
		}
		// Each JSON entry becomes one SkuDetail typed as an in-app item.
		for (String json : result.getStringArrayList("DETAILS_LIST")) {
			details.add(new SkuDetail(ITEM_TYPE_INAPP, json));
		}
		return details;
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayResult result;
				try {
					// Consumption is keyed by the purchase token that Purchase read.
					int response = mService.consumePurchase(3, mContext.getPackageName(), purchase.getToken());
					result = new PayResult(response, response == BILLING_RESPONSE_RESULT_OK
							? "Successful consume of sku " + purchase.getSku() : "Error consuming sku " + purchase.getSku());
				} catch (Exception e) {
					result = new PayResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
				}
				// The listener runs on the iab-consume thread after either outcome.
				listener.onConsumeFinished(purchase, result);
			}
		}, "iab-consume").start();
	}

	/**
	 * Whether the data was signed with the app's key. With no key nothing passes.
	 */
	private boolean verifyPurchase(String signedData, String signature) {
		// Rejects before any crypto work when the key or the signature is null or empty.
		if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(signature)) {
			return false;
		}
		try {
			// The key is rebuilt on every call; a malformed key throws and counts as a failed
			// check.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
			// The signature covers the UTF-8 bytes of the exact JSON string, so the data must
			// reach this point unaltered, whitespace included.
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			// Any decode or crypto error counts as unverified and is not propagated.
			return false;
		}
	}
}
