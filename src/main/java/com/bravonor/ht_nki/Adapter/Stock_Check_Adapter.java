/*
 * Lists stock check results as RecyclerView rows showing number, tire week, lot, location and
 * quantity. The ViewHolder finds the row views once and shrinks the lot text. onBindViewHolder
 * logs the item's raw values and then copies each field straight into its view without parsing.
 * The constructor's context is replaced by the parent's context whenever a row is inflated.
 */
package com.bravonor.ht_nki.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.ht_nki.ListData.StockCheck_list_item;
import com.bravonor.ht_nki.R;

import java.text.DecimalFormat;
import java.util.List;

public class Stock_Check_Adapter extends RecyclerView.Adapter<Stock_Check_Adapter.ViewHolder> {

    private List<StockCheck_list_item> data;
    Context context;
    DecimalFormat decimalFormat;

    public Stock_Check_Adapter(List<StockCheck_list_item> data, Context context) {
        this.data = data;
        this.context = context;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_no, txt_lot_no, txt_qty, txt_tire_week, txt_location;
        ConstraintLayout layout;

        public ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.item_row);
            txt_no = itemView.findViewById(R.id.txt_no);
            txt_tire_week = view.findViewById(R.id.txt_tire_week);
            txt_lot_no = itemView.findViewById(R.id.txt_lotno);
            // The single-argument setTextSize uses scaled pixels, so the lot text is 10sp in every
            // row; it is set once per inflated row rather than on each bind.
            txt_lot_no.setTextSize(10);
            txt_location = itemView.findViewById(R.id.txt_location);
            txt_qty = itemView.findViewById(R.id.txt_qty);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_stock_check, parent, false);
        context = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StockCheck_list_item item = data.get(position);

        // Every field is logged before display on each bind, so scrolling a long list writes many
        // log lines.
        Log.d("StockCheck","======>>>> Item ID: " + item.getItem_id());
        Log.d("StockCheck","======>>>> Tire: " + item.getBc_tire());
        Log.d("StockCheck","======>>>> Location ID: " + item.getLocation_id());
        Log.d("StockCheck","======>>>> Lot No: " + item.getLot_no());
        Log.d("StockCheck","======>>>> Carry Over: " + item.getCarry_over());
        Log.d("StockCheck","======>>>> Qty: " + item.getQty());

        // No formatting is applied here, so number, tire week, lot, location and quantity appear
        // exactly as the item returns them.
        holder.txt_no.setText(item.getNo());
        holder.txt_tire_week.setText(item.getBc_tire());
        holder.txt_lot_no.setText(item.getLot_no());
        holder.txt_location.setText(item.getLocation_id());
        holder.txt_qty.setText(item.getQty());


    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows, and the size is logged on every count query.
        Log.d("DEBUG", "Data size: " + data.size());
        return data.size();
    }
}
