/*
 * Robolectric tests of the SDK's Facebook calls in GameSdkApi. Each test starts logged out, with a
 * fresh SDK and a bare Activity to host the calls. Callbacks write short strings into results, and
 * the test waits on the list's size with StandIn.await, which keeps idling the main looper.
 * Entries are then read by index, so the order in which callbacks fire is part of what is checked.
 * Server traffic is read back from the request log after a mark.
 */
package com.tortetix.gamesdk.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.widget.AppInviteDialog;
import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.common.bean.GomoUser;
import com.tortetix.gamesdk.facebook.callback.FacebookGetFriendsCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookInviteCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookLoginCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookPermissionRequestCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookShareCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import testsupport.StandIn;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    private Activity activity;
    /**
     * Synchronized because a callback may add from another thread while await polls the list on
     * the test thread.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        StandIn.awaitServer();
        GameSdkApi.init(RuntimeEnvironment.getApplication());
        // Clears any session, so each test, and the first friends call in particular, starts
        // without one.
        GameSdkApi.facebookLogout();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void login() {
        GameSdkApi.facebookLogin(activity, new FacebookLoginCallback() {
            @Override
            public void onSuccess(GomoUser user) {
                results.add("login " + user.getName() + " " + GameSdkApi.loginStatus(user.getOpenId()));
            }

            @Override
            public void onCancel() {
                results.add("cancel");
            }

            @Override
            public void onFailure(int code, String msg) {
                results.add("failure " + code);
            }
        });
        // The wait ends as soon as results holds anything, so the login entry sits at index 0 only
        // when the list was empty on entry.
        StandIn.await("login", () -> !results.isEmpty());
    }

    @Test
    public void loginExchangesTheFacebookUserForAGameUser() {
        int mark = StandIn.mark();
        login();
        assertEquals("login Stand-in Player true", results.get(0));
        // The authorize request must carry the Facebook openid, and an /oauth2/me request must
        // also appear after the mark.
        StandIn.awaitRequest(mark, "GET api.gameservice.example /authorize/facebook", "openid=10000000001");
        StandIn.awaitRequest(mark, "GET api.gameservice.example /oauth2/me");
        // the SDK's operation statistics record the login
        StandIn.awaitRequest(mark, "/stat/upload", "101%7C%7Cthird_login_state%7C%7C1");
        // Both permissions count as granted after login; after logout, even one alone is not.
        assertTrue(GameSdkApi.checkFacebookPermissions(Arrays.asList("public_profile", "user_friends")));

        GameSdkApi.facebookLogout();
        assertFalse(GameSdkApi.checkFacebookPermissions(Arrays.asList("public_profile")));
    }

    @Test
    public void permissionRequestAnswersItsCallback() {
        login();
        // onCancel and onFailure add nothing, so a cancelled or failed request shows up as a
        // 20-second time-out rather than as a wrong entry.
        GameSdkApi.facebookPublishPermissionsRequest(activity, Arrays.asList("publish_actions"),
                new FacebookPermissionRequestCallback() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        results.add("granted " + result.getAccessToken().getPermissions().contains("publish_actions"));
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
        StandIn.await("the permission answer", () -> results.size() == 2);
        // Index 1, because the login entry took index 0.
        assertEquals("granted true", results.get(1));
    }

    @Test
    public void friendsAreMappedToGameUsers() {
        results.clear();
        final List<GomoUser> friends = new ArrayList<>();
        GameSdkApi.facebookGetFriends(new FacebookGetFriendsCallback() {
            @Override
            public void onSuccess(List<GomoUser> users) {
            }

            @Override
            public void onFailure(String msg, int code) {
                results.add("failure " + code);
            }
        });
        // This is read without waiting, so the not-logged-in failure, code -1, must be reported
        // during the call itself.
        assertEquals("failure -1", results.get(0));

        login();
        GameSdkApi.facebookGetFriends(new FacebookGetFriendsCallback() {
            @Override
            public void onSuccess(List<GomoUser> users) {
                friends.addAll(users);
            }

            @Override
            public void onFailure(String msg, int code) {
                results.add("failure " + code);
            }
        });
        StandIn.await("friends", () -> !friends.isEmpty());
        // This needs at least two friends. The second must be mapped to a game user with that name
        // who counts as logged in.
        assertEquals("Friend Two", friends.get(1).getName());
        assertTrue(GameSdkApi.loginStatus(friends.get(1).getOpenId()));
    }

    @Test
    public void shareBitmapInviteAndPageReachTheStandIn() {
        // One callback serves both share calls, which is why "shared" is expected twice.
        FacebookShareCallback share = new FacebookShareCallback() {
            @Override
            public void onSuccess(Sharer.Result result) {
                results.add("shared");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailure(String msg) {
            }
        };
        GameSdkApi.facebookShare(activity, "Hexa", "Play", "https://example.com/game", "https://example.com/a.png", share);
        GameSdkApi.facebookShareBitmap(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), share);
        GameSdkApi.facebookInvite(activity, "https://example.com/app", "https://example.com/p.png", new FacebookInviteCallback() {
            @Override
            public void onSuccess(AppInviteDialog.Result result) {
                results.add("invited");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        StandIn.await("share and invite", () -> results.size() == 3);
        // The list order must match the call order: the link share, then the bitmap, then the
        // invite.
        assertEquals(Arrays.asList("shared", "shared", "invited"), results);

        GameSdkApi.facebookPage(activity, "hexapuzzle");
        // Robolectric records the intent instead of starting anything, and the page id must end up
        // as the path of the URI the intent carries.
        assertEquals("fb://page/hexapuzzle", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
