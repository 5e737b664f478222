package com.misanor.kdcc.navigation.model;

/**
 * The nominee details fetched for an account, held by UserModel.fetchNominee.
 */
public class FetchNomineeModel {
}
