/*
 * Plain holder of one hotel's data as public mutable fields; the grid cells read only
 * featuredImageMediumUrl and title.
 */
package com.solvolin.cch.Objects;

public class Hotel {
    public String featuredImageMediumUrl;
    public String previewImage1;
    public String previewImage2;
    public String previewImage3;
    public String previewImage4;
    public String description;
    public String featuredImageLargeUrl;
    public String facebookUrl;
    public int cstLevel;
    public String address;
    public String title;
    public String webSiteUrl;
    public int starsLevel;
    public String link;
    public int id;
    public String reservationsUrl;
}
