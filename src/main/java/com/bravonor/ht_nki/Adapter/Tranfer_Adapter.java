/*
 * Binds scanned tire labels into content_tire_transfer rows showing part, bc_tire, quantity and
 * status, coloured by status. It reuses the ClickRowQCScheculeDetail callback, but in its own
 * argument order: id, part_no, bc_tire, qty, status. InboundQCItem_Detail_Adapter instead passes
 * line number, name, bc_tire, qty and unit. A screen using this adapter must therefore read the
 * five arguments in this adapter's order.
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

import com.bravonor.ht_nki.ClickRowQCScheculeDetail;
import com.bravonor.ht_nki.ListData.Tranfer_list;
import com.bravonor.ht_nki.R;

import java.util.List;

/**
 * Lists the scanned tire labels; tapping a row hands it to the listener, which opens the quantity
 * popup.
 */
public class Tranfer_Adapter extends RecyclerView.Adapter<Tranfer_Adapter.ViewHolder> {

    /**
     * Held by reference; the popup's OK or NG shows after the owner notifies the adapter.
     */
    private List<Tranfer_list> data;
    Context context;
    ClickRowQCScheculeDetail listener;

    public Tranfer_Adapter(List<Tranfer_list> data, Context context, ClickRowQCScheculeDetail listener) {
        this.data = data;
        this.context = context;
        this.listener = listener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_part_no, txt_bc_tire, txt_qty, txt_status;
        ConstraintLayout layout;

        public ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.item_row);
            txt_part_no = itemView.findViewById(R.id.txt_part_no);
            txt_bc_tire = itemView.findViewById(R.id.txt_bc_tire);
            txt_qty = itemView.findViewById(R.id.txt_qty);
            txt_status = itemView.findViewById(R.id.txt_status);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_tire_transfer, parent, false);
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Tranfer_list item = data.get(position);

        holder.txt_part_no.setText(item.getPart_no());
        holder.txt_bc_tire.setText(item.getBc_tire());
        // Quantity is shown as stored text, unparsed and without a unit.
        holder.txt_qty.setText(item.getQty());
        holder.txt_status.setText(item.getStatus());

        final String status = item.getStatus();

        // Status must be non-null. OK and NG are set by the quantity popup; anything else is the
        // status the label came with.
        if (status.trim().equals("OK")) {
            holder.layout.setBackgroundResource(R.color.status_completed);
        } else if (status.trim().equals("NG")) {
            holder.layout.setBackgroundResource(R.color.status_ng);
        } else {
            holder.layout.setBackgroundResource(R.color.status_imported);
        }

        // The activity matches the row by part_no + bc_tire and takes that label's stock as the
        // upper limit.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Status is read at click time, so the listener receives the row's current status
                // rather than the one it had when bound.
                listener.SelectionItemRow(item.getId(), item.getPart_no(), item.getBc_tire(), item.getQty(), item.getStatus());
            }
        });

    }

    @Override
    public int getItemCount() {
        // Size of the shared list.
        return data.size();
    }
}
