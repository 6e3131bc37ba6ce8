/*
 * Holds a single post text, set by the constructor and replaceable through setTwText.
 */
package com.evlemex.festyvent.model.myFestival;

public class TwitterPost {


    private String twText;

    public TwitterPost(String text){
        this.twText = text;
    }

    public String getTwText() {
        return twText;
    }

    public void setTwText(String twText) {
        this.twText = twText;
    }

}
