/*
 * Value object for one postcard square holding image, text and colour strings, with a fallback
 * colour when none is set.
 */
package com.evlemex.festyvent.model.postcard;

import java.io.Serializable;

public class PostcardSquare implements Serializable {

    private String image;
    private String text;
    private String color;

    public PostcardSquare(String image, String text, String color) {
        this.image = image;
        this.text = text;
        this.color = color;
    }

    public String getImage() {
        return image;
    }

    public String getText() {
        return text;
    }

    public String getColor() {
        // A null or empty colour yields the fixed hex string "#f71c54", so callers never get null
        // or empty from this getter.
        return (color == null || color.equals("")) ? "#f71c54" : color;
    }

}
