package com.bradabex.master.common.storevalue.databasebook;

import android.content.Context;

/**
 * The last page read of each offline or demo book, in a database of its own, with the rows and
 * queries of DatabaseHandler (bookId, bookPageNo).
 */
public class LastPageSaveHelper extends DatabaseHandler {

    public LastPageSaveHelper(Context context) {
        super(context, "lastPageManager");
    }
}
