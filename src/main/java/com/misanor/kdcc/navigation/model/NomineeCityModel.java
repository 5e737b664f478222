package com.misanor.kdcc.navigation.model;

/**
 * One city of the GetNomineeCity reply, as listed in the nominee city spinner.
 */
public class NomineeCityModel {
    /**
     * cityName is what the spinner lists, and cityCode belongs to the same entry.
     */
    public String cityCode;
    public String cityName;
}
