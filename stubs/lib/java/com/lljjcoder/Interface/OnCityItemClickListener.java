// Stands in for com.lljjcoder.Interface.OnCityItemClickListener (the city picker library, served
// by no registry here): told what the CityPickerView's dialog ended with.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public abstract class OnCityItemClickListener {

    public abstract void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    public abstract void onCancel();
}
