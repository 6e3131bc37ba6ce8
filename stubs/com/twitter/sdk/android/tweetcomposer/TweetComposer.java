/*
 * Stand-in for Twitter Kit's tweet composer (com.twitter.sdk.android.tweetcomposer), which no
 * registry serves. The Builder builds an ACTION_SEND intent with the text, url and image it is
 * given (aimed at the Twitter app when that is installed) and starts it.
 */
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    private static final String TWITTER_PACKAGE = "com.twitter.android";

    public static class Builder {
        private final Context context;
        private String text;
        private URL url;
        private Uri imageUri;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        Intent createIntent() {
            StringBuilder body = new StringBuilder();
            if (text != null) {
                body.append(text);
            }
            if (url != null) {
                if (body.length() > 0) {
                    body.append(' ');
                }
                body.append(url.toString());
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, body.toString());
            if (imageUri != null) {
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.setType("image/jpeg");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setType("text/plain");
            }
            // When the Twitter app cannot take the intent, this stub keeps the generic share
            // intent, which any app may answer. Twitter Kit instead falls back to opening the
            // tweet page on the web in a browser.
            Intent twitter = new Intent(intent).setPackage(TWITTER_PACKAGE);
            if (!context.getPackageManager().queryIntentActivities(twitter, 0).isEmpty()) {
                intent = twitter;
            }
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        }

        public void show() {
            try {
                context.startActivity(createIntent());
            } catch (ActivityNotFoundException e) {
                // nothing on the device can share the tweet
            }
        }
    }
}
