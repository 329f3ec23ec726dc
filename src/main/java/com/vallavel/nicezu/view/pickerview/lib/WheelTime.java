package com.vallavel.nicezu.view.pickerview.lib;

/**
 * Which parts of a time the pickers offer.
 */
public class WheelTime {
    public enum Type {
        YEAR_MONTH_DAY
    }
}
