/*
 * Main-screen payload with three lists: top items, cities and listing data. Gson parses it from
 * JSON, and every class here is Serializable so instances can be passed or stored. Data entries
 * can also be rebuilt from the JSON text saved in a database cursor row.
 */
package com.vallavel.nicezu.model;

import android.database.Cursor;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MainObject extends BaseModel implements Serializable {
    /**
     * The UID is fixed, so serialized MainObject instances stay readable as long as it is not
     * changed.
     */
    private static final long serialVersionUID = 4966745240430476706L;
    /**
     * The lists start empty, so a MainObject built directly has no null lists. The same holds for
     * JSON that lacks the key, since Gson uses the implicit no-argument constructor.
     */
    public List<Top> top = new ArrayList<Top>();
    public List<City> city = new ArrayList<City>();
    public List<Data> data = new ArrayList<Data>();


    /**
     * Wrapper for replies whose "msg" field holds the whole object. It hides BaseModel's
     * RequestData inside this class.
     */
    public static class RequestData {
        public MainObject msg;
    }

    /**
     * Expects the object itself, not a reply wrapped under "msg".
     */
    public static MainObject fromJson(String json) {
        return new Gson().fromJson(json, MainObject.class);
    }

    /**
     * Top and City are inner classes with no declared serialVersionUID, so Java derives their UIDs
     * from their shapes.
     */
    public class Top extends BaseModel implements Serializable {
        public int hid;
        public String title;
        public String link;
        public String url;
        public int id;
        public int type;
    }

    public class City extends BaseModel implements Serializable {
        public int cid;
        public String url;
        public int id;
    }

    /**
     * Data is static, unlike Top and City, so it can be built without a MainObject instance.
     */
    public static class Data extends BaseModel implements Serializable {

        private static final long serialVersionUID = 4893719989951728393L;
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
        public List<CommentDatas> commentdata;
        public List<Pictures> pics;

        public static class RequestData {
            /**
             * A reply wrapper whose "msg" is a list of listings.
             */
            public List<Data> msg;
        }

        /**
         * The cursor must already be positioned on a row. Only the text of its "json" column is
         * parsed into the returned Data.
         */
        public static Data fromCursor(Cursor cursor) {
            cursor.getString(cursor.getColumnIndex("id"));
            return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), Data.class);
        }

        /**
         * A comment record in which every field, including the ratings, is a String.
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

}
