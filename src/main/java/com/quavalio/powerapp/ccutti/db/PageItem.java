/*
 * Plain record for one push-history row. The constructor copies its nine arguments into public,
 * non-final fields without checks, so nulls are kept and callers may change values later.
 */
package com.quavalio.powerapp.ccutti.db;

/**
 * One row of the pushhistory table, in its column order (_id, msg, title, imgurl, regdate, key,
 * loadurl, check_yn, silent_yn).
 */
public class PageItem {
	public int id;
	public String message;
	public String title;
	public String imageUrl;
	public String regDate;
	public String deliveryKey;
	public String linkUrl;
	/**
	 * Stored as text, not boolean; nothing here limits the values.
	 */
	public String checkYn;
	public String silentYn;

	public PageItem(int id, String message, String title, String imageUrl, String regDate,
			String deliveryKey, String linkUrl, String checkYn, String silentYn) {
		this.id = id;
		this.message = message;
		this.title = title;
		this.imageUrl = imageUrl;
		this.regDate = regDate;
		this.deliveryKey = deliveryKey;
		this.linkUrl = linkUrl;
		this.checkYn = checkYn;
		this.silentYn = silentYn;
	}
}
