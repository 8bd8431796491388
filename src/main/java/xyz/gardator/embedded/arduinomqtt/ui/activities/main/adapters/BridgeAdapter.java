/*
 * Feeds a RecyclerView with bridge connection entries, each drawn by an ExpandedBridgeView inside
 * an inflated row. RecyclerView first calls onCreateViewHolder, which inflates the row and wires
 * its tap handlers, then onBindViewHolder, which looks up the model at the position and hands it
 * to that view. Taps and long presses go out with the row's layout position to whichever listener
 * fields are set when the event fires.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.customviews.ExpandedBridgeView;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.modelitems.BridgeConnectionList;
import xyz.gardator.embedded.domain.model.BridgeConnectionModel;

public class BridgeAdapter extends RecyclerView.Adapter {

    /**
     * Positions index straight into this list and its size is the item count, so it must be
     * non-null and in step with what the adapter has reported.
     */
    private BridgeConnectionList items;
    private Context context;

    Animation fadeIn;
    Animation fadeOut;

    /**
     * Holders are inner instances and read this field when a tap happens, so a listener set after
     * rows exist still takes effect; null means taps are dropped.
     */
    BridgeClickListener clickListener;
    /**
     * Package-visible, so it can be assigned from the same package; while null, long presses reach
     * no listener.
     */
    BridgeLongClickListener longClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createItemViewHolder is the only place this adapter builds
        // holders.
        bindViewHolder((BridgeViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return this.createItemViewHolder(viewGroup,viewType);
    }

    /**
     * The list is stored by reference, so later changes to it show through this adapter; both fade
     * animations are loaded from the context right away.
     */
    public BridgeAdapter(Context context, BridgeConnectionList items){
        this.context = context;
        fadeIn = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this.context, R.anim.fade_out);
        this.items = items;
    }


    public class BridgeViewHolder extends RecyclerView.ViewHolder{

        private final ExpandedBridgeView bridgeView;
        public BridgeViewHolder(View view){
            super(view);
            // The row layout must contain an ExpandedBridgeView with id bridge_expanded, or
            // bindViewHolder will call setModel on null.
            bridgeView = view.findViewById(R.id.bridge_expanded);


            //RESPOND TO CLICK TO THE DETAIL CONTENT
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        // getLayoutPosition is the row's place in the last layout pass, which can
                        // lag the data while changes are pending.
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
                    // Returning false leaves the long press unconsumed, so the same touch can
                    // still end as an ordinary tap.
                    return false;
                }
            });
        }
    }

    // interface to implement respond to the click event.
    public interface BridgeClickListener{
        void onItemClick(View view, int position);
    }
    /**
     * Replaces any earlier listener; null turns tap forwarding off.
     */
    public void setClickListener(BridgeClickListener clickListener){
        this.clickListener = clickListener;
    }


    public interface BridgeLongClickListener{
        void onItemLongClick(View view, int position);
    }

    public BridgeViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType){
        // attachToRoot is false so the parent only supplies layout params and RecyclerView
        // attaches the row itself.
        return new BridgeViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_bridge, viewGroup, false));
    }

    public void bindViewHolder(BridgeViewHolder holder, int pos){
        // pos comes straight from RecyclerView and must be below items.size().
        BridgeConnectionModel item = items.get(pos);
        holder.bridgeView.setModel(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
