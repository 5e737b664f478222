/*
 * A class with no fields or methods, so its instances carry no data.
 */
package app.model2;

public class BlankModel {
}
