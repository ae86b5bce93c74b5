/*
 * Builds each ad statistic as one line of fields joined by "||" and uploads it under log id 103
 * with the product's cid. The typed upload methods put the event name, virtual module id, ad
 * source, placement id and tab first, then add their own extras, and pass the array on to record.
 */
package com.tortetix.ad.statistic;

import android.content.Context;

import com.sytadex.go.gostaticsdk.StatisticsManager;
import com.tortetix.ad.ads.Ad;
import com.tortetix.ad.data.http.control.bean.BaseModuleDataItemBean;
import com.tortetix.ad.manager.AdManager;
import com.tortetix.ad.utils.StringUtils;

/**
 * The ad SDK's statistics (log id 103): one record an event, through the statistics SDK.
 */
public class Statistics {

	static final int LOG_ID = 103;

	/** What a house ad adds to its records. */
	public interface IStatisticInfo {
		String getStatisticInfo();
	}

	/**
	 * One record of these fields, joined by "||", for the product's cid.
	 */
	public static void record(Context context, Object... fields) {
		StringBuilder data = new StringBuilder();
		for (Object field : fields) {
			// The separator goes only between fields, so "a", 5, "" give "a||5||"; a null field is
			// appended as the text null.
			data.append(data.length() > 0 ? "||" : "").append(field);
		}
		// A missing or non-numeric cid is sent as -1, since toInteger returns its default instead
		// of throwing.
		int cid = StringUtils.toInteger(AdManager.getInstance(context).getProduct().getCid(), -1);
		StatisticsManager.getInstance(context).uploadStaticDataForOptions(LOG_ID, cid, data.toString(), null);
	}

	private static void upload(String event, Ad ad, BaseModuleDataItemBean module, String tab, Object... extras) {
		// Five fixed fields come before the extras, so uploadLoadResult sends seven, e.g.
		// result||7||src||pid||tab||3||250.
		Object[] fields = new Object[5 + extras.length];
		fields[0] = event;
		fields[1] = module.getVirtualModuleId();
		fields[2] = module.getAdvDataSource();
		// A null ad, as in the module events, or a null tab is sent as ""; module is read without
		// a check, so it must not be null.
		fields[3] = ad != null ? ad.getPlacementId() : "";
		fields[4] = tab != null ? tab : "";
		System.arraycopy(extras, 0, fields, 5, extras.length);
		record(AdManager.getGlobalContext(), fields);
	}

	private static String info(IStatisticInfo info) {
		return info != null ? info.getStatisticInfo() : "";
	}

	public static void uploadRequest(Ad ad, BaseModuleDataItemBean module, String tabCategory) {
		upload("request", ad, module, tabCategory);
	}

	/** result: the number of ads loaded, -1 for an error, -2 for a timeout. */
	public static void uploadLoadResult(Ad ad, BaseModuleDataItemBean module, String tabCategory, int result, long elapsedMs) {
		upload("result", ad, module, tabCategory, result, elapsedMs);
	}

	public static void uploadShow(Ad ad, BaseModuleDataItemBean module, String tabCategory, IStatisticInfo info) {
		upload("show", ad, module, tabCategory, info(info));
	}

	public static void uploadClick(Ad ad, BaseModuleDataItemBean module, String tabCategory, IStatisticInfo info) {
		upload("click", ad, module, tabCategory, info(info));
	}

	public static void uploadModuleShow(BaseModuleDataItemBean module, IStatisticInfo info) {
		upload("module_show", null, module, "", info(info));
	}

	public static void uploadModuleClick(BaseModuleDataItemBean module, IStatisticInfo info) {
		upload("module_click", null, module, "", info(info));
	}
}
