/*
 * Carries one pump's number, status text and service level through plain setters and getters. This
 * class does not override equals or hashCode, so instances compare by identity, and a list of them
 * matches only lists holding the very same objects.
 */
package com.jalvivio.client.android.app.P97.model;

import o.getMinQuantity;

public class PartnerIntegrationApiDataDataTransferObjectsV5PumpConfiguration {
    @getMinQuantity(read = "pumpNumber")
    private int pumpNumber;
    @getMinQuantity(read = "pumpStatus")
    private String pumpStatus;
    @getMinQuantity(read = "serviceLevel")
    private String serviceLevel;

    public void setPumpNumber(int pumpNumber) {
        this.pumpNumber = pumpNumber;
    }

    public int getPumpNumber() {
        return this.pumpNumber;
    }

    public void setServiceLevel(String serviceLevel) {
        this.serviceLevel = serviceLevel;
    }

    public String getServiceLevel() {
        return this.serviceLevel;
    }

    public void setPumpStatus(String pumpStatus) {
        this.pumpStatus = pumpStatus;
    }

    public String getPumpStatus() {
        return this.pumpStatus;
    }

    public String toString() {
        return "PartnerIntegrationApiDataDataTransferObjectsV5PumpConfiguration{pumpNumber = '" + this.pumpNumber + '\'' + ",serviceLevel = '" + this.serviceLevel + '\'' + ",pumpStatus = '" + this.pumpStatus + '\'' + "}";
    }
}
