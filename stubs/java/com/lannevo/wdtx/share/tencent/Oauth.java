/*
 * Stand-in for the Tencent Weibo SDK's OAuth 1.0 state, which cannot be had here: the public
 * fields OauthClient reads and writes.
 */
package com.lannevo.wdtx.share.tencent;

public class Oauth {

	public boolean status = false;
	public String oauth_consumer_key;
	public String oauth_consumer_secret;
	public String oauth_signature_method = "HMAC-SHA1";
	public String oauth_signature;
	public String oauth_timestamp;
	public String oauth_nonce;
	public String oauth_version = "1.0";
	public String oauth_callback;
	public String oauth_token;
	public String oauth_token_secret;
	public String oauth_verifier;
}
