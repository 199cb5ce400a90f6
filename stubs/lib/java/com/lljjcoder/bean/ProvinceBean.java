// Stands in for com.lljjcoder.bean.ProvinceBean (the city picker library, served by no registry
// here): a province chosen in the CityPickerView.
package com.lljjcoder.bean;

public class ProvinceBean {

    private final String name;

    public ProvinceBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
