/*
 * A city's name and code, with the districts it contains.
 */
package com.obvetec.platform.model;

import java.util.ArrayList;

public class CityModel {

    public String name;

    public String code;

    public ArrayList<DistrictModel> districts;

}
