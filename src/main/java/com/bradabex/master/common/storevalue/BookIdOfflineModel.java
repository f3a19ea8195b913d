package com.bradabex.master.common.storevalue;

/**
 * Holds a book id, a page number and that page's data as text. id stays 0 when the object is built
 * without it.
 */
public class BookIdOfflineModel {
    int id;
    private String bookId;
    private String pageNo;
    private String pdfData;

    // Empty constructor
    public BookIdOfflineModel(){

    }
    // constructor
    public BookIdOfflineModel(int id, String bookId, String pageNo,String pdfData){
        this.bookId = bookId;
        this.pageNo=pageNo;
        this.id=id;
        this.pdfData=pdfData;
    }

    // constructor
    public BookIdOfflineModel(String bookId, String pageNo,String pdfData){
        // Leaves id at 0.
        this.bookId = bookId;
        this.pageNo=pageNo;
        this.pdfData=pdfData;
    }


    // getting book ID
    public String getBookId(){
        return this.bookId;
    }

    // getting page number
    public String getPageNo(){
        return this.pageNo;
    }

    // getting ID
    public int getId(){
        return this.id;
    }

    // getting PDF data
    public String getPdfData(){
        return this.pdfData;
    }


    // setting book ID
    public void setBookId(String id){
        this.bookId= id;
    }

    // setting PDF data
    public void setPdfData(String pdfData){
        this.pdfData= pdfData;
    }

    // setting page number
    public void setPageNo(String pageNo){
        this.pageNo= pageNo;
    }


    // setting ID
    public void setId(int id){
        this.id= id;
    }
}
