/*
 * Extends ResourceInfo's four request values with a countryId, set once by the constructor and
 * read through getCountryId.
 */
package com.ralbenor.f.country;

import com.ralbenor.api.ResourceInfo;

public class CountryItem extends ResourceInfo {

    private int countryId;

    public CountryItem(String language, String deviceId, String userToken, String userEmail, int countryId) {
        super(language, deviceId, userToken, userEmail);
        this.countryId = countryId;
    }

    public int getCountryId() {
        return countryId;
    }
}
