package com.bradabex.master.models;

/**
 * A subscription package of packagelist.
 */
public class PackagelanModel {
    String id, price;
}
