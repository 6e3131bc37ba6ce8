/*
 * A mutable bean with a no-argument constructor and one getter and setter per field, and no other
 * logic. It holds every field of GCMMsgObject (uId, msg, coordinates, type, device, phone, token,
 * destination) plus logo, eventName, color and textColor as strings. Nothing is validated or
 * defaulted beyond the language defaults, so unset strings and device are null, and the
 * coordinates and type are 0.
 */
package com.evlemex.festyvent.tools.bus;

/**
 * A received push message (GCMMsgObject) completed with the logo, name and colours of the
 * current event, programme or platinum, ready to be shown to the user.
 */
public class GCMFormatedNotification {

    private String uId;
    private String logo;
    private String eventName;
    /**
     * Both colours are kept as strings; nothing here parses them.
     */
    private String color;
    private String textColor;
    private String msg;
    /**
     * Primitive doubles default to 0.0, so an unset coordinate looks the same as a real 0.0.
     */
    private double latitude;
    private double longitude;
    /**
     * An int, 0 until set.
     */
    private int type;
    /**
     * A boxed Long, so unlike the coordinates it can be null; unboxing an unset value into a long
     * throws NullPointerException.
     */
    private Long device;
    private String phone;
    private String token;
    private String destination;

    public GCMFormatedNotification() {
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Long getDevice() {
        return device;
    }

    public void setDevice(Long device) {
        this.device = device;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
}
