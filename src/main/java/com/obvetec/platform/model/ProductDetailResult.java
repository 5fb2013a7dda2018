/*
 * Holds the full detail record of one drug product: identity and catalog fields, descriptive texts
 * such as dosage, contraindications and interactions, prices and a stock count, image links, and a
 * few custom fields. Every field is a boxed type or a String, so any value the source omits stays
 * null instead of taking a primitive default. Callers that unbox price, marketPrice, number,
 * status or iSDomestic must check for null first. The class has only accessors, and nothing links
 * the fields to each other or validates them.
 */
package com.obvetec.platform.model;

import java.util.List;

/**
 * 类描述：商品详情
 */
public class ProductDetailResult {


    /**
     * ID and enterPriseID are Integer, so they can be null and must be compared with equals rather
     * than ==, since == compares object identity and only small values are cached.
     */
    private Integer ID;

    private Integer enterPriseID;

    private String drugName;

    private String component;

    private String noticeMatter;

    private String treatFunction;

    private String dosage;

    private String manufacture;

    /**
     * Selling price as a nullable Double; no currency or rounding is fixed here, and it is stored
     * independently of marketPrice.
     */
    private Double price;

    private String drugDesc;

    private String creationUser;

    /**
     * status is a nullable Boolean; writing if (getStatus()) throws NullPointerException when it
     * was never set, so test Boolean.TRUE.equals(getStatus()) instead.
     */
    private Boolean status;

    private String malady;

    private String brand;

    private String drugDosage;

    private String drugCategory;

    /**
     * Market price is kept apart from price and is also nullable, so a difference or discount must
     * guard both against null before unboxing.
     */
    private Double marketPrice;

    private String specifications;

    /**
     * number is a nullable Integer count; treat null separately from zero.
     */
    private Integer number;

    /**
     * classID is kept as text, unlike the Integer ID, so comparing it with numeric ids needs
     * parsing first.
     */
    private String classID;

    private String defaultPic;

    /**
     * The field iSDomestic is read through getiSDomestic and written through setiSDomestic, so
     * accessor-based tools derive the property name iSDomestic; renaming the field or the
     * accessors changes that key.
     */
    private Boolean iSDomestic;

    private String productNo;

    private String commonName;

    private String englishName;

    private String adverseReactions;

    private String storage;

    private String contraindications;

    private String standard;

    private String drugProperties;

    private String approvalNumber;

    private String productionBatch;

    private String drugInteractions;

    /**
     * drugPhoto holds a single picture link while drugPhots holds a list of them; the two are set
     * separately and nothing keeps them in step.
     */
    private String drugPhoto;

    /**
     * The list getter returns the stored list itself, so changes made through it alter this
     * object, and it is null until setDrugPhots runs.
     */
    private List<String> drugPhots;

    //定制字段
    private String publicTimeJson;
    /**
     * Display name stored alongside the drugCategory code; setting one does not update the other.
     */
    private String drugCategoryName;
    private String drugType;
    /**
     * vValidFlag is text with no fixed set of values here; its accessors getvValidFlag and
     * setvValidFlag yield the property name vValidFlag.
     */
    private String vValidFlag;

    public List<String> getDrugPhots() {
        return drugPhots;
    }

    public void setDrugPhots(List<String> drugPhots) {
        this.drugPhots = drugPhots;
    }

    public Integer getID() {
        return ID;
    }

    public void setID(Integer ID) {
        this.ID = ID;
    }

    public Integer getEnterPriseID() {
        return enterPriseID;
    }

    public void setEnterPriseID(Integer enterPriseID) {
        this.enterPriseID = enterPriseID;
    }

    public String getDrugName() {
        return drugName;
    }

    public void setDrugName(String drugName) {
        this.drugName = drugName;
    }

    public String getComponent() {
        return component;
    }

    public void setComponent(String component) {
        this.component = component;
    }

    public String getNoticeMatter() {
        return noticeMatter;
    }

    public void setNoticeMatter(String noticeMatter) {
        this.noticeMatter = noticeMatter;
    }

    public String getTreatFunction() {
        return treatFunction;
    }

    public void setTreatFunction(String treatFunction) {
        this.treatFunction = treatFunction;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getManufacture() {
        return manufacture;
    }

    public void setManufacture(String manufacture) {
        this.manufacture = manufacture;
    }

    /**
     * Returns the boxed price unchanged; assigning it to a double unboxes it and throws
     * NullPointerException when it is null.
     */
    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public String getDrugDesc() {
        return drugDesc;
    }

    public void setDrugDesc(String drugDesc) {
        this.drugDesc = drugDesc;
    }

    public String getCreationUser() {
        return creationUser;
    }

    public void setCreationUser(String creationUser) {
        this.creationUser = creationUser;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getMalady() {
        return malady;
    }

    public void setMalady(String malady) {
        this.malady = malady;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getDrugDosage() {
        return drugDosage;
    }

    public void setDrugDosage(String drugDosage) {
        this.drugDosage = drugDosage;
    }

    public String getDrugCategory() {
        return drugCategory;
    }

    public void setDrugCategory(String drugCategory) {
        this.drugCategory = drugCategory;
    }

    public Double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(Double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getSpecifications() {
        return specifications;
    }

    public void setSpecifications(String specifications) {
        this.specifications = specifications;
    }

    public Integer getNumber() {
        return number;
    }

    public void setNumber(Integer number) {
        this.number = number;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getDefaultPic() {
        return defaultPic;
    }

    public void setDefaultPic(String defaultPic) {
        this.defaultPic = defaultPic;
    }

    public Boolean getiSDomestic() {
        return iSDomestic;
    }

    public void setiSDomestic(Boolean iSDomestic) {
        this.iSDomestic = iSDomestic;
    }

    public String getProductNo() {
        return productNo;
    }

    public void setProductNo(String productNo) {
        this.productNo = productNo;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getEnglishName() {
        return englishName;
    }

    public void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    public String getAdverseReactions() {
        return adverseReactions;
    }

    public void setAdverseReactions(String adverseReactions) {
        this.adverseReactions = adverseReactions;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getContraindications() {
        return contraindications;
    }

    public void setContraindications(String contraindications) {
        this.contraindications = contraindications;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getDrugProperties() {
        return drugProperties;
    }

    public void setDrugProperties(String drugProperties) {
        this.drugProperties = drugProperties;
    }

    public String getApprovalNumber() {
        return approvalNumber;
    }

    public void setApprovalNumber(String approvalNumber) {
        this.approvalNumber = approvalNumber;
    }

    public String getProductionBatch() {
        return productionBatch;
    }

    public void setProductionBatch(String productionBatch) {
        this.productionBatch = productionBatch;
    }

    public String getDrugInteractions() {
        return drugInteractions;
    }

    public void setDrugInteractions(String drugInteractions) {
        this.drugInteractions = drugInteractions;
    }

    public String getDrugPhoto() {
        return drugPhoto;
    }

    public void setDrugPhoto(String drugPhoto) {
        this.drugPhoto = drugPhoto;
    }

    /**
     * publicTimeJson is returned as raw text; this class never parses it.
     */
    public String getPublicTimeJson() {
        return publicTimeJson;
    }

    public void setPublicTimeJson(String publicTimeJson) {
        this.publicTimeJson = publicTimeJson;
    }

    public String getDrugCategoryName() {
        return drugCategoryName;
    }

    public void setDrugCategoryName(String drugCategoryName) {
        this.drugCategoryName = drugCategoryName;
    }

    public String getDrugType() {
        return drugType;
    }

    public void setDrugType(String drugType) {
        this.drugType = drugType;
    }

    public String getvValidFlag() {
        return vValidFlag;
    }

    public void setvValidFlag(String vValidFlag) {
        this.vValidFlag = vValidFlag;
    }
}
