package com.quavalio.powerapp.ccutti.db;

/**
 * 로컬 푸시 정보(위치 좌표 포함)를 저장한다.
 */
public class LocalPushItem {
	
	/**
	 * Only id stays mutable after build, so the database row id can be set later.
	 */
	public long id;
	public final long pushId;
	public final double latitude;
	public final double longitude;
	// 디렉트 url
	public String directUrl;
	// 상세 설명
	public String description;
	//이미지 url
	public String imageUrl;

	/**
	 * Copies every builder field. pushId and the coordinates are final, so they cannot change
	 * after build.
	 */
	private LocalPushItem(LocalPushItemBuilder localPushItemBuilder) {
		this.id = localPushItemBuilder.id;
		this.pushId = localPushItemBuilder.pushId;
		this.latitude = localPushItemBuilder.latitude;
		this.longitude = localPushItemBuilder.longitude;
		this.directUrl = localPushItemBuilder.directUrl;
		this.description = localPushItemBuilder.description;
		this.imageUrl = localPushItemBuilder.imageUrl;
	}
		
	/**
	 * 생성자가 private이므로 이 빌더로 LocalPushItem을 만든다.
	 */
	public static class LocalPushItemBuilder {
		// DB table id
		private long id;
		// push key
		private final long pushId;
		// 위치 좌표
		private final double latitude;
		private final double longitude;
		// 디렉트 url
		private String directUrl;
		// 상세 설명
		private String description;
		//이미지 url
		private String imageUrl;
		
		/**
		 * pushId and the coordinates are required here; the other fields stay null, and id stays
		 * 0, unless a setter is called.
		 */
		public LocalPushItemBuilder(long pushId,double latitude,double longitude){
			// 지정해 줬으니까 그 값은 변경할 수 없다.
			this.pushId = pushId;
			this.latitude = latitude;
			this.longitude = longitude;
		}
		
		/**
		 * The setters return this, so calls can be chained before build.
		 */
		public LocalPushItemBuilder setId(long id) {
			this.id = id;
			return this;
		}
		
		public LocalPushItemBuilder setDirectUrl(String directUrl) {
			this.directUrl = directUrl;
			return this;
		}
		public LocalPushItemBuilder setDescription(String description) {
			this.description = description;
			return this;
		}
		public LocalPushItemBuilder setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		// 설정된 값으로 LocalPushItem을 만든다.
		public LocalPushItem build(){
			// Each call makes a new item, so one builder can produce several items.
			return new LocalPushItem(this);
		}
	}
	
}
