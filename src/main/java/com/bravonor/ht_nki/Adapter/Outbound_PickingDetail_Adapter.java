/*
 * Binds the planned rows of one outbound document into content_outbound_picking_detail rows: part,
 * tire week, location, ticket, actual over planned quantity and status. The colour follows the
 * status, and the screen owns both the list and any OK or NG value written into it. A tap passes
 * the row's key fields to ClickRowOutBounddetail. A status the screen changes shows only after it
 * notifies the adapter and the row is bound again.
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

import com.bravonor.ht_nki.ClickRowOutBounddetail;
import com.bravonor.ht_nki.ListData.OutboundPickingDetail_item;
import com.bravonor.ht_nki.R;

import java.util.List;

/**
 * Lists the planned rows of one outbound picking or loading document; tapping a row hands its key
 * fields to the screen through SelectionItemRow.
 */
public class Outbound_PickingDetail_Adapter extends RecyclerView.Adapter<Outbound_PickingDetail_Adapter.ViewHolder> {

    /**
     * Held by reference, so rows reflect the screen's later edits once it notifies the adapter.
     */
    private List<OutboundPickingDetail_item> data;
    Context context;
    ClickRowOutBounddetail listener;

    public Outbound_PickingDetail_Adapter(List<OutboundPickingDetail_item> data, Context context, ClickRowOutBounddetail listener) {
        this.data = data;
        this.context = context;
        this.listener = listener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_no, txt_parts_no, txt_parts_name, txt_tire_week, txt_location, txt_ticket_no, txt_actual_plan, txt_status;
        ConstraintLayout layout;

        public ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.item_row);
            txt_no = itemView.findViewById(R.id.txt_no);
            txt_parts_no = itemView.findViewById(R.id.txt_value_parts_no);
            txt_parts_name = itemView.findViewById(R.id.txt_value_parts_name);
            txt_tire_week = itemView.findViewById(R.id.txt_tire_week);
            txt_location = itemView.findViewById(R.id.txt_value_location);
            txt_ticket_no = itemView.findViewById(R.id.txt_ticket_no);
            txt_actual_plan = itemView.findViewById(R.id.txt_value_actual_plan);
            txt_status = itemView.findViewById(R.id.txt_value_status);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_outbound_picking_detail, parent, false);
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OutboundPickingDetail_item item = data.get(position);

        // Quantities must be numeric strings or parsing throws. floor then cast rounds down: "3.7"
        // gives 3.
        int val_qty = (int) Math.floor(Double.parseDouble(item.getQty()));
        // floor differs from the plain int cast in Inbound_Rack_Adapter only for negatives: "-0.5"
        // gives -1 here but 0 there.
        int val_qty_act = (int) Math.floor(Double.parseDouble(item.getAction_act_qty()));

        final String status = item.getStatus();

        holder.txt_no.setText(item.getNo());
        holder.txt_parts_no.setText(item.getParts_no());
        holder.txt_parts_name.setText(item.getParts_name());
        // The lot number is the tire week.
        holder.txt_tire_week.setText(item.getLot_no());
        holder.txt_location.setText(item.getLocation_id());
        holder.txt_ticket_no.setText(item.getTicket_no());
        // Actual over planned, e.g. "5/10 " followed by the unit.
        holder.txt_actual_plan.setText(val_qty_act + "/" + val_qty + " " + item.getUnit_qty());
        // The status is shown as stored, untrimmed, while the colour test trims it, so " OK"
        // displays with its space yet gets the completed colour.
        holder.txt_status.setText(status);

        // Status must be non-null. The screens set "OK" or "NG" after a scan or a typed quantity;
        // before that it is the server's text.
        if (status.trim().equals("OK")) {
            holder.layout.setBackgroundResource(R.color.status_completed);
        } else if (status.trim().equals("NG")) {
            holder.layout.setBackgroundResource(R.color.status_ng);
        } else {
            holder.layout.setBackgroundResource(R.color.status_imported);
        }

        // The arguments follow the screens' SelectionItemRow (row no, item, tire week, ticket,
        // location, qty, unit), whose key item + tire week + location + ticket must match the
        // key the OK handler builds from parts_no, lot_no, location_id and ticket_no.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The getters run at click time on the captured item, so a qty or status changed
                // on that object since binding is passed as it is now.
                listener.SelectionItemRow(item.getNo(), item.getParts_no(), item.getLot_no(), item.getTicket_no(),
                        item.getLocation_id(), item.getQty(), item.getUnit_qty());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Size of the shared list.
        return data.size();
    }
}
