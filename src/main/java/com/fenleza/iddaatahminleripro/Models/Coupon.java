package com.fenleza.iddaatahminleripro.Models;

/**
 * One coupon as the panel sends it, with every field kept as the received string.
 */
public class Coupon {
    private String Id, Name, Date, Rate, Credit;
    public String getId(){return Id;}
    public String getName(){return Name;}
    public String getDate(){return Date;}
    public String getRate(){return Rate;}
    public String getCredit(){return Credit;}

    public Coupon(String Id, String Name, String Date, String Rate, String Credit) {
        this.Id = Id;
        this.Name = Name;
        this.Date = Date;
        this.Rate = Rate;
        this.Credit = Credit;
    }
}
