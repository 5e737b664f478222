package com.misanor.kdcc.hexagonbbps.model;

/**
 * One biller category of the bill-payment home grid, by the name the server gives it.
 */
public class Category {
    /**
     * Both the public field and the setter write the name. It stays null until one of them is
     * used.
     */
    public String catName;

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }
}
