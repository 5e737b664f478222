package app.mobile.core.guest.model;

/**
 * Holds the city picked on the ATM search screen.
 */
public class AtmSearchModel {
    public String city;

    /** Keeps the picked city and gives it back. */
    public String getCity(String city) {
        // Each call replaces the stored city, null included.
        this.city = city;
        return city;
    }
}
