/*
 * Holds a fuel service description: a status of enabled, disabled or not specified, plus a list of
 * fuel products and a list of fueling points, each point being a pump configuration object. Each
 * field starts null and is replaced whole by its setter, and the getters hand back the stored list
 * reference itself. equals, hashCode and toString all read the same three fields, so any field
 * added later must go into all three to keep equal objects hashing alike.
 */
package com.jalvivio.client.android.app.P97.model;

import java.util.List;

import o.getMinQuantity;

public class PartnerIntegrationApiDataDataTransferObjectsV5FuelServiceInfo {
    private StatusEnum status = null;
    /**
     * Each list field carries the annotation with its own name as the read value.
     */
    @getMinQuantity(read = "fuelProducts")
    private List<PartnerIntegrationApiDataDataTransferObjectsV5FuelProduct> fuelProducts = null;
    @getMinQuantity(read = "fuelingPoints")
    private List<PartnerIntegrationApiDataDataTransferObjectsV5PumpConfiguration> fuelingPoints = null;

    public StatusEnum getStatus() {
        return status;
    }

    public void setStatus(StatusEnum status) {
        this.status = status;
    }

    public List<PartnerIntegrationApiDataDataTransferObjectsV5FuelProduct> getFuelProducts() {
        return fuelProducts;
    }

    public void setFuelProducts(List<PartnerIntegrationApiDataDataTransferObjectsV5FuelProduct> fuelProducts) {
        this.fuelProducts = fuelProducts;
    }

    public List<PartnerIntegrationApiDataDataTransferObjectsV5PumpConfiguration> getFuelingPoints() {
        return fuelingPoints;
    }

    public void setFuelingPoints(List<PartnerIntegrationApiDataDataTransferObjectsV5PumpConfiguration> fuelingPoints) {
        this.fuelingPoints = fuelingPoints;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PartnerIntegrationApiDataDataTransferObjectsV5FuelServiceInfo partnerIntegrationApiDataDataTransferObjectsV5FuelServiceInfo = (PartnerIntegrationApiDataDataTransferObjectsV5FuelServiceInfo) o;
        // A field pair matches when both are null or the left value's equals accepts the right; a
        // null list never equals an empty list.
        return (this.status == null ? partnerIntegrationApiDataDataTransferObjectsV5FuelServiceInfo.status == null : this.status.equals(partnerIntegrationApiDataDataTransferObjectsV5FuelServiceInfo.status)) && (this.fuelProducts == null ? partnerIntegrationApiDataDataTransferObjectsV5FuelServiceInfo.fuelProducts == null : this.fuelProducts.equals(partnerIntegrationApiDataDataTransferObjectsV5FuelServiceInfo.fuelProducts)) && (this.fuelingPoints == null ? partnerIntegrationApiDataDataTransferObjectsV5FuelServiceInfo.fuelingPoints == null : this.fuelingPoints.equals(partnerIntegrationApiDataDataTransferObjectsV5FuelServiceInfo.fuelingPoints));
    }

    @Override
    public int hashCode() {
        int hashCode;
        // The hash folds the fields in declaration order from a seed of 527 (17 times 31) with
        // multiplier 31. With all three fields null the result is ((0 + 527) * 31 + 0) * 31 + 0 =
        // 506447.
        int hashCode2 = this.status == null ? 0 : this.status.hashCode();
        int hashCode3 = ((hashCode2 + 527) * 31) + (this.fuelProducts == null ? 0 : this.fuelProducts.hashCode());
        if (this.fuelingPoints != null) {
            hashCode = this.fuelingPoints.hashCode();
        } else {
            hashCode = 0;
        }
        return (hashCode3 * 31) + hashCode;
    }

    public String toString() {
        return "class PartnerIntegrationApiDataDataTransferObjectsV5FuelServiceInfo {\n  status: " + this.status + "\n  fuelProducts: " + this.fuelProducts + "\n  fuelingPoints: " + this.fuelingPoints + "\n}\n";
    }

    /**
     * NOT_SPECIFIED is a real constant distinct from a null status, and equals treats the two as
     * different.
     */
    public enum StatusEnum {
        NOT_SPECIFIED,
        ENABLED,
        DISABLED
    }
}
