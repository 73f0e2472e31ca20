/*
 * Stand-in for the Sina Weibo SDK's access token, which cannot be had here: a plain holder of
 * the token, the secret and the expiry the sign-in gave.
 */
package com.lannevo.wdtx.share.sina;

public class AccessToken {

	private String token;
	private String secret;
	private String expiresIn;

	public AccessToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}
}
