/*
 * Carries a user's profile and totals as seventeen independent String fields, each with a getter
 * and a setter, and nothing else. No method checks or converts a value, so numeric fields such as
 * amounts and counts stay text. A caller that does arithmetic must parse them and handle null or
 * badly formed input itself. No field depends on another.
 */
package com.albetia.smalltrade.model;

public class LoginModel {
    private String user_id;
    private String nick_name;
    private String user_img;
    /**
     * Amounts and counts from here through no_comment_count are Strings, so "10" and "10.00" are
     * different values to equals even though they parse to the same number.
     */
    private String income_amount;
    private String pay_amount;
    private String collect_count;
    private String no_comment_count;
    /**
     * Three account-and-code pairs follow, one pair per service; each field is set and read
     * separately, so updating an account leaves its code as it was.
     */
    private String qq_account;
    private String qq_code;
    private String weixin_account;
    private String weixin_code;
    private String microblog_account;
    private String microblog_code;
    private String user_fees;
    private String telphone;
    /**
     * Stored as free text; nothing limits it to a fixed set of values.
     */
    private String sex;
    /**
     * Also text; Integer.parseInt throws NumberFormatException when this is null, empty or not a
     * whole number.
     */
    private String total_num;

    public String getTotal_num() {
        return total_num;
    }

    public void setTotal_num(String total_num) {
        this.total_num = total_num;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getUser_fees() {
        return user_fees;
    }

    public void setUser_fees(String user_fees) {
        this.user_fees = user_fees;
    }

    public String getMicroblog_code() {
        return microblog_code;
    }

    public void setMicroblog_code(String microblog_code) {
        this.microblog_code = microblog_code;
    }

    public String getMicroblog_account() {
        return microblog_account;
    }

    public void setMicroblog_account(String microblog_account) {
        this.microblog_account = microblog_account;
    }

    public String getWeixin_code() {
        return weixin_code;
    }

    public void setWeixin_code(String weixin_code) {
        this.weixin_code = weixin_code;
    }

    public String getWeixin_account() {
        return weixin_account;
    }

    public void setWeixin_account(String weixin_account) {
        this.weixin_account = weixin_account;
    }

    public String getQq_code() {
        return qq_code;
    }

    public void setQq_code(String qq_code) {
        this.qq_code = qq_code;
    }

    public String getQq_account() {
        return qq_account;
    }

    public void setQq_account(String qq_account) {
        this.qq_account = qq_account;
    }

    public String getNo_comment_count() {
        return no_comment_count;
    }

    public void setNo_comment_count(String no_comment_count) {
        this.no_comment_count = no_comment_count;
    }

    public String getCollect_count() {
        return collect_count;
    }

    public void setCollect_count(String collect_count) {
        this.collect_count = collect_count;
    }

    public String getPay_amount() {
        return pay_amount;
    }

    public void setPay_amount(String pay_amount) {
        this.pay_amount = pay_amount;
    }

    public String getIncome_amount() {
        return income_amount;
    }

    public void setIncome_amount(String income_amount) {
        this.income_amount = income_amount;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
}
