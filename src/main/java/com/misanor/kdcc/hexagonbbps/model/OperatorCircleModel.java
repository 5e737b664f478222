/*
 * A plain holder that pairs a circle name with its circle id. Its setters store values without any
 * checks.
 */
package com.misanor.kdcc.hexagonbbps.model;

public class OperatorCircleModel {
    public String circleName;
    public String circleID;

    public String getCircleID() {
        return circleID;
    }

    public String getCircleName() {
        return circleName;
    }

    public void setCircleID(String circleID) {
        this.circleID = circleID;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }
}
