/*
 * Binds the caller's list of QC ticket lines into rows built from content_inbound_qc_detail, one
 * view holder per visible row. Each row shows the line number, part, bc_tire, lot and quantity
 * with its unit. Every tap sends that row's fields to the ClickRowQCScheculeDetail passed at
 * construction. The adapter keeps no state of its own beyond the list reference and the callback.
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
import com.bravonor.ht_nki.ListData.InboundQC_DetailItem_list;
import com.bravonor.ht_nki.R;

import java.util.List;

/**
 * Lists the QC lines of one ticket; tapping a line hands it to the screen's quantity popup.
 */
public class InboundQCItem_Detail_Adapter extends RecyclerView.Adapter<InboundQCItem_Detail_Adapter.ViewHolder> {

    /**
     * Held by reference, not copied, so getItemCount and onBindViewHolder read the owner's live
     * list; after adding or removing lines the owner must call a notify method before the next
     * layout.
     */
    private List<InboundQC_DetailItem_list> data;
    Context context;
    ClickRowQCScheculeDetail clickRow;

    public InboundQCItem_Detail_Adapter(List<InboundQC_DetailItem_list> data, Context context, ClickRowQCScheculeDetail clickRow) {
        this.data = data;
        this.context = context;
        this.clickRow = clickRow;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_no, txt_part_no, txt_part_name, txt_bc_tire, txt_lot_no, txt_qty;
        ConstraintLayout layout;

        public ViewHolder(View view) {
            super(view);
            // layout is found on view and the texts on itemView; super(view) stores view as
            // itemView, so both search the same row.
            layout = view.findViewById(R.id.item_row);
            txt_no = itemView.findViewById(R.id.txt_no);
            txt_part_no = itemView.findViewById(R.id.txt_part_no);
            txt_part_name = itemView.findViewById(R.id.txt_part_name);
            txt_bc_tire = itemView.findViewById(R.id.txt_bc_tire);
            txt_lot_no = itemView.findViewById(R.id.txt_lot_no);
            txt_qty = itemView.findViewById(R.id.txt_qty);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_inbound_qc_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InboundQC_DetailItem_list item = data.get(position);

        holder.txt_no.setText(item.getNo());
        holder.txt_part_no.setText(item.getParts_no());
        holder.txt_part_name.setText(item.getParts_name());
        holder.txt_bc_tire.setText(item.getBc_tire());
        holder.txt_lot_no.setText(item.getLot_no());
        // Quantity text and unit are joined with one space, e.g. qty "12" and unit "PCS" show "12
        // PCS".
        holder.txt_qty.setText(item.getQty() + " " + item.getUnit_qty());

        // A new listener replaces the old one each time a recycled row is bound, so it always
        // captures the item now shown in that row.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen keys the edited line by line number plus bc_tire, the same key its OK
                // button rebuilds from the list position, so both must come from this item.
                clickRow.SelectionItemRow(item.getNo(), item.getParts_name(), item.getBc_tire(), item.getQty(), item.getUnit_qty());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the shared list; an empty list shows no rows.
        return data.size();
    }
}
