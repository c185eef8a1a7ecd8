// Stand-in for Firebase Dynamic Links' DynamicLink: the builder makes the short link locally from
// its parameters: https://<domain>/?link=..&apn=..&amv=..&st=..&sd=..&si=.. (absent ones omitted).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Makes the link on the device with no service call, so getShortLink gives a long URL with every
 * parameter readable in its query, where the library returns a short generated path.
 */
public class DynamicLink {
    private DynamicLink() {}

    public static class Builder {
        private Uri link;
        private String domain;
        private AndroidParameters android;
        private SocialMetaTagParameters social;

        Builder() {}

        public Builder setLink(Uri link) { this.link = link; return this; }
        public Builder setDynamicLinkDomain(String domain) { this.domain = domain; return this; }
        public Builder setAndroidParameters(AndroidParameters p) { this.android = p; return this; }
        public Builder setSocialMetaTagParameters(SocialMetaTagParameters p) { this.social = p; return this; }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null || domain == null || domain.isEmpty())
                return Tasks.forException(new IllegalArgumentException("a link and a domain are required"));
            Uri.Builder b = new Uri.Builder().scheme("https").authority(domain).path("/");
            b.appendQueryParameter("link", link.toString());
            if (android != null) {
                b.appendQueryParameter("apn", android.packageName);
                if (android.minimumVersion != null) b.appendQueryParameter("amv", String.valueOf(android.minimumVersion));
            }
            if (social != null) {
                if (social.title != null) b.appendQueryParameter("st", social.title);
                if (social.description != null) b.appendQueryParameter("sd", social.description);
                if (social.imageUrl != null) b.appendQueryParameter("si", social.imageUrl.toString());
            }
            return Tasks.forResult(new ShortDynamicLink(b.build()));
        }
    }

    public static class AndroidParameters {
        final String packageName;
        final Integer minimumVersion;

        AndroidParameters(String packageName, Integer minimumVersion) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
        }

        public static class Builder {
            private final String packageName;
            private Integer minimumVersion;

            public Builder(String packageName) { this.packageName = packageName; }
            public Builder setMinimumVersion(int v) { this.minimumVersion = v; return this; }
            public AndroidParameters build() { return new AndroidParameters(packageName, minimumVersion); }
        }
    }

    public static class SocialMetaTagParameters {
        final String title, description;
        final Uri imageUrl;

        SocialMetaTagParameters(String title, String description, Uri imageUrl) {
            this.title = title;
            this.description = description;
            this.imageUrl = imageUrl;
        }

        public static class Builder {
            private String title, description;
            private Uri imageUrl;

            public Builder setTitle(String t) { this.title = t; return this; }
            public Builder setDescription(String d) { this.description = d; return this; }
            public Builder setImageUrl(Uri u) { this.imageUrl = u; return this; }
            public SocialMetaTagParameters build() { return new SocialMetaTagParameters(title, description, imageUrl); }
        }
    }
}
