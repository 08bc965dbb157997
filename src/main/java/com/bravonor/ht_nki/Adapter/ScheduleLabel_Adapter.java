/*
 * Read-only list of label schedule rows from content_schedule_label. Each row shows order and
 * date, supplier, part, rank, actual over planned quantity, quantity per box and status, coloured
 * by the status. Every value is read from the item at bind time and joined as text, with no
 * parsing, so a field set later on the item shows only after the row rebinds. String concatenation
 * turns any null field into the text "null".
 */
package com.bravonor.ht_nki.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.ht_nki.ListData.ScheduleLabel_Item;
import com.bravonor.ht_nki.R;

import java.util.List;

/**
 * Read-only label schedule rows, coloured by status, with no click handling.
 */
public class ScheduleLabel_Adapter extends RecyclerView.Adapter<ScheduleLabel_Adapter.ViewHolder> {

    /**
     * Held by reference; the owner notifies after filling or changing items.
     */
    private List<ScheduleLabel_Item> data;
    Context context;

    public ScheduleLabel_Adapter(List<ScheduleLabel_Item> data, Context context) {
        this.data = data;
        this.context = context;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_order_no, txt_supplier, txt_part_no, txt_part_name, txt_rank, txt_qty, txt_qty_per_box, txt_status;
        ConstraintLayout layout;

        public ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.item_row);
            txt_order_no = itemView.findViewById(R.id.txt_order_no);
            txt_supplier = itemView.findViewById(R.id.txt_supplier);
            txt_part_no = itemView.findViewById(R.id.txt_part_no);
            txt_part_name = itemView.findViewById(R.id.txt_part_name);
            txt_rank = itemView.findViewById(R.id.txt_rank);
            txt_qty = itemView.findViewById(R.id.txt_qty);
            txt_qty_per_box = itemView.findViewById(R.id.txt_qty_per_box);
            txt_status = itemView.findViewById(R.id.txt_status);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_schedule_label, parent, false);
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ScheduleLabel_Item item = data.get(position);

        // Joined as order number, " / ", then order date, e.g. order "A1" becomes "A1 / " followed
        // by the date text.
        holder.txt_order_no.setText(item.getOrder_no() + " / " + item.getOrder_date());
        // Until setSupplier_name runs, a null name shows as the id followed by "null".
        holder.txt_supplier.setText(item.getSupplier_id() + " " + item.getSupplier_name());
        holder.txt_part_no.setText(item.getPart_no());
        holder.txt_part_name.setText(item.getPart_name());
        holder.txt_rank.setText("Rank : " + item.getRank());
        // Actual over planned as sent by the server, e.g. "8/12" followed by the unit.
        holder.txt_qty.setText(item.getAct_qty() + "/" + item.getPlan_qty() + " " + item.getUnit());
        // Also shows "Qty/Box : null" until setQty_per_box has been called on the item.
        holder.txt_qty_per_box.setText("Qty/Box : " + item.getQty_per_box());
        holder.txt_status.setText(item.getStatus());

        final String status = item.getStatus();

        // Status must be non-null. COMPLETED is tested first, so a status containing both words
        // gets the completed colour.
        if (status.trim().contains("COMPLETED")) {
            holder.layout.setBackgroundResource(R.color.status_completed);
        } else if (status.trim().contains("WORKING")) {
            // Also a substring test, so "WORKING" anywhere in the status matches; any other text,
            // including an empty one, gets the imported colour.
            holder.layout.setBackgroundResource(R.color.status_working);
        } else {
            holder.layout.setBackgroundResource(R.color.status_imported);
        }

    }

    @Override
    public int getItemCount() {
        // Size of the shared list.
        return data.size();
    }
}
