package com.lorvario.icall.more.account.info;

/**
 * Plain holder for one row of the cost details; all four values are kept as strings.
 */
public class AccountInfo {

	private String name;
	private String nickname;
	private String password;
	private String token;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
