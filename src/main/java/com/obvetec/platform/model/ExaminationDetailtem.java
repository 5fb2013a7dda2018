/*
 * One detail line of an examination, holding the measured value, its unit and reference text, and
 * the ids that tie it to its item.
 */
package com.obvetec.platform.model;

/**
 * 体检详细明细项
 *
 */
public class ExaminationDetailtem {
    public String unit;
    public String reference;
    public String itemID;
    public String examinationItemName;
    public String examinationValue;
    public String examineItemDetailID;
    public String examineItemDetailName;
    public String examineItemID;
}
