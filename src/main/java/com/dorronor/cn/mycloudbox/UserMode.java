/*
 * Holds the signed-in user's profile as plain fields with getters and setters and no checks.
 */
package com.dorronor.cn.mycloudbox;

/**
 * The signed-in user.
 */
public class UserMode {
	private String id;
	/**
	 * getPhone is what PlayDingYueUtil sends as the phone field when it subscribes for a logged-in
	 * user.
	 */
	private String phone;
	private String nickName;
	private String name;
	/**
	 * sex is the only numeric field. Left unset it reads 0, while the string fields read null.
	 */
	private int sex;
	private String birthday;
	private String address;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
