/*
 * Holds a state name, a city name, a count and an active flag as public fields.
 */
package app.model2;

public class CityRecord {
    public String state;
    public String city;
    public int count;
    public boolean active;
}
