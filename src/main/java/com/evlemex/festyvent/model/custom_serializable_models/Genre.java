package com.evlemex.festyvent.model.custom_serializable_models;

/**
 * A performance genre the map can be filtered on.
 */
public class Genre {
    private String genre;
    private boolean selected;

    public Genre(String genre) {
        this.genre = genre;
    }

    public String getGenre() {
        return genre;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
