/*
 * Result callback: onSuccess when the work succeeds, otherwise onFailure with the exception.
 */
package com.tortetix.gamesdk;

public interface FeedbackListener {
	void onSuccess();

	void onFailure(Exception e);
}
