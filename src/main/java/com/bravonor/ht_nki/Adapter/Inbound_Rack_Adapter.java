/*
 * Shows inbound rack schedule rows from content_inbound_rack: order, ticket, part, lot and actual
 * over planned quantity, with a background colour chosen from the status text. A tap either raises
 * a toast for a completed row or starts InboundRackScheduleDetail_Activity with the row's ticket
 * number and state "click". The same exact status test drives both the colour and the click, so a
 * row painted completed is always the one that is blocked. The context used to launch the screen
 * is the RecyclerView's own, taken when rows are created.
 */
package com.bravonor.ht_nki.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.ht_nki.InboundRackScheduleDetail_Activity;
import com.bravonor.ht_nki.ListData.InbounRackSchedule_item;
import com.bravonor.ht_nki.R;

import java.util.List;

/**
 * Lists inbound rack schedule rows, one per ticket; tapping a row that is not yet racked opens its
 * detail screen.
 */
public class Inbound_Rack_Adapter extends RecyclerView.Adapter<Inbound_Rack_Adapter.ViewHolder> {

    /**
     * Held by reference; the owner must notify the adapter after changing it.
     */
    private List<InbounRackSchedule_item> data;
    Context context;

    public Inbound_Rack_Adapter(List<InbounRackSchedule_item> data, Context context) {
        this.data = data;
        this.context = context;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_order_no, txt_ticket_no, txt_part_no, txt_part_name, txt_lot_no, txt_qty;
        ConstraintLayout layout;

        public ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.item_row);
            txt_order_no = itemView.findViewById(R.id.txt_order_no);
            txt_ticket_no = itemView.findViewById(R.id.txt_ticket_no);
            txt_part_no = itemView.findViewById(R.id.txt_part_no);
            txt_part_name = itemView.findViewById(R.id.txt_part_name);
            txt_lot_no = itemView.findViewById(R.id.txt_lot_no);
            txt_qty = itemView.findViewById(R.id.txt_qty);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_inbound_rack, parent, false);
        // Overwrites the constructor's context with the parent's, so startActivity and the toast
        // use the context the list is shown in.
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InbounRackSchedule_item item = data.get(position);

        // Quantities are the summed numeric text from the schedule screen, e.g. "15.0"; the int
        // cast drops the fraction.
        int val_qty = (int) Double.parseDouble(item.getQty());
        // Both fields must be numeric text: parseDouble throws on null or on text such as an empty
        // string, and the row then fails to bind.
        int val_qty_act = (int) Double.parseDouble(item.getAction_act_qty());

        holder.txt_order_no.setText(item.getOrder_no());
        holder.txt_ticket_no.setText(item.getTicket_no());
        holder.txt_part_no.setText(item.getParts_no());
        holder.txt_part_name.setText(item.getParts_name());
        // lot_no holds the tire week.
        holder.txt_lot_no.setText(item.getLot_no());
        // Actual before planned, e.g. 4 racked of 15 shows "4/15 " followed by the unit.
        holder.txt_qty.setText(val_qty_act + "/" + val_qty + " " + item.getUnit_qty());

        final String status = item.getStatus();

        // Only an exact "COMPLETED RACK" after trimming counts as done; "WORKING" is a substring
        // test, so any status containing it matches. Every other value, including an empty one,
        // gets the imported colour, and a null status throws.
        if (status.trim().equals("COMPLETED RACK")) {
            holder.layout.setBackgroundResource(R.color.status_completed);
        } else if (status.trim().contains("WORKING")) {
            holder.layout.setBackgroundResource(R.color.status_working);
        } else {
            holder.layout.setBackgroundResource(R.color.status_imported);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (status.trim().equals("COMPLETED RACK")) {
                    // Uses the application context so the toast does not depend on the row's
                    // activity.
                    Toast.makeText(context.getApplicationContext(), "Status complete! ", Toast.LENGTH_SHORT).show();
                } else {
                    // The extras are keyed "ticket_no" and "state"; ChangeLocation_Activity sets
                    // the same pair with an empty ticket, so the detail screen receives both keys
                    // either way.
                    Intent intent = new Intent(context, InboundRackScheduleDetail_Activity.class);
                    intent.putExtra("ticket_no", item.getTicket_no());
                    intent.putExtra("state", "click");
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the shared list.
        return data.size();
    }
}
