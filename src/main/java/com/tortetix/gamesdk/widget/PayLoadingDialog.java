/*
 * Shows a non-cancelable loading dialog whose layout is looked up by name and whose panel is sized
 * in dp by screen orientation. The text and root views are found only in onCreate, which runs on
 * first show, so showText, setText, hideBackground and getRootView need the dialog shown first.
 */
package com.tortetix.gamesdk.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tortetix.gamesdk.util.ResourceHelper;

public class PayLoadingDialog extends ProgressDialog {
	private View rootView;
	private TextView text;

	public PayLoadingDialog(Context context) {
		super(context);
	}

	public PayLoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(getContext());
	}

	private void init(Context context) {
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		ResourceHelper resource = ResourceHelper.getInstance(context);
		setContentView(resource.getLayout("gogame_pay_load_dialog"));
		text = (TextView)findViewById(resource.getId("tv_load_dialog"));
		rootView = findViewById(resource.getId("gogame_dialog_root_view"));
		// Landscape gets a 420 by 200 dp panel and portrait a 320 by 190 dp panel; any other
		// orientation keeps the layout's own size.
		if (context.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					convertDpToPixel(420, context),
					convertDpToPixel(200, context)
			);
			rootView.setLayoutParams(lp);
		}else if (context.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_PORTRAIT) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					convertDpToPixel(320, context),
					convertDpToPixel(190, context)
			);
			rootView.setLayoutParams(lp);
		}
		// Wrap content lets the window take the panel's size instead of the default dialog width.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * 显示文字
	 */
	public void showText(boolean show) {
		if (show){
			text.setVisibility(View.VISIBLE);
		}else {
			text.setVisibility(View.GONE);
		}
	}

	public void setText(String s) {
		text.setText(s);
	}

	public void hideBackground() {
		// Color 0 is fully transparent ARGB.
		rootView.setBackgroundColor(0);
	}

	public void show() {
		super.show();
	}

	private int convertDpToPixel(float dp, Context context) {
		Resources resource = context.getResources();
		DisplayMetrics metrics = resource.getDisplayMetrics();
		// densityDpi over 160 gives the pixels per dp; e.g. 420 dp at 480 dpi gives 1260 px, and
		// adding 0.5 before truncation rounds to the nearest pixel.
		float px = dp * (metrics.densityDpi/160f);
		return (int) (px + 0.5f);
	}
}
