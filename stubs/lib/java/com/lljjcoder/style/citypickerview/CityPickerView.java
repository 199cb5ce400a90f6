// Stands in for com.lljjcoder.style.citypickerview.CityPickerView (the city picker library,
// served by no registry here): a dialog with three wheels to pick a province, one of its cities
// and one of that city's districts from a small built-in list; confirming hands the three to
// onSelected, cancelling calls onCancel.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

public class CityPickerView {

    // Each province: its name, then each city as {city, district, district, ...}.
    private static final String[][][] PLACES = {
            {{"云南省"},
                    {"昆明市", "市辖区", "五华区", "盘龙区", "官渡区", "西山区", "呈贡区"},
                    {"曲靖市", "麒麟区", "沾益区", "马龙区"},
                    {"大理白族自治州", "大理市", "祥云县", "宾川县"}},
            {{"四川省"},
                    {"成都市", "锦江区", "青羊区", "金牛区", "武侯区"},
                    {"绵阳市", "涪城区", "游仙区"}},
            {{"广东省"},
                    {"广州市", "越秀区", "海珠区", "天河区"},
                    {"深圳市", "罗湖区", "福田区", "南山区"}},
            {{"北京市"},
                    {"北京市", "东城区", "西城区", "朝阳区", "海淀区"}},
    };

    private Context context;
    private CityConfig config;
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    // Opens the dialog at the configured province, city and district (the first of each when
    // a name is not in the list).
    public void showCityPicker() {
        final NumberPicker provincePicker = new NumberPicker(context);
        final NumberPicker cityPicker = new NumberPicker(context);
        final NumberPicker districtPicker = new NumberPicker(context);
        int p = indexOf(provinceNames(), config.getProvince());
        int c = indexOf(cityNames(p), config.getCity());
        int d = indexOf(districtNames(p, c), config.getDistrict());
        fill(provincePicker, provinceNames(), p, config.isProvinceCyclic());
        fill(cityPicker, cityNames(p), c, config.isCityCyclic());
        fill(districtPicker, districtNames(p, c), d, config.isDistrictCyclic());
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(cityPicker, cityNames(newVal), 0, config.isCityCyclic());
                fill(districtPicker, districtNames(newVal, 0), 0, config.isDistrictCyclic());
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(districtPicker, districtNames(provincePicker.getValue(), newVal), 0, config.isDistrictCyclic());
            }
        });

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        for (NumberPicker picker : new NumberPicker[]{provincePicker, cityPicker, districtPicker}) {
            picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        // The wheels sit in a centred AlertDialog with its own 确定 and 取消 buttons. The library's
        // picker slides up from the bottom of the screen in a PopupWindow instead.
        new AlertDialog.Builder(context)
                .setTitle(config.getTitle())
                .setView(wheels)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int p = provincePicker.getValue();
                        int c = Math.min(cityPicker.getValue(), cityNames(p).length - 1);
                        int d = Math.min(districtPicker.getValue(), districtNames(p, c).length - 1);
                        listener.onSelected(new ProvinceBean(provinceNames()[p]),
                                new CityBean(cityNames(p)[c]),
                                new DistrictBean(districtNames(p, c)[d]));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    private static void fill(NumberPicker picker, String[] names, int index, boolean cyclic) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(names.length - 1);
        picker.setDisplayedValues(names);
        picker.setValue(index);
        picker.setWrapSelectorWheel(cyclic);
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }

    private static String[] provinceNames() {
        String[] names = new String[PLACES.length];
        for (int i = 0; i < PLACES.length; i++) {
            names[i] = PLACES[i][0][0];
        }
        return names;
    }

    private static String[] cityNames(int province) {
        String[] names = new String[PLACES[province].length - 1];
        for (int i = 0; i < names.length; i++) {
            names[i] = PLACES[province][i + 1][0];
        }
        return names;
    }

    private static String[] districtNames(int province, int city) {
        String[] row = PLACES[province][city + 1];
        String[] names = new String[row.length - 1];
        System.arraycopy(row, 1, names, 0, names.length);
        return names;
    }
}
