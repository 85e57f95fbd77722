package com.albetia.smalltrade.view.swipe;

/**
 * Menu creator. Used to set the menu of each item.
 * 
 */
public interface SwipeMenuCreator {

    /**
     * Fills the given menu for one list item; implementations add its entries.
     */
    void create(SwipeMenu menu);

}
