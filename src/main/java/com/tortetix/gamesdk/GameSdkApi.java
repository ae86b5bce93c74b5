package com.tortetix.gamesdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.sytadex.go.gostaticsdk.utiltool.UtilTool;
import com.tortetix.ad.utils.AdLog;
import com.tortetix.net.SdkLogger;
import com.tortetix.gamesdk.common.app.AppInfo;
import com.tortetix.gamesdk.common.device.DeviceInfo;
import com.tortetix.gamesdk.common.log.Logger;
import com.tortetix.gamesdk.common.bean.GomoUser;
import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.account.token.TokenProvider;
import com.tortetix.gamesdk.account.openid.IdGenerator;
import com.tortetix.gamesdk.util.ResourceHelper;
import com.tortetix.gamesdk.event.EventReporter;
import com.tortetix.gamesdk.executor.GameServerApi;
import com.tortetix.gamesdk.facebook.FacebookSdkManager;
import com.tortetix.gamesdk.facebook.callback.FacebookGetFriendsCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookInviteCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookLoginCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookPermissionRequestCallback;
import com.tortetix.gamesdk.facebook.callback.FacebookShareCallback;
import com.tortetix.gamesdk.pay.PayService;
import com.tortetix.gamesdk.pay.delivery.DeliveryManager;
import com.tortetix.gamesdk.pay.delivery.PatcherManager;
import com.tortetix.gamesdk.pay.callback.DeliveryListener;
import com.tortetix.gamesdk.pay.callback.IPayListener;
import com.tortetix.gamesdk.pay.callback.PatcherListener;
import com.tortetix.gamesdk.pay.core.PayResult;
import com.tortetix.gamesdk.pay.core.SkuDetail;
import com.tortetix.gamesdk.statistics.Protocol19;
import com.tortetix.gamesdk.statistics.StatisticsHelper;
import com.evrotia.commerce.buychannel.BuyChannelApi;
import com.evrotia.commerce.buychannel.BuySdkInitParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * This class provide service for game Develop
 */
public class GameSdkApi {

	/**
	 * Header name/value constants used by the server requests.
	 */
	public static final String DEFAULT_HEADER = "game-sdk-client/1.0";
	public static final String USER_AGENT = "User-Agent";
	public static final String USER_SIGN = "X-Auth-Token";

	public static String sBase64PublicKey;

	public static String sClientId;
	public static String sAppSecret;

	public static Context sContext;
	private static boolean isTest = false;

	/**
	 * 初始化,需要在application的onCreat方法中
	 *
	 * @param application
	 */
	public static void init(Application application) {
		// Must be set first: the statistics, buy channel, Protocol19 and lifecycle code all read
		// GameSdkApi.sContext.
		sContext = application;
		// Logging is switched on only when a "gamesdk" directory exists at the root of external
		// storage.
		File file = new File(Environment.getExternalStorageDirectory() + "/gamesdk");
		if (file.exists()) {
			enableLog(true);
		}
		// 初始化统计
		StatisticsHelper.init();
		// 初始化买量渠道SDK
		initBuyChannel(application);
		// 初始化GoStaticsSdk
		try {
			// Presence check only. If the class cannot be loaded, a hint is logged and init
			// carries on.
			Class.forName("com.sytadex.go.gostaticsdk.StatisticsManager");
		} catch (ClassNotFoundException e) {
			Logger.log("Need to add staticssdk_vxxx_svnxxx.jar in mode");
		}
		// 初始化FB
		try {
			// Facebook is initialised only when this class can be loaded. Otherwise the Facebook
			// features are not set up.
			Class.forName("com.facebook.FacebookSdk");
			FacebookSdkManager.init(application);
		} catch (ClassNotFoundException e) {
			DebugLog.log("did not compile facebook sdk");
		}

		// Order matters: index 0 is the client id, 1 is the app secret and 2 is the base64 RSA
		// public key. PayService below receives index 2.
		String[] credentials = AppInfo.getCredentials(application);
		sClientId = credentials[0];
		sAppSecret = credentials[1];
		sBase64PublicKey = credentials[2];

		// Empty credentials are only logged; init does not stop.
		if (TextUtils.isEmpty(sClientId)) {
			Logger.log("application gomo_game_app_clientid can not be empty ");
		}
		if (TextUtils.isEmpty(sAppSecret)) {
			Logger.log("application gomo_game_app_secret can not be empty ");
		}
		if (TextUtils.isEmpty(sBase64PublicKey)) {
			Logger.log("application gomo_game_rsa_publicKey can not be empty ");
		}
		PayService.init(application, sBase64PublicKey);
		String process = getCurrentProcessName(application);
		// Events are flushed only in the main process, whose name equals the package name. A null
		// name (no match found) skips the flush.
		if (process != null && process.equals(application.getPackageName())) {
			// 进行事件上报
			EventReporter.flush();
		}

		// Registered once per init call; calling init again adds a second listener and doubles the
		// reporting.
		application.registerActivityLifecycleCallbacks(new GameActivityLifecycleCallbacks());

		// init statistics
		Protocol19.getInstance(GameSdkApi.sContext).setupScheduleStatistics();
		DebugLog.log("game sdk init success");
	}

	private static void initBuyChannel(Application application) {
		final ResourceHelper resources = ResourceHelper.getInstance(application);
		// All channel values come from app resources; the Protocol19 handler runs when the buy
		// channel SDK asks for basic info to be uploaded.
		final BuySdkInitParams params = new BuySdkInitParams.Builder(resources.getString("gomo_game_channel"),
				resources.getInt("gomo_45function_id"),
				resources.getString("cfg_commerce_cid"), new BuySdkInitParams.IProtocal19Handler() {
					@Override
					public void uploadProtocal19() {
						Protocol19.getInstance(GameSdkApi.sContext).uploadBasicInfoStaticData();
					}
				}, false, resources.getString("cfg_commerce_ad_request_product_key"),
				resources.getString("cfg_commerce_ad_request_access_key")).upLoad45Imediately(true).build();
		BuyChannelApi.init(application, params);
	}

	/**
	 * Logs will be printed in logcat if the log is enabled.
	 *
	 * @param enable
	 */
	public static void enableLog(boolean enable) {
		// Turns logging on or off in every bundled library together, so enabling it here affects
		// AppsFlyer and the ad log too.
		DebugLog.setEnabled(enable);
		SdkLogger.setLogEnabled(enable);
		AppsFlyerLib.getInstance().setDebugLog(enable);
		UtilTool.enableLog(enable);
		AdLog.setShowLog(enable);
	}

	/**
	 * 切换测试环境
	 */
	public static void enableTest(boolean enable) {
		// Has no effect before init, because sContext is still null; the toast is shown only when
		// the test environment is switched on.
		if (sContext != null) {
			if (enable) {
				Toast.makeText(sContext, "测试环境", Toast.LENGTH_LONG).show();
			}
			isTest = enable;
		}
	}

	public static Context getContext() {
		return sContext;
	}

	public static boolean isTest() {
		return isTest;
	}

	/**
	 * 返回这个游戏中的用户登录状态
	 *
	 * @return 用户没有登录返回false
	 */
	public static boolean loginStatus(String openId) {
		// Login state is only the validity of the openId string; the server is not asked.
		return IdGenerator.isValidOpenId(openId);
	}

	/**
	 * 游客登录获取"openid".
	 *
	 * @return 游客"openid".
	 * @deprecated Use {@link #guestLogin()}
	 */
	@Deprecated
	public static String guestlogin() {
		// With an access token, the guest id is derived from it with type 1. Without one, a
		// standalone guest id is generated.
		String token = TokenProvider.getAccessToken();
		String guestId = "";
		if (!TextUtils.isEmpty(token)) {
			guestId = IdGenerator.generateOpenId(token, 1);
		} else {
			guestId = IdGenerator.generateGuestId();
		}
		return guestId;
	}

	/**
	 * 游客登录，回调中返回 "openid".
	 */
	public static GomoUser guestLogin() {
		// Same id rules as guestlogin(), but the token (possibly empty) is also stored on the
		// returned user.
		String token = TokenProvider.getAccessToken();
		String guestId = "";
		GomoUser user;
		if (!TextUtils.isEmpty(token)) {
			guestId = IdGenerator.generateOpenId(token, 1);
		} else {
			guestId = IdGenerator.generateGuestId();
		}
		user = new GomoUser(guestId);
		user.setAccessToken(token);
		return user;
	}

	/**
	 * 登录 FaceBook
	 *
	 * @param activity
	 * @param loginCallback
	 */
	public static void facebookLogin(Activity activity, FacebookLoginCallback loginCallback) {
		FacebookSdkManager.login(activity, loginCallback);
	}

	/**
	 * facebook退出登录
	 */
	public static void facebookLogout() {
		FacebookSdkManager.logout();
	}

	/**
	 * 处理facebook登录结果
	 */
	public static void facebookResultHandler(int requestCode, int resultCode, Intent data) {
		FacebookSdkManager.loginResultHandler(requestCode, resultCode, data);
	}

	/**
	 * 判断facebook的授权列表是否授权
	 *
	 * @param permissions
	 * @return
	 */
	public static boolean checkFacebookPermissions(List<String> permissions) {
		return FacebookSdkManager.checkPermissions(permissions);
	}

	/**
	 * 请求publish授权
	 *
	 * @param activity
	 * @param permissions
	 * @param permissionRequestCallback
	 */
	public static void facebookPublishPermissionsRequest(Activity activity, List<String> permissions,
	                                                     FacebookPermissionRequestCallback permissionRequestCallback) {
		FacebookSdkManager.facebookRequestPublishPermissions(activity, permissions, permissionRequestCallback);
	}

	/**
	 * 请求readed授权
	 *
	 * @param activity
	 * @param permissions
	 * @param permissionRequestCallback
	 */
	public static void facebookReadPermissionsRequest(Activity activity, List<String> permissions,
	                                                  FacebookPermissionRequestCallback permissionRequestCallback) {
		FacebookSdkManager.facebookRequestReadPermissions(activity, permissions, permissionRequestCallback);
	}

	/**
	 * 使用FB分享内容。
	 *
	 * @param activity      activity 。
	 * @param title         分享标题。
	 * @param subject       分享描述。
	 * @param targetLink    分享的 url 。
	 * @param photoLink     显示的图片 url 。
	 * @param shareCallback 回调。
	 */
	public static void facebookShare(Activity activity, String title, String subject, String targetLink,
	                                 String photoLink, final FacebookShareCallback shareCallback) {
		FacebookSdkManager.share(activity, title, subject, targetLink, photoLink, shareCallback);
	}

	/**
	 * 使用FB分享Bitmap。
	 *
	 * @param activity      activity 。
	 * @param bitmap        分享的 bitmap 。
	 * @param shareCallback 回调。
	 */
	public static void facebookShareBitmap(Activity activity, Bitmap bitmap,
	                                       final FacebookShareCallback shareCallback) {
		FacebookSdkManager.shareBitmap(activity, bitmap, shareCallback);
	}

	/**
	 * 使用Facbook提供的 App into App 邀请功能
	 *
	 * @param inviteCallback
	 */
	public static void facebookInvite(Activity activity, String appLinkUrl, String previewImageUrl,
	                                  FacebookInviteCallback inviteCallback) {
		FacebookSdkManager.invite(activity, appLinkUrl, previewImageUrl, inviteCallback);
	}

	/**
	 * 打开指定的Facebook主页.
	 *
	 * @param activity activity.
	 * @param pageId   Facebook page id.
	 */
	public static void facebookPage(Activity activity, String pageId) {
		FacebookSdkManager.startFBPage(activity, pageId);
	}

	/**
	 * 发起购物请求
	 *
	 * @param openId           用户id
	 * @param skuId            道具id
	 * @param payType          支付类型
	 * @param payLoad          购买时应用程序提供的随机字符串
	 * @param paymentCompleteLinster 支付回调
	 */
	public static void pay(Activity activity, String openId, String skuId, int payType, String payLoad,
	                       IPayListener paymentCompleteLinster) {
		// The openId is passed to the constructor and then set again only after it has been
		// validated.
		OrderInfo orderInfo = new OrderInfo(openId, skuId, payLoad, "", false);
		if (IdGenerator.isValidOpenId(openId)) {
			orderInfo.setOpenId(openId);
			PayService.pay(activity, payType, orderInfo, paymentCompleteLinster);
		} else {
			if (paymentCompleteLinster != null) {
				// An invalid openId fails at once with code -1 and never reaches PayService. A
				// null listener makes the failure silent.
				paymentCompleteLinster.onPayFailure(orderInfo, new PayResult(-1, "openid error"));
			}
		}
	}

	/**
	 * Returns whether PayManager handled the activity result, so the caller can skip its own
	 * handling.
	 */
	public static boolean payResultHandler(int requestCode, int resultCode, Intent data) {
		return PayService.payResultHandler(requestCode, resultCode, data);
	}

	/**
	 * 发放道具
	 *
	 * @param orderNo          订单号码
	 * @param token         购买token可以是访问令牌或`receipt`
	 * @param deliveryCallback 发放结果回调
	 */
	public static void delivery(String orderNo, String token, final DeliveryListener deliveryCallback) {
		DeliveryManager.deliver(orderNo, token, deliveryCallback);
	}
	/**
	 * 发放道具的防丢后台
	 *
	 * @param orderNo          订单号码
	 * @param token         购买token可以是访问令牌或`receipt`
	 * @param patcherCallback 发放结果回调
	 */
	public static void patcher(String orderNo, String token, final PatcherListener patcherCallback) {
		PatcherManager.patch(orderNo, token, patcherCallback);
	}

	/**
	 * 发放道具的防丢后台封装的UI
	 *
	 * @param act      
	 * @param orderNo          订单号码
	 * @param patcherCallback 发放结果回调
	 */
	public static void patcherWithUI(Activity act,String orderNo,final PatcherListener patcherCallback) {
		PatcherManager.patchWithUI(act, orderNo, patcherCallback);
	}


	/**
	 * 提交反馈
	 *
	 * @param category 反馈的问题类型
	 * @param details 问题内容
	 * @param contact 联系方式
	 * @param callback 回调
	 */
	public static void feedback(List<String> category, String details, String contact, FeedbackListener callback) {
		GameServerApi.submitFeedback(category, details, contact, callback);
	}

	/**
	 * 获取FaceBook好友.
	 *
	 * @param callback
	 */
	public static void facebookGetFriends(final FacebookGetFriendsCallback callback) {
		FacebookSdkManager.getFriends(callback);
	}


	/**
	 * Report custom event to server.
	 *
	 * @param id   event id.
	 * @param info custom event information.
	 */
	public static void eventReport(String id, Map<String, String> info) {
		EventReporter.report(id, info);
	}

	/**
	 * Upload event data.
	 */
	public static void uploadEventData() {
		EventReporter.flush();
	}

	private static String getCurrentProcessName(Context context) {
		// Looks for this process's pid in the running process list. Returns null if it is not
		// found.
		int pid = android.os.Process.myPid();
		String processName = null;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
			if (process.pid == pid) {
				processName = process.processName;
				break;
			}
		}
		return processName;
	}

	/**
	 * 获取FAQ界面地址
	 *
	 * @return
	 */
	public static String getFAQAddress(){
		return GameServerApi.getFaqUrl();
	}

	/**
	 * 上传备份数据
	 * @param channel 游戏渠道
	 * @param gameId 备份来源的游戏包名
	 * @param versionCode 备份来源的游戏版本号
	 * @param data 备份数据
	 * @param callback 回调接口
	 */
	public static void backupData(String channel,String gameId, int versionCode, JSONObject data, BackupDataCallback callback){
		GameServerApi.uploadBackup(channel,gameId,versionCode, data, callback);
	}

	/**
	 * 获取备份数据
	 * @param  channel 游戏渠道
	 * @param callback 回调接口
	 */
	public static void getBackupData(String channel, BackupDataCallback callback) {
		GameServerApi.downloadBackup(channel, callback);
	}

	public static void ratingGuide(Activity activity, String appId){
		GameServerApi.showRatingGuide(activity, appId);
	}

	/**
	 * 获取自定义Json
	 */
	public static void getConfigs(String id,StringCallback callback){
		GameServerApi.fetchConfig(id, callback);
	}

	/**
	 * 获取设备信息
	 */
	public static String getDeviceInfo(boolean base64) {
		// true returns the encoded string form; false returns the plain JSON text.
		if (base64) {
			return DeviceInfo.getDeviceInfoString(sContext);
		} else {
			return DeviceInfo.getDeviceInfoJson(sContext).toString();
		}
	}

	/**
	 * 获取商品详情
	 * @param skuId
	 * @return
	 */
	public static SkuDetail getSkuDetail(String skuId) {
		return PayService.getSkuDetail(skuId);
	}

	/**
	 * 获取多商品包含的详情
	 * @param skuIds
	 * @return
	 */
	public static List<SkuDetail> getSkuDetails(ArrayList<String> skuIds) {
		return PayService.querySkuDetails(skuIds);
	}

	/**
	 * 获取未完成的订单
	 * @return
	 */
	public static List<OrderInfo> getIncompleteOrders() {
		return PayService.getIncompleteOrders();
	}

	/**
	 * 完成订单，同意支付
	 * @param orderInfo
	 */
	public static void completeOrder(Activity activity, OrderInfo orderInfo, IPayListener callback) {
		// Completes an order taken from getIncompleteOrders() by resuming its purchase.
		PayService.resumeIncompletePurchase(activity, orderInfo, callback);
	}

}
