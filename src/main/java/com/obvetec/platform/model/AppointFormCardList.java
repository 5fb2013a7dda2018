/*
 * One card option: a numeric type with its name and number.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

public class AppointFormCardList implements Serializable {
  public int cardType;
  public String cardName;
  public String cardNo;
}
