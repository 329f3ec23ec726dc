/*
 * Order record with nine String fields. fromJson parses the order object itself, while RequestData
 * matches a reply that nests the order under "msg".
 */
package com.vallavel.nicezu.model;

import com.google.gson.Gson;

public class Order extends BaseModel {
    public String closer;
    public String pic;
    public String subject;
    public String price;
    public String sn;
    public String status;
    public String ordertime;
    public String total;
    public String refund_status;

    public static class RequestData {
        public Order msg;
    }

    public static Order fromJson(String json) {
        return new Gson().fromJson(json, Order.class);
    }

}
