package com.misanor.kdcc.navigation.model;

/**
 * One state of the GetNomineeState reply, as listed in the nominee state spinner.
 */
public class NomineeStateModel {
    /**
     * stateName is what the spinner lists, and stateCode belongs to the same entry.
     */
    public String stateCode;
    public String stateName;
}
