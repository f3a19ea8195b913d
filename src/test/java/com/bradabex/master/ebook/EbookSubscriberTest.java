/*
 * Runs the ebook reading paths for a user whom each test first marks as subscribed on the
 * replacement server. Helpers open book 1's detail page, pick hd or std reading in the dialog and
 * wait for the three chapters; open then taps a chapter, checks the reader class it starts and
 * builds that reader. Tests cover the library, both readers, bookmarks saved in DatabaseHandler on
 * back or stop and restored on reopen, and state across recreation. Others cover a chapter
 * download retried after an expired token, the jump dialog, offline download into the files
 * directory and DatabaseOfflineBookHandler, failed and cancelled downloads, and a shared link that
 * opens the book for another user.
 */
package com.bradabex.master.ebook;

import static com.bradabex.master.TestSupport.row;
import static com.bradabex.master.ebook.Screens.book;
import static com.bradabex.master.ebook.Screens.count;
import static com.bradabex.master.ebook.Screens.detail;
import static com.bradabex.master.ebook.Screens.next;
import static com.bradabex.master.ebook.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bradabex.master.R;
import com.bradabex.master.TestSupport;
import com.bradabex.master.common.storevalue.databasebook.DatabaseHandler;
import com.bradabex.master.common.storevalue.databasebook.DatabaseOfflineBookHandler;
import com.bradabex.master.models.UserModel;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubserver.ReplacementServer;

/** For a user whom the test made a subscriber on the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class EbookSubscriberTest {

    @Before
    public void subscribe() throws Exception {
        // The id returned by signIn is the one marked as subscribed on the server.
        UserModel user = TestSupport.signIn("reader@mail.example");
        ReplacementServer.setSubscribed(user.getId(), true);
    }

    private static void toast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Detail page of book 1 → Read Book → the given mode → the chapter list. */
    private static ActivityController<EbookChapterActivity> chapters(String mode) {
        EbookDetailActivity a = detail(book("1", "7001"));
        // A subscriber sees the success read action in place of the demo one.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tvReadBookSuccess).getVisibility());
        a.findViewById(R.id.tvReadBookSuccess).performClick();
        // In the reading-mode dialog, tv1 picks hd and tv2 picks std, and the chosen mode comes
        // back in the reading_type extra.
        ShadowDialog.getLatestDialog().findViewById(mode.equals("hd") ? R.id.tv1 : R.id.tv2).performClick();
        Intent intent = next(a);
        assertEquals(mode, intent.getStringExtra("reading_type"));
        ActivityController<EbookChapterActivity> list = Robolectric.buildActivity(EbookChapterActivity.class, intent).setup();
        // Book 1 has three chapters once the list has loaded.
        TestSupport.waitFor(() -> count(list.get().findViewById(R.id.chapter_list_ebook)) == 3);
        return list;
    }

    /** Taps a chapter row and opens the reader it starts. */
    private static <T extends android.app.Activity> ActivityController<T> open(EbookChapterActivity list, int position, Class<T> reader) {
        // The tap target is the row's linearlayout, not the row view itself.
        row(list.findViewById(R.id.chapter_list_ebook), position).findViewById(R.id.linearlayout).performClick();
        Intent intent = next(list);
        // Fails at once if a chapter starts a different reader than the one expected.
        assertEquals(reader.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(reader, intent).setup();
    }

    private static PDFView loaded(android.app.Activity reader, int id, int pages) {
        PDFView pdf = reader.findViewById(id);
        // The PDF loads off the main thread, so its page count is polled.
        TestSupport.waitFor(() -> pdf.getPageCount() == pages);
        return pdf;
    }

    /** The page numbers the std reader's pager shows, once laid out. */
    private static String shown(ViewPager pages) {
        // The pager gets an exact 1000 by 1000 box so it creates its page views; without a measure
        // and layout pass it has no children to read.
        int size = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        pages.measure(size, size);
        pages.layout(0, 0, 1000, 1000);
        // A TreeSet sorts the labels and drops duplicates, so the result does not depend on child
        // order; children showing 2, 1 and 3 give "[1, 2, 3]".
        Set<String> shown = new TreeSet<>();
        for (int i = 0; i < pages.getChildCount(); i++) {
            shown.add(((TextView) pages.getChildAt(i).findViewById(R.id.page_no)).getText().toString());
        }
        return shown.toString();
    }

    @Test
    public void addToLibraryOnce() {
        EbookDetailActivity a = detail(book("2", "7002"));
        // A subscriber's page hides the price block.
        assertEquals(View.GONE, a.findViewById(R.id.lPrice).getVisibility());
        a.findViewById(R.id.tvAddLibrary).performClick();
        toast("Added in eBook Library..");
        // A second add of the same book is refused with a different toast.
        a.findViewById(R.id.tvAddLibrary).performClick();
        toast("Already added in library");
    }

    @Test
    public void readChaptersInHdAndStd() {
        ActivityController<EbookChapterActivity> hd = chapters("hd");
        // The first chapter's title shows its page range, 1-4.
        assertEquals("1-4", ((TextView) row(hd.get().findViewById(R.id.chapter_list_ebook), 0).findViewById(R.id.titlePage)).getText().toString());
        // hd opens ReadingFastActivity with a 4-page PDF.
        loaded(open(hd.get(), 0, ReadingFastActivity.class).get(), R.id.pdfView, 4);

        ActivityController<EbookChapterActivity> std = chapters("std");
        // std opens ReadBookPdfActivity, whose pager has one item per page of the chapter.
        ViewPager pages = open(std.get(), 0, ReadBookPdfActivity.class).get().findViewById(R.id.view_pager);
        assertEquals("pages 1 to 4", 4, pages.getAdapter().getCount());
        pages.setCurrentItem(3);
        assertEquals("the chapter's last page shows", 3, pages.getCurrentItem());
    }

    @Test
    public void reopenChapterAtSavedPage() {
        ActivityController<EbookChapterActivity> list = chapters("hd");
        // Pausing and stopping the list mirrors leaving it for the reader, so restart and resume
        // below return to it as a user would.
        list.pause().stop();
        ActivityController<ReadingFastActivity> reader = open(list.get(), 1, ReadingFastActivity.class);
        // Index 2 in chapter 2 is the page the row later shows as "2".
        loaded(reader.get(), R.id.pdfView, 4).jumpTo(2);
        reader.get().onBackPressed();
        reader.pause().stop();
        // Back and stop both happen, yet the table holds one row, so the later save does not add a
        // second bookmark.
        assertEquals("back and stop keep one bookmark", 1, new DatabaseHandler(TestSupport.context()).getContactsCount());

        list.restart().resume();
        // The list reloads after resume, so the wait is repeated before its rows are read.
        TestSupport.waitFor(() -> count(list.get().findViewById(R.id.chapter_list_ebook)) == 3);
        View chapter2 = row(list.get().findViewById(R.id.chapter_list_ebook), 1);
        assertEquals(View.VISIBLE, chapter2.findViewById(R.id.ivBookMark).getVisibility());
        assertEquals("2", ((TextView) chapter2.findViewById(R.id.tvPagemove)).getText().toString());
        RecyclerView rows = list.get().findViewById(R.id.chapter_list_ebook);
        RecyclerView.Adapter adapter = rows.getAdapter();
        // Rebinding this holder to position 0 mimics recycling; chapter 1 has no bookmark, so the
        // icon and page text must be cleared rather than kept from chapter 2.
        adapter.bindViewHolder(rows.getChildViewHolder(chapter2), 0); // recycled for chapter 1
        assertFalse(chapter2.findViewById(R.id.ivBookMark).isShown());
        assertEquals("", ((TextView) chapter2.findViewById(R.id.tvPagemove)).getText().toString());
        // Rebinding to position 1 restores the row before it is tapped again.
        adapter.bindViewHolder(rows.getChildViewHolder(chapter2), 1);
        ActivityController<ReadingFastActivity> again = open(list.get(), 1, ReadingFastActivity.class);
        // The reopened reader starts at the saved index 2.
        assertEquals(2, loaded(again.get(), R.id.pdfView, 4).getCurrentPage());
    }

    @Test
    public void aTurnedReaderKeepsItsPagesAndSavesTheLastOne() {
        Context context = TestSupport.context();
        ActivityController<ReadingFastActivity> hd = open(chapters("hd").get(), 0, ReadingFastActivity.class);
        // Index 1 is the current page when the activity is recreated.
        loaded(hd.get(), R.id.pdfView, 4).jumpTo(1);
        hd.recreate(); // the device turns; stop saves page 1
        // recreate builds a new activity, so the PDF view is looked up again before jumping to
        // index 3.
        loaded(hd.get(), R.id.pdfView, 4).jumpTo(3);
        hd.get().onBackPressed();
        // Back saves the last page, 3, in place of the 1 saved on stop.
        assertEquals("3", new DatabaseHandler(context).getBook("1").getBookPageNo());

        ActivityController<ReadBookPdfActivity> std = open(chapters("std").get(), 0, ReadBookPdfActivity.class);
        ViewPager pages = std.get().findViewById(R.id.view_pager);
        pages.setCurrentItem(1);
        // The set of shown labels before recreation must equal the set afterwards, so the pager
        // comes back at the same position.
        String before = shown(pages);
        std.recreate();
        // The old pager belongs to the destroyed activity, so the new one is fetched.
        pages = std.get().findViewById(R.id.view_pager);
        assertEquals(before, shown(pages));
        pages.setCurrentItem(3);
        std.get().onBackPressed();
        assertEquals("3", new DatabaseHandler(context).getBook("1").getBookPageNo());

        // An intent titled "offline" with an empty saved page, using the same book_key 1 as the
        // chapters.
        Intent offline = new Intent(context, ReadBookPdfActivity.class).putExtra("title", "offline")
                .putExtra("bookname", "yctb1").putExtra("totalpage", "12").putExtra("savepage", "").putExtra("book_key", "1");
        Robolectric.buildActivity(ReadBookPdfActivity.class, offline).setup().pause().stop();
        // Stopping the offline reader leaves the count at 1, the single row written for book 1
        // above.
        assertEquals("an offline book stores no chapter page", 1, new DatabaseHandler(context).getContactsCount());
    }

    @Test
    public void aFailedChapterDownloadIsFetchedAgain() {
        Context context = TestSupport.context();
        ActivityController<EbookChapterActivity> list = chapters("hd");
        // The stored user is JSON in the app's preferences; its token is replaced with "expired"
        // so the server rejects the chapter download.
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.preference_file_key), Context.MODE_PRIVATE);
        String user = prefs.getString(context.getString(R.string.save_user_key), null);
        // a session the server no longer accepts
        prefs.edit().putString(context.getString(R.string.save_user_key), user.replaceAll("\"token\":\"[^\"]*\"", "\"token\":\"expired\"")).commit();
        open(list.get(), 0, ReadingFastActivity.class);
        // The failed download shows "PDF is not available " with a trailing space and closes the
        // wait dialog.
        TestSupport.waitFor(() -> "PDF is not available ".equals(ShadowToast.getTextOfLatestToast())
                && !ShadowDialog.getLatestDialog().isShowing());

        // Putting the original user back lets the same chapter download and show its 4 pages, so
        // the earlier failure is not kept.
        prefs.edit().putString(context.getString(R.string.save_user_key), user).commit();
        loaded(open(list.get(), 0, ReadingFastActivity.class).get(), R.id.pdfView, 4);
    }

    @Test
    public void jumpToPage() {
        ReadBookPdfActivity reader = open(chapters("std").get(), 0, ReadBookPdfActivity.class).get();
        reader.findViewById(R.id.add_fab).performClick();
        Dialog jump = ShadowDialog.getLatestDialog();
        EditText page = jump.findViewById(R.id.edtPageJump);
        // With the field empty, the dialog asks for a page number.
        jump.findViewById(R.id.btnReasonOk).performClick();
        assertEquals("enter page number", ShadowToast.getTextOfLatestToast());
        page.setText("5");
        jump.findViewById(R.id.btnReasonOk).performClick();
        // Page 5 is beyond the chapter's 4 pages.
        assertEquals("Invalid  page", ShadowToast.getTextOfLatestToast());
        page.setText("4");
        jump.findViewById(R.id.btnReasonOk).performClick();
        assertFalse(jump.isShowing());
        // Page 4 maps to zero-based index 3, and the dialog closes.
        assertEquals(3, ((ViewPager) reader.findViewById(R.id.view_pager)).getCurrentItem());
    }

    @Test
    public void downloadFromBookLinkAndReadOffline() {
        Context context = TestSupport.context();
        // The link for book id 1 opens the detail page.
        EbookDetailActivity a = detail(new Intent(Intent.ACTION_VIEW, Uri.parse("https://books.publisher.example/ebook?id=1"))
                .setClass(context, EbookDetailActivity.class));
        a.findViewById(R.id.ivDownLoad).performClick();
        Intent offline = next(a);
        // The download writes yctb1/1.pdf under the app's files directory and creates no folder
        // named yctbnull.
        assertTrue(new File(context.getFilesDir(), "yctb1/1.pdf").isFile());
        assertFalse(new File(context.getFilesDir(), "yctbnull").exists());
        // The offline reader is the demo reader, built from the intent the download started.
        ActivityController<ReadBookDemoActivtiy> reader = Robolectric.buildActivity(ReadBookDemoActivtiy.class, offline).setup();
        loaded(reader.get(), R.id.pdfViewDemo, 12).jumpTo(6);
        reader.get().onBackPressed();
        // Back stores the offline book's position in the offline database, which may happen later,
        // so the check polls.
        TestSupport.waitFor(() -> new DatabaseOfflineBookHandler(context).getBook("1") != null);

        // Opening book 1 by id and tapping download again starts the reader, which resumes at the
        // saved index 6.
        EbookDetailActivity later = detail(book("1", "7001"));
        later.findViewById(R.id.ivDownLoad).performClick();
        ReadBookDemoActivtiy reopened = Robolectric.buildActivity(ReadBookDemoActivtiy.class, next(later)).setup().get();
        assertEquals(6, loaded(reopened, R.id.pdfViewDemo, 12).getCurrentPage());
    }

    @Test
    public void aFailedDownloadStoresNoOfflineBook() {
        Context context = TestSupport.context();
        // The yct_contact value in the okmode preferences is set to a URL with a missing path, so
        // the download request fails.
        context.getSharedPreferences("okmode", Context.MODE_PRIVATE).edit()
                .putString("yct_contact", "https://ebook.publisher.example/Frontend_controller/missing?book_id=").commit();
        EbookDetailActivity a = detail(book("1", "7001"));
        a.findViewById(R.id.ivDownLoad).performClick();
        toast("Download failed.");
        assertNull(shadowOf(a).getNextStartedActivity()); // no offline reader
        // A failed download leaves no offline book record.
        assertNull(new DatabaseOfflineBookHandler(context).getBook("1"));
    }

    @Test
    public void cancelStopsTheDownload() {
        EbookDetailActivity a = detail(book("1", "7001"));
        List<Runnable> download = new ArrayList<>();
        // Background tasks go into the list instead of running, so the cancel click comes before
        // the download does any work.
        ShadowPausedAsyncTask.overrideExecutor(download::add); // the download waits until the test runs it
        a.findViewById(R.id.ivDownLoad).performClick();
        ((ProgressDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling delivers the cancel before the held download runs.
        shadowOf(Looper.getMainLooper()).idle();
        // The held tasks run only after the cancel, and the next idle lets their results reach the
        // main thread.
        download.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity()); // no offline reader
        assertNull(new DatabaseOfflineBookHandler(TestSupport.context()).getBook("1"));
    }

    @Test
    public void shareBookLinkThatOpensTheBook() throws Exception {
        EbookDetailActivity a = detail(book("1701", "7003"));
        // the device's image store, where the share puts the cover
        Uri cover = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        shadowOf(a.getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(a.getContentResolver()).registerOutputStream(cover, new ByteArrayOutputStream());
        shadowOf(a).clickMenuItem(R.id.menu_share);
        // Sharing first asks for permissions, and the request is answered as granted with request
        // code 1.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        shadowOf(a).getNextStartedActivity(); // the system's permission screen
        a.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED});
        // After the grant, the share starts a chooser that wraps the actual share intent.
        Intent chooser = next(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is the cover saved in the image store.
        assertEquals(cover, share.getParcelableExtra(Intent.EXTRA_STREAM));
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The link runs from the links host to the end of the share text, and it is trimmed before
        // use.
        String link = text.substring(text.indexOf("https://links.publisher.example/"));

        // Signing in as another user checks that the link opens the book for someone other than
        // the sharer.
        TestSupport.signIn("receiver@mail.example");
        EbookDetailActivity opened = detail(new Intent(Intent.ACTION_VIEW, Uri.parse(link.trim()))
                .setClass(TestSupport.context(), EbookDetailActivity.class));
        assertEquals("General Science Capsule", text(opened, R.id.book_name));
    }
}
