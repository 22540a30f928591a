/*
 * Carries a single public key string through plain accessors; it stays null until set.
 */
package com.jalvivio.client.android.app.P97.model.cardonfile.publickey;

import o.getMinQuantity;

public class Response {
    @getMinQuantity(read = "publicKey")
    private String publicKey;

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPublicKey() {
        return publicKey;
    }
}
