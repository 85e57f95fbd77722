/*
 * Holds one entry of a goods list as eighteen String fields: the same names as PublishGoodsModel
 * plus distance, latitude, longitude and is_shelves. Accessors store and return values unchanged,
 * and nothing computes one field from another.
 */
package com.albetia.smalltrade.model;

public class PublishListModel {
    private String big_img;
    private String goods_id;
    private String goods_name;
    private String goods_price;
    private String unit_name;
    /**
     * is_recommend and is_shelves are String flags; compare them with equals, and treat null as a
     * separate case since it equals nothing.
     */
    private String is_recommend;
    private String business_id;
    private String business_name;
    private String business_img;
    /**
     * Distance is held as given and is not derived from latitude and longitude; updating the
     * coordinates leaves it as it was.
     */
    private String distance;
    /**
     * Counts as text; Integer.parseInt throws NumberFormatException for null, "" or values such as
     * "3.5".
     */
    private String reserve_num;
    private String order_num;
    /**
     * add_time is free text; String.compareTo orders it character by character, which matches time
     * order only if the format happens to sort that way.
     */
    private String add_time;
    private String buy_type;
    /**
     * Coordinates are strings; Double.parseDouble throws NullPointerException on null and
     * NumberFormatException on non-numeric text, so check them before converting.
     */
    private String latitude;
    private String longitude;
    private String is_shelves;

    public String getIs_shelves() {
        return is_shelves;
    }

    public void setIs_shelves(String is_shelves) {
        this.is_shelves = is_shelves;
    }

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

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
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
     * Declared after its accessors, which is legal for instance fields; with no initializer the
     * placement has no effect on behaviour.
     */
    private String goods_detail;

    public String getReserve_num() {
        return reserve_num;
    }

    public void setReserve_num(String reserve_num) {
        this.reserve_num = reserve_num;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getBusiness_img() {
        return business_img;
    }

    public void setBusiness_img(String business_img) {
        this.business_img = business_img;
    }

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getIs_recommend() {
        return is_recommend;
    }

    public void setIs_recommend(String is_recommend) {
        this.is_recommend = is_recommend;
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

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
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
}
