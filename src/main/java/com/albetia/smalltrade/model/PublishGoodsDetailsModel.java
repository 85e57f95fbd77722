/*
 * Holds one goods record: price, stock, timing, delivery, location and image fields, all Strings,
 * plus three ArrayLists of photo, purpose and express entries. It implements Serializable, so the
 * whole object graph, lists included, can be written and read back as one unit. Setters store what
 * they get and getters return it; the only logic is isEmpty, which tests goods_id. Single fields
 * such as photo_id or purpose_id sit next to the lists with no code keeping them in step.
 */
package com.albetia.smalltrade.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape; any added,
 * removed or renamed member gives a new value, and earlier serialized copies then fail to load
 * with InvalidClassException.
 */
public class PublishGoodsDetailsModel implements Serializable {
    /**
     * Tested by isEmpty; null or "" here makes the object count as empty.
     */
    private String goods_id;
    private String goods_name;
    /**
     * Price, stock and fee fields are text, so a caller must parse them; Double.parseDouble throws
     * NullPointerException on null and NumberFormatException on text such as "" or "12 yuan".
     */
    private String goods_price;
    private String goods_detail;
    private String unit_name;
    private String address;
    private String express;
    private String deposit;
    private String reprocess_sever;
    private String reprocess_fees;
    private String class_name;
    /**
     * start_time and end_time are separate texts; nothing checks that start comes before end or
     * that either parses as a date.
     */
    private String start_time;
    private String end_time;
    private String stock_num;
    private String telphone;
    private String class_id;
    /**
     * photo_id and the three image fields below share field names with PhotoListModel but are
     * filled separately from goodsphotolist, so editing a list entry does not update them.
     */
    private String photo_id;
    /**
     * Likewise purpose_id and purpose_name are kept apart from goodspurposelist.
     */
    private String purpose_id;
    /**
     * The three lists are null until a setter supplies one; serializing this object also
     * serializes each element, which throws NotSerializableException if any element's class does
     * not implement Serializable.
     */
    private ArrayList<PurposeListModel> goodspurposelist;
    private ArrayList<PhotoListModel> goodsphotolist;
    private ArrayList<ExpressWayModel> goodsexpresslist;
    private String express_id;
    /**
     * City and country logistics fees are independent strings; no method picks between them.
     */
    private String city_logistics_fees;
    private String country_logistics_fees;
    private String purpose_name;
    private String source_img;
    private String thumb_img;
    private String big_img;
    /**
     * Kept as text; nothing here applies it to goods_price.
     */
    private String discount;
    private String waiting_time;
    private String send_start_fees;
    /**
     * logistics_fees, logistics_free_fees and send_start_fees are not related by any code in this
     * class; a caller that compares them must parse each one.
     */
    private String logistics_fees;
    private String logistics_free_fees;
    private String logistics_content;
    private String logistics_radius;
    private String unit_id;
    private String city_name;
    private String city_id;
    /**
     * Coordinates are Strings; Double.parseDouble on them fails on null or non-numeric text, so
     * check before converting.
     */
    private String longitude;
    private String latitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to the returned list changes this
     * object; the other two list getters behave the same way.
     */
    public ArrayList<ExpressWayModel> getGoodsexpresslist() {
        return goodsexpresslist;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through this object.
     */
    public void setGoodsexpresslist(ArrayList<ExpressWayModel> goodsexpresslist) {
        this.goodsexpresslist = goodsexpresslist;
    }

    public String getCountry_logistics_fees() {
        return country_logistics_fees;
    }

    public void setCountry_logistics_fees(String country_logistics_fees) {
        this.country_logistics_fees = country_logistics_fees;
    }

    public String getCity_logistics_fees() {
        return city_logistics_fees;
    }

    public void setCity_logistics_fees(String city_logistics_fees) {
        this.city_logistics_fees = city_logistics_fees;
    }

    public String getSource_img() {
        return source_img;
    }

    public void setSource_img(String source_img) {
        this.source_img = source_img;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public String getPhoto_id() {
        return photo_id;
    }

    public void setPhoto_id(String photo_id) {
        this.photo_id = photo_id;
    }

    public String getLogistics_content() {
        return logistics_content;
    }

    public void setLogistics_content(String logistics_content) {
        this.logistics_content = logistics_content;
    }

    public String getLogistics_radius() {
        return logistics_radius;
    }

    public void setLogistics_radius(String logistics_radius) {
        this.logistics_radius = logistics_radius;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getExpress_id() {
        return express_id;
    }

    public void setExpress_id(String express_id) {
        this.express_id = express_id;
    }

    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    public String getWaiting_time() {
        return waiting_time;
    }

    public void setWaiting_time(String waiting_time) {
        this.waiting_time = waiting_time;
    }

    public String getSend_start_fees() {
        return send_start_fees;
    }

    public void setSend_start_fees(String send_start_fees) {
        this.send_start_fees = send_start_fees;
    }

    public String getLogistics_fees() {
        return logistics_fees;
    }

    public void setLogistics_fees(String logistics_fees) {
        this.logistics_fees = logistics_fees;
    }

    public String getLogistics_free_fees() {
        return logistics_free_fees;
    }

    public void setLogistics_free_fees(String logistics_free_fees) {
        this.logistics_free_fees = logistics_free_fees;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getStock_num() {
        return stock_num;
    }

    public void setStock_num(String stock_num) {
        this.stock_num = stock_num;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getReprocess_fees() {
        return reprocess_fees;
    }

    public void setReprocess_fees(String reprocess_fees) {
        this.reprocess_fees = reprocess_fees;
    }

    public String getReprocess_sever() {
        return reprocess_sever;
    }

    public void setReprocess_sever(String reprocess_sever) {
        this.reprocess_sever = reprocess_sever;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getBuy_type() {
        return buy_type;
    }

    public void setBuy_type(String buy_type) {
        this.buy_type = buy_type;
    }

    public String getGoods_detail() {
        return goods_detail;
    }

    public void setGoods_detail(String goods_detail) {
        this.goods_detail = goods_detail;
    }

    /**
     * Declared after its accessors; Java lets methods use an instance field declared anywhere in
     * the class, and with no initializer its position changes nothing.
     */
    private String buy_type;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getPurpose_id() {
        return purpose_id;
    }

    public void setPurpose_id(String purpose_id) {
        this.purpose_id = purpose_id;
    }

    public String getPurpose_name() {
        return purpose_name;
    }

    public void setPurpose_name(String purpose_name) {
        this.purpose_name = purpose_name;
    }

    public ArrayList<PurposeListModel> getGoodspurposelist() {
        return goodspurposelist;
    }

    public void setGoodspurposelist(ArrayList<PurposeListModel> goodspurposelist) {
        this.goodspurposelist = goodspurposelist;
    }

    public ArrayList<PhotoListModel> getGoodsphotolist() {
        return goodsphotolist;
    }

    public void setGoodsphotolist(ArrayList<PhotoListModel> goodsphotolist) {
        this.goodsphotolist = goodsphotolist;
    }

    /**
     * TextUtils.isEmpty is true only for null or length zero: goods_id "" gives true, " " gives
     * false, and a record with a name and photos but no goods_id still reports empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(goods_id);
    }
}
