/*
 * Builds spinner adapters over the qos_options string array and names the two platform layouts
 * those adapters use.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.setup;

import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;

import xyz.gardator.embedded.arduinomqtt.R;

public abstract class SpinnerAdapterFactory {
    /**
     * Every adapter made here lists the qos_options entries whatever resId is passed; resId lays
     * out the closed spinner and dropdownResId lays out each row of the open list.
     */
    static ArrayAdapter createAdapter(
            AppCompatActivity activity, int resId,
            int dropdownResId) {
        ArrayAdapter adapter = ArrayAdapter.createFromResource(activity,
                R.array.qos_options, resId);

        adapter.setDropDownViewResource(dropdownResId);

        return adapter;
    }

    static int getSimpleSpinnerItemLayout() {
        return android.R.layout.simple_spinner_item;
    }

    static int getDropdownItemLayout() {
        return android.R.layout.simple_spinner_dropdown_item;
    }
}
