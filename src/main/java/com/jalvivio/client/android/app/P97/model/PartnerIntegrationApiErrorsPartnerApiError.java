/*
 * Holds one error entry as four nullable fields: a key, a message, a category taken from a
 * two-constant enum, and a free-form map of extra data. Plain getters and setters read and write
 * those fields, and equals, hashCode and toString are built over all four in the same order.
 */
package com.jalvivio.client.android.app.P97.model;

import java.util.Map;

import o.ApiProperty;

public class PartnerIntegrationApiErrorsPartnerApiError {

    /**
     * A field of this type can be null as well as either constant. A switch statement on a null
     * value throws NullPointerException, so check for null first.
     */
    public enum ErrorTypeEnum {
        DisplayMessage, ActionRequired,
    }

    @ApiProperty(read = "key")
    private String key = null;

    @ApiProperty(read = "partnerApiMessage")
    private String partnerApiMessage = null;

    @ApiProperty(read = "errorType")
    private ErrorTypeEnum errorType = null;

    /**
     * errorData stores the caller's map by reference, so later edits to that map change this
     * object's equality and hash.
     */
    @ApiProperty(read = "errorData")
    private Map<String, Object> errorData = null;

    /**
     * Gets or Sets key
     */
    public String getKey() {
        return key;
    }
    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Gets or Sets partnerApiMessage
     */
    public String getPartnerApiMessage() {
        return partnerApiMessage;
    }
    public void setPartnerApiMessage(String partnerApiMessage) {
        this.partnerApiMessage = partnerApiMessage;
    }

    /**
     * Gets or Sets errorType
     */
    public ErrorTypeEnum getErrorType() {
        return errorType;
    }
    public void setErrorType(ErrorTypeEnum errorType) {
        this.errorType = errorType;
    }

    /**
     * Gets or Sets errorData
     */
    public Map<String, Object> getErrorData() {
        return errorData;
    }
    public void setErrorData(Map<String, Object> errorData) {
        this.errorData = errorData;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // getClass() comparison means subclass instances never equal a plain instance.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PartnerIntegrationApiErrorsPartnerApiError partnerIntegrationApiErrorsPartnerApiError = (PartnerIntegrationApiErrorsPartnerApiError) o;
        return (this.key == null ? partnerIntegrationApiErrorsPartnerApiError.key == null : this.key.equals(partnerIntegrationApiErrorsPartnerApiError.key)) &&
            (this.partnerApiMessage == null ? partnerIntegrationApiErrorsPartnerApiError.partnerApiMessage == null : this.partnerApiMessage.equals(partnerIntegrationApiErrorsPartnerApiError.partnerApiMessage)) &&
            (this.errorType == null ? partnerIntegrationApiErrorsPartnerApiError.errorType == null : this.errorType.equals(partnerIntegrationApiErrorsPartnerApiError.errorType)) &&
            (this.errorData == null ? partnerIntegrationApiErrorsPartnerApiError.errorData == null : this.errorData.equals(partnerIntegrationApiErrorsPartnerApiError.errorData));
    }

    @Override
    public int hashCode() {
        // With all four fields null the result is 17*31*31*31*31 = 15699857. Enum hashCode is
        // identity-based, so once errorType is set the hash can differ between runs of the JVM and
        // should not be persisted.
        int result = 17;
        result = 31 * result + ((this.key == null) ? 0 : this.key.hashCode());
        result = 31 * result + ((this.partnerApiMessage == null) ? 0 : this.partnerApiMessage.hashCode());
        result = 31 * result + ((this.errorType == null) ? 0 : this.errorType.hashCode());
        result = 31 * result + ((this.errorData == null) ? 0 : this.errorData.hashCode());
        return result;
    }

    @Override
    public String toString()  {
        // Produces the class name, then one indented line per field, then a closing brace. A null
        // errorType prints as null and a set one prints as its constant name.
        StringBuilder sb = new StringBuilder();
        sb.append("class PartnerIntegrationApiErrorsPartnerApiError {\n");

        sb.append("  key: ").append(key).append("\n");
        sb.append("  partnerApiMessage: ").append(partnerApiMessage).append("\n");
        sb.append("  errorType: ").append(errorType).append("\n");
        sb.append("  errorData: ").append(errorData).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
