/*
 * One examined item of a report with its detail lines; showUnit defaults to false.
 */
package com.obvetec.platform.model;

import java.util.List;

/**
 * 体检报告详细类
 *
 */
public class HealthSuiteReportItem{
    public String examineItemName;
    public List<ExaminationDetailtem> examinationDetailtems;
    public String stickValue;
    public String parentCode;
    public boolean showUnit;
}
