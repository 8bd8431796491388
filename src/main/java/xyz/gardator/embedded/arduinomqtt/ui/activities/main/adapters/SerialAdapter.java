/*
 * Lists USB serial port entries in a RecyclerView, each row giving the port key on top and a
 * compact line-settings summary underneath. onCreateViewHolder inflates the two-line row and wires
 * tap handlers; onBindViewHolder then turns the entry's stored indices into labels through the
 * arrays held by SerialPortSettings.SerialPortOptions. Taps and long presses are forwarded with
 * the row's layout position to whichever listener fields are set at that moment.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.modelitems.UsbSerialPortList;
import xyz.gardator.embedded.thirdparty.iot.serial.SerialPortSettings;

public class SerialAdapter extends RecyclerView.Adapter {

    /**
     * The constructor always overwrites this empty default with the list it is given, so the
     * passed list decides the item count and must be non-null.
     */
    private UsbSerialPortList items = new UsbSerialPortList();
    private Context context;

    Animation fadeIn;
    Animation fadeOut;

    /**
     * Holders reach this through the enclosing adapter when a tap occurs, so it can be set after
     * rows are built; null silences taps.
     */
    SerialClickListener clickListener;
    /**
     * Package-visible; while it is null, long presses go to no listener.
     */
    SerialLongClickListener longClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds since every holder here comes from createItemViewHolder.
        bindViewHolder((SerialViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return this.createItemViewHolder(viewGroup,viewType);
    }

    /**
     * Stores the list by reference, so outside changes to it are what the adapter shows; the fade
     * animations are loaded from the context at once.
     */
    public SerialAdapter(Context context, UsbSerialPortList items){
        this.context = context;
        fadeIn = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this.context, R.anim.fade_out);
        this.items = items;
    }


    public class SerialViewHolder extends RecyclerView.ViewHolder{

        private final TextView title;
        private final TextView subtitle;
        public SerialViewHolder(View view){
            super(view);
            // Relies on item_list_2line having both text ids; a missing one leaves a null field
            // and binding fails.
            title = view.findViewById(R.id.textview_title);
            subtitle = view.findViewById(R.id.textview_subtitle_1);

            //RESPOND TO CLICK TO THE DETAIL CONTENT
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        // getLayoutPosition reflects the last layout pass and may trail the
                        // adapter data while updates are pending.
                        clickListener.onItemClick(v,getLayoutPosition());
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (longClickListener != null){
                        longClickListener.onItemLongClick(view,getLayoutPosition());
                    }
                    // Returning false does not consume the long press, so the touch can go on to
                    // fire the ordinary click.
                    return false;
                }
            });
        }
    }

    // interface to implement respond to the click event.
    public interface SerialClickListener{
        void onItemClick(View view, int position);
    }
    /**
     * Replaces any listener set before; null turns tap forwarding off.
     */
    public void setClickListener(SerialClickListener clickListener){
        this.clickListener = clickListener;
    }


    public interface SerialLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public SerialViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType){
        // Uses the same two-line row layout as the MQTT list; attachToRoot false lets RecyclerView
        // attach the row itself.
        return new SerialViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_2line, viewGroup, false));
    }

    public void bindViewHolder(SerialViewHolder holder, int pos){
        // Each field read calls items.get(pos) again, so pos must stay valid for the whole bind.
        holder.title.setText(items.get(pos).getUsbKey());
        // Every stored value is used directly as an array index: baud rate index, data bits, stop
        // bits and parity must each lie within the bounds of its label array or an
        // ArrayIndexOutOfBoundsException is thrown; the result reads as "<baud>
        // <data>-<stop>-<parity>".
        holder.subtitle.setText(SerialPortSettings.SerialPortOptions.baudRateLabels[items.get(pos).getBaudRateIndex()] + " " +
                SerialPortSettings.SerialPortOptions.dataBitCodes[items.get(pos).getDataBits()] + "-" +
                SerialPortSettings.SerialPortOptions.stopBitCodes[items.get(pos).getStopBits()] + "-" +
                SerialPortSettings.SerialPortOptions.parityCodes[items.get(pos).getParity()]);
    }

    @Override
    public int getItemCount() {
        // Reflects the current size of the given list each time RecyclerView asks.
        return items.size();
    }
}
