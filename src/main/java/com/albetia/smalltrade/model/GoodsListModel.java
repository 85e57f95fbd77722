/*
 * Holds one product row for lists: ID, name, price, image, description, buy type, unit, counts,
 * distance, merchant fields, coordinates, recommendation and shelf codes, and like count, all as
 * strings. Its fields are a subset of GoodsDetailsModel under the same names, plus add_time and
 * is_shelves, and no conversion between the two is done here. Being Serializable, a row can be
 * written whole, and isEmpty checks goods_id alone.
 */
package com.albetia.smalltrade.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Any change to a field
 * changes it, and previously serialized rows then fail to load.
 */
public class GoodsListModel implements Serializable{
    /**
     * 商品添加时间
     */
    private String add_time;
    /**
     * 商品的价格
     */
    private String goods_price;
    /**
     * 商品的大图
     */
    private String big_img;
    /**
     * 商品的名称
     */
    private String goods_name;
    /**
     * 商品的id
     */
    private String goods_id;

    /**
     * 商品的描述信息
     */
    private String goods_detail;
    /**
     * 购买类型
     */
    private String buy_type;
    /**
     * 单位名称
     */
    private String unit_name;
    /**
     * 预定数量
     */
    private String reserve_num;
    /**
     * 购买数量
     */
    private String order_num;
    /**
     * 距离
     */
    private String distance;
    /**
     * 商家图标
     */
    private String business_img;
    /**
     * 商家id
     */
    private String business_id;
    /**
     * 商家名称
     */
    private String business_name;
    /**
     * 经度
     */
    private String longitude;
    /**
     * 纬度
     */
    private String latitude;
    /**
     * 商品标记/商品推荐   1为一般商品 2为特卖商品 3为限时商品 4为宅送推荐商品
     */
    private String is_recommend;
    /**
     * 商品是否上架  1为上架  2为待上架  3为下档 4为已抢完
     */
    private String is_shelves;
    /**
     * 商品被点赞的数量
     */
    private String praise_count;

    /**
     * The like count is text, so parse it before incrementing. Adding 1 to the string "9" gives
     * "91".
     */
    public String getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }

    /**
     * The shelf state is a string code, so compare it as text, for example
     * "1".equals(getIs_shelves()). A null value matches no state.
     */
    public String getIs_shelves() {
        return is_shelves;
    }

    public void setIs_shelves(String is_shelves) {
        this.is_shelves = is_shelves;
    }

    /**
     * The add time is kept as stored text. String comparison orders it by characters, which
     * matches time order only if the stored format sorts that way.
     */
    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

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

    /**
     * The distance is stored as given. It is not recomputed here from longitude and latitude.
     */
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

    /**
     * The recommendation code uses the same values as in GoodsDetailsModel. Compare it as a
     * string.
     */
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

    /**
     * The price is text. Parse it before any sum, because joining "12" and "3" gives "123".
     */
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

    /**
     * Coordinates are strings, so parse them before any position maths. Parsing null throws.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * 检测当前数据是否为空
     *
     * @return
     */
    public boolean isEmpty() {
        // Only goods_id decides: null or "" counts as empty even when the name and price are set,
        // and any non-empty ID counts as filled.
        return TextUtils.isEmpty(goods_id);
    }
}
