/*
 * Gson maps these JSON keys onto the fields; latitude is filled from the key spelled as in its
 * annotation, not from "latitude".
 */
package app.model2;

import com.google.gson.annotations.SerializedName;

public class  AddressDetails {
    @SerializedName("address")
    public String address;

    @SerializedName("pincode")
    public String pincode;
    @SerializedName("longitude")
    public String longitude;
    @SerializedName("lattitude")
    public String latitude;
}
