/*
 * Binds a list of inbound QC schedule items to RecyclerView rows. Each row shows order, ticket,
 * part, lot and an "actual/planned unit" quantity, and its background is tinted by status.
 * RecyclerView calls onCreateViewHolder to inflate a row and cache its views in ViewHolder, then
 * calls onBindViewHolder for each position to fill them and attach a click handler. A click on a
 * row whose status is not one of the two completed statuses opens InboundQCScheduleDetail_Activity
 * for that ticket; the others only show a toast. The context field is replaced by the parent's
 * context whenever a row is inflated, and the click handlers use that field.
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

import com.bravonor.ht_nki.InboundQCScheduleDetail_Activity;
import com.bravonor.ht_nki.ListData.InboundQCSchedule_item;
import com.bravonor.ht_nki.R;

import java.text.DecimalFormat;
import java.util.List;

public class Inbound_QC_Adapter extends RecyclerView.Adapter<Inbound_QC_Adapter.ViewHolder> {

    /**
     * The caller's list is kept by reference, so the caller must call a notify method after
     * changing it for the rows to update.
     */
    private List<InboundQCSchedule_item> data;
    Context context;
    DecimalFormat decimalFormat;

    public Inbound_QC_Adapter(List<InboundQCSchedule_item> data, Context context) {
        this.data = data;
        this.context = context;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_order_no, txt_ticket_no, txt_supplier_id, txt_part_no, txt_part_name, txt_lot_no, txt_qty, txt_value_status;
        ConstraintLayout layout;

        /**
         * Views are looked up once per inflated row and reused each time RecyclerView rebinds this
         * holder to another position.
         */
        public ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.item_row);
            txt_order_no = itemView.findViewById(R.id.txt_order_no);
            txt_ticket_no = view.findViewById(R.id.txt_ticket_no);
            txt_part_no = itemView.findViewById(R.id.txt_part_no);
            txt_part_name = itemView.findViewById(R.id.txt_part_name);
            txt_lot_no = itemView.findViewById(R.id.txt_lot_no);
            txt_qty = itemView.findViewById(R.id.txt_qty);
            txt_value_status = itemView.findViewById(R.id.txt_status);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_inbound_qc, parent, false);
        // Replaces the constructor's context with the parent's; the click listener later starts
        // the detail screen through this field.
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        decimalFormat = new DecimalFormat("#,#00.00");
        InboundQCSchedule_item item = data.get(position);
        Log.d("TOT", "---->Data getAction_act_qty  :" + item.getAction_act_qty());
        Log.d("TOT", "---->Data getQty  :" + item.getQty());
        Log.d("TOT", "---->Data getSumQty  :" + item.getSumQty());
        Log.d("TOT", "---->Data getSumAction_act_qty  :" + item.getSumAction_act_qty());

        // Quantities arrive as decimal strings and the int cast truncates toward zero, so actual
        // "7.9" and planned "12.0" display as "7/12 <unit>"; a null or non-numeric string makes
        // parseDouble throw and the bind fails.
        int val_qty = (int) Double.parseDouble(item.getQty());
        int val_qty_act = (int) Double.parseDouble(item.getAction_act_qty());


        holder.txt_order_no.setText(item.getOrder_no());
        holder.txt_ticket_no.setText(item.getTicket_no());
        holder.txt_part_no.setText(item.getParts_no());
        holder.txt_part_name.setText(item.getParts_name());
        holder.txt_lot_no.setText(item.getLot_no());

        holder.txt_qty.setText(val_qty_act + "/" + val_qty + " " + item.getUnit_qty());

        // The click listener captures this value, so the status tested on click is the one read at
        // bind time; a null status would throw at trim().
        final String status = item.getStatus();

        Log.e("T-T" ,"Data Status : "+ status );

        // These are exact matches after trimming: only "IMPORTED" and "WORKING QC" get their own
        // colors, and every other status, including unknown ones, falls through to the completed
        // color.
        if (status.trim().equals("IMPORTED")) {
            holder.layout.setBackgroundResource(R.color.status_imported);
        } else if (status.trim().equals("WORKING QC")){
            holder.layout.setBackgroundResource(R.color.status_working);
        } else {
            holder.layout.setBackgroundResource(R.color.status_completed);
        }

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only these two exact statuses block navigation; any other status, including one
                // tinted with the completed color, opens the detail screen.
                if (status.trim().equals("COMPLETED QC")||status.trim().equals("COMPLETED RACK")) {
                    Toast.makeText(context.getApplicationContext(), "Status complete! ", Toast.LENGTH_SHORT).show();
                } else {
                    // The ticket number selects the schedule to load, and "state" is set to
                    // "click" for the detail activity to read; the intent is built from the
                    // application context but started through the stored context.
                    Intent intent = new Intent(context.getApplicationContext(), InboundQCScheduleDetail_Activity.class);
                    intent.putExtra("ticket_no", item.getTicket_no());
                    intent.putExtra("state", "click");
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
