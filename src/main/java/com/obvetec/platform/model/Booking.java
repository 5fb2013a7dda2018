/*
 * One bookable time slot, with its price and whether it is full or open.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

/**
 * 预约
 *
 */
public class Booking implements Serializable {

	public String uuid;
    public String timeSlot;
    public boolean isFull;
    public boolean isOpen;
    public double price;

}
