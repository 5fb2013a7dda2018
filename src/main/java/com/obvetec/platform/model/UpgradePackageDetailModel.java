/*
 * Holds the full description of one upgrade package. It covers identity, descriptions, three
 * prices, validity in months, tip texts, two boolean flags, its item list and one
 * UpgradeMemberInfo. Each private field has a plain getter and setter, with no checks, defaults or
 * copying between them.
 */
package com.obvetec.platform.model;

import java.util.List;

public class UpgradePackageDetailModel {
    private int packId;
    private String packName;
    private String packDesc;
    private int packType;
    private String serviceDesc;
    /**
     * Prices are doubles, which hold binary approximations. For example, 0.1 + 0.2 evaluates to
     * 0.30000000000000004, so sums of these values need rounding before display or equality
     * checks.
     */
    private double price;
    private double listPrice;
    private double marketPrice;
    private String suitable;
    /**
     * An unset validMonth reads as 0, which cannot be told apart from an explicit zero.
     */
    private int validMonth;
    private String picUrl;
    private String kindlyReminder;
    private String boxTip;
    private int goToPackageGroupId;
    /**
     * Under JavaBeans naming, the accessors isInsuranceCard and setInsuranceCard expose a property
     * called insuranceCard, and the same holds for serviceAgreement. Bean-based tools therefore
     * see these names without the is prefix.
     */
    private boolean isInsuranceCard;
    private boolean isServiceAgreement;
    private List<UpgradePackageItemModel> items;
    private UpgradeMemberInfo member;

    public int getPackId() {
        return packId;
    }

    public void setPackId(int packId) {
        this.packId = packId;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public String getPackDesc() {
        return packDesc;
    }

    public void setPackDesc(String packDesc) {
        this.packDesc = packDesc;
    }

    public int getPackType() {
        return packType;
    }

    public void setPackType(int packType) {
        this.packType = packType;
    }

    public String getServiceDesc() {
        return serviceDesc;
    }

    public void setServiceDesc(String serviceDesc) {
        this.serviceDesc = serviceDesc;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getListPrice() {
        return listPrice;
    }

    public void setListPrice(double listPrice) {
        this.listPrice = listPrice;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getSuitable() {
        return suitable;
    }

    public void setSuitable(String suitable) {
        this.suitable = suitable;
    }

    public int getValidMonth() {
        return validMonth;
    }

    public void setValidMonth(int validMonth) {
        this.validMonth = validMonth;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Returns the stored list itself, so edits made through it change this model. The list is null
     * until setItems is called.
     */
    public List<UpgradePackageItemModel> getItems() {
        return items;
    }

    public void setItems(List<UpgradePackageItemModel> items) {
        this.items = items;
    }

    /**
     * Member data is kept as a single reference and is null if never set.
     */
    public UpgradeMemberInfo getMember() {
        return member;
    }

    public void setMember(UpgradeMemberInfo member) {
        this.member = member;
    }

    public boolean isInsuranceCard() {
        return isInsuranceCard;
    }

    /**
     * Assigns the field directly. The parameter name drops the is prefix, so no this qualifier is
     * needed.
     */
    public void setInsuranceCard(boolean insuranceCard) {
        isInsuranceCard = insuranceCard;
    }

    public boolean isServiceAgreement() {
        return isServiceAgreement;
    }

    public void setServiceAgreement(boolean serviceAgreement) {
        isServiceAgreement = serviceAgreement;
    }

    /**
     * An int that reads as 0 when never assigned.
     */
    public int getGoToPackageGroupId() {
        return goToPackageGroupId;
    }

    public void setGoToPackageGroupId(int goToPackageGroupId) {
        this.goToPackageGroupId = goToPackageGroupId;
    }

    public String getBoxTip() {
        return boxTip;
    }

    public void setBoxTip(String boxTip) {
        this.boxTip = boxTip;
    }

    public String getKindlyReminder() {
        return kindlyReminder;
    }

    public void setKindlyReminder(String kindlyReminder) {
        this.kindlyReminder = kindlyReminder;
    }
}
