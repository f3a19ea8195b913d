// Stand-in for firebase-dynamic-links (com.google.firebase.dynamiclinks) in this project's stubs/,
// written from the app's calls. Long link: https://<domain>/?link=<encoded link>&apn=<package>;
// short link: POST longDynamicLink=<long link> to https://links.publisher.example/shortLinks,
// answer {"shortLink":"…"}.
package com.google.firebase.dynamiclinks;

import android.app.Application;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.net.URLEncoder;

public class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private Uri link;
        private String domain;
        private AndroidParameters androidParameters;
        private Uri longLink;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        public DynamicLink buildDynamicLink() {
            if (longLink != null) {
                return new DynamicLink(longLink);
            }
            if (domain == null || link == null) {
                throw new IllegalArgumentException("a link and a dynamic link domain are needed");
            }
            Uri.Builder b = new Uri.Builder().scheme("https").authority(domain).path("/")
                    .appendQueryParameter("link", link.toString());
            if (androidParameters != null && androidParameters.packageName != null) {
                b.appendQueryParameter("apn", androidParameters.packageName);
            }
            return new DynamicLink(b.build());
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            final TaskCompletionSource<ShortDynamicLink> source = new TaskCompletionSource<>();
            final Uri longUri;
            try {
                longUri = buildDynamicLink().getUri();
            } catch (IllegalArgumentException e) {
                FirebaseDynamicLinks.complete(source, null, e);
                return source.getTask();
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject answer = new JSONObject(FirebaseDynamicLinks.http(
                                "https://" + FirebaseDynamicLinks.LINK_HOST + "/shortLinks",
                                "longDynamicLink=" + URLEncoder.encode(longUri.toString(), "UTF-8")));
                        final Uri shortLink = Uri.parse(answer.getString("shortLink"));
                        FirebaseDynamicLinks.complete(source, new ShortDynamicLink() {
                            @Override
                            public Uri getShortLink() {
                                return shortLink;
                            }
                        }, null);
                    } catch (Exception e) {
                        FirebaseDynamicLinks.complete(source, null, e);
                    }
                }
            }).start();
            return source.getTask();
        }
    }

    public static class AndroidParameters {
        final String packageName;

        AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static class Builder {
            private final String packageName;

            /** The running app's package (the real library takes it from its app context). */
            public Builder() {
                packageName = currentPackageName();
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }

            private static String currentPackageName() {
                try {
                    Application app = (Application) Class.forName("android.app.ActivityThread")
                            .getMethod("currentApplication").invoke(null);
                    return app == null ? null : app.getPackageName();
                } catch (Exception e) {
                    return null;
                }
            }
        }
    }
}
