/*
 * Holds what is shown for one product in detail: product, merchant, price, stock, sale window,
 * delivery and fee settings, review score and counts. It also holds nested lists of comments,
 * delivery options, photos, attributes and related products. Each scalar is kept as a string, so
 * callers must parse numbers and compare coded values as text. Writing it through Serializable
 * works only while every element of the non-null lists is serializable too. isEmpty decides
 * whether the record is filled by goods_id alone.
 */
package com.albetia.smalltrade.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding, removing or
 * retyping a field changes that ID, and copies serialized before the change can no longer be read.
 */
public class GoodsDetailsModel implements Serializable{
    /**
     * 商品地址
     */
    private String address;
    /**
     * 商品评论的平均分数
     */
    private String average_score;
    /**
     * 商品的图片
     */
    private String big_img;
    /**
     * 商品的商家id
     */
    private String business_id;
    /**
     * 商家图片
     */
    private String business_img;
    /**
     * 商家的名称
     */
    private String business_name;
    /**
     * 商品类型
     */
    private String buy_type;
    /**
     * 同城包邮服务
     */
    private String city_logistics_fees;
    /**
     * 商品的分类id
     */
    private String class_id;
    /**
     * 分类名称
     */
    private String class_name;
    /**
     * 商品收藏的总次数
     */
    private String collect_count;
    /**
     * 收藏ID
     */
    private String collect_id;
    /**
     * 商品评论的总次数
     */
    private String comment_count;
    /**
     * 全国包邮服务
     */
    private String country_logistics_fees;
    /**
     * 定金
     */
    private String deposit;
    /**
     * 距离
     */
    private String distance;
    /**
     * 特卖结束时间
     */
    private String end_time;
    /**
     * 配送方式
     */
    private String express;
    /**
     * 配送方式id
     */
    private String express_id;
    /**
     * 商品描述摘要
     */
    private String goods_detail;
    /**
     * 商品的id
     */
    private String goods_id;
    /**
     * 商品的名称
     */
    private String goods_name;
    /**
     * 商品的售价
     */
    private String goods_price;
    /**
     * 商品评论列表
     */
    private ArrayList<CommListModel> goodscommentlist;
    /**
     * 商品服务相关列表
     */
    private ArrayList<SendWayModel> goodsexpresslist;
    /**
     * 商品相册列表
     */
    private ArrayList<PhotoListModel> goodsphotolist;
    /**
     * 商品属性列表
     */
    private ArrayList<PurposeListModel> goodspurposelist;
    /**
     * 商品是否通过审核  1为已审核通过  2为需要审核  3为审核不通过
     */
    private String is_audit;
    /**
     * 商品标记/商品推荐   1为一般商品 2为特卖商品 3为限时商品 4为宅送推荐商品
     */
    private String is_recommend;
    /**
     * 纬度
     */
    private String latitude;
    /**
     * 一般服务包邮服务
     */
    private String logistics_fees;
    /**
     * 起送费价格
     */
    private String logistics_free_fees;
    /**
     * 送货范围
     */
    private String logistics_radius;
    /**
     * 经度
     */
    private String longitude;
    /**
     * 商品相关列表
     */
    private ArrayList<GoodsListModel> moregoodslist;
    /**
     * 发布商品不通过原因
     */
    private String no_pass_reason;
    /**
     * 商品的购买次数
     */
    private String order_num;
    /**
     * 商品点赞次数
     */
    private String praise_count;
    /**
     * 点赞ID
     */
    private String praise_id;

    /**
     * 商品属性id
     */
    private String purpose_id;
    /**
     * 商品属性名称
     *
     */
    private String purpose_name;
    /**
     * 再加工费用
     */
    private String reprocess_fees;
    /**
     * 再加工服务  1为不提供再加工服务  2为提供再加工服务
     */
    private String reprocess_sever;
    /**
     * 商品的预订次数
     */
    private String reserve_num;
    /**
     * 起送费
     */
    private String send_start_fees;
    /**
     * 特卖开始时间
     */
    private String start_time;
    /**
     * 商品的库存数量
     */
    private String stock_num;

    /**
     * 商家联系电话
     */
    private String telphone;
    /**
     * 商品的单位id 例如 1为 斤  2为公斤 3为克
     */
    private String unit_id;
    /**
     * 商品的单位名称
     */
    private String unit_name;
    /**
     * 等待时间
     */
    private String waiting_time;

    /**
     * The radius is a plain string. No unit is attached or checked here.
     */
    public String getLogistics_radius() {
        return logistics_radius;
    }

    public void setLogistics_radius(String logistics_radius) {
        this.logistics_radius = logistics_radius;
    }

    /**
     * Longitude and latitude are strings, so parse them before any maths. The separate distance
     * field is never worked out from them in this class.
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
     * The city-wide, nationwide and general fee values are independent fields. Setting one never
     * changes another.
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



    /**
     * Each list getter returns the stored list itself, not a copy, so a caller's edits change this
     * model. The getter returns null unless the list has been set.
     */
    public ArrayList<SendWayModel> getGoodsexpresslist() {
        return goodsexpresslist;
    }

    /**
     * The setter keeps the caller's list reference, so later changes the caller makes to that list
     * also show up here.
     */
    public void setGoodsexpresslist(ArrayList<SendWayModel> goodsexpresslist) {
        this.goodsexpresslist = goodsexpresslist;
    }

    public ArrayList<PurposeListModel> getGoodspurposelist() {
        return goodspurposelist;
    }

    public void setGoodspurposelist(ArrayList<PurposeListModel> goodspurposelist) {
        this.goodspurposelist = goodspurposelist;
    }

    /**
     * Each ID is stored apart from its name (class, purpose, express, unit). Setting an ID leaves
     * the matching name as it was, so update both together.
     */
    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getPurpose_id() {
        return purpose_id;
    }

    public void setPurpose_id(String purpose_id) {
        this.purpose_id = purpose_id;
    }

    /**
     * express_id and the express text are independent. Neither is looked up from the other.
     */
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

    /**
     * The waiting time is returned as stored, with no unit or format set by this class.
     */
    public String getWaiting_time() {
        return waiting_time;
    }

    public void setWaiting_time(String waiting_time) {
        this.waiting_time = waiting_time;
    }

    /**
     * The free-delivery threshold, send_start_fees and logistics_fees are three separate strings.
     * Keep each one apart when reading or writing.
     */
    public String getLogistics_free_fees() {
        return logistics_free_fees;
    }

    public void setLogistics_free_fees(String logistics_free_fees) {
        this.logistics_free_fees = logistics_free_fees;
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

    /**
     * The audit state stays a string code, so compare it as text, for example
     * "2".equals(getIs_audit()). A null or unknown value matches none of the listed states.
     */
    public String getIs_audit() {
        return is_audit;
    }

    public void setIs_audit(String is_audit) {
        this.is_audit = is_audit;
    }

    /**
     * Stored apart from is_audit: changing the audit state does not clear this reason.
     */
    public String getNo_pass_reason() {
        return no_pass_reason;
    }

    public void setNo_pass_reason(String no_pass_reason) {
        this.no_pass_reason = no_pass_reason;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    /**
     * Stock is a count held as text. Parse it before doing arithmetic; parsing null or non-numeric
     * text throws NumberFormatException.
     */
    public String getStock_num() {
        return stock_num;
    }

    public void setStock_num(String stock_num) {
        this.stock_num = stock_num;
    }

    /**
     * The start and end of the sale window are separate strings. No ordering between them is
     * checked, and no date format is enforced.
     */
    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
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

    /**
     * The reservation and purchase counts are separate strings. Neither is derived from the other
     * or from stock.
     */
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
     * The distance is stored as given. It is not recomputed here when the coordinates change.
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
     * The recommendation type is a string code, so compare it as text, for example
     * "2".equals(getIs_recommend()). Comparing it with an int never matches.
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
     * The price is text. Parse it and the deposit or fees before adding them, because joining the
     * strings "12" and "3" gives "123", not 15.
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }

    public String getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(String collect_count) {
        this.collect_count = collect_count;
    }

    public String getPurpose_name() {
        return purpose_name;
    }

    public void setPurpose_name(String purpose_name) {
        this.purpose_name = purpose_name;
    }

    /**
     * The deposit is stored on its own. Nothing here checks it against the price.
     */
    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getComment_count() {
        return comment_count;
    }

    public void setComment_count(String comment_count) {
        this.comment_count = comment_count;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    /**
     * The reprocessing flag is a string code. reprocess_fees is stored whatever the flag says, so
     * check the flag before showing the fee.
     */
    public String getReprocess_sever() {
        return reprocess_sever;
    }

    public void setReprocess_sever(String reprocess_sever) {
        this.reprocess_sever = reprocess_sever;
    }

    public String getReprocess_fees() {
        return reprocess_fees;
    }

    public void setReprocess_fees(String reprocess_fees) {
        this.reprocess_fees = reprocess_fees;
    }

    /**
     * The average score is text, so parse it before rounding or comparing it.
     */
    public String getAverage_score() {
        return average_score;
    }

    public void setAverage_score(String average_score) {
        this.average_score = average_score;
    }

    /**
     * collect_id and praise_id are stored apart from collect_count and praise_count. Changing an
     * ID never changes its count.
     */
    public String getCollect_id() {
        return collect_id;
    }

    public void setCollect_id(String collect_id) {
        this.collect_id = collect_id;
    }

    public String getPraise_id() {
        return praise_id;
    }

    public void setPraise_id(String praise_id) {
        this.praise_id = praise_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    /**
     * Works like the other list getters: it returns the stored list, or null if none was set. Its
     * setter appears later in the class.
     */
    public ArrayList<PhotoListModel> getGoodsphotolist() {
        return goodsphotolist;
    }

    public ArrayList<CommListModel> getGoodscommentlist() {
        return goodscommentlist;
    }

    public void setGoodscommentlist(ArrayList<CommListModel> goodscommentlist) {
        this.goodscommentlist = goodscommentlist;
    }

    public ArrayList<GoodsListModel> getMoregoodslist() {
        return moregoodslist;
    }

    public void setMoregoodslist(ArrayList<GoodsListModel> moregoodslist) {
        this.moregoodslist = moregoodslist;
    }


    public void setGoodsphotolist(ArrayList<PhotoListModel> goodsphotolist) {
        this.goodsphotolist = goodsphotolist;
    }

    /**
     * 检测当前数据是否为空
     *
     * @return
     */
    public boolean isEmpty() {
        // Emptiness rests only on goods_id. Null or "" counts as empty even when the name, price
        // and lists are filled, and any non-empty ID counts as filled.
        return TextUtils.isEmpty(goods_id);
    }
}
