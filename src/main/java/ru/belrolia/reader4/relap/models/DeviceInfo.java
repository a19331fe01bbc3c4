/*
 * Device details set once through the constructor and exposed only through getters.
 */
package ru.belrolia.reader4.relap.models;

/**
 * Информация об устройстве для анализа для Relap
 */
public class DeviceInfo {

    private String deviceType;
    private String osVersion;
    private String mobileOperator;
    private String deviceId;
    private String screenResolution;

    /**
     * The argument order differs from the field order, since screenResolution comes before
     * deviceId, so swapping the last two strings compiles but mixes them up.
     */
    public DeviceInfo(String deviceType, String osVersion, String mobileOperator, String screenResolution, String deviceId) {
        this.deviceType = deviceType;
        this.osVersion = osVersion;
        this.mobileOperator = mobileOperator;
        this.screenResolution = screenResolution;
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getMobileOperator() {
        return mobileOperator;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

}
