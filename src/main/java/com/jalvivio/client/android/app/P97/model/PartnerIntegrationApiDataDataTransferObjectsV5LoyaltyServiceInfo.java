/*
 * Wraps one untyped list of loyalty service entries, with get and set access and value-based
 * equals, hashCode and toString over that single field. The elements are plain Object, so equality
 * and hashing depend on whatever element types the list ends up holding.
 */
package com.jalvivio.client.android.app.P97.model;

import java.util.List;

import o.getMinQuantity;

public class PartnerIntegrationApiDataDataTransferObjectsV5LoyaltyServiceInfo {
    @getMinQuantity(read = "loyaltyServices")
    private List<Object> loyaltyServices = null;

    public List<Object> getLoyaltyServices() {
        return this.loyaltyServices;
    }

    public void setLoyaltyServices(List<Object> loyaltyServices) {
        this.loyaltyServices = loyaltyServices;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PartnerIntegrationApiDataDataTransferObjectsV5LoyaltyServiceInfo partnerIntegrationApiDataDataTransferObjectsV5LoyaltyServiceInfo = (PartnerIntegrationApiDataDataTransferObjectsV5LoyaltyServiceInfo) o;
        // A null list equals only another null list; otherwise the list's own equals decides, so
        // element order and each element's equals both matter.
        if (this.loyaltyServices == null) {
            if (partnerIntegrationApiDataDataTransferObjectsV5LoyaltyServiceInfo.loyaltyServices != null) {
                return false;
            }
            return true;
        } else if (this.loyaltyServices.equals(partnerIntegrationApiDataDataTransferObjectsV5LoyaltyServiceInfo.loyaltyServices)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int i;
        if (this.loyaltyServices == null) {
            i = 0;
        } else {
            i = this.loyaltyServices.hashCode();
        }
        // The same seed of 527 is used for this single field. A null list hashes to 527, and an
        // empty list to 1 + 527 = 528.
        return i + 527;
    }

    public String toString() {
        return "class PartnerIntegrationApiDataDataTransferObjectsV5LoyaltyServiceInfo {\n  loyaltyServices: " + this.loyaltyServices + "\n}\n";
    }
}
