package com.ralbenor.f.country;

import com.ralbenor.api.ResourceInfo;

/**
 * A ResourceInfo with a primitive int countryId, so it is never null.
 */
public class CountryItem extends ResourceInfo {

    private int countryId;

    public CountryItem(String resName, String shortId, String extension, String resUrl, int countryId) {
        super(resName, shortId, extension, resUrl);
        this.countryId = countryId;
    }

    public int getCountryId() {
        return countryId;
    }
}
