/*
 * Shows a fullscreen feedback form where the user picks a problem category from a popup list,
 * enters details and contact info, and submits them through GameSdkApi.feedback. The popup is
 * anchored on menuLayout. While it is open, menuButtonView is shown as a tap-to-close layer and
 * the arrow is flipped, and one dismiss listener undoes both. onSubmit checks the text lengths and
 * shows a loading dialog. On either server outcome it posts a toast to the main thread and
 * finishes the activity.
 */
package com.tortetix.gamesdk;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tortetix.gamesdk.util.ResourceHelper;
import com.tortetix.gamesdk.widget.PayLoadingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 反馈界面, 内部使用. 此Activity需添加到application的AndroidManifest文件中<br>
 * {@code <activity android:name="com.tortetix.gamesdk.GomoFeedbackActivity" />}
 */
public class GomoFeedbackActivity extends Activity {
	/**
	 * 反馈类目
	 */
	private static final String[] CATEGORIES = new String[] {"In-app Purchases Problem", "Game Progress Problem",
			"Bugs or Crashes", "Common feedback" };
	ListPopupWindow popupWindow;

	private View menuButtonView;

	ResourceHelper resources;
	/**
	 * 问题描述和联系方式
	 */
	private EditText detailsInput, contactInput;
	/**
	 * 问题类型菜单
	 */
	private LinearLayout menuLayout;
	/**
	 * 问题类型选项卡
	 */
	private TextView selectedText;
	/**
	 * Matches position+1 for the last entry, so an untouched menu sends category 4, Common
	 * feedback.
	 */
	private int selectedType = 4; // default category type
	/**
	 * 问题类型菜单箭头
	 */
	private ImageView arrowImage;
	private PayLoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Called after setting the window flags but before setContentView, which Android requires
		// for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		resources = ResourceHelper.getInstance(getApplication());
		setContentView(resources.getLayout("activity_gogame_feedback"));
		// Views come first because the popup anchors on menuLayout. Listeners come last because
		// they attach to popupWindow, which would otherwise still be null.
		initViews();
		initPopupWindow();
		initListeners();
	}

	private void initPopupWindow() {
		List<String> items = Arrays.asList(CATEGORIES);
		popupWindow = new ListPopupWindow(this);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
		popupWindow.setAdapter(adapter);
		popupWindow.setAnchorView(menuLayout);
		// Every way of closing the popup (item click, overlay tap, menu tap or back key) passes
		// through this listener, so the overlay and arrow are reset in one place.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				menuButtonView.setVisibility(View.GONE);
				ObjectAnimator.ofFloat(arrowImage, "rotationX", 180f, 0f).start();
			}
		});
		popupWindow.setModal(true);
	}

	@Override
	public void onBackPressed() {
		// Back closes an open category popup first instead of leaving the screen.
		if(popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			super.onBackPressed();
		}
	}

	private void initListeners() {
		menuLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}else{
					popupWindow.show();
					menuButtonView.setVisibility(View.VISIBLE);
					ObjectAnimator.ofFloat(arrowImage, "rotationX", 0f, 180f).start();
				}
			}
		});

		popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedText.setText(CATEGORIES[position]);
				// Positions are 0-based and types 1-based: index 0 sends type 1, and index 3 sends
				// type 4.
				selectedType = position+1;
				if (popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});

		menuButtonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow!=null){
					popupWindow.dismiss();
				}
			}
		});
	}

	private void initViews() {
		int detailsViewId = resources.getId("container_setting_feedback");

		int gameIdViewId = resources.getId("contact_setting_feedback");
		int menuViewId = resources.getId("setting_feedback_menu");
		int menuSelectViewId = resources.getId("setting_feedback_menu_select");
		int menuImageViewId = resources.getId("menu_imageview");
		int menuButtonViewId = resources.getId("feedback_menu_button");

		detailsInput = (EditText) findViewById(detailsViewId);
		contactInput = (EditText) findViewById(gameIdViewId);
		menuLayout = (LinearLayout) findViewById(menuViewId);
		selectedText = (TextView) findViewById(menuSelectViewId);
		arrowImage = (ImageView) findViewById(menuImageViewId);
		menuButtonView = findViewById(menuButtonViewId);
	}

	/**
	 * Public with a single View parameter, the form a layout onClick attribute needs.
	 */
	public void onBack(View v) {
		finish();
	}

	/**
	 * 通过GameSdkApi.feedback(List<String> category, String details, String contact, FeedbackListener callback)提交反馈,
	 * 提交前检测问题内容是否在10-500字之间，联系方式是否在10-100字之间。
	 * @param v
	 */
	public void onSubmit(View v) {
		List<String> category = new ArrayList<>();
		// Sent as a one-element list holding the type as text, for example "4".
		category.add(selectedType + "");

		String details  = detailsInput.getText().toString().trim();
		String contact = contactInput.getText().toString().trim();
		String msg;
		if (TextUtils.isEmpty(details) && TextUtils.isEmpty(contact)){
			msg = "Hi,say something?";
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			return;
		}
		// The 10-character minimum applies only when the other field is empty. Five characters of
		// details with no contact are rejected, but five with any contact pass.
		if (TextUtils.isEmpty(contact)){
			if (details.length()<10){
				msg = "Details 10-500";
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				return;
			}
		}else if (TextUtils.isEmpty(details)){
			if (contact.length()<10){
				msg = "Contact 10-100";
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		if (details.length() > 500 || contact.length() > 100) {
			// When both limits are exceeded, the details message is the one shown.
			msg = details.length() > 500 ? "Details 10-500" : "Contact 10-100";
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			return;
		}
		showLoadingDialog(this);
		// Results are posted to the main looper because the toast, the dialog and finish() need
		// the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		GameSdkApi.feedback(category, details, contact, new FeedbackListener() {
			@Override
			public void onSuccess() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// showLoadingDialog set mLoadingDialog before the request, so it is
						// non-null here.
						mLoadingDialog.dismiss();
						String msg = "Thanks for your feedback!";
						Toast.makeText(GomoFeedbackActivity.this, msg, Toast.LENGTH_SHORT).show();
						finish();
					}
				});

			}

			@Override
			public void onFailure(Exception e) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						mLoadingDialog.dismiss();
						String msg = "Please check your network connection.";
						Toast.makeText(GomoFeedbackActivity.this, msg, Toast.LENGTH_SHORT).show();
						// The activity closes on failure too, so the typed text is not kept.
						finish();
					}
				});
			}
		});
	}

	private void showLoadingDialog(Activity activity){
		// Reuses the dialog unless none exists or its owner activity is missing or finishing.
		if (mLoadingDialog == null || mLoadingDialog.getOwnerActivity() == null || mLoadingDialog.getOwnerActivity().isFinishing()) {
			mLoadingDialog = new PayLoadingDialog(activity,resources.getStyle("PayLoadingDialog"));
		}
		mLoadingDialog.show();
		// Applied after show() on every call, so a reused dialog gets the same settings.
		mLoadingDialog.showText(false);
		mLoadingDialog.hideBackground();
	}
}
