/*
 * Holds one store record as a flat set of nullable fields, each carrying an @ApiProperty
 * annotation whose read value is the field's own name, plus get/set pairs that read and write
 * those fields directly. No method validates or converts anything: each setter replaces the field
 * reference and each getter returns whatever reference is stored. equals, hashCode and toString
 * walk the same twenty-four fields in the same order, so a field added to the class must be added
 * to all three. Otherwise equal objects may stop hashing alike, and the new field will not appear
 * in debug output. Instances are mutable and have no synchronization, so an instance shared across
 * threads needs outside coordination.
 */
package com.jalvivio.client.android.app.P97.model;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import o.ApiProperty;

/**
 * Only the implicit no-argument constructor exists, so a new instance starts with every field null
 * and stays that way until something assigns them.
 */
public class PartnerIntegrationApiDataDataTransferObjectsV5Store {

    /**
     * Every field is a reference type, including the numeric and flag ones, so null is a separate
     * state from zero or false. The explicit = null initializers only repeat the default Java
     * already gives fields.
     */
    @ApiProperty(read = "storeId")
    private UUID storeId = null;

    @ApiProperty(read = "storeName")
    private String storeName = null;

    @ApiProperty(read = "storeNumber")
    private String storeNumber = null;

    @ApiProperty(read = "geoLocation")
    private PartnerIntegrationApiDataDataTransferObjectsStoreV4GeoLocation geoLocation = null;

    @ApiProperty(read = "address")
    private PartnerIntegrationApiDataDataTransferObjectsStoreV4Address address = null;

    @ApiProperty(read = "fuelBrand")
    private String fuelBrand = null;

    @ApiProperty(read = "phone")
    private String phone = null;

    /**
     * numberOfPumps is an Integer rather than an int, so a missing count stays null. Unboxing it
     * into an int without a null check throws NullPointerException.
     */
    @ApiProperty(read = "numberOfPumps")
    private Integer numberOfPumps = null;

    @ApiProperty(read = "tenantId")
    private UUID tenantId = null;

    @ApiProperty(read = "mobilePaymentStatus")
    private PartnerIntegrationApiDataDataTransferObjectsStoreV4PaymentStatus mobilePaymentStatus = null;

    /**
     * services keeps the List instance passed to setServices, not a copy. Later changes to that
     * list show through getServices and change this object's equals and hashCode results.
     */
    @ApiProperty(read = "services")
    private List<String> services = null;

    @ApiProperty(read = "stationImageUrl")
    private String stationImageUrl = null;

    @ApiProperty(read = "hoursOfOperation")
    private P97NetworksPetroZoneMessagesV3HoursOfOperationMessage hoursOfOperation = null;

    /**
     * Boolean flags like this one can be null as well as true or false. Writing if
     * (store.getSitePasscodeEnforced()) unboxes the value and throws NullPointerException when it
     * is null, so compare against Boolean.TRUE when null is possible.
     */
    @ApiProperty(read = "sitePasscodeEnforced")
    private Boolean sitePasscodeEnforced = null;

    @ApiProperty(read = "isFullService")
    private Boolean isFullService = null;

    @ApiProperty(read = "tenantName")
    private String tenantName = null;

    @ApiProperty(read = "fuelService")
    private PartnerIntegrationApiDataDataTransferObjectsV5FuelServiceInfo fuelService = null;

    @ApiProperty(read = "carWashService")
    private PartnerIntegrationApiDataDataTransferObjectsV5CarWashServiceInfo carWashService = null;

    /**
     * partnerStoreInfo maps names to plain Objects with no typing. equals delegates to the map's
     * own equals, which compares entries by key and value whatever Map implementation each side
     * uses.
     */
    @ApiProperty(read = "partnerStoreInfo")
    private Map<String, Object> partnerStoreInfo = null;

    @ApiProperty(read = "loyaltyService")
    private PartnerIntegrationApiDataDataTransferObjectsV5LoyaltyServiceInfo loyaltyService = null;

    @ApiProperty(read = "isFavorite")
    private Boolean isFavorite = null;

    /**
     * updatedOn holds a mutable java.util.Date by reference. Calling setTime on the stored
     * instance, or on the one that was passed in, changes this object without any setter call.
     */
    @ApiProperty(read = "updatedOn")
    private Date updatedOn = null;

    /**
     * This Double is compared through Double.equals in equals, so two NaN values count as equal
     * while 0.0 and -0.0 do not.
     */
    @ApiProperty(read = "geofenceDistanceMeters")
    private Double geofenceDistanceMeters = null;

    @ApiProperty(read = "hardGeofenceEnforced")
    private Boolean hardGeofenceEnforced = null;

    /**
     * Gets or Sets storeId
     */
    public UUID getStoreId() {
        // Returns the stored reference unchanged. A field that was never set comes back as null,
        // and no default is substituted.
        return storeId;
    }
    /**
     * Accepts null or any value without checks and simply replaces the previous reference.
     */
    public void setStoreId(UUID storeId) {
        this.storeId = storeId;
    }

    /**
     * Gets or Sets storeName
     */
    public String getStoreName() {
        return storeName;
    }
    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    /**
     * Gets or Sets storeNumber
     */
    public String getStoreNumber() {
        return storeNumber;
    }
    public void setStoreNumber(String storeNumber) {
        this.storeNumber = storeNumber;
    }

    /**
     * Gets or Sets geoLocation
     */
    public PartnerIntegrationApiDataDataTransferObjectsStoreV4GeoLocation getGeoLocation() {
        return geoLocation;
    }
    public void setGeoLocation(PartnerIntegrationApiDataDataTransferObjectsStoreV4GeoLocation geoLocation) {
        this.geoLocation = geoLocation;
    }

    /**
     * Gets or Sets address
     */
    public PartnerIntegrationApiDataDataTransferObjectsStoreV4Address getAddress() {
        return address;
    }
    public void setAddress(PartnerIntegrationApiDataDataTransferObjectsStoreV4Address address) {
        this.address = address;
    }

    /**
     * Gets or Sets fuelBrand
     */
    public String getFuelBrand() {
        return fuelBrand;
    }
    public void setFuelBrand(String fuelBrand) {
        this.fuelBrand = fuelBrand;
    }

    /**
     * Gets or Sets phone
     */
    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Gets or Sets numberOfPumps
     */
    public Integer getNumberOfPumps() {
        return numberOfPumps;
    }
    public void setNumberOfPumps(Integer numberOfPumps) {
        this.numberOfPumps = numberOfPumps;
    }

    /**
     * Gets or Sets tenantId
     */
    public UUID getTenantId() {
        return tenantId;
    }
    public void setTenantId(UUID tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Gets or Sets mobilePaymentStatus
     */
    public PartnerIntegrationApiDataDataTransferObjectsStoreV4PaymentStatus getMobilePaymentStatus() {
        return mobilePaymentStatus;
    }
    public void setMobilePaymentStatus(PartnerIntegrationApiDataDataTransferObjectsStoreV4PaymentStatus mobilePaymentStatus) {
        this.mobilePaymentStatus = mobilePaymentStatus;
    }

    /**
     * Gets or Sets services
     */
    public List<String> getServices() {
        // Returns the live list, so adding or removing items through the result edits this store
        // directly.
        return services;
    }
    public void setServices(List<String> services) {
        this.services = services;
    }

    /**
     * Gets or Sets stationImageUrl
     */
    public String getStationImageUrl() {
        return stationImageUrl;
    }
    public void setStationImageUrl(String stationImageUrl) {
        this.stationImageUrl = stationImageUrl;
    }

    /**
     * Gets or Sets hoursOfOperation
     */
    public P97NetworksPetroZoneMessagesV3HoursOfOperationMessage getHoursOfOperation() {
        return hoursOfOperation;
    }
    public void setHoursOfOperation(P97NetworksPetroZoneMessagesV3HoursOfOperationMessage hoursOfOperation) {
        this.hoursOfOperation = hoursOfOperation;
    }

    /**
     * Gets or Sets sitePasscodeEnforced
     */
    public Boolean getSitePasscodeEnforced() {
        return sitePasscodeEnforced;
    }
    public void setSitePasscodeEnforced(Boolean sitePasscodeEnforced) {
        this.sitePasscodeEnforced = sitePasscodeEnforced;
    }

    /**
     * Gets or Sets isFullService
     */
    public Boolean getIsFullService() {
        return isFullService;
    }
    public void setIsFullService(Boolean isFullService) {
        this.isFullService = isFullService;
    }

    /**
     * Gets or Sets tenantName
     */
    public String getTenantName() {
        return tenantName;
    }
    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    /**
     * Gets or Sets fuelService
     */
    public PartnerIntegrationApiDataDataTransferObjectsV5FuelServiceInfo getFuelService() {
        return fuelService;
    }
    public void setFuelService(PartnerIntegrationApiDataDataTransferObjectsV5FuelServiceInfo fuelService) {
        this.fuelService = fuelService;
    }

    /**
     * Gets or Sets carWashService
     */
    public PartnerIntegrationApiDataDataTransferObjectsV5CarWashServiceInfo getCarWashService() {
        return carWashService;
    }
    public void setCarWashService(PartnerIntegrationApiDataDataTransferObjectsV5CarWashServiceInfo carWashService) {
        this.carWashService = carWashService;
    }

    /**
     * Gets or Sets partnerStoreInfo
     */
    public Map<String, Object> getPartnerStoreInfo() {
        // Returns the live map, so callers that put or remove entries change this store's state
        // and its hash.
        return partnerStoreInfo;
    }
    public void setPartnerStoreInfo(Map<String, Object> partnerStoreInfo) {
        this.partnerStoreInfo = partnerStoreInfo;
    }

    /**
     * Gets or Sets loyaltyService
     */
    public PartnerIntegrationApiDataDataTransferObjectsV5LoyaltyServiceInfo getLoyaltyService() {
        return loyaltyService;
    }
    public void setLoyaltyService(PartnerIntegrationApiDataDataTransferObjectsV5LoyaltyServiceInfo loyaltyService) {
        this.loyaltyService = loyaltyService;
    }

    /**
     * Gets or Sets isFavorite
     */
    public Boolean getIsFavorite() {
        return isFavorite;
    }
    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    /**
     * Gets or Sets updatedOn
     */
    public Date getUpdatedOn() {
        // Returns the stored Date itself. Callers that need to adjust the time without touching
        // this object should copy it first.
        return updatedOn;
    }
    public void setUpdatedOn(Date updatedOn) {
        this.updatedOn = updatedOn;
    }

    /**
     * Gets or Sets geofenceDistanceMeters
     */
    public Double getGeofenceDistanceMeters() {
        return geofenceDistanceMeters;
    }
    public void setGeofenceDistanceMeters(Double geofenceDistanceMeters) {
        this.geofenceDistanceMeters = geofenceDistanceMeters;
    }

    /**
     * Gets or Sets hardGeofenceEnforced
     */
    public Boolean getHardGeofenceEnforced() {
        return hardGeofenceEnforced;
    }
    public void setHardGeofenceEnforced(Boolean hardGeofenceEnforced) {
        this.hardGeofenceEnforced = hardGeofenceEnforced;
    }


    @Override
    public boolean equals(java.lang.Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means an instance of a subclass is
        // never equal to a plain instance, even with identical field values. This keeps equals
        // symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        PartnerIntegrationApiDataDataTransferObjectsV5Store partnerIntegrationApiDataDataTransferObjectsV5Store = (PartnerIntegrationApiDataDataTransferObjectsV5Store) o;
        // Each term treats two nulls as equal and a null against a non-null as unequal. It calls
        // equals on this object's field only when that field is non-null, and the && chain stops
        // at the first field that differs. Nested objects compare through their own equals, so
        // their equality rules carry over into this one.
        return (this.storeId == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.storeId == null : this.storeId.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.storeId)) &&
            (this.storeName == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.storeName == null : this.storeName.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.storeName)) &&
            (this.storeNumber == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.storeNumber == null : this.storeNumber.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.storeNumber)) &&
            (this.geoLocation == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.geoLocation == null : this.geoLocation.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.geoLocation)) &&
            (this.address == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.address == null : this.address.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.address)) &&
            (this.fuelBrand == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.fuelBrand == null : this.fuelBrand.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.fuelBrand)) &&
            (this.phone == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.phone == null : this.phone.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.phone)) &&
            (this.numberOfPumps == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.numberOfPumps == null : this.numberOfPumps.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.numberOfPumps)) &&
            (this.tenantId == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.tenantId == null : this.tenantId.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.tenantId)) &&
            (this.mobilePaymentStatus == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.mobilePaymentStatus == null : this.mobilePaymentStatus.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.mobilePaymentStatus)) &&
            (this.services == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.services == null : this.services.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.services)) &&
            (this.stationImageUrl == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.stationImageUrl == null : this.stationImageUrl.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.stationImageUrl)) &&
            (this.hoursOfOperation == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.hoursOfOperation == null : this.hoursOfOperation.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.hoursOfOperation)) &&
            (this.sitePasscodeEnforced == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.sitePasscodeEnforced == null : this.sitePasscodeEnforced.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.sitePasscodeEnforced)) &&
            (this.isFullService == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.isFullService == null : this.isFullService.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.isFullService)) &&
            (this.tenantName == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.tenantName == null : this.tenantName.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.tenantName)) &&
            (this.fuelService == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.fuelService == null : this.fuelService.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.fuelService)) &&
            (this.carWashService == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.carWashService == null : this.carWashService.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.carWashService)) &&
            (this.partnerStoreInfo == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.partnerStoreInfo == null : this.partnerStoreInfo.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.partnerStoreInfo)) &&
            (this.loyaltyService == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.loyaltyService == null : this.loyaltyService.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.loyaltyService)) &&
            (this.isFavorite == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.isFavorite == null : this.isFavorite.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.isFavorite)) &&
            (this.updatedOn == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.updatedOn == null : this.updatedOn.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.updatedOn)) &&
            (this.geofenceDistanceMeters == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.geofenceDistanceMeters == null : this.geofenceDistanceMeters.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.geofenceDistanceMeters)) &&
            (this.hardGeofenceEnforced == null ? partnerIntegrationApiDataDataTransferObjectsV5Store.hardGeofenceEnforced == null : this.hardGeofenceEnforced.equals(partnerIntegrationApiDataDataTransferObjectsV5Store.hardGeofenceEnforced));
    }

    @Override
    public int hashCode() {
        // Starting from 17, each step multiplies the running total by 31 and adds one field's
        // hash, using 0 for null. For example, a null storeId gives 31*17+0 = 527 after the first
        // step. int arithmetic wraps silently on overflow, and the final value depends on field
        // order.
        int result = 17;
        // Fields are hashed in the same order equals checks them, and only fields that equals
        // compares are hashed. This guarantees that objects equal under equals get the same hash.
        result = 31 * result + ((this.storeId == null) ? 0 : this.storeId.hashCode());
        result = 31 * result + ((this.storeName == null) ? 0 : this.storeName.hashCode());
        result = 31 * result + ((this.storeNumber == null) ? 0 : this.storeNumber.hashCode());
        result = 31 * result + ((this.geoLocation == null) ? 0 : this.geoLocation.hashCode());
        result = 31 * result + ((this.address == null) ? 0 : this.address.hashCode());
        result = 31 * result + ((this.fuelBrand == null) ? 0 : this.fuelBrand.hashCode());
        result = 31 * result + ((this.phone == null) ? 0 : this.phone.hashCode());
        result = 31 * result + ((this.numberOfPumps == null) ? 0 : this.numberOfPumps.hashCode());
        result = 31 * result + ((this.tenantId == null) ? 0 : this.tenantId.hashCode());
        result = 31 * result + ((this.mobilePaymentStatus == null) ? 0 : this.mobilePaymentStatus.hashCode());
        // The hash of a list or map is computed from its current contents. Changing services or
        // partnerStoreInfo after the object is placed in a HashSet, or used as a HashMap key,
        // leaves it filed under the old hash where lookups cannot find it.
        result = 31 * result + ((this.services == null) ? 0 : this.services.hashCode());
        result = 31 * result + ((this.stationImageUrl == null) ? 0 : this.stationImageUrl.hashCode());
        result = 31 * result + ((this.hoursOfOperation == null) ? 0 : this.hoursOfOperation.hashCode());
        result = 31 * result + ((this.sitePasscodeEnforced == null) ? 0 : this.sitePasscodeEnforced.hashCode());
        result = 31 * result + ((this.isFullService == null) ? 0 : this.isFullService.hashCode());
        result = 31 * result + ((this.tenantName == null) ? 0 : this.tenantName.hashCode());
        result = 31 * result + ((this.fuelService == null) ? 0 : this.fuelService.hashCode());
        result = 31 * result + ((this.carWashService == null) ? 0 : this.carWashService.hashCode());
        result = 31 * result + ((this.partnerStoreInfo == null) ? 0 : this.partnerStoreInfo.hashCode());
        result = 31 * result + ((this.loyaltyService == null) ? 0 : this.loyaltyService.hashCode());
        result = 31 * result + ((this.isFavorite == null) ? 0 : this.isFavorite.hashCode());
        // Date.hashCode is derived from the millisecond value, so two Dates holding the same
        // instant hash alike.
        result = 31 * result + ((this.updatedOn == null) ? 0 : this.updatedOn.hashCode());
        result = 31 * result + ((this.geofenceDistanceMeters == null) ? 0 : this.geofenceDistanceMeters.hashCode());
        result = 31 * result + ((this.hardGeofenceEnforced == null) ? 0 : this.hardGeofenceEnforced.hashCode());
        return result;
    }

    @Override
    public String toString()  {
        // Builds a multi-line dump: the class name, then one "  name: value" line per field in
        // declaration order, then a closing brace. Null fields print as the word null.
        StringBuilder sb = new StringBuilder();
        sb.append("class PartnerIntegrationApiDataDataTransferObjectsV5Store {\n");

        sb.append("  storeId: ").append(storeId).append("\n");
        sb.append("  storeName: ").append(storeName).append("\n");
        sb.append("  storeNumber: ").append(storeNumber).append("\n");
        // Nested objects print through their own toString, inserted as-is with no extra
        // indentation. Their internal line breaks and braces therefore sit at the left margin
        // inside this block.
        sb.append("  geoLocation: ").append(geoLocation).append("\n");
        sb.append("  address: ").append(address).append("\n");
        sb.append("  fuelBrand: ").append(fuelBrand).append("\n");
        sb.append("  phone: ").append(phone).append("\n");
        sb.append("  numberOfPumps: ").append(numberOfPumps).append("\n");
        sb.append("  tenantId: ").append(tenantId).append("\n");
        sb.append("  mobilePaymentStatus: ").append(mobilePaymentStatus).append("\n");
        sb.append("  services: ").append(services).append("\n");
        sb.append("  stationImageUrl: ").append(stationImageUrl).append("\n");
        sb.append("  hoursOfOperation: ").append(hoursOfOperation).append("\n");
        sb.append("  sitePasscodeEnforced: ").append(sitePasscodeEnforced).append("\n");
        sb.append("  isFullService: ").append(isFullService).append("\n");
        sb.append("  tenantName: ").append(tenantName).append("\n");
        sb.append("  fuelService: ").append(fuelService).append("\n");
        sb.append("  carWashService: ").append(carWashService).append("\n");
        // A map prints through its own toString, so entry order follows the map implementation
        // that was stored.
        sb.append("  partnerStoreInfo: ").append(partnerStoreInfo).append("\n");
        sb.append("  loyaltyService: ").append(loyaltyService).append("\n");
        sb.append("  isFavorite: ").append(isFavorite).append("\n");
        // A Date prints through Date.toString, which formats the instant in the JVM's default time
        // zone, so the same value can read differently on different devices.
        sb.append("  updatedOn: ").append(updatedOn).append("\n");
        sb.append("  geofenceDistanceMeters: ").append(geofenceDistanceMeters).append("\n");
        sb.append("  hardGeofenceEnforced: ").append(hardGeofenceEnforced).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
