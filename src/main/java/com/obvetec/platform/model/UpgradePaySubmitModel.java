/*
 * Pairs one package ID with a list of UpgradePayItemModel entries. The setter stores and the
 * getter returns that same list reference.
 */
package com.obvetec.platform.model;

import java.util.List;

public class UpgradePaySubmitModel {
    private int packId;
    private List<UpgradePayItemModel> items;

    public int getPackId() {
        return packId;
    }

    public void setPackId(int packId) {
        this.packId = packId;
    }

    public List<UpgradePayItemModel> getItems() {
        return items;
    }

    public void setItems(List<UpgradePayItemModel> items) {
        this.items = items;
    }
}
