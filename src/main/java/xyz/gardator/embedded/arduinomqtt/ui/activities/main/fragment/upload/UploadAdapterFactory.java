/*
 * Builds the ArrayAdapters that fill the upload screen's spinners, each bound to the given
 * activity and row layout. The serial-port choices come from the label arrays in
 * SerialPortSettings.SerialPortOptions. Two lists come from the constant names of
 * ArduinoUploader.b.b_2 and ArduinoUploader.b.c_2, and the three reset lists are fixed strings.
 * The Dagger factories in this package call these static methods, and getSpinnerItemLayout
 * supplies the layout id they pass in.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.fragment.upload;

import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import xyz.gardator.embedded.thirdparty.iot.serial.SerialPortSettings;

public abstract class UploadAdapterFactory {

    /**
     * The order of baudRateLabels matters. The fragment maps the selected spinner position back
     * into SerialPortOptions.baudRates by the same index.
     */
    static ArrayAdapter createBaudRateAdapter(AppCompatActivity context, int layoutId) {
        return new ArrayAdapter<>(context,
                layoutId,
                SerialPortSettings.SerialPortOptions.baudRateLabels);
    }

    static ArrayAdapter createDataSizeAdapter(AppCompatActivity context, int layoutId) {
        return new ArrayAdapter<>(context,
                layoutId,
                SerialPortSettings.SerialPortOptions.dataBitLabels);
    }

    static ArrayAdapter createStopBitAdapter(AppCompatActivity context, int layoutId) {
        return new ArrayAdapter<>(context,
                layoutId,
                SerialPortSettings.SerialPortOptions.stopBitLabels);
    }

    static ArrayAdapter createParityAdapter(AppCompatActivity context, int layoutId) {
        return new ArrayAdapter<>(context,
                layoutId,
                SerialPortSettings.SerialPortOptions.parityLabels);
    }

    static ArrayAdapter createHandshakeAdapter(AppCompatActivity context, int layoutId) {
        return new ArrayAdapter<>(context,
                layoutId,
                SerialPortSettings.SerialPortOptions.flowControlLabels);
    }

    static ArrayAdapter createMcuAdapter(AppCompatActivity context, int layoutId) {

        // Labels use name(), so each one round-trips through valueOf() when the fragment reads the
        // selection back. Renaming a constant changes the label shown.
        List list = new ArrayList();
        for (ArduinoUploader.b.b_2 val : ArduinoUploader.b.b_2.values()) {
            list.add(val.name());
        }

        return new ArrayAdapter<>(context, layoutId, list);
    }

    static ArrayAdapter createProtocolAdapter(AppCompatActivity context, int layoutId) {

        List list = new ArrayList();
        for (ArduinoUploader.b.c_2 val : ArduinoUploader.b.c_2.values()) {
            list.add(val.name());
        }

        return new ArrayAdapter<>(context, layoutId, list);
    }


    static ArrayAdapter createPreOpenAdapter(AppCompatActivity context, int layoutId) {

        // These strings are handed on unchanged as reset settings. The fragment turns the "None"
        // entry, matched ignoring case, into an empty string and then skips passing it.
        List list = new ArrayList();
        list.add("DTR;true");
        list.add("DTR-RTS;50;250;true");
        list.add("1200bps");
        list.add("None");

        return new ArrayAdapter<>(context, layoutId, list);
    }

    static ArrayAdapter createCloseAdapter(AppCompatActivity context, int layoutId) {

        List list = new ArrayList();
        list.add("DTR-RTS;50;250;false");
        list.add("DTR-RTS;250;50");
        list.add("None");

        return new ArrayAdapter<>(context, layoutId, list);
    }

    static ArrayAdapter createPostOpenAdapter(AppCompatActivity context, int layoutId) {

        List list = new ArrayList();
        list.add("DTR-RTS;250;50;true");
        list.add("None");

        return new ArrayAdapter<>(context, layoutId, list);
    }

    static int getSpinnerItemLayout() {
        return android.R.layout.simple_spinner_item;
    }
}
