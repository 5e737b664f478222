package com.misanor.kdcc.navigation.model;

/**
 * One label/value row of a tracked request's details (TrackRequestDetailsFragment, TrackDetailsAdapter).
 */
public class TrackDetailsModel {
    public String label;
    public String value;

    /**
     * label is the row caption and value is its text. Both are shown as given.
     */
    public TrackDetailsModel(String label, String value) {
        this.label = label;
        this.value = value;
    }
}
