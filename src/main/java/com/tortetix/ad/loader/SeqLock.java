/*
 * Lets the loading thread block until the ad being loaded reports back. A success clears pending
 * and wakes the waiter, while an error only wakes it, so the next module is tried.
 */
package com.tortetix.ad.loader;

import com.tortetix.ad.utils.AdLog;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 顺序加载AD时用于等待每个广告结果的锁
 *
 */
public final class SeqLock extends ReentrantLock {
	private boolean pending = true;

	public boolean isPending() {
		return pending;
	}

	public synchronized void notifySuccess() {
		AdLog.d("SeqLock wait notifySuccess");
		pending = false;
		notifyAll();
	}

	public synchronized void notifyError() {
		AdLog.w("SeqLock wait notifyError");
		notifyAll();
	}

	public void await() {
		try {
			wait();
		} catch (InterruptedException e) {
			e.printStackTrace();
			AdLog.w("SeqLock wait error", e);
		}
	}
}
