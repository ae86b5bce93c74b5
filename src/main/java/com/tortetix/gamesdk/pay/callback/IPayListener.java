/*
 * Told the stages of a purchase: the order placed, the order paid, or the order failed with its
 * billing result.
 */
package com.tortetix.gamesdk.pay.callback;

import com.tortetix.gamesdk.common.bean.OrderInfo;
import com.tortetix.gamesdk.pay.core.PayResult;

public interface IPayListener {
	void onOrderSuccess(OrderInfo orderInfo);

	void onPaySuccess(OrderInfo orderInfo);

	void onPayFailure(OrderInfo orderInfo, PayResult result);
}
