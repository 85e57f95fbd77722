/*
 * Holds a merchant's default delivery settings as strings: address, coordinates, discount and the
 * fee, radius and free-delivery values. None of the values is parsed or range-checked here, so
 * callers convert them before using them as numbers. isEmpty decides whether the record holds
 * anything by looking at the address alone.
 */
package com.albetia.smalltrade.model;

import android.text.TextUtils;

public class DefaultSendModel {

    /**
     * 商家地址
     */
    private String address;
    /**
     * 同城包邮
     */
    private String city_logistics_fees;
    /**
     * 全国包邮
     */
    private String country_logistics_fees;
    /**
     * 首页推荐折扣
     */
    private String discount;
    /**
     * 商家纬度
     */
    private String latitude;
    /**
     * 包邮设置描述
     */
    private String logistics_content;
    /**
     * 邮费
     */
    private String logistics_fees;
    /**
     * 包邮服务价格
     */
    private String logistics_free_fees;
    /**
     * 送货范围
     */
    private String logistics_radius;
    /**
     * 商家经度
     */
    private String longitude;
    /**
     * 起送费
     */
    private String send_start_fees;

    /**
     * Coordinates are strings, so they must be parsed before any position or distance maths.
     * Parsing null or non-numeric text throws.
     */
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

    /**
     * The discount is returned exactly as stored. This class sets no format or range for it.
     */
    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * The city-wide, nationwide and general fees are separate fields. Setting one never changes
     * another, and nothing here works out one from the others.
     */
    public String getCity_logistics_fees() {
        return city_logistics_fees;
    }

    public void setCity_logistics_fees(String city_logistics_fees) {
        this.city_logistics_fees = city_logistics_fees;
    }

    public String getCountry_logistics_fees() {
        return country_logistics_fees;
    }

    public void setCountry_logistics_fees(String country_logistics_fees) {
        this.country_logistics_fees = country_logistics_fees;
    }

    public String getLogistics_free_fees() {
        return logistics_free_fees;
    }

    public void setLogistics_free_fees(String logistics_free_fees) {
        this.logistics_free_fees = logistics_free_fees;
    }

    /**
     * The start fee is text. Compare it with an order total only after parsing both, because
     * string comparison ranks "9" above "10".
     */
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

    public String getLogistics_content() {
        return logistics_content;
    }

    public void setLogistics_content(String logistics_content) {
        this.logistics_content = logistics_content;
    }

    /**
     * The radius is a plain string with no unit set or checked here.
     */
    public String getLogistics_radius() {
        return logistics_radius;
    }

    public void setLogistics_radius(String logistics_radius) {
        this.logistics_radius = logistics_radius;
    }

    /**
     * 是否拥有值
     * @return
     */
    public boolean isEmpty() {
        // Only the address counts. A record with fees and coordinates but a null or "" address is
        // empty, and a record with only an address is not.
        return TextUtils.isEmpty(address);
    }
}
