/*
 * Serializable bean of seven string fields, each with a plain getter and setter. Values are stored
 * exactly as given, with no parsing or validation, so numeric-looking values stay text.
 */
package com.neusoft.xbnote.model;

import java.io.Serializable;

public class MInitData implements Serializable{
    /**
     * Changing this id makes instances serialized under the old id fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -5357007208100711410L;
    private String endtime;
    private String juli;
    private String content;
    /**
     * The gg_ fields echo endtime and juli by name but are stored and accessed independently.
     */
    private String gg_endtime;
    private String gg_juli;
    private String ordername;
    /**
     * Money is held as a string, so callers must parse it before doing any arithmetic.
     */
    private String money;
    public String getEndtime() {
        return endtime;
    }
    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }
    public String getJuli() {
        return juli;
    }
    public void setJuli(String juli) {
        this.juli = juli;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getGg_endtime() {
        return gg_endtime;
    }
    public void setGg_endtime(String gg_endtime) {
        this.gg_endtime = gg_endtime;
    }
    public String getGg_juli() {
        return gg_juli;
    }
    public void setGg_juli(String gg_juli) {
        this.gg_juli = gg_juli;
    }
    public String getOrdername() {
        return ordername;
    }
    public void setOrdername(String ordername) {
        this.ordername = ordername;
    }
    public String getMoney() {
        return money;
    }
    public void setMoney(String money) {
        this.money = money;
    }
    
}
