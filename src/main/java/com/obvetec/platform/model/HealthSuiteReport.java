/*
 * Names one report category and holds its list of report items.
 */
package com.obvetec.platform.model;

import java.util.List;

/**
 * 体检报告分类： 血常规、尿常规等
 *
 */
public class HealthSuiteReport {
    public String reportName;
    public List<HealthSuiteReportItem> healthSuiteReportItems;
}
