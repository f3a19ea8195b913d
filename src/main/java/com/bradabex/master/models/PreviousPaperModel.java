/*
 * Holds a previous paper's ids, title, year, PDF file and description, all set once by the
 * constructor and exposed through getters only.
 */
package com.bradabex.master.models;

public class PreviousPaperModel {
    private String id;
    private String cat_id ;
    private String subcat_id;
    private String title ;
    /**
     * year is kept as a string, so no numeric range is checked.
     */
    private String year;
    private String pdf_file ;
    private String application_id ;
    private String description ;


    /**
     * The parameter order differs from the field order: description comes before application_id,
     * so a call ends (..., pdf_file, description, application_id).
     */
    public PreviousPaperModel(String id, String cat_id, String subcat_id, String title, String year, String pdf_file, String description,String application_id) {
        this.id = id;
        this.cat_id = cat_id;
        this.subcat_id = subcat_id;
        this.title = title;
        this.year = year;
        this.pdf_file = pdf_file;
        this.application_id = application_id;
        this.description = description;
    }

    public String getApplication_id() {
        return application_id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getPdf_file() {
        return pdf_file;
    }

    public String getSubcat_id() {
        return subcat_id;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }
}
