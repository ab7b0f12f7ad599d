/*
 * Holds one outlet record whose getters return the private fields unchanged; the class assigns no
 * values, since it declares no setters or constructor.
 */
package com.cylatia.model;

public class OutletModel {

    private int outlet_id;
    private String outlet_name;
    private String country;
    private String location;
    private String category;

    /**
     * The camelCase getter names differ from the underscored fields, so getOutletId reads
     * outlet_id.
     */
    public int getOutletId() {
        return outlet_id;
    }

    public String getOutletName() {
        return outlet_name;
    }

    public String getCountry() {
        return country;
    }

    public String getLocation() {
        return location;
    }

    public String getCategory() {
        return category;
    }
}
