/*
 * Shows bridge items in a RecyclerView as three-line rows: a name as the title, then the address,
 * then the device name. onCreateViewHolder inflates the three-line row and wires tap handlers, and
 * onBindViewHolder copies the three strings of the item at a position into the row. Taps and long
 * presses are forwarded with the row's layout position to whichever listener fields are set when
 * they occur.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.threeline;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import xyz.gardator.embedded.arduinomqtt.R;
import xyz.gardator.embedded.arduinomqtt.ui.activities.main.bridgeitems.BridgeItemList;

public class ThreeLineAdapter extends RecyclerView.Adapter {

    /**
     * The empty default never survives construction, because the constructor always replaces it
     * with the given list, which then must be non-null.
     */
    private BridgeItemList items = new BridgeItemList();
    private Context context;

    Animation fadeIn;
    Animation fadeOut;

    /**
     * Read through the enclosing adapter at tap time, so it also applies to rows made before it
     * was set; null ignores taps.
     */
    ThreeLineClickListener clickListener;
    /**
     * Package-visible; while it is null, long presses reach no listener.
     */
    ThreeLineLongClickListener longClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds since createItemViewHolder is the only factory of holders here.
        bindViewHolder((ThreeLineViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return this.createItemViewHolder(viewGroup,viewType);
    }

    /**
     * Loads both fade animations up front from the context and keeps the item list by reference.
     */
    public ThreeLineAdapter(Context context, BridgeItemList items){
        this.context = context;
        fadeIn = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
        fadeOut = AnimationUtils.loadAnimation(this.context, R.anim.fade_out);
        this.items = items;
    }


    public class ThreeLineViewHolder extends RecyclerView.ViewHolder{

        private final TextView title;
        /**
         * Both subtitle fields, with the title, come from ids in item_list_3line; a missing id
         * leaves a field null and binding fails.
         */
        private final TextView subtitle1, subtitle2;
        public ThreeLineViewHolder(View view){
            super(view);
            title = view.findViewById(R.id.textview_title);
            subtitle1 = view.findViewById(R.id.textview_subtitle_1);
            subtitle2 = view.findViewById(R.id.textview_subtitle_2);

            //RESPOND TO CLICK TO THE DETAIL CONTENT
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        // The layout position comes from the last layout pass and can lag adapter
                        // data while changes are pending.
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
                    // Leaving the long press unconsumed lets the same touch still end in a normal
                    // click.
                    return false;
                }
            });
        }
    }

    // interface to implement respond to the click event.
    public interface ThreeLineClickListener{
        void onItemClick(View view, int position);
    }
    /**
     * Replaces the current tap listener; null stops tap forwarding.
     */
    public void setClickListener(ThreeLineClickListener clickListener){
        this.clickListener = clickListener;
    }


    public interface ThreeLineLongClickListener{
        void onItemLongClick(View view, int position);
    }

    public ThreeLineViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType){
        // attachToRoot false gives the row the parent's layout params but leaves attaching to
        // RecyclerView.
        return new ThreeLineViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_3line, viewGroup, false));
    }

    public void bindViewHolder(ThreeLineViewHolder holder, int pos){
        // pos indexes the list directly on each line, so it must be below items.size().
        holder.title.setText(items.get(pos).getName());
        holder.subtitle2.setText(items.get(pos).getDeviceName());
        // Lines are filled out of order: the address goes in the first subtitle line and the
        // device name in the second, under the title.
        holder.subtitle1.setText(items.get(pos).getAddress());
    }

    @Override
    public int getItemCount() {
        // Uses the list's live size, so rows follow the list once RecyclerView is told of changes.
        return items.size();
    }
}
