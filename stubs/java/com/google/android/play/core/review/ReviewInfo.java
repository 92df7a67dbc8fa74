// Stand-in for Play Core's in-app review token.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
