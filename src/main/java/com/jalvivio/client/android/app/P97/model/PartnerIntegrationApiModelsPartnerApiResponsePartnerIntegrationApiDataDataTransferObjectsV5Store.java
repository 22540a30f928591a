/*
 * Holds one envelope of a partner API reply: a success flag, a V5 store payload and an error
 * object, each null until its setter fills it. Equality and hashing both cover all three fields,
 * so two envelopes with matching flag, payload and error compare equal and hash alike. toString
 * lists the three fields on separate lines, each printed through its own toString.
 */
package com.jalvivio.client.android.app.P97.model;

import o.getMinQuantity;

public class PartnerIntegrationApiModelsPartnerApiResponsePartnerIntegrationApiDataDataTransferObjectsV5Store {

    /**
     * Boxed Boolean, so null stands for a flag that was never set, which is kept apart from false.
     */
    @getMinQuantity(read = "success")
    private Boolean success = null;

    @getMinQuantity(read = "response")
    private PartnerIntegrationApiDataDataTransferObjectsV5Store response = null;

    @getMinQuantity(read = "error")
    private PartnerIntegrationApiErrorsPartnerApiError error = null;

    /**
     * TRUE if operation is successful
     *
     * @return success
     **/
    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public PartnerIntegrationApiDataDataTransferObjectsV5Store getResponse() {
        return response;
    }

    public void setResponse(PartnerIntegrationApiDataDataTransferObjectsV5Store response) {
        this.response = response;
    }

    public PartnerIntegrationApiErrorsPartnerApiError getError() {
        return error;
    }

    public void setError(PartnerIntegrationApiErrorsPartnerApiError error) {
        this.error = error;
    }

    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PartnerIntegrationApiModelsPartnerApiResponsePartnerIntegrationApiDataDataTransferObjectsV5Store partnerIntegrationApiModelsPartnerApiResponsePartnerIntegrationApiDataDataTransferObjectsV5Store = (PartnerIntegrationApiModelsPartnerApiResponsePartnerIntegrationApiDataDataTransferObjectsV5Store) o;
        // Each field is compared null-safely: two nulls match, a null against a non-null does not,
        // and otherwise the field's own equals decides.
        return (this.success == null ? partnerIntegrationApiModelsPartnerApiResponsePartnerIntegrationApiDataDataTransferObjectsV5Store.success == null : this.success.equals(partnerIntegrationApiModelsPartnerApiResponsePartnerIntegrationApiDataDataTransferObjectsV5Store.success))
                && (this.response == null ? partnerIntegrationApiModelsPartnerApiResponsePartnerIntegrationApiDataDataTransferObjectsV5Store.response == null : this.response.equals(partnerIntegrationApiModelsPartnerApiResponsePartnerIntegrationApiDataDataTransferObjectsV5Store.response))
                && (this.error == null ? partnerIntegrationApiModelsPartnerApiResponsePartnerIntegrationApiDataDataTransferObjectsV5Store.error == null : this.error.equals(partnerIntegrationApiModelsPartnerApiResponsePartnerIntegrationApiDataDataTransferObjectsV5Store.error));
    }

    @Override
    public int hashCode() {
        int hashCode = (this.success == null ? 0 : this.success.hashCode());
        int hashCode2 = (this.response == null ? 0 : this.response.hashCode());
        // 527 is 17 * 31, so this follows the usual 17/31 scheme; with all three fields null the
        // result is ((0 + 527) * 31 + 0) * 31 + 0 = 506447, and large values wrap silently in int
        // arithmetic.
        return (((((hashCode + 527) * 31) + hashCode2) * 31) + (this.error == null ? 0 : this.error.hashCode()));
    }

    @Override
    public java.lang.String toString() {
        return "class PartnerIntegrationApiModelsPartnerApiResponsePartnerIntegrationApiDataDataTransferObjectsV5Store {\n  success: " + this.success + "\n  response: " + this.response + "\n  error: " + this.error + "\n}\n";
    }
}
