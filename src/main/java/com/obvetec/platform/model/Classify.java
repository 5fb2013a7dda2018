/*
 * A bare code and value pair held in public fields.
 */
package com.obvetec.platform.model;

public class Classify {
	public String code;
	public String value;
}
