/*
 * Simple holder for a request number and its description text.
 */
package app.trackrequest.model;

public class TrackRequestDetails {
    public String requestNumber;
    public String description;
}
