/*
 * Holds a summary of one goods listing as fourteen String fields with plain getters and setters
 * and no other logic. Every field name it has also appears in PublishListModel, but the two
 * classes share no base type. A value or field added to one is not seen by the other, and
 * converting between them means copying field by field.
 */
package com.albetia.smalltrade.model;

public class PublishGoodsModel {
    private String big_img;
    private String goods_id;
    private String goods_name;
    private String goods_price;
    private String unit_name;
    /**
     * A String, not a boolean; test it with equals against the expected text, and note that a null
     * value matches nothing.
     */
    private String is_recommend;
    private String business_id;
    private String business_name;
    private String business_img;
    /**
     * Counts stored as text; Integer.parseInt throws NumberFormatException on null, empty or
     * non-digit input, so parse with care.
     */
    private String reserve_num;
    private String order_num;
    /**
     * buy_type is plain text with no fixed set of allowed values enforced here.
     */
    private String buy_type;
    private String goods_detail;
    /**
     * add_time keeps whatever text was set; no date parsing or ordering happens in this class.
     */
    private String add_time;

    public String getGoods_detail() {
        return goods_detail;
    }

    public void setGoods_detail(String goods_detail) {
        this.goods_detail = goods_detail;
    }

    public String getBuy_type() {
        return buy_type;
    }

    public void setBuy_type(String buy_type) {
        this.buy_type = buy_type;
    }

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

    public String getBusiness_name() {
        return business_name;
    }

    public void setBusiness_name(String business_name) {
        this.business_name = business_name;
    }

    public String getBusiness_img() {
        return business_img;
    }

    public void setBusiness_img(String business_img) {
        this.business_img = business_img;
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

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getBig_img() {
        return big_img;
    }

    public void setBig_img(String big_img) {
        this.big_img = big_img;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }
}
