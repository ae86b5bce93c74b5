/*
 * Shows a prompt that touches outside it do not close, with a dismiss button, a Google Play store
 * link and, only when a page id is given, a link to that page. Any of these clicks closes the
 * dialog, and the store link also records that the user rated.
 */
package com.tortetix.gamesdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.tortetix.gamesdk.GameSdkApi;
import com.tortetix.gamesdk.R;
import com.tortetix.gamesdk.common.app.AppInfo;
import com.tortetix.gamesdk.util.Preferences;

/**
 * 如果没有fb专页id这不显示前往fb界面按钮
 */
public class GuideDialog extends Dialog implements android.view.View.OnClickListener {

	private String fbId;
	private Activity activity;
	public GuideDialog(Activity context, String fbId) {
		super(context, R.style.guide_dialog);
		this.fbId = fbId;
		this.activity = context;
		setContentView(R.layout.gogame_guide_dialog);
		setCanceledOnTouchOutside(false);
		initView();
	}

	private void initView() {
		findViewById(R.id.dismiss).setOnClickListener(this);
		View goFbPageView = findViewById(R.id.goFbPage);
		View goFbPageBeginLine = findViewById(R.id.goFbPageBeginLine);
		// An empty or null id hides both the button and its divider line and leaves the button
		// without a listener.
		if(TextUtils.isEmpty(fbId)) {
			goFbPageView.setVisibility(View.GONE);
			goFbPageBeginLine.setVisibility(View.GONE);
		} else {
			goFbPageView.setVisibility(View.VISIBLE);
			goFbPageBeginLine.setVisibility(View.VISIBLE);
			goFbPageView.setOnClickListener(this);
		}
		findViewById(R.id.goGooglePlay).setOnClickListener(this);
	}

	public void onClick(View v) {
		// Views are matched by identity against the layout's ids; the dismiss button matches
		// neither and only closes the dialog.
		if(v == findViewById(R.id.goFbPage)) {
			goFbPage();
		}else if (v == findViewById(R.id.goGooglePlay)) {
			goGooglePlay();
		}

		dismiss();
	}

	private void goGooglePlay() {   // to google play to prise
		try {
            //跳转到google商店
            Uri uri = Uri.parse("market://details?id=" + AppInfo.getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(goToMarket);
        } catch (Exception e) {

        }
		// Stored even when the store could not be opened, since launch errors are ignored above.
		Preferences.getInstance(GameSdkApi.getContext()).putBoolean("isRated", true);
    }

	/**
	 * 前往fb专页
	 */
	private void goFbPage() {
		GameSdkApi.facebookPage(activity, fbId);
	}
}
