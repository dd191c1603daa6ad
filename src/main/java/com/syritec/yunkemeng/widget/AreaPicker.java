/*
 * Three-wheel province, city and district picker in a bottom popup. The constructor parses the
 * whole area JSON, fills the province wheel from its keys, then cascades: the chosen province's
 * keys fill the city wheel and that city's array fills the district wheel, each preset to the
 * given name. onValueChange repeats the cascade when the province or city wheel turns. The getters
 * index the three lists by the wheels' current positions, so each list must match what its wheel
 * shows.
 */
package com.syritec.yunkemeng.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.syritec.yunkemeng.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Bottom popup with three wheels: province, city, district, from res/raw/area.json
 * ({province: {city: [district, ...]}}). It starts on the names given; the ok and cancel buttons
 * go to the caller's listener, which reads the choice with the getters.
 */
public class AreaPicker extends PopupWindow implements NumberPicker.OnValueChangeListener {
    private final JSONObject areas;
    private final WheelView provinceWheel;
    private final WheelView cityWheel;
    private final WheelView districtWheel;
    private final ArrayList<String> provinces = new ArrayList<String>();
    private final ArrayList<String> cities = new ArrayList<String>();
    private final ArrayList<String> districts = new ArrayList<String>();

    public AreaPicker(Activity activity, View.OnClickListener listener, String province, String city, String district) {
        super(activity.getLayoutInflater().inflate(R.layout.widget_area_picker, null), LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, true);
        View v = getContentView();
        v.findViewById(R.id.ok).setOnClickListener(listener);
        v.findViewById(R.id.cancel).setOnClickListener(listener);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.PopupAnimation);
        setOutsideTouchable(true);
        // OrderedField keeps the file's key order, so provinces and cities appear in the order the
        // file lists them.
        areas = JSON.parseObject(readArea(activity.getResources().openRawResource(R.raw.area)), Feature.OrderedField);
        provinceWheel = (WheelView) v.findViewById(R.id.widget_province_wheel);
        cityWheel = (WheelView) v.findViewById(R.id.widget_city_wheel);
        districtWheel = (WheelView) v.findViewById(R.id.widget_district_wheel);
        provinces.addAll(areas.keySet());
        provinceWheel.setData(provinces);
        provinceWheel.setDefault(provinces.indexOf(province));
        // Order matters: fillCities reads getProvince(), which needs the province default already
        // set, and fillDistricts likewise needs the city default.
        fillCities();
        cityWheel.setDefault(cities.indexOf(city));
        fillDistricts();
        districtWheel.setDefault(districts.indexOf(district));
        // Only province and city changes need a listener, because the district wheel feeds no
        // other wheel.
        provinceWheel.setOnValueChangedListener(this);
        cityWheel.setOnValueChangedListener(this);
    }

    private static String readArea(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads until read returns no more bytes, then decodes as UTF-8; any IOException
            // returns "{}" instead.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "{}";
        }
    }

    private void fillCities() {
        cities.clear();
        cities.addAll(areas.getJSONObject(getProvince()).keySet());
        cityWheel.setData(cities);
    }

    private void fillDistricts() {
        // Clears and refills the same list the wheel was given, so the getters' indices always
        // refer to the entries now shown.
        districts.clear();
        JSONArray list = areas.getJSONObject(getProvince()).getJSONArray(getCity());
        for (int i = 0; i < list.size(); i++) districts.add(list.getString(i));
        districtWheel.setData(districts);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (picker == provinceWheel) {
            fillCities();
            fillDistricts();
        } else if (picker == cityWheel) {
            fillDistricts();
        }
    }

    public void show(View v) {
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
        update();
    }

    public String getProvince() {
        return provinces.get(provinceWheel.getSelected());
    }

    public String getCity() {
        return cities.get(cityWheel.getSelected());
    }

    public String getDistrict() {
        return districts.get(districtWheel.getSelected());
    }

    public String getArea() {
        // Returns only the district name, not the province and city with it.
        return getDistrict();
    }
}
