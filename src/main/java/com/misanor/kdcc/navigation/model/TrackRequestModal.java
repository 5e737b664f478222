package com.misanor.kdcc.navigation.model;

/**
 * One tracked service request, as listed by UserModel.trackRequests.
 */
public class TrackRequestModal {
}
