/*
 * Plain district record with two int ids and three Strings, and no logic.
 */
package com.vallavel.nicezu.model;

public class District {
    public int did;
    public int cid;
    public String district;
    public String dcode;
    public String sort;
}
