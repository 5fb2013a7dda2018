/*
 * Data for an appointment form: doctor, hospital and schedule text, the patient's details, a
 * payment type and the list of cards allowed.
 */
package com.obvetec.platform.model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppointFormModel implements Serializable{
    public String doctorName;
    public String hospitalName;
    public String mobileNo;
    public String schedulingStr;
    public String cardId;
    public int payType;
    public ArrayList<AppointFormCardList> allowCardList;
    public String realName;
    public int sex;
    public String birthday;

   
}
