/*
 * Plain province record with one int id and four Strings.
 */
package com.vallavel.nicezu.model;

public class Province {
    public int id;
    public String mark;
    public String sort;
    public String state;
    public String scode;
}
