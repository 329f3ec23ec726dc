/*
 * Holds city entries grouped into one public list per initial letter, plus a HOT list. There is no
 * field for I, O, U or V, and any group that is never filled stays null.
 */
package com.vallavel.nicezu.model;

import java.util.List;

public class LocationCity {
    public List<CityItem> A;
    public List<CityItem> B;
    public List<CityItem> C;
    public List<CityItem> D;
    public List<CityItem> E;
    public List<CityItem> F;
    public List<CityItem> G;
    public List<CityItem> H;
    public List<CityItem> HOT;
    public List<CityItem> J;
    public List<CityItem> K;
    public List<CityItem> L;
    public List<CityItem> M;
    public List<CityItem> N;
    public List<CityItem> P;
    public List<CityItem> Q;
    public List<CityItem> R;
    public List<CityItem> S;
    public List<CityItem> T;
    public List<CityItem> W;
    public List<CityItem> X;
    public List<CityItem> Y;
    public List<CityItem> Z;
    
    /**
     * Inner, non-static class for one city entry. Only state_id, ishot and cid are ints; the other
     * fields are Strings.
     */
    public class CityItem {
        public String sort;
        public String first;
        public int state_id;
        public String city_name;
        public String ccode;
        public int ishot;
        public String city;
        public String open;
        public String fullname;
        public int cid;
    }
}
