/*
 * Shows outbound picking documents as RecyclerView rows, with the item's do_no value in the
 * order-number column and an "actual / planned unit" quantity. onCreateViewHolder inflates the
 * picking row and records the parent's context. onBindViewHolder fills the holder, tints it by a
 * substring match on status and attaches a click handler. The handler shows a toast for the
 * "PICKING COMPLETED" and "LOADING" statuses and otherwise opens OutboundPickingDetail_Activity
 * with do_no. It follows the same steps as the loading adapter but differs in the key field, row
 * layout and blocking statuses.
 */
package com.bravonor.ht_nki.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.ht_nki.ListData.OutboundPicking_item;
import com.bravonor.ht_nki.OutboundPickingDetail_Activity;
import com.bravonor.ht_nki.R;

import java.text.DecimalFormat;
import java.util.List;

public class Outbound_Picking_Adapter extends RecyclerView.Adapter<Outbound_Picking_Adapter.ViewHolder> {

    private List<OutboundPicking_item> data;
    Context context;
    DecimalFormat decimalFormat;

    public Outbound_Picking_Adapter(List<OutboundPicking_item> data, Context context) {
        this.data = data;
        this.context = context;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_order_no, txt_parts_no, txt_parts_name, txt_lot_no, txt_tire_week, txt_location, txt_actual_plan, txt_status;
        ConstraintLayout layout;

        /**
         * Views are found once per inflated row and reused whenever RecyclerView rebinds the
         * holder.
         */
        public ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.item_row);
            txt_order_no = itemView.findViewById(R.id.txt_value_order_no);
            txt_parts_no = itemView.findViewById(R.id.txt_value_parts_no);
            txt_parts_name = itemView.findViewById(R.id.txt_value_parts_name);
            txt_tire_week = itemView.findViewById(R.id.txt_tire_week);
            txt_lot_no = itemView.findViewById(R.id.txt_value_lot_no);
            txt_status = itemView.findViewById(R.id.txt_value_status);
            txt_location = itemView.findViewById(R.id.txt_value_location);
            txt_actual_plan = view.findViewById(R.id.txt_value_actual_plan);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_outbound_picking, parent, false);
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        decimalFormat = new DecimalFormat("#,#00.00");
        OutboundPicking_item item = data.get(position);


        // Flooring before the cast turns "7.9" into 7 and "-0.5" into -1. A null or non-numeric
        // quantity makes parseDouble throw and the bind fails.
        int val_qty = (int) Math.floor(Double.parseDouble(item.getQty()));
        int val_qty_act = (int) Math.floor(Double.parseDouble(item.getAction_act_qty()));


        String n_val_qty = String.valueOf(val_qty);
        Log.e("ToT", "------> QTY : " + n_val_qty);

        String n_val_qty_act = String.valueOf(val_qty_act);
        Log.e("ToT", "------> ActionActQty : " + n_val_qty_act);


        final String status = item.getStatus();


        // The order-number column shows do_no, the same value the click handler passes on. The
        // part, tire week, lot and status columns are cleared on every bind so recycled rows carry
        // no stale text.
        holder.txt_order_no.setText(item.getDo_no());
        holder.txt_parts_no.setText("");
        holder.txt_parts_name.setText("");
        holder.txt_tire_week.setText("");
        holder.txt_lot_no.setText("");
        holder.txt_status.setText("");
        holder.txt_location.setText(item.getLocation_id());
        // For example, actual "3.0" and planned "8.0" with unit "<unit>" display as "3 / 8
        // <unit>".
        holder.txt_actual_plan.setText(n_val_qty_act + " / " + n_val_qty + " " + item.getUnit_qty());


        // "COMPLETED" is checked before "WORKING", so a status containing both gets the completed
        // color. All other statuses, including "LOADING", get the imported color.
        if (status.trim().contains("COMPLETED")) {
            holder.layout.setBackgroundResource(R.color.status_completed);
        } else if (status.trim().contains("WORKING")) {
            holder.layout.setBackgroundResource(R.color.status_working);
        } else {
            holder.layout.setBackgroundResource(R.color.status_imported);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both statuses stop navigation with a toast; every other status, including other
                // ones containing "COMPLETED", opens the detail screen.
                if (status.trim().equals("PICKING COMPLETED") || status.trim().equals("LOADING")) {
                    Toast.makeText(context.getApplicationContext(), "Status complete! ", Toast.LENGTH_SHORT).show();
                } else {
                    Log.e("TOT", "=========> " + item.getDo_no());
                    // "event" is "C" for clicks from this list. The intent is built from the
                    // application context but launched through the context stored at inflation.
                    Intent intent = new Intent(context.getApplicationContext(), OutboundPickingDetail_Activity.class);
                    intent.putExtra("do_no", item.getDo_no());
                    intent.putExtra("event", "C");
                    context.startActivity(intent);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        Log.d("DEBUG", "Data size: " + data.size());
        return data.size();
    }
}
