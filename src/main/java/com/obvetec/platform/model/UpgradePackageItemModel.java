/*
 * Serializable line item of a package with gender and age bounds, four double prices, a quantity,
 * a required flag and a validity in months.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

public class UpgradePackageItemModel implements Serializable {
    public int itemId;
    public String itemName;
    public int gender;
    public int minAge;
    public int maxAge;
    public double price;
    public double groupPrice;
    public double listPrice;
    public double markerPrice;
    public int qty;
    public boolean isMust;
    public int validMonth;
    public String picUrlApp;
    public String itemDesc;
    public String suitable;
}
