/*
 * Holds a purchased package's category name, package name, price, and purchase and expiry dates as
 * strings, filled through setters.
 */
package com.bradabex.master.models;

public class MyPackagesModel {
    /**
     * With only the default constructor, each field is null until set; the dates and the price are
     * plain strings, so no format or ordering between purchase_date and expiry_date is checked.
     */
    String package_category_name,package_name,package_price,purchase_date,expiry_date;

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getPackage_category_name() {
        return package_category_name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPackage_price() {
        return package_price;
    }

    public String getPurchase_date() {
        return purchase_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public void setPackage_category_name(String package_category_name) {
        this.package_category_name = package_category_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPackage_price(String package_price) {
        this.package_price = package_price;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }
}
