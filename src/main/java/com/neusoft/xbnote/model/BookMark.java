/*
 * Mutable holder pairing a page number with a time, both stored as strings without parsing or
 * checks.
 */
package com.neusoft.xbnote.model;

public class BookMark {

    private String pageNumber;
    private String time;

    public String getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(String pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
