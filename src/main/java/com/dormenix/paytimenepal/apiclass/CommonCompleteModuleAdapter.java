/*
 * Binds a list of CompleteModel rows into a RecyclerView: each row inflates item_complete_module
 * and puts the model's title and value into its two text views. The adapter holds the caller's
 * list itself, so later changes to that list show only after the adapter is notified of them.
 */
package com.dormenix.paytimenepal.apiclass;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormenix.paytimenepal.R;
import com.dormenix.paytimenepal.model.CompleteModel;

import java.util.ArrayList;

/**
 * Shows CompleteModel rows: the label on the left, the value on the right.
 */
public class CommonCompleteModuleAdapter extends RecyclerView.Adapter<CommonCompleteModuleAdapter.ViewHolder> {
    private final ArrayList<CompleteModel> list;

    public CommonCompleteModuleAdapter(ArrayList<CompleteModel> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complete_module, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position runs from 0 to getItemCount() - 1, so the list must not shrink without
        // notifying the adapter, or this get throws.
        CompleteModel item = list.get(position);
        holder.title.setText(item.getTitle());
        // A null value, which CompleteModel allows, leaves the value text view empty.
        holder.value.setText(item.getValue());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView value;

        /**
         * Both views are looked up once per holder, and each rebind reuses them.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.complete_title);
            value = itemView.findViewById(R.id.complete_value);
        }
    }
}
