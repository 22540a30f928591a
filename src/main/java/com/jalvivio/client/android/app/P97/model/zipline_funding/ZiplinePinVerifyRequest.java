/*
 * Carries the PIN and email sent for a PIN check, read under the keys pin and email. Both fields
 * are package-private, so code in the same package can set them without the setters.
 */
package com.jalvivio.client.android.app.P97.model.zipline_funding;

import o.ApiField;

public class ZiplinePinVerifyRequest {

    @ApiField(read = "pin")
    String zipPin;
    public String getzipPin() {
        return zipPin;
    }
    public void setzipPin(String zipPin) {
        this.zipPin = zipPin;
    }

        public ZiplinePinVerifyRequest() {
    }

    @ApiField(read = "email")
    String useremail;

    public String getUseremail() {
        return useremail;
    }

    public void setUseremail(String useremail) {
        this.useremail = useremail;
    }
}
