/*
 * User account record holding profile, credential, referral and bank values, all as Strings. The
 * two constructors fill either the login pair or the registration set. toJson from BaseModel
 * writes only the fields that are non-null, because Gson skips nulls by default.
 */
package com.vallavel.nicezu.model;

public class User extends BaseModel {
    public String mark;
    public String first;
    public String sums;
    public String coupons;
    public String called;
    public String waitpay;
    public String caller;
    public String calltime;
    public String username;
    public String name;
    public String password;
    public String cpassword;
    public String email;
    public String mobile;
    public String qq;

    public String uid;
    public String regdate;
    public String regip;
    public String saltf;
    public String salt;
    public String sex;
    public String secques;
    public String face;
    public String uuid;
    /** Bank             */
    public String bank;
    public String bank_name;
    public String bank_out;
    public String bank_card;
    public String bank_loc;
    public String bank_type;
    public String bank_outle;
    public String bank_typ;
    public String bank_car;
    public String bank_nam;
    public String bank_lock ;

    /**
     * Every other field stays null, so toJson emits only username and password.
     */
    public User(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * cpassword is stored next to password as given. Nothing here compares the two.
     */
    public User(String username, String name, String email, String mobile, String qq, String password, String cpassword) {
        this.username = username;
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.qq = qq;
        this.password = password;
        this.cpassword = cpassword;
    }

}
