/*
 * A public-field record of one sensor's settings: user and device ids, type, name, current value,
 * unit, odometer fields, and many on, off, tank and temperature settings held as untyped Objects.
 * Its only constructor copies from another instance, so there is no no-argument constructor.
 */
package com.aldevio.android.models;

public class TraccarSensors {
    public Integer addToHistory;
    public Integer deviceId;
    public Object formula;
    public Object fuelTankName;
    public Object fullTank;
    public Object fullTankValue;
    public Integer id;
    public Object maxValue;
    public Object minValue;
    public Object offTagValue;
    public Object offType;
    public Object offValue;
    public Object onTagValue;
    public Object onType;
    public Object onValue;
    public Object temperatureMin;
    public Object temperatureMinValue;
    public Object temperatureMax;
    public Object calibrations;
    public Object odometerValueBy;
    public Integer showInPopup;
    public Integer userId;
    public Integer valueFormula;
    public String value;
    public String odometerValue;
    public Object temperatureMaxValue;
    public String name;
    public String odometerValueUnit;
    public String shownValueBy;
    public String tagName;
    public String type;
    public String unitOfMeasurement;

    /**
     * Only odometerValue is carried over; every other field of the new object is left null.
     */
    public TraccarSensors(TraccarSensors another) {
        this.odometerValue = another.odometerValue;
    }
}
