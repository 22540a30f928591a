/*
 * Describes one user input field as a set of flags, texts and numbers, each read under the
 * @ApiField key named on it. Every getter returns the stored value as is and every setter replaces
 * it without validation, so rules such as required or user-updatable are left to callers.
 */
package com.jalvivio.client.android.app.P97.model.user_input;

import java.io.Serializable;

import o.ApiField;

/**
 * Implements Serializable without a declared serialVersionUID, so the runtime derives one from the
 * class shape, and adding, removing or retyping a field makes earlier serialized instances
 * unreadable.
 */
public class UserInputResponseItem implements Serializable {

    /**
     * Like the other primitive flags below, this reads false until set, so an unset item looks not
     * required, not masked, inactive and so on.
     */
    @ApiField(read = "isRequired")
    private boolean isRequired;

    @ApiField(read = "displayName")
    private String displayName;

    @ApiField(read = "masked")
    private boolean masked;

    @ApiField(read = "weight")
    private int weight;

    @ApiField(read = "isActive")
    private boolean isActive;

    @ApiField(read = "isSystem")
    private boolean isSystem;

    @ApiField(read = "nameKey")
    private String nameKey;

    @ApiField(read = "tenantId")
    private String tenantId;

    @ApiField(read = "dataOrigin")
    private String dataOrigin;

    @ApiField(read = "inputType")
    private String inputType;

    /**
     * An int that is 0 until set, so an id of 0 cannot be told apart from one never assigned.
     */
    @ApiField(read = "id")
    private int id;

    @ApiField(read = "isSearchable")
    private boolean isSearchable;

    /**
     * Stored and returned in full even when masked is true; this class applies no masking.
     */
    @ApiField(read = "value")
    private String value;

    @ApiField(read = "isUserUpdatable")
    private boolean isUserUpdatable;

    @ApiField(read = "description")
    private String description;

    public void setIsRequired(boolean isRequired) {
        this.isRequired = isRequired;
    }

    /**
     * Named isIsRequired because the field already begins with "is"; the other flag accessors
     * follow the same pattern, and renaming any of them breaks their callers.
     */
    public boolean isIsRequired() {
        return isRequired;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setMasked(boolean masked) {
        this.masked = masked;
    }

    public boolean isMasked() {
        return masked;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isIsActive() {
        return isActive;
    }

    public void setIsSystem(boolean isSystem) {
        this.isSystem = isSystem;
    }

    public boolean isIsSystem() {
        return isSystem;
    }

    public void setNameKey(String nameKey) {
        this.nameKey = nameKey;
    }

    public String getNameKey() {
        return nameKey;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setDataOrigin(String dataOrigin) {
        this.dataOrigin = dataOrigin;
    }

    public String getDataOrigin() {
        return dataOrigin;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getInputType() {
        return inputType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setIsSearchable(boolean isSearchable) {
        this.isSearchable = isSearchable;
    }

    public boolean isIsSearchable() {
        return isSearchable;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public void setIsUserUpdatable(boolean isUserUpdatable) {
        this.isUserUpdatable = isUserUpdatable;
    }

    public boolean isIsUserUpdatable() {
        return isUserUpdatable;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
