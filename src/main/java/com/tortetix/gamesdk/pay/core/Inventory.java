/*
 * Holds product details and purchases in two maps keyed by SKU; package code fills them through
 * the add methods, and callers look entries up by SKU or list the purchased SKUs of one item type.
 */
package com.tortetix.gamesdk.pay.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Inventory {
	
	private Map<String, SkuDetail> skuDetails;
	private Map<String, Purchase> purchases;
	
	Inventory() { 
		skuDetails = new HashMap<String, SkuDetail>(); 
		purchases = new HashMap<String, Purchase>(); 
	}
	
	/**
	 * Both getters return null when the SKU was never added, and adding another entry with the
	 * same SKU replaces the earlier one.
	 */
	public SkuDetail getSkuDetail(String sku) { return skuDetails.get(sku); }
	public Purchase getPurchase(String sku) { return purchases.get(sku); }
	
	public boolean hasPurchase(String sku) { return purchases.containsKey(sku); }
	public boolean hasDetails(String sku) { return skuDetails.containsKey(sku); }
	
	/**
	 * Scans purchases only, not details; the result order follows HashMap iteration and is
	 * unspecified.
	 */
	List<String> getSkusOfType(String type) {
		List<String> skus = new ArrayList<String>();

		Iterator<Purchase> ite = purchases.values().iterator();
		while (ite.hasNext()) {
			Purchase p = ite.next();
			if (p.getItemType().equals(type))
				skus.add(p.getSku());
		}
		return skus;
	}

	void addSkuDetail(SkuDetail d) {
		skuDetails.put(d.getSku(), d);
	}
	
	void addPurchase(Purchase p) {
		purchases.put(p.getSku(), p);
	}
	
}
