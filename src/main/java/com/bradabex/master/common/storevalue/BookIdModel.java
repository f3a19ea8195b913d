/*
 * Holds one row of the bookdetails table kept by DatabaseHandler: a row id, a book id, a chapter
 * id and a page number, with all but the id stored as strings. DatabaseHandler builds these from
 * query cursors and reads them back through the getters when inserting or updating.
 */
package com.bradabex.master.common.storevalue;

public class BookIdModel {
    /**
     * The row id stays 0 under the constructors that omit it. DatabaseHandler.addBook never reads
     * it anyway, because SQLite assigns the key on insert.
     */
    int id;
    private String bookId;
    private String bookPageNo;
    private String chapterId;

    // Empty constructor
    public BookIdModel(){

    }
    // constructor
    public BookIdModel(int id, String bookId, String chapterId,String bookPageNo){
        this.bookId = bookId;
        this.bookPageNo=bookPageNo;
        this.chapterId=chapterId;
        this.id=id;
    }

    // constructor
    public BookIdModel(String bookId, String chapterId,String bookPageNo){
        this.bookId = bookId;
        this.chapterId=chapterId;
        this.bookPageNo=bookPageNo;
    }



    /**
     * chapterId stays null here, so DatabaseHandler would store NULL in the chapterId column.
     */
    public BookIdModel(int id, String bookId, String bookPageNo) {
        this.id=id;
        this.bookId = bookId;
        this.bookPageNo = bookPageNo;
    }

    /**
     * id stays 0 and chapterId stays null under this constructor.
     */
    public BookIdModel(String bookId, String bookPageNo) {

        this.bookId = bookId;
        this.bookPageNo = bookPageNo;
    }

    // getting book ID
    public String getBookId(){
        return this.bookId;
    }

    // getting page number
    public String getBookPageNo(){
        return this.bookPageNo;
    }

    // getting chapter ID
    public String getChapterId(){
        return this.chapterId;
    }

    // getting ID
    public int getId(){
        return this.id;
    }


    // setting book ID
    public void setBookId(String id){
        this.bookId= id;
    }

    // setting page number
    public void setBookPageNo(String pageNo){
        this.bookPageNo= pageNo;
    }

    // setting chapterId
    public void setChapterId(String id){
        this.chapterId= id;
    }

    // setting ID
    public void setId(int id){
        this.id= id;
    }
}
