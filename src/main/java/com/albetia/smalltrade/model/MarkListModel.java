/*
 * Holds an order id and name plus a selection flag, and plugs them into WindowName by overriding
 * its selection and display-name members.
 */
package com.albetia.smalltrade.model;

import com.albetia.smalltrade.imp.WindowName;

public class MarkListModel extends WindowName {
    private String order_id;
    private String order_name;
    /**
     * Starts false; isSelectIgnore and getSelectState both read this one field and both setters
     * write it, so the two pairs are interchangeable.
     */
    private boolean isSelectIgnore = false;


    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public boolean isSelectIgnore() {
        return isSelectIgnore;
    }

    public void setSelectIgnore(boolean selectIgnore) {
        isSelectIgnore = selectIgnore;
    }


    @Override
    public boolean getSelectState() {
        return isSelectIgnore;
    }

    @Override
    public void setSelectState(boolean flag) {
        isSelectIgnore = flag;
    }

    @Override
    public String getWindowShowName() {
        return order_name;
    }
}
