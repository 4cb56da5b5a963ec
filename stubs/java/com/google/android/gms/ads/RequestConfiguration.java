/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): no ad is ever loaded, shown or paid.
 */
package com.google.android.gms.ads;

public class RequestConfiguration {
    public static final int TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE = 1;
    public static final String MAX_AD_CONTENT_RATING_G = "G";

    public final int tagForChildDirectedTreatment;
    public final String maxAdContentRating;

    RequestConfiguration(Builder builder) {
        this.tagForChildDirectedTreatment = builder.tagForChildDirectedTreatment;
        this.maxAdContentRating = builder.maxAdContentRating;
    }

    public Builder toBuilder() {
        return new Builder().setTagForChildDirectedTreatment(tagForChildDirectedTreatment)
                .setMaxAdContentRating(maxAdContentRating);
    }

    public static class Builder {
        int tagForChildDirectedTreatment = -1;
        String maxAdContentRating = "";

        /**
         * Stores any int as given, unlike the library's builder, which keeps only its defined tag
         * values and ignores any other with a logged warning.
         */
        public Builder setTagForChildDirectedTreatment(int tag) {
            this.tagForChildDirectedTreatment = tag;
            return this;
        }

        public Builder setMaxAdContentRating(String rating) {
            this.maxAdContentRating = rating;
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(this);
        }
    }
}
