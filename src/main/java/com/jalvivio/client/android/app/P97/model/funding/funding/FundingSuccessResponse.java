/*
 * Body of a successful funding reply: tenant extensions, a list of WalletsItem groups and an
 * untyped walletGrouping list. The getters return the stored list references themselves, so
 * changes a caller makes to those lists show up here.
 */
package com.jalvivio.client.android.app.P97.model.funding.funding;

import java.util.List;

import o.ResponseField;
import o.TenantExtensions;

public class FundingSuccessResponse {

    @ResponseField(read = "tenantExtensions")
    private TenantExtensions tenantExtensions;

    @ResponseField(read = "wallets")
    private List<WalletsItem> wallets;

    /**
     * Elements are plain Object, so callers must cast each one to the type they expect.
     */
    @ResponseField(read = "walletGrouping")
    private List<Object> walletGrouping;

    public void setTenantExtensions(TenantExtensions tenantExtensions) {
        this.tenantExtensions = tenantExtensions;
    }

    public TenantExtensions getTenantExtensions() {
        return tenantExtensions;
    }

    public void setWallets(List<WalletsItem> wallets) {
        this.wallets = wallets;
    }

    public List<WalletsItem> getWallets() {
        return wallets;
    }

    public void setWalletGrouping(List<Object> walletGrouping) {
        this.walletGrouping = walletGrouping;
    }

    public List<Object> getWalletGrouping() {
        return walletGrouping;
    }

    /**
     * The prefix is Response, not the class name, and each WalletsItem in wallets prints its own
     * full toString.
     */
    @Override
    public String toString() {
        return
                "Response{" +
                        "tenantExtensions = '" + tenantExtensions + '\'' +
                        ",wallets = '" + wallets + '\'' +
                        ",walletGrouping = '" + walletGrouping + '\'' +
                        "}";
    }
}
