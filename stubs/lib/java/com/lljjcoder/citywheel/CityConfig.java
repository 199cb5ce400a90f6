// Stands in for com.lljjcoder.citywheel.CityConfig (the city picker library, served by no registry
// here): what the CityPickerView's dialog shows: its title, whether each wheel wraps around, and
// the province, city and district it starts at.
package com.lljjcoder.citywheel;

/**
 * Reads its settings from the Builder it was built from, kept by reference, so later Builder calls
 * still show through its getters, and unset fields give null or false.
 */
public class CityConfig {

    private final Builder builder;

    private CityConfig(Builder builder) {
        this.builder = builder;
    }

    public String getTitle() {
        return builder.title;
    }

    public boolean isProvinceCyclic() {
        return builder.provinceCyclic;
    }

    public boolean isCityCyclic() {
        return builder.cityCyclic;
    }

    public boolean isDistrictCyclic() {
        return builder.districtCyclic;
    }

    public String getProvince() {
        return builder.province;
    }

    public String getCity() {
        return builder.city;
    }

    public String getDistrict() {
        return builder.district;
    }

    public static class Builder {
        private String title;
        private boolean provinceCyclic, cityCyclic, districtCyclic;
        private String province, city, district;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
