// Stand-in for firebase-dynamic-links (com.google.firebase.dynamiclinks) in this project's stubs/,
// written from the app's calls.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {
    Uri getShortLink();
}
