package com.misanor.kdcc.navigation.model;

/**
 * The nominee details being sent for update, held by UserModel.updateNominee. NomineeUpdationFragment
 * fills it from the edit form before the confirmation sheet and the UpdateNomineeService request (flag "N").
 */
public class UpdateNomineeModel {
    /**
     * The nominee's city and state are held by name, but the guardian's city, state and country by
     * code. Fill each field with the kind it holds.
     */
    public String accountNumber;
    public String nomineeName;
    public String dateOfBirth;
    public String address1;
    public String address2;
    public String countryCode;
    public String cityName;
    public String stateName;
    public String pinCode;
    public String relation;
    public String isMinor;
    public String serialNo;
    public String guardianName;
    public String guardianAddress1;
    public String guardianAddress2;
    public String guardianCityCode;
    public String guardianCountryCode;
    public String guardianStateCode;
    public String guardianPinCode;
}
