package com.vallavel.nicezu.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The envelope of every reply: status "0" (done), "1" or "2" (refused), and msg, which is an
 * object, a list or a text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SampleJSON {
    public String status;
    public Object msg;

    @Override
    public String toString() {
        return "{status=" + status + ", msg=" + msg + "}";
    }
}
