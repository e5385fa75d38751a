package com.fenleza.iddaatahminleripro.Models;

/**
 * One news item as the panel sends it.
 */
public class News {
    private String Id, Text;
    public String getText(){return Text;}

    public News(String Id, String Text) {
        this.Id = Id;
        this.Text = Text;
    }
}
