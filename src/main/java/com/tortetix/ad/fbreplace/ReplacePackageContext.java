package com.tortetix.ad.fbreplace;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * A context that names another package (the replacement's) and stays itself as the application context.
 */
public class ReplacePackageContext extends ContextWrapper {

	private final String mPackageName;

	public ReplacePackageContext(Context base, String packageName) {
		super(base);
		mPackageName = packageName;
	}

	@Override
	public Context getApplicationContext() {
		// Returning itself keeps the replacement package name even for code that asks for the
		// application context.
		return this;
	}

	@Override
	public String getPackageName() {
		// A null name falls back to the real package.
		return mPackageName != null ? mPackageName : super.getPackageName();
	}
}
