/*
 * Holds one prediction from the panel as eight strings, stored exactly as passed to the
 * constructor with no parsing or checks.
 */
package com.fenleza.iddaatahminleripro.Models;

/**
 * One prediction as the panel sends it, with every field kept as the received string.
 */
public class Valulation {
    /**
     * type has no getter, so once stored it is never read back out of this class.
     */
    private String Id, date, type, matchName, credit, result, ligName, oran;
    public String getId(){return Id;}
    public String getDate(){return date;}
    public String getMatchName(){return matchName;}
    public String getCredit(){return credit;}
    public String getResult(){return result;}
    public String getLigName(){return ligName;}
    public String getOran(){return oran;}

    public Valulation(String Id, String date, String type, String matchName, String credit, String result, String ligName, String oran) {
        this.Id = Id;
        this.date = date;
        this.type = type;
        this.matchName = matchName;
        this.credit = credit;
        this.result = result;
        this.ligName = ligName;
        this.oran = oran;
    }
}
