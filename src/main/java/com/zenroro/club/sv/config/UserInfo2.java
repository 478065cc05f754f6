/*
 * Holds the signed-in user's profile fields in one lazily created, process-wide instance with
 * plain getters and setters and no persistence. getInstance() uses double-checked locking so that
 * concurrent first calls create only one object.
 */
package com.zenroro.club.sv.config;

public class UserInfo2 {
	
	private static UserInfo2 instance;
	
	private String userId;

	private boolean enabled;
	
	private int energy;
	
	private int integral;

	private int bean;

	private String city;
	private String nickname;
	private String token;
	private String avatarUrl;
	private String signature;

	private String sessionId;

	private UserInfo2() {
		
	}
	
	public static UserInfo2 getInstance() {
		if (instance == null) {
			synchronized(UserInfo2.class) {
				if (instance == null) {
					instance = new UserInfo2();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Clears only energy, city, avatar URL, token, signature, enabled and bean, setting strings to
	 * empty text rather than null. userId, nickname, integral and sessionId keep their values. It
	 * writes through getInstance(), which is this same object because only getInstance() calls the
	 * private constructor.
	 */
	public void reset() {
		UserInfo2 mUserInfor = UserInfo2.getInstance();
		mUserInfor.setEnergy(0);
		mUserInfor.setCity("");
		mUserInfor.setAvatarUrl("");
		mUserInfor.setUnusedLevel(0);
		mUserInfor.setToken("");
		mUserInfor.setSignature("");
		mUserInfor.setEnabled(false);
		mUserInfor.setBean(0);
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionId() {
		return this.sessionId;
	}
	
	public int getBean() {
		return bean;
	}

	public String getToken() {
		return token;
	}
	
	public String getSignature() {
		return signature;
	}
			
	public String getNickname() {
		return nickname;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public int getIntegral() {
		return integral;
	}

	public String getCity() {
		return city;
	}
	
	public int getEnergy() {
		return energy;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getUserId() {
		return userId;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public void setUnusedCount(int count) {
		
	}
	
	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUnusedLevel(int level) {

	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public void setEnergy(int energy) {
		this.energy = energy;
	}

	public void setAvatarUrl(String url) {
		this.avatarUrl = url;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setBean(int bean) {
		this.bean = bean;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
}
