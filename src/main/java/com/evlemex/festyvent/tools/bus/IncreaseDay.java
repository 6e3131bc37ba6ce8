/*
 * Carries a target position. The no-argument constructor stores -1 where no position is passed.
 */
package com.evlemex.festyvent.tools.bus;

public class IncreaseDay {

    private int setPosition;

    public IncreaseDay() {
        setPosition = -1;
    }

    public IncreaseDay(int setPosition) {
        this.setPosition=setPosition;
    }

    public int getSetPosition() {
        return setPosition;
    }
}
