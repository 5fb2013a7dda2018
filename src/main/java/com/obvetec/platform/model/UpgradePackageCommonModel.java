/*
 * Summary of one package: its ID, name, type, descriptions, picture and three separate double
 * prices.
 */
package com.obvetec.platform.model;

public class UpgradePackageCommonModel {
    public int packId;
    public String packName;
    public String packDesc;
    public int packType;
    public String serviceDesc;
    public String picUrl;
    public double price;
    public double markerPrice;
    public double listPrice;
}
