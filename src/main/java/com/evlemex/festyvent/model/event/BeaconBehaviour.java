/*
 * Holds a beacon's active time window and its optional Behaviour, and flattens that Behaviour into
 * simple getters. Each getter returns a neutral default (empty string, 0 or false) when the
 * Behaviour or the field it reads is null, so callers need no null checks for those values.
 */
package com.evlemex.festyvent.model.event;

import java.util.Date;

public class BeaconBehaviour {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    private Date startTime;

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    private Date endTime;

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }


    private Behaviour behaviour;

    public Behaviour getBehaviour() {
        return behaviour;
    }

    public void setBehaviour(Behaviour behaviour) {
        this.behaviour = behaviour;
    }

    public String getFrequency(){
        if(behaviour != null && behaviour.getFrequency() != null){
            return behaviour.getFrequency();
        }
        return "";
    }

    /**
     * The Behaviour's interval is unboxed here, and 0 stands in when the Behaviour or its interval
     * is absent.
     */
    public int getInterval(){
        if(behaviour != null && behaviour.getInterval() != null){
            return behaviour.getInterval();
        }
        return 0;
    }

    public boolean isOfflineBehaviour(){
        if(behaviour != null){
            return behaviour.isOfflineBeacon();
        }
        return false;
    }

    public boolean isSoundEnabled(){
        if(behaviour != null){
            return behaviour.isSoundEnabled();
        }
        return false;
    }

    /**
     * Returns the text of the nested message object; only the Behaviour and that object are
     * null-checked.
     */
    public String getMessage(){
        if(behaviour != null && behaviour.getMessage() != null){
            return behaviour.getMessage().getMessage();
        }
        return "";
    }

    public String getDeepLink(){
        if(behaviour != null && behaviour.getDeepLink() != null){
            return behaviour.getDeepLink();
        }
        return "";
    }


}
