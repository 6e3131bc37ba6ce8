/*
 * A mutable bean of nine fields with a no-argument constructor and a plain getter and setter for
 * each. It holds the same fields as GCMFormatedNotification apart from that class's logo, event
 * name and colour strings. Values are stored as given, without checks.
 */
package com.evlemex.festyvent.tools.bus;

/**
 * A push message received from the server (find me requests and other notifications).
 */
public class GCMMsgObject {

    private String uId;
    private String msg;
    /**
     * Primitive coordinates default to 0.0, so an unset location is indistinguishable from 0,0.
     */
    private double latitude;
    private double longitude;
    /**
     * 0 until set.
     */
    private int type;
    /**
     * Boxed, so null when unset; unboxing it then throws NullPointerException.
     */
    private Long device;
    private String phone;
    private String token;
    private String destination;

    public GCMMsgObject() {
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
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
