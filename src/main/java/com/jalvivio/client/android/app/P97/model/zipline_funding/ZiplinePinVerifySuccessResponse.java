/*
 * Holds the detailed outcome of a PIN check: an error code and a numeric error id, flags for
 * whether the user has a token, whether the account is locked and whether a wrong PIN was entered,
 * and the token expiration. Every field uses a wrapper type, so each is null until set, and
 * unboxing a missing flag throws NullPointerException. Nothing here keeps the flags consistent
 * with one another or with the error fields.
 */
package com.jalvivio.client.android.app.P97.model.zipline_funding;

import o.ApiField;

public class ZiplinePinVerifySuccessResponse {

    @ApiField(read = "zipLineErrorCode")
    private String zipLineErrorCode;
    public String getZipLineErrorCode() {
        return zipLineErrorCode;
    }
    public void setZipLineErrorCode(String zipLineErrorCode) {
        this.zipLineErrorCode = zipLineErrorCode;
    }


    @ApiField(read = "zipLineErrorId")
    private Integer zipLineErrorId;
    public Integer getZipLineErrorId() {
        return zipLineErrorId;
    }
    public void setZipLineErrorId(Integer zipLineErrorId) { this.zipLineErrorId = zipLineErrorId; }

    @ApiField(read = "zipLineUserHasToken")
    private Boolean zipLineUserHasToken;
    public Boolean getZipLineUserHasToken() {
        return zipLineUserHasToken;
    }
    public void setZipLineUserHasToken(Boolean zipLineUserHasToken) {
        this.zipLineUserHasToken = zipLineUserHasToken;
    }

    @ApiField(read = "zipLineUserAccountLocked")
    private Boolean zipLineUserAccountLocked;
    public Boolean getZipLineUserAccountLocked() {
        return zipLineUserAccountLocked;
    }
    public void setZipLineUserAccountLocked(Boolean zipLineUserAccountLocked) { this.zipLineUserAccountLocked = zipLineUserAccountLocked;}


    @ApiField(read = "zipLineUserEnteredWrongPin")
    private Boolean zipLineUserEnteredWrongPin;
    public Boolean getZipLineUserEnteredWrongPin() {
        return zipLineUserEnteredWrongPin;
    }
    public void setZipLineUserEnteredWrongPin(Boolean zipLineUserEnteredWrongPin) { this.zipLineUserEnteredWrongPin = zipLineUserEnteredWrongPin;}


    /**
     * Kept as a String with no parsing here, so callers handle its format themselves.
     */
    @ApiField(read = "zipLineUserTokenExpiration")
    private String zipLineUserTokenExpiration;
    public String getZipLineUserTokenExpiration() {
        return zipLineUserTokenExpiration;
    }
    public void setZipLineUserTokenExpiration(String zipLineUserTokenExpiration) {
        this.zipLineUserTokenExpiration = zipLineUserTokenExpiration;
    }

    /**
     * Quotes each value, so an unset field prints as 'null'; for example, with only
     * zipLineUserEnteredWrongPin set to true, that entry reads zipLineUserEnteredWrongPin = 'true'
     * and the other five read 'null'.
     */
    @Override
    public String toString()
    {
        return
                "ZiplinePinVerifySuccessResponse{" +
                        "zipLineErrorCode = '" + zipLineErrorCode + '\'' +
                        ",zipLineErrorId = '" + zipLineErrorId + '\'' +
                        ",zipLineUserHasToken = '" + zipLineUserHasToken + '\'' +
                        ",zipLineUserAccountLocked = '" + zipLineUserAccountLocked + '\'' +
                        ",zipLineUserEnteredWrongPin = '" + zipLineUserEnteredWrongPin + '\'' +
                        ",zipLineUserTokenExpiration = '" + zipLineUserTokenExpiration + '\'' +
                        "}";
    }
}
