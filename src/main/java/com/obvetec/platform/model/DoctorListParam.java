/*
 * Adds a public list of Doctor entries to the fields inherited from HttpJsonResult.
 */
package com.obvetec.platform.model;

import java.util.List;

/**
 * 返回的医生实体类
 *
 */
public class DoctorListParam extends HttpJsonResult {

    private static final long serialVersionUID = 1L;

    public List<Doctor> doctorList;


}
