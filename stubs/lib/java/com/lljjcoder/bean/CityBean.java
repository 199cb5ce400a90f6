// Stands in for com.lljjcoder.bean.CityBean (the city picker library, served by no registry
// here): a city chosen in the CityPickerView.
package com.lljjcoder.bean;

public class CityBean {

    private final String name;

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
