package com.tortetix.ad.ads.third.ironscr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortetix.ad.data.http.ServerConfig;
import com.tortetix.ad.params.cfg.IronScrAdConfig;

/**
 * The in-house banner: the banner page of the ad server in the config's size. It reports success when the page has
 * loaded, failure on an error or when the config's time runs out, and completion when the load has ended either way.
 */
public class IronScrAd extends WebView {

    public interface IIronScrListener {
        void onSuccess(IronScrAd banner);

        void onFail(String msg);

        void onComplete();
    }

    private final IronScrAdConfig mConfig;
    /**
     * Handler on the main looper, so the timeout's end runs on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IIronScrListener mListener;
    /**
     * Set by the first end. After that, page events and the timeout are ignored, so each listener
     * callback fires at most once.
     */
    private boolean mEnded;

    public IronScrAd(Context context, IronScrAdConfig config) {
        super(context);
        mConfig = config;
        setLayoutParams(new ViewGroup.LayoutParams(config.getWidth(), config.getHeight()));
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                end(null);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                end(description);
            }
        });
    }

    public void setAdListener(IIronScrListener listener) {
        mListener = listener;
    }

    /**
     * The timeout is posted before the page starts loading, so a load that never calls back still
     * ends.
     */
    public void load() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                end("timeout");
            }
        }, IronScrAdConfig.getTimeOut(mConfig));
        loadUrl(ServerConfig.getIronScrUrl() + "?w=" + mConfig.getWidthStr() + "&h=" + mConfig.getHeightStr());
    }

    private void end(String error) {
        // With no listener set, end neither reports nor marks the ad ended, and the timeout stays
        // posted.
        if (mEnded || mListener == null) {
            return;
        }
        mEnded = true;
        mHandler.removeCallbacksAndMessages(null);
        if (error == null) {
            mListener.onSuccess(this);
        } else {
            mListener.onFail(error);
        }
        // onComplete follows onSuccess or onFail every time.
        mListener.onComplete();
    }
}
