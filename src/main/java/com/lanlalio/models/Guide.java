/*
 * Holds one guide as an immutable value: the constructor stores the three strings as given, with
 * no null or empty checks, and the getters return them unchanged.
 */
package com.lanlalio.models;

/**
 * One entry of assets/json/guides.json: the title shown in the list, the guide's text and the
 * name of its image file under assets/imgs.
 */
public class Guide {
    private final String title;
    private final String text;
    private final String imageName;

    public Guide(String title, String text, String imageName) {
        this.title = title;
        this.text = text;
        this.imageName = imageName;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getImageName() {
        return imageName;
    }
}
