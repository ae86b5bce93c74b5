/*
 * Chooses and builds the ad object for one configured ad slot item. createAd first runs the
 * request's filters and optional interceptor. getFactory then picks a per-source factory from the
 * item's data source code, and that factory's isSdkAvailable decides whether its createAd runs.
 * Most factories check availability by loading, through reflection, the SDK class that matches the
 * item's online ad type, so an SDK left out of the build yields null instead of a crash. In every
 * factory the types that isSdkAvailable accepts each have a branch in createAd, so the two
 * switches must be changed together.
 */
package com.tortetix.ad.ads;

import android.content.Context;

import com.tortetix.ad.ads.unknown.IUnknownAdLoader;
import com.tortetix.ad.ads.unknown.UnknownBannerAd;
import com.tortetix.ad.ads.unknown.UnknownInterstitialAd;
import com.tortetix.ad.ads.unknown.UnknownNativeAd;
import com.tortetix.ad.ads.unknown.UnknownStyleAd;
import com.tortetix.ad.ads.unknown.UnknownVideoAd;
import com.tortetix.ad.data.http.control.bean.BaseModuleDataItemBean;
import com.tortetix.ad.fbreplace.FbReplaceManager;
import com.tortetix.ad.fbreplace.ReplacePackageContext;
import com.tortetix.ad.loader.SeqLock;
import com.tortetix.ad.params.AdContext;
import com.tortetix.ad.params.AdRequestParams;
import com.tortetix.ad.utils.AdLog;
import com.tortetix.ad.utils.AdVersionUtil;
import com.jb.ga0.commerce.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static entry points and nested factories with no fields, so nothing carries over from
 * one request to the next.
 */
public class AdFactory {
    /**
     * Pairs an availability check with a constructor for one ad source; createAd is only reached
     * after isSdkAvailable returned true for the same wrapper.
     */
    private interface AdSourceFactory {
        boolean isSdkAvailable(Context context, AdDataWrapper wrapper);

        /**
         * May return null for a type it has no branch for, though the accepted types of each
         * isSdkAvailable below all have one.
         */
        BaseAd createAd(AdDataWrapper wrapper);
    }

    /**
     * Returns null in three cases: the item is filtered or intercepted, the chosen factory reports
     * its SDK or loader unavailable, or the factory has no branch for the item's type. One wrapper
     * instance goes to both isSdkAvailable and createAd, so a context swap made inside createAd is
     * what the new ad receives.
     */
    public static BaseAd createAd(Context context, AdRequestParams requestParams, BaseModuleDataItemBean itemBean,
                                  SeqLock sequenceLock) {
        // Filtering runs before any factory or wrapper is built, so a rejected item costs no
        // allocation or reflection.
        if (!canLoad(requestParams, itemBean)) {
            return null;
        }

        BaseAd baseAd = null;
        // Never null: an unmapped code gets UnknownAdFactory, whose availability depends on the
        // request carrying an unknown-ad loader.
        AdSourceFactory adSourceFactory = getFactory(itemBean);
        // The wrapper bundles the item, the request params and the sequence lock; every factory
        // reads the ad type and log id from it.
        AdDataWrapper adDataWrapper = new AdDataWrapper(itemBean, requestParams, sequenceLock);
        if (adSourceFactory.isSdkAvailable(context, adDataWrapper)) {
            baseAd = adSourceFactory.createAd(adDataWrapper);
        }
        // Stays null when the availability check fails, so callers must handle a null ad.
        return baseAd;
    }

    /**
     * Both the static filters and the interceptor must agree. The && short-circuits, so
     * continueLoadingAd is consulted only for items that already passed the filters, and a null
     * interceptor counts as approval.
     */
    private static boolean canLoad(AdRequestParams requestParams, BaseModuleDataItemBean itemBean) {
        return passesFilters(requestParams, itemBean) &&
                (requestParams.mAdSourceInterceptor == null || requestParams.mAdSourceInterceptor.continueLoadingAd
                        (itemBean));
    }

    /**
     * The filter array acts as a block list and the supported-type array as an allow list; a null
     * array turns its check off. Example: a null filter array and a support array holding the item
     * give !false && !false, which is true; a support array that lacks the item makes the second
     * term false and rejects it.
     */
    private static boolean passesFilters(AdRequestParams requestParams, BaseModuleDataItemBean itemBean) {
        return !(requestParams.mFilterAdSourceArray != null && requestParams.mFilterAdSourceArray.isContain(itemBean)) &&
                !(requestParams.mSupportAdObjectTypeArray != null && !requestParams
                        .mSupportAdObjectTypeArray.isContain(itemBean));
    }

    /**
     * Maps the item's data source code to a new factory instance on every call, so factories hold
     * no state between requests. Several codes share one factory, for example 0, 5 and 14 all use
     * AppInfoAdFactory. Any code without a case falls to UnknownAdFactory, so the result is never
     * null.
     */
    static AdSourceFactory getFactory(BaseModuleDataItemBean itemBean) {
        AdSourceFactory adSourceFactory;
        int adSource = itemBean.getAdvDataSource();
        // Logged before the switch, so a code that falls to the default factory can still be
        // traced.
        AdLog.d("AdFactory.getFactory.adSource:", String.valueOf(adSource));
        switch (adSource) {
            case 35:
                adSourceFactory = new HouseAdFactory();
                break;
            case 36:
                adSourceFactory = new S2SAdFactory();
                break;
            case 2:
            case 11:
                adSourceFactory = new FacebookAdFactory();
                break;
            case 0:
            case 5:
            case 14:
                adSourceFactory = new AppInfoAdFactory();
                break;

            case 8:
                adSourceFactory = new AdMobAdFactory();
                break;

            case 41:
                adSourceFactory = new UnityAdFactory();
                break;

            case 34:
                adSourceFactory = new VungleAdFactory();
                break;

            case 39:
                adSourceFactory = new MoPubAdFactory();
                break;

            case 16:
                adSourceFactory = new LoopMeAdFactory();
                break;

            case 37:
                adSourceFactory = new IronScrAdFactory();
                break;

            case 44:
                adSourceFactory = new TaboolaAdFactory();
                break;

            case 45:
                adSourceFactory = new InneractiveAdFactory();
                break;

            case 46:
                adSourceFactory = new AolAdFactory();
                break;
            case 47:
                adSourceFactory = new StartAppAdFactory();
                break;

            case 48:
                adSourceFactory = new YeahMobiAdFactory();
                break;
            case 49:
                adSourceFactory = new ChartboostAdFactory();
                break;
            case 50:
                adSourceFactory = new ApplovinAdFactory();
                break;
            default:
                adSourceFactory = new UnknownAdFactory();
                break;
        }
        return adSourceFactory;
    }

    /**
     * No SDK class is probed, so availability is unconditional and every item gets an S2SNativeAd
     * whatever its online ad type.
     */
    static class S2SAdFactory implements AdSourceFactory {

        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            return true;
        }

        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            return new com.tortetix.ad.ads.third.house.S2SNativeAd(wrapper);
        }
    }

    /**
     * Same unconditional pattern as S2SAdFactory, building HouseNativeAd for any ad type.
     */
    static class HouseAdFactory implements AdSourceFactory {
        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            return true;
        }

        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            return new com.tortetix.ad.ads.third.house.HouseNativeAd(wrapper);
        }
    }

    /**
     * Serves source codes 0, 5 and 14 with AppInfoNativeAd, again with no SDK probe and no type
     * check.
     */
    static class AppInfoAdFactory implements AdSourceFactory {
        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            return true;
        }

        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            return new com.tortetix.ad.ads.third.house.AppInfoNativeAd(wrapper);
        }
    }

    /**
     * Handles every unmapped source code by handing work to the IUnknownAdLoader placed on the
     * request params, so such items load only when that loader is set.
     */
    static class UnknownAdFactory implements AdSourceFactory {
        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            // Each link may be absent: no reference, a reference yielding null, or no loader all
            // give false.
            AdRequestParams adRequestParams = wrapper.requestParamsRef != null ? wrapper.requestParamsRef.get() : null;
            IUnknownAdLoader unknownAdLoader = adRequestParams != null ? adRequestParams.mIUnknownAdLoader : null;
            return unknownAdLoader != null;
        }

        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            // The lookup and its null checks are repeated rather than carried over from
            // isSdkAvailable, so a missing loader here returns null instead of throwing.
            AdRequestParams adRequestParams = wrapper.requestParamsRef != null ? wrapper.requestParamsRef.get() : null;
            IUnknownAdLoader unknownAdLoader = adRequestParams != null ? adRequestParams.mIUnknownAdLoader : null;

            BaseAd ad = null;
            if (unknownAdLoader != null) {
                // Unlike the vendor factories, the default branch still builds an ad: any type
                // outside 1 to 4 becomes UnknownStyleAd, so with a loader present the result is
                // never null.
                switch (wrapper.moduleBean.getOnlineAdvType()) {
                    case 1:
                        ad = new UnknownBannerAd(unknownAdLoader, wrapper);
                        break;
                    case 2:
                        ad = new UnknownInterstitialAd(unknownAdLoader, wrapper);
                        break;
                    case 3:
                        ad = new UnknownNativeAd(unknownAdLoader, wrapper);
                        break;
                    case 4:
                        ad = new UnknownVideoAd(unknownAdLoader, wrapper);
                        break;
                    default:
                        ad = new UnknownStyleAd(unknownAdLoader, wrapper);
                }
            }

            return ad;
        }
    }

    /**
     * Serves source codes 2 and 11. Availability needs three things in order: a platform level
     * check, one of two app packages installed, and the SDK class for the item's ad type.
     */
    static class FacebookAdFactory implements AdSourceFactory {
        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            boolean isSdkAvailable = false;

            // Used only to tag the log lines with the slot being loaded.
            final int virtualModuleId = wrapper.virtualModuleId;
            // Checked first, so older devices return false before the app lookup or any
            // reflection.
            if (!AdVersionUtil.IS_GINGERBREAD_OR_HIGHER) {
                AdLog.w(virtualModuleId,
                        "loadFaceBookAd", "android version under 2.3");
                return false;
            } else {
                // Either package is enough; with neither installed the source is treated as
                // unavailable even if its SDK classes are bundled.
                boolean isAppExist = AppUtils.isAppExist(context, "com.facebook.katana")
                        || AppUtils.isAppExist(context, "com.facebook.lite");
                if (!isAppExist) {
                    AdLog.w(virtualModuleId, "loadFaceBookAd", "facebook or facebookLite not " +
                            "installed");
                    return false;
                }
            }

            String adClzName = "";
            // Each accepted type maps to one SDK class; types outside 1 to 5 return false before
            // reflection, matching the five branches in createAd.
            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 1:
                    adClzName = "com.facebook.ads.AdView";
                    break;
                case 2:
                    adClzName = "com.facebook.ads.InterstitialAd";
                    break;
                case 3:
                    adClzName = "com.facebook.ads.NativeAd";
                    break;
                case 4:
                    adClzName = "com.facebook.ads.RewardedVideoAd";
                    break;
                case 5:
                    adClzName = "com.facebook.ads.InstreamVideoAdView";
                    break;
                default:
                    return false;
            }

            // Class.forName also initializes the class, and catching Throwable means a missing
            // class, a linkage error or a failing static initializer all count as unavailable
            // instead of breaking the load.
            try {
                Class sdkClz = Class.forName(adClzName);
                AdLog.i(virtualModuleId,
                        "loadFaceBookAd", adClzName, ", ", sdkClz.getName());
                isSdkAvailable = true;
            } catch (Throwable e) {
                AdLog.w(virtualModuleId,
                        "loadFaceBookAd", adClzName, " not exist!");
            }
            return isSdkAvailable;
        }

        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            BaseAd ad = null;
            // When replaceContextIfNeeded returns false, the wrapper's context is replaced by a
            // ReplacePackageContext around the current one, keeping the same activity. Doing this
            // before the switch means the ad constructed below gets the replaced context through
            // the wrapper.
            if (!FbReplaceManager.replaceContextIfNeeded(wrapper)) {
                wrapper.setAdContext(AdContext.createAdContext(
                        new ReplacePackageContext(wrapper.getAdContext(), null), wrapper.getAdContext
                                ().getActivity()));
            }
            // No default branch: an unsupported type would leave ad null, but isSdkAvailable has
            // already rejected those types.
            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 1:
                    ad = new com.tortetix.ad.ads.third.facebook.FacebookBannerAd(wrapper);
                    break;
                case 2:
                    ad = new com.tortetix.ad.ads.third.facebook.FacebookInterstitialAd(wrapper);
                    break;
                case 3:
                    ad = new com.tortetix.ad.ads.third.facebook.FacebookNativeAd(wrapper);
                    break;
                case 4:
                    ad = new com.tortetix.ad.ads.third.facebook.FacebookRewardVideoAd(wrapper);
                    break;
                case 5:
                    ad = new com.tortetix.ad.ads.third.facebook.FacebookInstreamVideoAd(wrapper);
                    break;
            }
            return ad;
        }
    }

    /**
     * Serves source code 39 for types 1 to 3, one SDK class per type; any other type is rejected
     * before reflection.
     */
    static class MoPubAdFactory implements AdSourceFactory {
        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            boolean isSdkAvailable = false;

            int virtualModuleId = wrapper.virtualModuleId;

            String adClzName = "";
            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 1:
                    adClzName = "com.mopub.mobileads.MoPubView";
                    break;
                case 2:
                    adClzName = "com.mopub.mobileads.MoPubInterstitial";
                    break;
                case 3:
                    adClzName = "com.mopub.nativeads.MoPubNative";
                    break;
                default:
                    return false;
            }

            try {
                // The class is only loaded and logged, not used; success of the load alone sets
                // the flag.
                Class sdkClz = Class.forName(adClzName);
                AdLog.i(virtualModuleId,
                        "loadMoPubAd", adClzName, ", ", sdkClz.getName());
                isSdkAvailable = true;
            } catch (Throwable e) {
                AdLog.w(virtualModuleId,
                        "loadMoPubAd", adClzName, " not exist!");
            }
            return isSdkAvailable;
        }

        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            BaseAd ad = null;

            // The return value is ignored here, so unlike FacebookAdFactory no fallback context is
            // installed when the call returns false.
            FbReplaceManager.replaceContextIfNeeded(wrapper);
            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 1:
                    ad = new com.tortetix.ad.ads.third.mopub.MoPubBannerAd(wrapper);
                    break;
                case 2:
                    ad = new com.tortetix.ad.ads.third.mopub.MoPubInterstitialAd(wrapper);
                    break;
                case 3:
                    ad = new com.tortetix.ad.ads.third.mopub.MoPubNativeAd(wrapper);
                    break;
            }

            return ad;
        }
    }

    /**
     * Serves source code 16. Keeps class names in a list so a type could need several classes,
     * though each accepted type here needs only one.
     */
    static class LoopMeAdFactory implements AdSourceFactory {

        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            boolean isSdkAvailable = false;

            int virtualModuleId = wrapper.virtualModuleId;

            List<String> adClzNames = new ArrayList<String>();

            // Types 1 and 5 share the banner class and both become LoopMeBannerAd in createAd;
            // type 2 maps to the interstitial class.
            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 1:
                case 5:
                    adClzNames.add("com.loopme.LoopMeBanner");
                    break;
                case 2:
                    adClzNames.add("com.loopme.LoopMeInterstitial");
                    break;
                default:
                    return isSdkAvailable;
            }

            // The loop stops at the first class that fails to load, and the flag is set only after
            // every listed class loaded. The warning names the SDK, not the class that failed.
            try {

                for (String adClzName : adClzNames) {
                    Class sdkClz = Class.forName(adClzName);
                    AdLog.i(virtualModuleId,
                            "LoopMeAd", adClzName, ", ", sdkClz.getName());
                }
                isSdkAvailable = true;
            } catch (Throwable e) {
                AdLog.w(virtualModuleId,
                        "LoopMeAd", "LoopMe Sdk", " not exist!");
            }
            return isSdkAvailable;
        }

        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            // Builds the ad without the context replacement step that the Facebook, MoPub and
            // AdMob factories run first.
            BaseAd ad = null;

            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 1:
                case 5:
                    ad = new com.tortetix.ad.ads.third.loopme.LoopMeBannerAd(wrapper);
                    break;
                case 2:
                    ad = new com.tortetix.ad.ads.third.loopme.LoopMeInterstitialAd(wrapper);
                    break;
            }

            return ad;
        }
    }

    /**
     * Serves source code 8 for types 1 to 5; unlike the single-class factories, type 3 needs two
     * classes.
     */
    static class AdMobAdFactory implements AdSourceFactory {

        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            boolean isSdkAvailable = false;

            int virtualModuleId = wrapper.virtualModuleId;

            List<String> adClzNames = new ArrayList<String>();

            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 1:
                case 5:
                    adClzNames.add("com.google.android.gms.ads.AdView");
                    break;
                case 2:
                    adClzNames.add("com.google.android.gms.ads.InterstitialAd");
                    break;
                // Both native classes must load. Example: if NativeContentAd loads but
                // NativeAppInstallAd does not, the first is logged, the second throws, and the
                // method returns false.
                case 3:
                    adClzNames.add("com.google.android.gms.ads.formats.NativeContentAd");
                    adClzNames.add("com.google.android.gms.ads.formats.NativeAppInstallAd");
                    break;
                case 4:
                    adClzNames.add("com.google.android.gms.ads.reward.RewardedVideoAd");
                    break;
                default:
                    return isSdkAvailable;
            }

            try {

                for (String adClzName : adClzNames) {
                    Class sdkClz = Class.forName(adClzName);
                    AdLog.i(virtualModuleId,
                            "loadAdMobAd", adClzName, ", ", sdkClz.getName());
                }
                isSdkAvailable = true;
            } catch (Throwable e) {
                AdLog.w(virtualModuleId,
                        "loadAdMobAd", "AdMobAd Sdk", " not exist!");
            }
            return isSdkAvailable;
        }

        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            BaseAd ad = null;

            // Return value ignored, as in MoPubAdFactory, so no fallback context is installed.
            FbReplaceManager.replaceContextIfNeeded(wrapper);
            switch (wrapper.moduleBean.getOnlineAdvType()) {
                // Types 1 and 5 both yield AdMobBannerAd, matching the shared class probe above.
                case 1:
                case 5:
                    ad = new com.tortetix.ad.ads.third.admob.AdMobBannerAd(wrapper);
                    break;
                case 2:
                    ad = new com.tortetix.ad.ads.third.admob.AdMobInterstitialAd(wrapper);
                    break;
                case 3:
                    ad = new com.tortetix.ad.ads.third.admob.AdMobNativeAd(wrapper);
                    break;
                case 4:
                    ad = new com.tortetix.ad.ads.third.admob.AdMobVideoAd(wrapper);
                    break;
            }

            return ad;
        }
    }

    /**
     * Serves source code 41 and supports only type 4; every other type is rejected before
     * reflection.
     */
    static class UnityAdFactory implements AdSourceFactory {
        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            boolean isSdkAvailable = false;

            int virtualModuleId = wrapper.virtualModuleId;

            String adClzName = "";
            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 4:
                    adClzName = "com.unity3d.ads.UnityAds";
                    break;
                default:
                    return false;
            }

            try {
                Class sdkClz = Class.forName(adClzName);
                AdLog.i(virtualModuleId,
                        "loadUnityVideoAd", adClzName, ", ", sdkClz.getName());
                isSdkAvailable = true;
            } catch (Throwable e) {
                AdLog.w(virtualModuleId,
                        "loadUnityVideoAd", adClzName, " not exist!");
            }
            return isSdkAvailable;
        }

        /**
         * Only type 4 has a branch, mirroring the single accepted type in isSdkAvailable.
         */
        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            BaseAd ad = null;

            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 4:
                    ad = new com.tortetix.ad.ads.third.unity.UnityVideoAd(wrapper);
                    break;
            }

            return ad;
        }
    }

    /**
     * Serves source code 34 with the same single-type pattern: only type 4 is probed and built.
     */
    static class VungleAdFactory implements AdSourceFactory {
        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            boolean isSdkAvailable = false;

            int virtualModuleId = wrapper.virtualModuleId;

            String adClzName = "";
            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 4:
                    adClzName = "com.vungle.publisher.VunglePub";
                    break;
                default:
                    return false;
            }

            try {
                Class sdkClz = Class.forName(adClzName);
                AdLog.i(virtualModuleId,
                        "loadVungleVideoAd", adClzName, ", ", sdkClz.getName());
                isSdkAvailable = true;
            } catch (Throwable e) {
                AdLog.w(virtualModuleId,
                        "loadVungleVideoAd", adClzName, " not exist!");
            }
            return isSdkAvailable;
        }

        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            BaseAd ad = null;

            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 4:
                    ad = new com.tortetix.ad.ads.third.vungle.VungleVideoAd(wrapper);
                    break;
            }

            return ad;
        }
    }

    /**
     * Serves source code 50, again accepting only type 4 and building ApplovinVideoAd for it.
     */
    static class ApplovinAdFactory implements AdSourceFactory {
        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            boolean isSdkAvailable = false;

            int virtualModuleId = wrapper.virtualModuleId;

            String adClzName = "";
            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 4:
                    adClzName = "com.applovin.adview.AppLovinIncentivizedInterstitial";
                    break;
                default:
                    return false;
            }

            try {
                Class sdkClz = Class.forName(adClzName);
                AdLog.i(virtualModuleId,
                        "loadApplovinVideo", adClzName, ", ", sdkClz.getName());
                isSdkAvailable = true;
            } catch (Throwable e) {
                AdLog.w(virtualModuleId,
                        "loadApplovinVideo", adClzName, " not exist!");
            }
            return isSdkAvailable;
        }

        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            BaseAd ad = null;

            int virtualModuleId = wrapper.virtualModuleId;
            int onlineAdvType = wrapper.moduleBean.getOnlineAdvType();
            // The type is logged on entry and again inside the branch, so a missing second line
            // shows the type had no branch and the result stayed null.
            AdLog.i(virtualModuleId, "createAd", onlineAdvType + "");
            switch (onlineAdvType) {
                case 4:
                    AdLog.i(virtualModuleId, "createAd", onlineAdvType + "new ApplovinVideo");
                    ad = new com.tortetix.ad.ads.third.applovin.ApplovinVideoAd(wrapper);
                    break;
            }

            return ad;
        }
    }

    /**
     * Serves source code 37 for types 1 and 5. The probed class lies in this library's own
     * com.tortetix package, so availability follows whether that class is present in the build.
     */
    static class IronScrAdFactory implements AdSourceFactory {
        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            boolean isSdkAvailable = false;

            int virtualModuleId = wrapper.virtualModuleId;

            List<String> adClzNames = new ArrayList<String>();

            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 1:
                case 5:
                    adClzNames.add("com.tortetix.ad.ads.third.ironscr.IronScrAd");
                    break;
                default:
                    return isSdkAvailable;
            }

            try {

                for (String adClzName : adClzNames) {
                    // The flag is set only when every listed class loads; the single entry here
                    // makes that one check.
                    Class sdkClz = Class.forName(adClzName);
                    AdLog.i(virtualModuleId,
                            "IronScr", adClzName, ", ", sdkClz.getName());
                }
                isSdkAvailable = true;
            } catch (Throwable e) {
                AdLog.w(virtualModuleId,
                        "IronScr", "IronScr Sdk", " not exist!");
            }
            return isSdkAvailable;
        }

        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            BaseAd ad = null;
            // Types 1 and 5 both produce IronScrBannerAd. The default branch makes the null result for
            // other types explicit.
            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 1:
                case 5:
                    ad = new com.tortetix.ad.ads.third.ironscr.IronScrBannerAd(wrapper);
                    break;
                default:
                    ad = null;
            }

            return ad;
        }
    }

    /**
     * Serves source code 44; types 1 and 5 are probed against one widget class and both produce
     * TaboolaWidgetAd.
     */
    static class TaboolaAdFactory implements AdSourceFactory {
        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            boolean isSdkAvailable = false;

            int virtualModuleId = wrapper.virtualModuleId;

            List<String> adClzNames = new ArrayList<String>();

            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 1:
                case 5:
                    adClzNames.add("com.taboola.android.TaboolaWidget");
                    break;
                default:
                    return isSdkAvailable;
            }

            try {

                for (String adClzName : adClzNames) {
                    Class sdkClz = Class.forName(adClzName);
                    AdLog.i(virtualModuleId,
                            "TaboolaAd", adClzName, ", ", sdkClz.getName());
                }
                isSdkAvailable = true;
            } catch (Throwable e) {
                AdLog.w(virtualModuleId,
                        "TaboolaAd", "Taboola Sdk", " not exist!");
            }
            return isSdkAvailable;
        }

        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            BaseAd ad = null;
            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 1:
                case 5:
                    ad = new com.tortetix.ad.ads.third.taboola.TaboolaWidgetAd(wrapper);
                    break;
                default:
                    ad = null;
            }

            return ad;
        }
    }

    /**
     * Serves source code 45; types 1 and 5 are checked against one ad view class and both become
     * InneractiveBannerAd.
     */
    static class InneractiveAdFactory implements AdSourceFactory {
        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            boolean isSdkAvailable = false;

            int virtualModuleId = wrapper.virtualModuleId;

            List<String> adClzNames = new ArrayList<String>();

            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 1:
                case 5:
                    adClzNames.add("com.inneractive.api.ads.sdk.InneractiveAdView");
                    break;
                default:
                    return isSdkAvailable;
            }

            try {

                for (String adClzName : adClzNames) {
                    Class sdkClz = Class.forName(adClzName);
                    AdLog.i(virtualModuleId,
                            "InneractiveAd", adClzName, ", ", sdkClz.getName());
                }
                isSdkAvailable = true;
            } catch (Throwable e) {
                AdLog.w(virtualModuleId,
                        "InneractiveAd", "Inneractive Sdk", " not exist!");
            }
            return isSdkAvailable;
        }

        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            BaseAd ad = null;

            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 1:
                case 5:
                    ad = new com.tortetix.ad.ads.third.inneractive.InneractiveBannerAd(wrapper);
                    break;
            }

            return ad;
        }
    }

    /**
     * Serves source code 46 with a one-entry probe list, so the loop below runs once.
     */
    static class AolAdFactory implements AdSourceFactory {
        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            boolean isSdkAvailable = false;

            int virtualModuleId = wrapper.virtualModuleId;

            List<String> adClzNames = new ArrayList<String>();

            // Online ad types 1 and 5 are probed against the InlineAd class, and createAd builds
            // AolInlineBannerAd for both.
            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 1:
                case 5:
                    adClzNames.add("com.millennialmedia.InlineAd");
                    break;
                default:
                    return isSdkAvailable;
            }

            try {

                for (String adClzName : adClzNames) {
                    Class sdkClz = Class.forName(adClzName);
                    AdLog.i(virtualModuleId,
                            "AolAd", adClzName, ", ", sdkClz.getName());
                }
                isSdkAvailable = true;
            } catch (Throwable e) {
                AdLog.w(virtualModuleId,
                        "AolAd", "AolAd Sdk", " not exist!");
            }
            return isSdkAvailable;
        }

        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            BaseAd ad = null;

            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 1:
                case 5:
                    ad = new com.tortetix.ad.ads.third.aol.AolInlineBannerAd(wrapper);
                    break;
            }

            return ad;
        }
    }

    /**
     * Serves source code 47; types 1 and 5 share one banner class probe and both become
     * StartAppBannerAd.
     */
    static class StartAppAdFactory implements AdSourceFactory {
        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            boolean isSdkAvailable = false;

            int virtualModuleId = wrapper.virtualModuleId;

            List<String> adClzNames = new ArrayList<String>();

            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 1:
                case 5:
                    adClzNames.add("com.startapp.android.publish.ads.banner.Banner");
                    break;
                default:
                    return isSdkAvailable;
            }

            try {

                for (String adClzName : adClzNames) {
                    Class sdkClz = Class.forName(adClzName);
                    AdLog.i(virtualModuleId,
                            "StartApp", adClzName, ", ", sdkClz.getName());
                }
                isSdkAvailable = true;
            } catch (Throwable e) {
                AdLog.w(virtualModuleId,
                        "StartAppAd", "StartApp SDK", " not exist!");
            }
            return isSdkAvailable;
        }

        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            BaseAd ad = null;

            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 1:
                case 5:
                    ad = new com.tortetix.ad.ads.third.startapp.StartAppBannerAd(wrapper);
                    break;
            }

            return ad;
        }
    }

    /**
     * Serves source code 48 for native type 3 only. As with AdMob's native case, both listed
     * classes must load before the source counts as available.
     */
    static class YeahMobiAdFactory implements AdSourceFactory {
        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            boolean isSdkAvailable = false;

            int virtualModuleId = wrapper.virtualModuleId;

            List<String> adClzNames = new ArrayList<String>();

            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 3:
                    adClzNames.add("com.cloudtech.ads.core.CTNative");
                    adClzNames.add("com.cloudtech.ads.core.CTAdvanceNative");
                    break;
                default:
                    return isSdkAvailable;
            }

            try {

                // A failure on the second class still gives false after the first has been logged.
                for (String adClzName : adClzNames) {
                    Class sdkClz = Class.forName(adClzName);
                    AdLog.i(virtualModuleId,
                            "YeahMobi", adClzName, ", ", sdkClz.getName());
                }
                isSdkAvailable = true;
            } catch (Throwable e) {
                AdLog.w(virtualModuleId,
                        "YeahMobi", "YeahMobi SDK", " not exist!");
            }
            return isSdkAvailable;
        }

        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            BaseAd ad = null;

            // Only type 3 has a branch, matching the single type accepted above, and it builds
            // CloudtechNativeAd.
            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 3:
                    ad = new com.tortetix.ad.ads.third.cloudtech.CloudtechNativeAd(wrapper);
                    break;
            }

            return ad;
        }
    }

    /**
     * Serves source code 49 and supports only type 4, probed against a single SDK class.
     */
    static class ChartboostAdFactory implements AdSourceFactory {
        @Override
        public boolean isSdkAvailable(Context context, AdDataWrapper wrapper) {
            boolean isSdkAvailable = false;

            int virtualModuleId = wrapper.virtualModuleId;

            String adClzName = "";
            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 4:
                    adClzName = "com.chartboost.sdk.Chartboost";
                    break;
                default:
                    return false;
            }

            try {
                Class sdkClz = Class.forName(adClzName);
                AdLog.i(virtualModuleId,
                        "loadChartboostVideoAd", adClzName, ", ", sdkClz.getName());
                isSdkAvailable = true;
            } catch (Throwable e) {
                AdLog.w(virtualModuleId,
                        "loadChartboostVideoAd", adClzName, " not exist!");
            }
            return isSdkAvailable;
        }

        @Override
        public BaseAd createAd(AdDataWrapper wrapper) {
            BaseAd ad = null;

            // Only type 4 produces an ad; other types return null, though isSdkAvailable already
            // rejected them.
            switch (wrapper.moduleBean.getOnlineAdvType()) {
                case 4:
                    ad = new com.tortetix.ad.ads.third.chartboost.ChartboostVideoAd(wrapper);
                    break;
            }

            return ad;
        }
    }
}
