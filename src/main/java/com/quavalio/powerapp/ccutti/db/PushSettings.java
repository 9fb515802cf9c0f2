/*
 * Mutable holder for one push notification's settings: text fields such as title, message, link
 * and image URLs, the numbers notifyId, retryCount and priority, and several boolean flags. Most
 * fields are public and also have accessors. sender and the silent, visible, enabled and active
 * flags are private and reachable only through their getters and setters. Nothing validates
 * values: retryCount and priority start at 0 and every flag at false.
 */
package com.quavalio.powerapp.ccutti.db;

public class PushSettings {

	/** 알림 ID */
	public int notifyId;
	
	/** 이미지 URL */
	public String imageUrl;
	
	/** 아이콘 URL */
	public String iconUrl;
	
	/** 제목 */
	public String title;
	
	/** 메시지 */
	public String message;
	
	/** 실행 URL */
	public String linkUrl;
	
	/** 부제목 */
	public String subtitle;
	
	/** 확장데이터 */
	public String extraData;
	
	/** 등록일시 */
	public String date;
	
	/** 보낸사람 이름 */
	private String sender;
	
	/** 카테고리 */
	public String category;	
		
	/** 재시도 회수 */
	public int retryCount = 0; 
	
	/** 프라이어리티  */
	public int priority = 0; 
	
	/** 조용한 알림 */
	private boolean silent;
	
	/**
	 * Read through isVisible and written through setVisible. It stays false until set.
	 */
	private boolean visible;

	/**
	 * Read through isEnabled and written through setEnabled. It stays false until set.
	 */
	private boolean enabled;
	
	/** 사용여부 */
	private boolean active;
	
	
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	/**
	 * Since notifyId is public, callers can also change it directly, bypassing setNotifyId.
	 */
	public int getNotifyId() {
		return notifyId;
	}
	
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMessage() {
		return message;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setSilent(boolean silent) {
		this.silent = silent;
	}
	
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public String getCategory() {
		return category;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	
	public String getExtraData() {
		return extraData;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
	
	public int getPriority() {
		return priority;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public int getRetryCount() {
		return retryCount;
	}

	public boolean isVisible() {
		return visible;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	
	public boolean isSilent() {
		return silent;
	}
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}
	
}
