/*
 * A plain holder for one location result, with an error code, an info text, a building, a floor, x
 * and y in meters, an accuracy, a timestamp and a user id. There is no logic beyond getters and
 * setters. errorCode starts at -1 and info at "initialize", so a holder that was never filled can
 * be told apart by these values.
 */
package com.privilin.sdk.locate;

public class SKYPosition {

    private int errorCode = -1;
    private String info = "initialize";
    private String buildID = "";
    private int floorID = 0;
    private double xMeters = 0.0;
    private double yMeters = 0.0;
    private int accuracy = 0;
    private long timeStampMillisecond = 0;
    /**
     * This is the only field without a starting value, so it is null until setUserID is called.
     * buildID, by contrast, starts as an empty string.
     */
    private String userID;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getBuildID() {
        return buildID;
    }

    public void setBuildID(String buildID) {
        this.buildID = buildID;
    }

    public int getFloorID() {
        return floorID;
    }

    public void setFloorID(int floorID) {
        this.floorID = floorID;
    }

    /**
     * The getter and setter names for xMeters and yMeters keep the lower-case letter after get and
     * set.
     */
    public double getxMeters() {
        return xMeters;
    }

    public void setxMeters(double xMeters) {
        this.xMeters = xMeters;
    }

    public double getyMeters() {
        return yMeters;
    }

    public void setyMeters(double yMeters) {
        this.yMeters = yMeters;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public long getTimeStampMillisecond() {
        return timeStampMillisecond;
    }

    public void setTimeStampMillisecond(long timeStampMillisecond) {
        this.timeStampMillisecond = timeStampMillisecond;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
