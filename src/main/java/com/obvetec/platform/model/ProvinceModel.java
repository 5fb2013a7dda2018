/*
 * Public name and code fields, plus a mutable list of CityModel children.
 */
package com.obvetec.platform.model;

import java.util.ArrayList;

public class ProvinceModel {
    public String name;
    public String code;
    public ArrayList<CityModel> cities;
}
