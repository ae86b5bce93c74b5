/*
 * Receives a control request's result: the status, the first source and the whole list, where both
 * are null unless the status is success.
 */
package com.tortetix.ad.data.http.control;

import com.tortetix.ad.AdStatusCode;
import com.tortetix.ad.data.http.control.bean.BaseModuleDataItemBean;

import java.util.List;

public interface AdControlRequestListener {
	void onFinish(AdStatusCode status, BaseModuleDataItemBean requestDataInfo, List<BaseModuleDataItemBean> moduleList);
}
