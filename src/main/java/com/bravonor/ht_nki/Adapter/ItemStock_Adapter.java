/*
 * Adapts a list of stock items to RecyclerView rows inflated from the stock check row layout. The
 * ViewHolder caches the row's views, and onBindViewHolder writes only the item's id into the index
 * column. The context passed in is replaced by the parent's context whenever a row is inflated.
 */
package com.bravonor.ht_nki.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravonor.ht_nki.ListData.ItemStock_list;
import com.bravonor.ht_nki.R;

import java.text.DecimalFormat;
import java.util.List;

public class ItemStock_Adapter extends RecyclerView.Adapter<ItemStock_Adapter.ViewHolder> {

    private List<ItemStock_list> data;
    Context context;
    DecimalFormat decimalFormat;

    public ItemStock_Adapter(List<ItemStock_list> data, Context context) {
        this.data = data;
        this.context = context;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_index, txt_lot_no, txt_qty, txt_tire_week, txt_location;
        LinearLayout layout;

        /**
         * Views are found once per inflated row and reused each time RecyclerView rebinds this
         * holder to another position.
         */
        public ViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.item_row);
            txt_index = itemView.findViewById(R.id.txt_no);
            txt_tire_week = itemView.findViewById(R.id.txt_tire_week);
            txt_lot_no = itemView.findViewById(R.id.txt_lot_no);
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
        decimalFormat = new DecimalFormat("#,#00.00");
        ItemStock_list item = data.get(position);

        // Only the index column is filled from the item; the other cached views are not written
        // during binding.
        holder.txt_index.setText(item.getId());

    }

    @Override
    public int getItemCount() {
        // The row count follows the list size at call time, and an empty list yields no rows.
        return data.size();
    }
}
