/*
 * A district's name and code, as listed under CityModel.
 */
package com.obvetec.platform.model;

public class DistrictModel {

    public String name;

    public String code;

}
