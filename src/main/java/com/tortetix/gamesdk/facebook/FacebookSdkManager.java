/*
 * Wraps the Facebook Android SDK for a game SDK: login, permission requests, link and photo
 * sharing, app invites, friend lists, permission checks and opening a Facebook page. init creates
 * one static CallbackManager, and the login, permission, share and invite flows register their
 * FacebookCallback on it. Those callbacks only fire when the host activity forwards
 * onActivityResult through loginResultHandler, so init must run before any of these flows. A login
 * result is exchanged on a TaskExecutor worker for a game token and openid, then delivered back on
 * the UI thread; friend lists take the same path from worker to main thread. Outcomes are also
 * reported through StatisticsReporter.
 */
package com.tortetix.gamesdk.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.DebugLog;
import com.tortetix.gamesdk.account.token.TokenProvider;
import com.tortetix.gamesdk.account.openid.IdGenerator;
import com.tortetix.gamesdk.common.bean.GomoUser;
import com.tortetix.gamesdk.executor.TaskExecutor;
import com.tortetix.gamesdk.facebook.callback.FacebookGetFriendsCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookInviteCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookLoginCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookPermissionRequestCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookShareCallback;
import com.tortetix.gamesdk.statistics.StatisticsReporter;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook third-party login related interface.
 */
public class FacebookSdkManager {

	private static final String OBJECT_PARAM = "object";
	private static final String PERMISSION_PUBLIC_PROFILE = "public_profile";
	private static final String PERMISSION_USER_FRIENDS = "user_friends";
	private static final String PERMISSION_PUBLISH_ACTIONS = "publish_actions";

	/**
	 * Shared by the login, permission, share and invite flows; it stays null until init runs, and
	 * loginResultHandler does nothing while it is null.
	 */
	public static CallbackManager sCallbackManager;

	/**
	 * Facebook avatar url format, filled with the facebook user id
	 */
	static final String AVATAR_FORMAT = "http://graph.facebook.com/%s/picture";

	static final String TAG = "facebook";
	private static final String LOGIN_ERROR_IS_LOGIN = "isLoggedIn";
	private static final String TOKEN_ERROR = "token is null";
	private static final String OPENID_ERROR = "openid is null";
	private static final int LOGIN_CODE_IS_LOGIN = 0;
	/**
	 * Codes 1, 2 and 3 are the codes handed to FacebookLoginCallback.onFailure: an empty game
	 * token, an empty openid, or a FacebookException raised by the SDK login.
	 */
	private static final int LOGIN_CODE_TOKEN_ERROR = 1;
	private static final int LOGIN_CODE_OPENID_ERROR = 2;
	private static final int LOGIN_CODE_OTHER = 3;
	/**
	 * Code -1 is the one getFriends passes when no Facebook session exists.
	 */
	private static final int IS_NOT_LOGIN = -1;

	/**
	 * Facebook Init
	 */
	public static void init(Context context){
		// Calling init again replaces the manager, so callbacks registered on the earlier one stop
		// receiving results forwarded by loginResultHandler.
		sCallbackManager = CallbackManager.Factory.create();
		DebugLog.d(TAG,"facebook init success");
	}

	/**
	 * Facebook login
	 * @param activity Activity context
	 * @param facebookLoginCallback Login status callback
	 */
	public static void login(final Activity activity, final FacebookLoginCallback facebookLoginCallback){
		// An existing session skips the Facebook login UI and goes straight to the token exchange,
		// so no third_login_opt event is reported in that case.
		if (FacebookSdkHelper.isLoggedIn()){
			final AccessToken accessToken = AccessToken.getCurrentAccessToken();
			loginWithAccessToken(activity,accessToken,facebookLoginCallback);
			return;
		}

		// The callback is registered on the shared manager before the login starts, so the result
		// forwarded through loginResultHandler finds it; onSuccess reuses the same token exchange
		// as the already-logged-in path.
		LoginManager.getInstance().registerCallback(sCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				final AccessToken token = loginResult.getAccessToken();
				loginWithAccessToken(activity,token,facebookLoginCallback);
			}

			@Override
			public void onCancel() {
				StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.third_login_opt,"3");
				if (facebookLoginCallback != null){
					facebookLoginCallback.onCancel();
				}
			}

			@Override
			public void onError(FacebookException error) {
				DebugLog.d(TAG,"FacebookException : "+error.getMessage());
				if (facebookLoginCallback != null) {
					facebookLoginCallback.onFailure(LOGIN_CODE_OTHER,error.getMessage());
				}
			}
		});
		// Only read permissions are requested here; publish permissions go through
		// facebookRequestPublishPermissions.
		LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(PERMISSION_PUBLIC_PROFILE, PERMISSION_USER_FRIENDS));
		StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.third_login_opt,"1");
	}

	/**
	 * Facebook login logout
	 */

	public static void logout(){
		// loginWithAccessToken calls this after a failed token or openid exchange, so the next
		// login goes through the Facebook UI again instead of reusing the session.
		LoginManager.getInstance().logOut();
	}

	/**
	 * Must be called from the host activity's onActivityResult; this is the one place in this
	 * class where results reach the shared manager and so its registered callbacks.
	 */
	public static void loginResultHandler(int requestCode, int resultCode, Intent data) {
		if (sCallbackManager != null) {
			sCallbackManager.onActivityResult(requestCode,resultCode,data);
			DebugLog.d("facebook","requestCode = "+requestCode+",resultCode = "+resultCode);
		}
	}

	public static void facebookRequestPublishPermissions(Activity activity, List<String> permissions, FacebookPermissionRequestCallback callback) {
		// The helper registers the callback on the shared manager before the login flow starts,
		// and the outcome arrives through loginResultHandler.
		FacebookSdkHelper.registerPermissionsRequestCallback(sCallbackManager, callback);
		LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
	}

	public static void facebookRequestReadPermissions(Activity activity, List<String> permissions, FacebookPermissionRequestCallback callback) {
		FacebookSdkHelper.registerPermissionsRequestCallback(sCallbackManager, callback);
		LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
	}

	/**
	 * The callback is registered before canShow is checked, so when the link dialog cannot be
	 * shown nothing is displayed, no statistics event is reported and the caller's callback is
	 * never invoked.
	 */
	public static void share(Activity activity, String title, String description, String link, String imageUrl, final FacebookShareCallback facebookShareCallback) {
		ShareDialog shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.facebook_share,"1");
				if (facebookShareCallback !=null) {
					facebookShareCallback.onSuccess(result);
				}
			}

			@Override
			public void onCancel() {
				StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.facebook_share,"3");
				if (facebookShareCallback !=null) {
					facebookShareCallback.onCancel();
				}
			}

			@Override
			public void onError(FacebookException error) {
				StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.facebook_share,"0");
				DebugLog.d(TAG ,"Facebook share error: " +error.getMessage());
				if (facebookShareCallback !=null) {
					facebookShareCallback.onFailure(error.getMessage());
				}
			}
		});
		// The title, description, link and image URL all go into one ShareLinkContent; link and
		// imageUrl are parsed with Uri.parse as given.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentTitle(title)
					.setContentDescription(description)
					.setContentUrl(Uri.parse(link))
					.setImageUrl(Uri.parse(imageUrl))
					.build();
			shareDialog.show(content);
		}
	}

	/**
	 * Same callback and statistics mapping as share, but the bitmap is sent as a single photo in a
	 * SharePhotoContent.
	 */
	public static void shareBitmap(Activity activity, Bitmap bitmap, final FacebookShareCallback facebookShareCallback) {
		ShareDialog shareDialog = new ShareDialog(activity);
		shareDialog.registerCallback(sCallbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.facebook_share,"1");
				if (facebookShareCallback !=null) {
					facebookShareCallback.onSuccess(result);
				}
			}

			@Override
			public void onCancel() {
				StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.facebook_share,"3");
				if (facebookShareCallback !=null) {
					facebookShareCallback.onCancel();
				}
			}

			@Override
			public void onError(FacebookException error) {
				StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.facebook_share,"0");
				DebugLog.d(TAG ,"Facebook share error: " +error.getMessage());
				if (facebookShareCallback !=null) {
					facebookShareCallback.onFailure(error.getMessage());
				}
			}
		});
		// When photo sharing cannot be shown the method returns silently, without calling the
		// callback.
		if (ShareDialog.canShow(SharePhotoContent.class)) {
			SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap).build();
			SharePhotoContent content = new SharePhotoContent.Builder().addPhoto(photo).build();
			shareDialog.show(content);
		}
	}

	/**
	 * Follows the share pattern but reports under facebook_invite; when AppInviteDialog.canShow is
	 * false nothing is shown and the callback is not invoked.
	 */
	public static void invite(Activity activity, String appLinkUrl, String previewImageUrl, final FacebookInviteCallback facebookInviteCallback) {
		AppInviteDialog inviteDialog = new AppInviteDialog(activity);
		inviteDialog.registerCallback(sCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
			@Override
			public void onSuccess(AppInviteDialog.Result result) {
				StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.facebook_invite,"1");
				if (facebookInviteCallback !=null) {
					facebookInviteCallback.onSuccess(result);
				}
			}

			@Override
			public void onCancel() {
				StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.facebook_invite,"3");
				if (facebookInviteCallback !=null) {
					facebookInviteCallback.onCancel();
				}
			}

			@Override
			public void onError(FacebookException error) {
				StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.facebook_invite,"0");
				DebugLog.d(TAG ,"Facebook share error: " +error.getMessage());
				if (facebookInviteCallback !=null) {
					facebookInviteCallback.onFailure(error.getMessage());
				}
			}
		});
		// 判断是否可以显示邀请对话框
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl(appLinkUrl)
					.setPreviewImageUrl(previewImageUrl)
					.build();
			inviteDialog.show(content);
		}
	}

	/**
	 * A null listener returns at once without a request; with no session the listener gets -1
	 * before any network call.
	 */
	public static void getFriends(final FacebookGetFriendsCallback listener){
		if (listener == null){
			return;
		}
		if (!FacebookSdkHelper.isLoggedIn()){
			listener.onFailure("please login before getFriends",IS_NOT_LOGIN);
			DebugLog.d(TAG,"please login before getFriends");
			return;
		}

		//Request the friends of the logged-in user
		final GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {

			@Override
			public void onCompleted(final JSONArray jsonArray, final GraphResponse graphResponse) {

				// A null array fails with 404 directly in this callback; otherwise saving and
				// converting the friends run on the TaskExecutor worker, and each outcome there is
				// posted to the main looper through the handler created here.
				if (jsonArray != null) {
					final Handler handler = new Handler(Looper.getMainLooper());
					DebugLog.d(TAG, "jsonArray: " + jsonArray.toString());
					TaskExecutor.INSTANCE.execute(new Runnable() {
						@Override
						public void run() {
							try {
								// Saving runs before conversion; a FacebookGetFriendsException
								// from either call maps to 402, any other exception to 400, and a
								// null list from getFriendsOpenId also ends as 400.
								FacebookSdkHelper.saveFriendsOpenIds(jsonArray);
								final List<GomoUser> gomoUsers = FacebookSdkHelper.getFriendsOpenId(jsonArray);
								handler.post(new Runnable() {
									@Override
									public void run() {
										if (gomoUsers == null) {
											DebugLog.e(TAG, "服务器异常: " + 400);
											listener.onFailure("服务器异常", 400);
										} else {
											DebugLog.d(TAG, "onSuccess");
											listener.onSuccess(gomoUsers);
										}
									}
								});
							} catch (final FacebookGetFriendsException friendsException){
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onFailure(friendsException.getMessage(), 402);
									}
								});
							} catch (final Exception exception) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										listener.onFailure(exception.getMessage(), 400);
									}
								});
							}
						}
					});
				} else {
					DebugLog.e(TAG, "jsonArray is null: " + 404);
					listener.onFailure("jsonArray is null", 404);
				}

			}
		});

		Bundle bundle = new Bundle();
		//Gets the id and the name of the user's friends
		bundle.putString("fields","id,name");
		// Parameters must be set before executeAsync, since the request is sent with whatever it
		// holds at that point.
		request.setParameters(bundle);
		String name = Thread.currentThread().getName();
		DebugLog.d(TAG,"currentThread : "+name);
		// The request is always started from the main thread: callers on other threads have
		// executeAsync posted to the main looper. The check compares the thread name with "main",
		// so a thread with any other name is treated as off-main.
		if(!"main".equals(name)) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					request.executeAsync();
				}
			});
		}else {
			request.executeAsync();
		}
	}



	/**
	 * Whether the current user has permission
	 * @param permissions permissions to check
	 * @return true if the current access token holds all of the permissions
	 */
	public static boolean checkPermissions(List<String> permissions){
		// With no current token the result is false; with a token, an empty list gives true,
		// because containsAll of an empty collection is true.
		AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
		if (currentAccessToken != null) {
			DebugLog.d(TAG, "facebook permissions："+currentAccessToken.getPermissions());
		}
		return currentAccessToken != null && currentAccessToken.getPermissions().containsAll(permissions);
	}

	public static void startFBPage(Activity activity, String fbPageId) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + fbPageId)));
		} catch (Exception e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + fbPageId)));
		}
	}

	/**
	 * On a worker, the Facebook user id is exchanged through TokenProvider for a game token, an
	 * openid is derived from that token, and the profile is fetched; results are delivered on the
	 * activity's UI thread. An empty token fails with code 1 and an empty openid with code 2, and
	 * both log out the session.
	 */
	private static void loginWithAccessToken(final Activity activity, final AccessToken accessToken, final FacebookLoginCallback facebookLoginCallback){
		final String uid = accessToken.getUserId();
		DebugLog.d(TAG,"facebook Permissions："+accessToken.getPermissions());
		DebugLog.d(TAG,"facebook DeclinedPermissions："+accessToken.getDeclinedPermissions());

		TaskExecutor.INSTANCE.execute(new Runnable() {
			@Override
			public void run() {
				final String token = TokenProvider.getToken(uid);
				if (!TextUtils.isEmpty(token)){
					final String openid = IdGenerator.getOpenId(token);

					final GomoUser gomoUser = new GomoUser();
					// A null profile or a missing key does not fail the login; the user is still
					// delivered, only without name, avatar and Facebook id.
					JSONObject userObject = FacebookSdkHelper.getUserInfo(accessToken);
					gomoUser.setAccessToken(token);
					if (userObject != null){
						try {
							String id = userObject.getString("id");
							String name = userObject.getString("name");
							String avatarUrl = String.format(AVATAR_FORMAT, id);

							gomoUser.setName(name);
							gomoUser.setAvatarUrl(avatarUrl);
							gomoUser.setFacebookId(id);
							DebugLog.d(TAG,"id : "+id + ",name : "+name+",avatarUrl : "+avatarUrl);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// A null or empty openid counts as failure even though the token
							// exchange worked.
							if (!TextUtils.isEmpty(openid)) {
								StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.third_login_state,"1");
								if (facebookLoginCallback != null) {
									// The openid is set only when a callback exists, but the
									// success event is reported either way.
									gomoUser.setOpenId(openid);
									facebookLoginCallback.onSuccess(gomoUser);
								}
							} else {
								if (facebookLoginCallback != null) {
									facebookLoginCallback.onFailure(LOGIN_CODE_OPENID_ERROR, OPENID_ERROR);
								}
								StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.third_login_state,"0",LOGIN_CODE_OPENID_ERROR,OPENID_ERROR);
								FacebookSdkManager.logout();
							}
						}
					});
				}else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// With an empty token the profile is never fetched and no openid is
							// derived.
							StatisticsReporter.report(GameSdkApi.sContext, StatisticsReporter.EventType.third_login_state,"0",LOGIN_CODE_TOKEN_ERROR,TOKEN_ERROR);
							if (facebookLoginCallback != null) {
								facebookLoginCallback.onFailure(LOGIN_CODE_TOKEN_ERROR, TOKEN_ERROR);
							}
							FacebookSdkManager.logout();
						}
					});
				}

			}
		});
	}
}
