/*
 * Holds the full record for one store: identity and naming strings, tenant fields, address and
 * location objects, the car-wash, fuel, loyalty and partner sections, mobile-payment flags,
 * time-zone details, geofence and passcode settings, and a list of service names. Nested objects
 * are kept by reference, so a caller reaches fuel prices through getFuelService, then
 * getFuelProducts, then one FuelProductsItem. No method validates or derives anything; each setter
 * overwrites one field and each getter returns it. Because the class is Serializable, serializing
 * an instance also serializes every non-null nested value, so each nested type must be
 * serializable too.
 */
package com.jalvivio.client.android.app.P97.model.store_list;

import java.io.Serializable;
import java.util.List;

import o.JsonField;
import o.PartnerStoreInfo;
import o.LoyaltyService;

public class DataItem implements Serializable{

	@JsonField(read = "storeNumber")
	private String storeNumber;

	/**
	 * A primitive boolean, so an unset flag reads as false; its getter is named isIsFullService,
	 * not isFullService.
	 */
	@JsonField(read = "isFullService")
	private boolean isFullService;

	@JsonField(read = "address")
	private Address address;

	/**
	 * Nested sections such as this one start as null and stay null until set, so a chain like
	 * getCarWashService().getCarWashItems() throws NullPointerException on a record without one.
	 */
	@JsonField(read = "carWashService")
	private CarWashService carWashService;

	@JsonField(read = "partnerStoreInfo")
	private PartnerStoreInfo partnerStoreInfo;

	@JsonField(read = "loyaltyService")
	private LoyaltyService loyaltyService;

	@JsonField(read = "mobilePaymentStatus")
	private MobilePaymentStatus mobilePaymentStatus;

	/**
	 * Service names are plain strings, and the setter keeps the caller's list reference rather
	 * than a copy.
	 */
	@JsonField(read = "services")
	private List<String> services;

	/**
	 * Kept as the raw string received; nothing here parses it into a date or checks its format.
	 */
	@JsonField(read = "updatedOn")
	private String updatedOn;

	@JsonField(read = "storeId")
	private String storeId;

	@JsonField(read = "hardGeofenceEnforced")
	private boolean hardGeofenceEnforced;

	/**
	 * An int that stands apart from the fuelingPoints list inside fuelService; nothing here keeps
	 * the count and that list's size equal, and an unset value reads as 0.
	 */
	@JsonField(read = "numberOfPumps")
	private int numberOfPumps;

	@JsonField(read = "timeZoneInfo")
	private TimeZoneInfo timeZoneInfo;

	@JsonField(read = "sitePasscodeEnforced")
	private boolean sitePasscodeEnforced;

	@JsonField(read = "fuelBrand")
	private String fuelBrand;

	@JsonField(read = "tenantName")
	private String tenantName;

	@JsonField(read = "fuelService")
	private FuelService fuelService;

	@JsonField(read = "geoLocation")
	private GeoLocation geoLocation;

	@JsonField(read = "phone")
	private String phone;

	@JsonField(read = "tenantId")
	private String tenantId;

	@JsonField(read = "storeName")
	private String storeName;

	/**
	 * A double that reads as 0.0 when unset; this class only stores it next to
	 * hardGeofenceEnforced and applies neither.
	 */
	@JsonField(read = "geofenceDistanceMeters")
	private double geofenceDistanceMeters;

	public void setStoreNumber(String storeNumber) {
		this.storeNumber = storeNumber;
	}

	public String getStoreNumber() {
		return storeNumber;
	}

	public void setIsFullService(boolean isFullService) {
		this.isFullService = isFullService;
	}

	public boolean isIsFullService() {
		return isFullService;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public Address getAddress() {
		return address;
	}

	public void setCarWashService(CarWashService carWashService) {
		this.carWashService = carWashService;
	}

	public CarWashService getCarWashService() {
		return carWashService;
	}

	public void setPartnerStoreInfo(PartnerStoreInfo partnerStoreInfo) {
		this.partnerStoreInfo = partnerStoreInfo;
	}

	public PartnerStoreInfo getPartnerStoreInfo() {
		return partnerStoreInfo;
	}

	public void setLoyaltyService(LoyaltyService loyaltyService) {
		this.loyaltyService = loyaltyService;
	}

	public LoyaltyService getLoyaltyService() {
		return loyaltyService;
	}

	public void setMobilePaymentStatus(MobilePaymentStatus mobilePaymentStatus) {
		this.mobilePaymentStatus = mobilePaymentStatus;
	}

	public MobilePaymentStatus getMobilePaymentStatus() {
		return mobilePaymentStatus;
	}

	public void setServices(List<String> services) {
		this.services = services;
	}

	public List<String> getServices() {
		return services;
	}

	public void setUpdatedOn(String updatedOn) {
		this.updatedOn = updatedOn;
	}

	public String getUpdatedOn() {
		return updatedOn;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setHardGeofenceEnforced(boolean hardGeofenceEnforced) {
		this.hardGeofenceEnforced = hardGeofenceEnforced;
	}

	public boolean isHardGeofenceEnforced() {
		return hardGeofenceEnforced;
	}

	public void setNumberOfPumps(int numberOfPumps) {
		this.numberOfPumps = numberOfPumps;
	}

	public int getNumberOfPumps() {
		return numberOfPumps;
	}

	public void setTimeZoneInfo(TimeZoneInfo timeZoneInfo) {
		this.timeZoneInfo = timeZoneInfo;
	}

	public TimeZoneInfo getTimeZoneInfo() {
		return timeZoneInfo;
	}

	public void setSitePasscodeEnforced(boolean sitePasscodeEnforced) {
		this.sitePasscodeEnforced = sitePasscodeEnforced;
	}

	public boolean isSitePasscodeEnforced() {
		return sitePasscodeEnforced;
	}

	public void setFuelBrand(String fuelBrand) {
		this.fuelBrand = fuelBrand;
	}

	public String getFuelBrand() {
		return fuelBrand;
	}

	public void setTenantName(String tenantName) {
		this.tenantName = tenantName;
	}

	public String getTenantName() {
		return tenantName;
	}

	public void setFuelService(FuelService fuelService) {
		this.fuelService = fuelService;
	}

	public FuelService getFuelService() {
		return fuelService;
	}

	public void setGeoLocation(GeoLocation geoLocation) {
		this.geoLocation = geoLocation;
	}

	public GeoLocation getGeoLocation() {
		return geoLocation;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public String getTenantId() {
		return tenantId;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setGeofenceDistanceMeters(double geofenceDistanceMeters) {
		this.geofenceDistanceMeters = geofenceDistanceMeters;
	}

	public double getGeofenceDistanceMeters() {
		return geofenceDistanceMeters;
	}

	/**
	 * Concatenates every field, with string fields wrapped in single quotes and null references
	 * printed as null; nested objects and the services list add their own toString output, so the
	 * result can grow large for a store with many fuel products.
	 */
	@Override
	public String toString() {
		return
				"DataItem{" +
						"storeNumber='" + storeNumber + '\'' +
						", isFullService=" + isFullService +
						", address=" + address +
						", carWashService=" + carWashService +
						", partnerStoreInfo=" + partnerStoreInfo +
						", loyaltyService=" + loyaltyService +
						", mobilePaymentStatus=" + mobilePaymentStatus +
						", services=" + services +
						", updatedOn='" + updatedOn + '\'' +
						", storeId='" + storeId + '\'' +
						", hardGeofenceEnforced=" + hardGeofenceEnforced +
						", numberOfPumps=" + numberOfPumps +
						", timeZoneInfo=" + timeZoneInfo +
						", sitePasscodeEnforced=" + sitePasscodeEnforced +
						", fuelBrand='" + fuelBrand + '\'' +
						", tenantName='" + tenantName + '\'' +
						", fuelService=" + fuelService +
						", geoLocation=" + geoLocation +
						", phone='" + phone + '\'' +
						", tenantId='" + tenantId + '\'' +
						", storeName='" + storeName + '\'' +
						", geofenceDistanceMeters=" + geofenceDistanceMeters +
						"}";
	}
}
