/*
 * Pairs a keyword string with an id string; each setter stores its argument as given and each
 * getter returns it, null until set.
 */
package com.albetia.smalltrade.model;

public class HotWordSearchModel {
    private String key_words;
    private String hot_word_id;

    public String getKey_words() {
        return key_words;
    }

    public void setKey_words(String key_words) {
        this.key_words = key_words;
    }

    public String getHot_word_id() {
        return hot_word_id;
    }

    public void setHot_word_id(String hot_word_id) {
        this.hot_word_id = hot_word_id;
    }
}
