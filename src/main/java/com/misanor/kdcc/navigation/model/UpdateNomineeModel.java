package com.misanor.kdcc.navigation.model;

/**
 * The nominee details being sent for update, held by UserModel.updateNominee.
 */
public class UpdateNomineeModel {
}
