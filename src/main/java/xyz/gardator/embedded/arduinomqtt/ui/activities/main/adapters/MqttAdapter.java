/*
 * Shows MQTT connection entries in a RecyclerView as two-line rows: the client id on top and the
 * server address below it. onCreateViewHolder inflates the shared two-line row and wires tap
 * handlers, then onBindViewHolder fills the text for the entry at a position. Taps and long
 * presses are passed on with the row's layout position to whichever listener fields are set when
 * they happen.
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
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.modelitems.MqttConnectionList;
import xyz.gardator.embedded.domain.model.MqttConnectionModel;

public class MqttAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference; its size is the item count and each bound position indexes into it, so it
     * must not be null.
     */
    private MqttConnectionList items;
    private Context context;

    Animation fadeIn;
    Animation fadeOut;

    /**
     * Read at tap time through the enclosing adapter, so setting it later also covers rows already
     * created; null means taps are ignored.
     */
    MqttClickListener clickListener;
    /**
     * Package-visible; while it is null, long presses are passed to no one.
     */
    MqttLongClickListener longClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Safe cast only because createItemViewHolder is the single source of holders for this
        // adapter.
        bindViewHolder((MqttViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return this.createItemViewHolder(viewGroup,viewType);
    }

    /**
     * Loads both fade animations from the given context at once and keeps the list itself rather
     * than a copy.
     */
    public MqttAdapter(Context context, MqttConnectionList items){
        this.context = context;
        fadeIn = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this.context, R.anim.fade_out);
        this.items = items;
    }


    public class MqttViewHolder extends RecyclerView.ViewHolder{

        private final TextView title;
        private final TextView subtitle;
        public MqttViewHolder(View view){
            super(view);
            // Both ids must exist in item_list_2line, or binding fails on a null TextView.
            title = view.findViewById(R.id.textview_title);
            subtitle = view.findViewById(R.id.textview_subtitle_1);

            //RESPOND TO CLICK TO THE DETAIL CONTENT
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        // The layout position can differ from the adapter position while data
                        // changes are still pending a layout pass.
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
                    // Not consuming the long press means the touch can still be handled afterwards
                    // as a normal click.
                    return false;
                }
            });
        }
    }

    // interface to implement respond to the click event.
    public interface MqttClickListener{
        void onItemClick(View view, int position);
    }
    /**
     * Overwrites the previous listener; passing null stops tap forwarding.
     */
    public void setClickListener(MqttClickListener clickListener){
        this.clickListener = clickListener;
    }


    public interface MqttLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public MqttViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType){
        // attachToRoot is false: the parent only provides layout params, and RecyclerView adds the
        // view when it is needed.
        return new MqttViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_2line, viewGroup, false));
    }

    public void bindViewHolder(MqttViewHolder holder, int pos){
        // The model is fetched once and reused for both lines; pos must be within the list's
        // bounds.
        MqttConnectionModel item = items.get(pos);
        holder.title.setText(item.getClientId());
        // Joins host and port with a colon, so host "pi" with port 1883 reads "pi:1883".
        holder.subtitle.setText(item.getServerHostName()+":"+Integer.toString(item.getServerPort()));
    }

    @Override
    public int getItemCount() {
        // Read on each call, so the list's current size counts once RecyclerView is told about the
        // changes.
        return items.size();
    }
}
