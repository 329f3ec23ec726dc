/*
 * Plain holder of eleven coupon fields, each kept as a String, with no logic.
 */
package com.vallavel.nicezu.model;

public class Coupon {
    public String cid;
    public String uid;
    public String sums;
    public String mark;
    public String deadline;
    public String createtime;
    public String osn;
    public String way;
    public String status;
    public String minprice;
    public String sn;
}
