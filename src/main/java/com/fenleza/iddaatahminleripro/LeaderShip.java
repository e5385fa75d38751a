/*
 * Holds one leaderboard entry as three strings, rank, name and score, read through getNumber,
 * getName and getScore.
 */
package com.fenleza.iddaatahminleripro;

class LeaderShip {
    private String row,name,point;
    public String getNumber(){return row;}
    public String getName(){return name;}
    public String getScore(){return point;}

    public LeaderShip(String row, String name, String point) {
        this.row = row;
        this.name = name;
        this.point = point;
    }
}
