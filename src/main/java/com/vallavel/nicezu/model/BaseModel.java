/*
 * Base for models that serialize their own public fields to JSON with Gson.
 */
package com.vallavel.nicezu.model;

import com.google.gson.Gson;

public abstract class BaseModel {
    public String toJson() {
        return new Gson().toJson(this);
    }

    public abstract class RequestData {
    }
}
