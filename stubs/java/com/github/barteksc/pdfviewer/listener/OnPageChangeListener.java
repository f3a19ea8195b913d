// Stand-in for android-pdf-viewer (com.github.barteksc.pdfviewer) in this project's stubs/,
// written from the app's calls.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    /** page is zero-based. */
    void onPageChanged(int page, int pageCount);
}
