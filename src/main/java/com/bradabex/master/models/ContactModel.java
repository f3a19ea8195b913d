/*
 * Holds a set of contact details as strings, filled through setters after construction.
 */
package com.bradabex.master.models;

/**
 * Only the default constructor exists, so each field is null until its setter runs.
 */
public class ContactModel {
    String id;
    String company_address;
    String company_email;
    /**
     * company_map is stored exactly as given; nothing here checks its form, and the same holds for
     * the phone number, email and website.
     */
    String company_map;

    String company_phone_no;
    String company_website;


    public String getCompany_address() {
        return company_address;
    }

    public String getCompany_email() {
        return company_email;
    }

    public String getCompany_map() {
        return company_map;
    }

    public String getCompany_phone_no() {
        return company_phone_no;
    }

    public String getCompany_website() {
        return company_website;
    }

    public String getId() {
        return id;
    }

    public void setCompany_address(String company_address) {
        this.company_address = company_address;
    }

    public void setCompany_email(String company_email) {
        this.company_email = company_email;
    }

    public void setCompany_map(String company_map) {
        this.company_map = company_map;
    }

    public void setCompany_phone_no(String company_phone_no) {
        this.company_phone_no = company_phone_no;
    }

    public void setCompany_website(String company_website) {
        this.company_website = company_website;
    }

    public void setId(String id) {
        this.id = id;
    }
}
