/*
 * Search-result listing with the same fields as MainObject.Data, except that commentdata is a
 * single object rather than a list. RequestData matches a reply whose "msg" is a list of results,
 * and toJson comes from BaseModel.
 */
package com.vallavel.nicezu.model;

import java.io.Serializable;
import java.util.List;

public class SearchData extends BaseModel implements Serializable {

    public int hid;
    public int rtype;
    public int htype;
    public int discount;
    public int minday;
    public int person;
    public  int bed;
    public int service;
    public int invoice;
    public int recom;
    public String name;
    public String email;
    public String tel;
    public String mobile;
    public String title;
    public String description;
    public String commend;
    public String addr;
    public String price;
    public String mprice;
    public String wprice;
    public String iprice;
    public String mark_x;
    public String mark_y;
    public String face;
    public String ext;
    public String ptotal;
    public int comment;
    public String pplace;
    public String ptalk;
    public String pservice;
    public String pclean;
    public String pmark;
    /**
     * This is one object, not a list, so a JSON array here would not map onto it.
     */
    public CommentDatas commentdata;
    public List<Pictures> pics;

    public static class RequestData {
        public List<SearchData> msg;
    }

    /**
     * Inner, non-static class, so each instance belongs to an enclosing SearchData. Its
     * serialVersionUID has the same value as the class of the same name in MainObject.Data.
     */
    public class CommentDatas implements Serializable {
        private static final long serialVersionUID = 7848230670463943446L;
        public String mark;
        public String posttime;
        public String ptime;
        public String cid;
        public String place;
        public String clean;
        public String posts;
        public String sn;
        public String talk;
        public String name;
        public String hid;
        public String service;
        public String buyerid;
        public String pname;

    }

    public class Pictures implements Serializable {
        private static final long serialVersionUID = -8914663182420942905L;
        public String pic;

    }
}
