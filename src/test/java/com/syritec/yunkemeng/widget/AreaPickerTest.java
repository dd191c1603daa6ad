/*
 * Opens DeliveryActivity with a preset address and taps the province field to get the area picker.
 * It turns the three wheels to a new province, city and district, then checks that ok closes the
 * picker and copies the three names into the form.
 */
package com.syritec.yunkemeng.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.syritec.yunkemeng.AppTestBase;
import com.syritec.yunkemeng.R;
import com.syritec.yunkemeng.shop.DeliveryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The delivery address: province, then a city of it, then a district of that city, picked on the wheels. */
public class AreaPickerTest extends AppTestBase {

    /** Turns a wheel to text as a user's scroll does: the value changes and the picker hears it. */
    static void turn(AreaPicker picker, int wheelId, String text) {
        WheelView wheel = (WheelView) picker.getContentView().findViewById(wheelId);
        int old = wheel.getValue();
        // text must be one of the wheel's displayed values; otherwise indexOf gives -1.
        wheel.setValue(java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(text));
        // The picker is told of the change by hand, with the values from before and after
        // setValue.
        picker.onValueChange(wheel, old, wheel.getValue());
    }

    @Test
    public void provinceThenCityThenCountyFillTheAddress() {
        Intent intent = new Intent().putExtra("province", "广东省").putExtra("city", "深圳市").putExtra("county", "南山区");
        DeliveryActivity activity = Robolectric.buildActivity(DeliveryActivity.class, intent).setup().get();
        activity.findViewById(R.id.province_et).performClick();
        AreaPicker picker = (AreaPicker) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The picker opens on the district passed in the intent extras.
        assertEquals("南山区", picker.getArea());

        turn(picker, R.id.widget_province_wheel, "浙江省");
        // Changing the province alone moves the city to 杭州市 before the city wheel is touched.
        assertEquals("杭州市", picker.getCity());
        turn(picker, R.id.widget_city_wheel, "宁波市");
        turn(picker, R.id.widget_district_wheel, "鄞州区");
        picker.getContentView().findViewById(R.id.ok).performClick();

        // The fields are read only after ok, and by then the picker must be closed.
        assertFalse(picker.isShowing());
        assertEquals("浙江省", ((EditText) activity.findViewById(R.id.province_et)).getText().toString());
        assertEquals("宁波市", ((EditText) activity.findViewById(R.id.city_et)).getText().toString());
        assertEquals("鄞州区", ((EditText) activity.findViewById(R.id.area_et)).getText().toString());
    }
}
