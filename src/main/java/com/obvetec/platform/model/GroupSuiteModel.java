/*
 * Serializable pair of a count, defaulting to 0, and an initially empty item list whose elements
 * must also be Serializable.
 */
package com.obvetec.platform.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupSuiteModel implements Serializable {
    public int num = 0;
    public List<UpgradePackageItemModel> upgradePackageItemModels = new ArrayList<UpgradePackageItemModel>();
}
