package com.garmerex.view;

import com.garmerex.model.Country;
import com.garmerex.storm.ui.model.Model;

/**
 * List item announcing the country the user has just entered.
 */
public class CountrySpotlightListItem extends Model {
    private Country country;

    public CountrySpotlightListItem(Country country) {
        this.country = country;
    }

    public Country getCountry() {
        return country;
    }

    @Override
    public String getClassName() {
        return "_CountrySpotlightListItem";
    }
}
