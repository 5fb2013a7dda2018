/*
 * Carries a hospital summary as public fields, including its specialty offices as a list of
 * SpecialOffice entries.
 */
package com.obvetec.platform.model;

import java.io.Serializable;
import java.util.List;

public class AppHospitalSummaryParam implements Serializable {

   private static final long serialVersionUID = 1L;

    public String address;

    public String coordinate;

    public String imgUrl;

    public String level;

    public String name;

    public String phone;

    public List<SpecialOffice> specialOffice;

    public String summary;
    
    public String uuid;
}
