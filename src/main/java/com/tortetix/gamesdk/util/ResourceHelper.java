/*
 * Turns resource names of a given type into ids in the host package through getIdentifier, and
 * reads strings and integers by those ids. It works from a singleton bound to the application
 * context of its first caller.
 */
package com.tortetix.gamesdk.util;

import android.content.Context;

/**
 * Looks up the app's resources by name, so the SDK needs no R of its own.
 */
public class ResourceHelper {

	private static ResourceHelper sInstance;

	private final Context mContext;

	private ResourceHelper(Context context) {
		mContext = context.getApplicationContext();
	}

	public static synchronized ResourceHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ResourceHelper(context);
		}
		return sInstance;
	}

	/**
	 * getIdentifier gives 0 for an unknown name. getString and getInt then throw
	 * Resources.NotFoundException, while the layout, id and style lookups just return 0.
	 */
	private int id(String name, String type) {
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	public String getString(String name) {
		return mContext.getString(id(name, "string"));
	}

	public int getInt(String name) {
		return mContext.getResources().getInteger(id(name, "integer"));
	}

	public int getLayout(String name) {
		return id(name, "layout");
	}

	public int getId(String name) {
		return id(name, "id");
	}

	public int getStyle(String name) {
		return id(name, "style");
	}
}
