/*
 * Holds one order's details as thirty String fields covering order, goods, business and fee data,
 * each with plain accessors. Values go in through setters and come back unchanged; no method
 * validates, formats or combines them. The only logic is isEmpty, which looks at order_id alone to
 * tell whether the object carries an order.
 */
package com.albetia.smalltrade.model;

import android.text.TextUtils;

public class OrderDetailsModel {
    /**
     * Tested by isEmpty below; leaving it null or "" marks the whole object empty whatever the
     * other fields hold.
     */
    private String order_id;
    private String order_no;
    /**
     * Times here and in appointment_time and remind_time are kept as text in whatever form the
     * setter received; no parsing or time zone handling happens in this class.
     */
    private String add_time;
    /**
     * Type and state are Strings, so compare them with equals rather than ==, since two equal
     * texts built separately are usually different objects.
     */
    private String order_type;
    private String order_state;
    /**
     * The fee fields are set one by one and nothing recomputes total_fees from them: setting
     * logistics_fees to "5" leaves total_fees exactly as it was.
     */
    private String logistics_fees;
    private String reprocess_fees;
    private String total_fees;
    private String memo;
    private String consignee;
    /**
     * Phone numbers are stored as text, so leading zeros and symbols such as + are kept as given.
     */
    private String telphone;
    private String address;
    private String goods_id;
    private String goods_name;
    private String thumb_img;
    private String goods_price;
    private String buy_num;
    private String business_name;
    private String business_img;
    private String unit_name;
    private String business_id;
    /**
     * deposit and deposit_fees further down are separate fields; writing one never changes the
     * other.
     */
    private String deposit;
    private String express_name;
    private String appointment_time;
    private String rest_fees;
    /**
     * Separate from telphone above; each has its own accessor pair and neither falls back to the
     * other.
     */
    private String business_tel;
    private String express_id;
    private String remind_time;
    private String deposit_fees;
    /**
     * Independent of reprocess_fees; the two are read and written separately.
     */
    private String reprocess_server;

    public String getReprocess_server() {
        return reprocess_server;
    }

    public void setReprocess_server(String reprocess_server) {
        this.reprocess_server = reprocess_server;
    }

    public String getDeposit_fees() {
        return deposit_fees;
    }

    public void setDeposit_fees(String deposit_fees) {
        this.deposit_fees = deposit_fees;
    }

    public String getRemind_time() {
        return remind_time;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }

    public String getExpress_id() {
        return express_id;
    }

    public void setExpress_id(String express_id) {
        this.express_id = express_id;
    }

    public String getBusiness_tel() {
        return business_tel;
    }

    public void setBusiness_tel(String business_tel) {
        this.business_tel = business_tel;
    }

    public String getRest_fees() {
        return rest_fees;
    }

    public void setRest_fees(String rest_fees) {
        this.rest_fees = rest_fees;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(String appointment_time) {
        this.appointment_time = appointment_time;
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public String getBusiness_id() {
        return business_id;
    }

    public void setBusiness_id(String business_id) {
        this.business_id = business_id;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getTotal_fees() {
        return total_fees;
    }

    public void setTotal_fees(String total_fees) {
        this.total_fees = total_fees;
    }

    public String getLogistics_fees() {
        return logistics_fees;
    }

    public void setLogistics_fees(String logistics_fees) {
        this.logistics_fees = logistics_fees;
    }

    public String getReprocess_fees() {
        return reprocess_fees;
    }

    public void setReprocess_fees(String reprocess_fees) {
        this.reprocess_fees = reprocess_fees;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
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

    public String getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getThumb_img() {
        return thumb_img;
    }

    public void setThumb_img(String thumb_img) {
        this.thumb_img = thumb_img;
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
     * TextUtils.isEmpty is true for null or a zero-length string, so order_id null or "" gives
     * true, while " " (one space) gives false because blanks are not trimmed. Other fields are
     * ignored: an object with goods_name set but no order_id still reports empty.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(order_id);
    }
}
