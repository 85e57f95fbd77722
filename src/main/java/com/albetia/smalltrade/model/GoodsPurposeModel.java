/*
 * Holds a purpose id and name as two plain strings; setters store any value, null included, and
 * getters hand it back unchanged.
 */
package com.albetia.smalltrade.model;

public class GoodsPurposeModel {
    private String purpose_id;
    private String purpose_name;


    public String getPurpose_name() {
        return purpose_name;
    }

    public void setPurpose_name(String purpose_name) {
        this.purpose_name = purpose_name;
    }

    public String getPurpose_id() {
        return purpose_id;
    }

    public void setPurpose_id(String purpose_id) {
        this.purpose_id = purpose_id;
    }
}
