/*
 * Wraps a list of Frames and offers lookup by index with a fallback.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.event.Frames;

import java.util.ArrayList;

public class CurrentFrame {

    private ArrayList<Frames> frames;

    public CurrentFrame(ArrayList<Frames> frames) {
        this.frames=frames;
    }

    public ArrayList<Frames> getFrames() {
        return frames;
    }

    public void setFrames(ArrayList<Frames> frames) {
        this.frames = frames;
    }

    /**
     * Returns a freshly built empty Frames when the list is null or the index is at or past its
     * end. Example: with three frames, getFrame(2) returns the last one and getFrame(3) a new
     * Frames().
     */
    public Frames getFrame(int index) {
        if (frames!=null && frames.size()>index) {
            return frames.get(index);
        }
        return new Frames();
    }


}
