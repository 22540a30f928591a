/*
 * Holds the data of a successful authentication: a phone number, an access token, a refresh token
 * and an expiry for each token, all as strings tagged with JsonField and FrontEndDescription.
 */
package com.jalvivio.client.android.app.P97.model.user_auth;

import java.io.Serializable;

import o.FrontEndDescription;
import o.JsonField;

public class P97AuthSuccessResponse implements Serializable {

    /**
     * An explicit serialVersionUID keeps Java serialization from computing one from the class
     * shape, so stored copies stay readable after edits that keep the fields compatible.
     */
    private static final long serialVersionUID = -1472870110319137527L;

    @JsonField(read = "phoneNumber")
    @FrontEndDescription
    private String phoneNumber;

    @JsonField(read = "accessToken")
    @FrontEndDescription
    private String accessToken;

    @JsonField(read = "refreshToken")
    @FrontEndDescription
    private String refreshToken;

    /**
     * Expiry kept as an unparsed string; this class never compares it with the current time, so it
     * cannot tell whether the token has expired.
     */
    @JsonField(read = "accessTokenExpiresOn")
    @FrontEndDescription
    private String accessTokenExpiresOn;

    @JsonField(read = "refreshTokenExpiresOn")
    @FrontEndDescription
    private String refreshTokenExpiresOn;

    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Replaces only the token; refreshTokenExpiresOn must be set separately to keep the pair
     * consistent.
     */
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshTokenExpiresOn() {
        return refreshTokenExpiresOn;
    }

    public void setRefreshTokenExpiresOn(String refreshTokenExpiresOn) {
        this.refreshTokenExpiresOn = refreshTokenExpiresOn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessTokenExpiresOn() {
        return accessTokenExpiresOn;
    }

    public void setAccessTokenExpiresOn(String accessTokenExpiresOn) {
        this.accessTokenExpiresOn = accessTokenExpiresOn;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

}
