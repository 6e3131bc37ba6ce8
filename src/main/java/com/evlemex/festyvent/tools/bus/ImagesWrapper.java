/*
 * Wraps a list of Images, keeping the given list reference rather than a copy, and returns it
 * through getImages.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.event.Images;

import java.util.ArrayList;

public class ImagesWrapper
{
    private ArrayList<Images> images;
    public ImagesWrapper(ArrayList<Images> images)
    {
        this.images=images;
    }

    public ArrayList<Images> getImages()
    {
        return this.images;
    }
}
