/*
 * Bundles one offer of a medicine as four values, each with a getter and a setter.
 */
package com.privania.android.pet.domain;

/**
 * Product offer of a medicine: name, maker (shopName) and reference price.
 */
public class MedicineShop {
    private int id;
    private String name;
    private String shopName;
    /**
     * Kept as a String, so the price is stored as given and never parsed here; any currency sign
     * or formatting stays in the text.
     */
    private String price;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
