/*
 * Custom LinearLayout that shows one bridge: a title plus two sub-lists, one row per serial port
 * mapping and one row per MQTT client mapping of a BridgeConnectionModel. The layout is inflated
 * into the view when it is constructed, and setModel rebuilds both sub-lists each time it is
 * called. Taps and long presses on the whole view go to optional listeners set from outside, and
 * nothing happens when none is set.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.customviews;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.domain.model.BridgeConnectionModel;
import xyz.gardator.embedded.domain.model.MqttConnectionMap;
import xyz.gardator.embedded.domain.model.SerialPortConnectionMap;

public class ExpandedBridgeView extends LinearLayout {

    private TextView titleView;
    private LinearLayout mqttLayout;
    private LinearLayout serialPortLayout;
    /**
     * Kept from construction so setModel can inflate rows and resolve colors.
     */
    private Context context;
    OnItemLongClickListener itemLongClickListener;
    OnItemClickListener itemClickListener;

    public ExpandedBridgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the layout's children to this view and returns this view
        // itself, so the listeners below cover the whole bridge card.
        View rootView = inflater.inflate(R.layout.custom_bridge, this);

        mqttLayout = rootView.findViewById(R.id.mqtt_layout_include);
        serialPortLayout = rootView.findViewById(R.id.serial_port_layout_include);
        titleView = rootView.findViewById(R.id.textview_title);

        rootView.setOnClickListener(view -> {
            onItemClick(view);
        });
        rootView.setOnLongClickListener(view -> {
            return onItemLongClick(view);
        });
    }

    private void onItemClick(View view) {
        // A missing listener makes the tap a no-op.
        if (itemClickListener != null)
            itemClickListener.onItemClick(view);
    }

    private boolean onItemLongClick(View view) {
        if (itemLongClickListener != null)
            itemLongClickListener.onItemLongClick(view);
        // Returning false leaves the long press unconsumed, so Android may still deliver a normal
        // click for the same touch.
        return false;
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view);
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setModel(BridgeConnectionModel model) {
        titleView.setText(model.getName());

        // Both containers are emptied first, so calling setModel again replaces the previous
        // model's rows instead of appending to them.
        mqttLayout.removeAllViews();
        serialPortLayout.removeAllViews();

        for (SerialPortConnectionMap serial : model.getSerialPortMapList()) {
            // Each serial mapping gets its own freshly inflated one-line row with white title
            // text, added to the serial port container in list order.
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_list_1line, null, false);
            TextView title = viewGroup.findViewById(R.id.textview_title);
            title.setText(serial.getName());
            title.setTextColor(ContextCompat.getColor(context, R.color.white));
            serialPortLayout.addView(viewGroup);
        }

        for (MqttConnectionMap mqtt : model.getMqttClientMapList()) {
            // Same row pattern for MQTT mappings, placed in the MQTT container.
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_list_1line, null, false);
            TextView title = viewGroup.findViewById(R.id.textview_title);
            title.setText(mqtt.getName());
            title.setTextColor(ContextCompat.getColor(context, R.color.white));
            mqttLayout.addView(viewGroup);
        }
    }
}
