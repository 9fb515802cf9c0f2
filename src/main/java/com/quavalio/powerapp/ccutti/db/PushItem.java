/*
 * Plain holder for one push entry. id, title, message and imageUrl are public and also have
 * getters and setters. The read flag is private, reachable only through isRead and setRead, and
 * starts false.
 */
package com.quavalio.powerapp.ccutti.db;

public class PushItem {
	public int id;
	public String title;
	public String message;
	public String imageUrl;
	private boolean read;
	
	public PushItem() {}
	
	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getMessage() {
		return message;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public boolean isRead() {
		return read;
	}

	public void setId(int id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public void setRead(boolean read) {
		this.read = read;
	}
	
}
