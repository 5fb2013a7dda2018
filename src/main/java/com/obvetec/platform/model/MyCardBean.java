/*
 * Serializable card record of four strings; its serialVersionUID is pinned to a fixed value, so
 * Java serialization does not compute one from the class's shape.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

public class MyCardBean implements Serializable {

    private static final long serialVersionUID = 53147968366035084L;


    public String uuid;
    public String openDate;
    public String cardCode;
    public String state;


}
