/*
 * Keeps one process-wide map from an integer order to a bottom menu item with a title, a subtitle
 * and a url. A put with an existing order replaces the earlier item, and get returns null for an
 * unknown order.
 */
package com.quavalio.powerapp.ccutti.util;

import android.annotation.SuppressLint;

import java.util.HashMap;

public class BottomMenuStore {
	private static BottomMenuStore instance = new BottomMenuStore();
	
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, BottomMenuItem> entries = new HashMap<Integer, BottomMenuItem>();

	private BottomMenuStore() { }

	public static BottomMenuStore getInstance() {
		return instance;
	}

	public  void put(int order, BottomMenuItem item) {
		entries.put(order, item);
	}

	public  BottomMenuItem get(int order) {
		BottomMenuItem item = entries.get(order);
		if (item == null) {
			return null;
		} else {
			return item;
		}
	}

	/**
	 * BottomMenuItem is a non-static inner class, so items must be created through a store
	 * instance.
	 */
	public BottomMenuItem newEntry() {
		return new BottomMenuItem();
	}

	public class BottomMenuItem {
		public String title;

		public String subtitle;
		
		public String url;
		
	}
}
