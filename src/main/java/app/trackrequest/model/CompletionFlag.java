package app.trackrequest.model;

/**
 * Single flag holder; defaults to false.
 */
public class CompletionFlag {
    public boolean enabled;
}
