/*
 * Holds a name, a description and a selected flag as public mutable fields.
 */
package app.model2;

public class Option {
    public String name;
    public String description;
    public boolean selected;
}
