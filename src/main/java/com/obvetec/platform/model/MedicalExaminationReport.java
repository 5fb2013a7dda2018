package com.obvetec.platform.model;

import java.util.List;

/**
 * 体检报告主用
 *
 */
public class MedicalExaminationReport {
    /**
     * Report header with its sections; urls may be null.
     */
    public String diseaseDiagnosis;
    public String reportName;
    public String mainInspectionDoctors;
    public String examinationDate;
    public String exceptions;
    public String conclusion;
    public String[] urls;
    public String medicalID;
    public String hospitalName;
    public List<HealthSuiteReport> healthSuiteReports;
}
