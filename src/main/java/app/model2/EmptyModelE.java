package app.model2;

/**
 * Holds the city picked on the locate screen.
 */
public class EmptyModelE {
    public String city;

    public void setCity(String city) {
        // Replaces the held city. A null is kept as given.
        this.city = city;
    }
}
