package com.misanor.kdcc.navigation.model;

/**
 * The nominee details fetched for an account, held by UserModel.fetchNominee. NomineeUpdationFragment
 * fills it from the UpdateNomineeService reply (flag "Y") and shows it read-only.
 */
public class FetchNomineeModel {
    /**
     * Code and name fields come in pairs (city, state, country) for the nominee, and again under
     * the guardian prefix.
     */
    public String cityCode;
    public String cityName;
    public String pinCode;
    public String address1;
    public String address2;
    public String serialNo;
    public String stateCode;
    public String stateName;
    public String transactionTime;
    public String relationCode;
    public String rrn;
    public String nomineeName;
    public String countryCode;
    public String countryName;
    public String dateOfBirth;
    public String relationName;
    public String minorGuardCode;
    public String guardianName;
    public String guardianAddress1;
    public String guardianAddress2;
    public String guardianStateCode;
    public String guardianStateName;
    public String guardianPinCode;
    public String guardianCountryCode;
    public String guardianCountryName;
    public String guardianCityCode;
    public String guardianCityName;
}
