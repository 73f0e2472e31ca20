/*
 * Performs the two signed OAuth 1.0 steps against open.t.qq.com. requestToken obtains a temporary
 * token and secret, and accessToken trades them plus a verifier for the final token and secret.
 * Each method clears the shared Oauth object's status, stamps a new nonce and timestamp, signs a
 * base string built by BaseString, sends the same parameters as a GET query string, and parses the
 * plain-text reply back into that same object. accessToken must run after a successful
 * requestToken, because it signs with the token and secret that requestToken stored. Callers read
 * oauth.status, which becomes true only when a reply was parsed.
 */
package com.lannevo.wdtx.share.tencent;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class OauthClient {
    
    /**
     * 请求临时授权信息
     */
    public static Oauth requestToken(Oauth oauth, Context context) {
        // Status is cleared first, so a non-200 reply, an IOException or a reply without the
        // marker all return with status false.
        oauth.status = false;
        // Each call gets a new nonce and timestamp; dividing milliseconds by 1000 truncates to
        // whole seconds, so 5999 ms gives "5".
        oauth.oauth_nonce = Utils.getRandomString(32);
        oauth.oauth_timestamp = String.valueOf(System.currentTimeMillis() / 1000);

        BaseString baseString = new BaseString();
        baseString.setHttpMethod("GET");
        baseString.setURL("https://open.t.qq.com/cgi-bin/request_token");
        baseString.addParams("oauth_consumer_key", oauth.oauth_consumer_key);
        baseString.addParams("oauth_signature_method", oauth.oauth_signature_method);
        baseString.addParams("oauth_callback", oauth.oauth_callback);
        baseString.addParams("oauth_version", oauth.oauth_version);
        baseString.addParams("oauth_timestamp", oauth.oauth_timestamp);
        baseString.addParams("oauth_nonce", oauth.oauth_nonce);

        // No token exists yet, so the signing key is the consumer secret followed by a bare "&",
        // which is the OAuth key with an empty token secret.
        oauth.oauth_signature = Utils.getSignature(baseString.getBaseString(),
                oauth.oauth_consumer_secret + "&");

        String param = null;
        try {
            // The query repeats the signed parameters and adds oauth_signature. URLEncoder.encode
            // is called on every field, so none of them may be null.
            param = "oauth_consumer_key="
                    + URLEncoder.encode(oauth.oauth_consumer_key, "UTF-8")
                    + "&oauth_signature_method="
                    + URLEncoder.encode(oauth.oauth_signature_method, "UTF-8")
                    + "&oauth_timestamp="
                    + URLEncoder.encode(oauth.oauth_timestamp, "UTF-8") + "&oauth_nonce="
                    + URLEncoder.encode(oauth.oauth_nonce, "UTF-8") + "&oauth_version="
                    + URLEncoder.encode(oauth.oauth_version, "UTF-8") + "&oauth_signature="
                    + URLEncoder.encode(oauth.oauth_signature, "UTF-8") + "&oauth_callback="
                    + URLEncoder.encode(oauth.oauth_callback, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            // UTF-8 is a charset every Java platform must support, so this handler is not reached
            // in practice.
            e1.printStackTrace();
        }

        try {
            URL url = new URL("https://open.t.qq.com/cgi-bin/request_token" + "?" + param);
            HttpURLConnection uc = (HttpURLConnection) url.openConnection();
            uc.setRequestMethod("GET");
            uc.setConnectTimeout(30000);
            uc.setDoInput(true);
            // Only an HTTP 200 reply is parsed; any other code returns the object with status
            // false.
            int rCode = uc.getResponseCode();
            if (rCode == HttpURLConnection.HTTP_OK) {
                InputStream in = uc.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String str = null;
                // Lines are rejoined with "\n", so the text keeps a trailing newline; the parse
                // below stops at the second '&' and does not reach it.
                while ((str = reader.readLine()) != null) {
                    buffer.append(str).append("\n");
                }
                String res = buffer.toString();
                // The reply is accepted only when it confirms the callback.
                if (res.contains("oauth_callback_confirmed=true")) {
                    int len = res.length();
                    int i = 0;
                    // The parse assumes the reply starts with oauth_token and that
                    // oauth_token_secret comes next. The loop finds the first '&', and 12 is the
                    // length of "oauth_token=". For
                    // "oauth_token=abc&oauth_token_secret=xyz&oauth_callback_confirmed=true" the
                    // '&' is at 15, so the token is substring(12, 15) = "abc".
                    for (i = 0; res.charAt(i) != '&' && i < len; i++) {
                        ;
                    }
                    int temp = 12;
                    oauth.oauth_token = res.substring(temp, i);
                    for (temp = i + 1; res.charAt(temp) != '&' && temp < len; temp++) {
                        ;
                    }
                    // i + 20 skips the '&' and the 19 characters of "oauth_token_secret=". In the
                    // example the value starts at 35 and the next '&' is at 38, giving "xyz".
                    oauth.oauth_token_secret = res.substring(i + 20, temp);
                    oauth.status = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return oauth;
    }

    /**
     * QQ发送请求，取得正式的授权码信息
     */
    public static Oauth accessToken(Oauth oauth, Context context) {
        oauth.status = false;
        // A new nonce and timestamp are made here; the pair from requestToken is not reused.
        oauth.oauth_nonce = Utils.getRandomString(32);
        oauth.oauth_timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        BaseString baseString = new BaseString();
        baseString.setHttpMethod("GET");
        baseString.setURL("https://open.t.qq.com/cgi-bin/access_token");
        baseString.addParams("oauth_consumer_key", oauth.oauth_consumer_key);
        baseString.addParams("oauth_nonce", oauth.oauth_nonce);
        baseString.addParams("oauth_signature_method", oauth.oauth_signature_method);
        baseString.addParams("oauth_timestamp", oauth.oauth_timestamp);
        // The temporary token and the verifier are part of the signed parameters as well as the
        // query.
        baseString.addParams("oauth_token", oauth.oauth_token);
        baseString.addParams("oauth_verifier", oauth.oauth_verifier);
        baseString.addParams("oauth_version", oauth.oauth_version);
        
        // The key joins the consumer secret and the temporary token secret that requestToken
        // stored, separated by "&".
        oauth.oauth_signature = Utils.getSignature(baseString.getBaseString(),
                oauth.oauth_consumer_secret + "&" + oauth.oauth_token_secret);

        String param = "";
        try {
            param = "oauth_consumer_key=" + URLEncoder.encode(oauth.oauth_consumer_key, "UTF-8")
            + "&oauth_token=" + URLEncoder.encode(oauth.oauth_token, "UTF-8")
            + "&oauth_signature_method="
            + URLEncoder.encode(oauth.oauth_signature_method, "UTF-8")
            + "&oauth_timestamp=" + URLEncoder.encode(oauth.oauth_timestamp, "UTF-8")
            + "&oauth_nonce=" + URLEncoder.encode(oauth.oauth_nonce, "UTF-8")
            + "&oauth_version="+ URLEncoder.encode(oauth.oauth_version, "UTF-8")
            + "&oauth_signature=" + URLEncoder.encode(oauth.oauth_signature, "UTF-8")
            + "&oauth_verifier=" + URLEncoder.encode(oauth.oauth_verifier, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        try {
            URL url = new URL("https://open.t.qq.com/cgi-bin/access_token" + "?" + param);
            HttpURLConnection uc = (HttpURLConnection) url.openConnection();
            uc.setRequestMethod("GET");
            uc.setConnectTimeout(30000);
            // This step limits the read to 20 s in addition to the 30 s connect limit.
            uc.setReadTimeout(20000);
            uc.setDoInput(true);
            int rCode = uc.getResponseCode();
            if (rCode == HttpURLConnection.HTTP_OK) {
                InputStream in = uc.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String str = null;
                while ((str = reader.readLine()) != null) {
                    buffer.append(str).append("\n");
                }
                String res = buffer.toString();
                // Success only requires the text to contain "oauth_token" and "name". The same
                // positional parse then overwrites the temporary token and secret with the final
                // ones.
                if (res.contains("oauth_token") && res.contains("name")) {
                    int len = res.length();
                    int i = 0;
                    for (i = 0; res.charAt(i) != '&' && i < len; i++) {
                        ;
                    }
                    int temp = 12;
                    oauth.oauth_token = res.substring(temp, i);
                    for (temp = i + 1; res.charAt(temp) != '&' && temp < len; temp++) {
                        ;
                    }
                    oauth.oauth_token_secret = res.substring(i + 20, temp);
                    oauth.status = true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return oauth;
    }
}
