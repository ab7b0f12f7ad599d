/*
 * Holds one catalogue entry as private fields that are read only through getters, each returning
 * its field unchanged; the class declares no setters or constructor, so an instance made with new
 * keeps 0 or null in every field.
 */
package com.cylatia.model;

public class CatalogueModel {

    private int id;
    private String title;
    /**
     * Both validity bounds are kept as raw strings, and nothing here parses them or checks that
     * valid_from comes before valid_to.
     */
    private String valid_from;
    private String valid_to;
    /**
     * Getter names keep the underscored field names, such as getOutlet_id, unlike the camelCase
     * getters of the outlet model.
     */
    private int outlet_id;
    private String country;
    private String locations;
    private int home;
    private String description;
    private String page_title;
    private String page_desc;
    private int uid;
    private String url;
    private String thumb;
    private String shortcut;
    private String outlet_name;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getValid_from() {
        return valid_from;
    }

    public String getValid_to() {
        return valid_to;
    }

    public int getOutlet_id() {
        return outlet_id;
    }

    public String getCountry() {
        return country;
    }

    public String getLocations() {
        return locations;
    }

    public int getHome() {
        return home;
    }

    public String getDescription() {
        return description;
    }

    public String getPage_title() {
        return page_title;
    }

    public String getPage_desc() {
        return page_desc;
    }

    public int getUid() {
        return uid;
    }

    public String getUrl() {

        return url;
    }

    public String getThumb() {

        return thumb;
    }

    public String getShortcut() {

        return shortcut;
    }

    public String getOutlet_name() {
        return outlet_name;
    }
}
