/*
 * Holds one product's numeric ID, drug name and default picture reference. Each is read and
 * written through a plain getter and setter pair.
 */
package com.obvetec.platform.model;

public class Products {
	private int ID;
	private String drugName;
	private String defaultPic;

	public int getID() {
		return ID;
	}

	public void setID(int productID) {
		this.ID = productID;
	}

	public String getDrugName() {
		return drugName;
	}

	public void setDrugName(String drugName) {
		this.drugName = drugName;
	}

	public String getDefaultPic() {
		return defaultPic;
	}

	public void setDefaultPic(String defaultPic) {
		this.defaultPic = defaultPic;
	}
}
