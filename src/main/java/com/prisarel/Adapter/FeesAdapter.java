/*
 * Lists FeesModel records in RecyclerView rows, each showing a fee name and its total, paid,
 * balance and discount amounts. Every value comes straight from a model getter and no arithmetic
 * is done here, so the balance is whatever the model supplies. The holder caches the five text
 * views, and binding copies the record at the given position into them. The item count is the size
 * of the caller's list.
 */
package com.prisarel.Adapter;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisarel.Model.FeesModel;
import com.prisarel.R;

import java.util.ArrayList;

public class FeesAdapter extends RecyclerView.Adapter<FeesAdapter.ViewHolder>{
    AlertDialog.Builder alertDialog2;
    private Activity mContext;
    private ArrayList<FeesModel> selectOptions;

    public FeesAdapter(Activity context, ArrayList<FeesModel> option) {
        this.mContext = context;
        this.selectOptions = option;
        alertDialog2 = new AlertDialog.Builder(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.list_item_fees, parent, false);
        return new ViewHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Every field is rewritten on each bind, so a recycled row shows only the current record.
        holder.tv_feesname.setText(selectOptions.get(position).getFees_Name());
        holder.tv_totalamt.setText(selectOptions.get(position).getTotal_Amt());
        holder.tv_paidamt.setText(selectOptions.get(position).getPaid_Amt());
        holder.tv_balanceamt.setText(selectOptions.get(position).getBalance_Amt());
        holder.tv_discount.setText(selectOptions.get(position).getDiscount_Amt());
    }

    @Override
    public int getItemCount() {
        return selectOptions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_feesname,tv_totalamt,tv_paidamt,tv_balanceamt,tv_discount;

        /**
         * The lookup order here does not matter, because each field is matched by its own view id.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            tv_feesname = itemView.findViewById(R.id.tv_feesname);
            tv_totalamt = itemView.findViewById(R.id.tv_totalamt);
            tv_balanceamt = itemView.findViewById(R.id.tv_balanceamt);
            tv_paidamt = itemView.findViewById(R.id.tv_paidamt);
            tv_discount = itemView.findViewById(R.id.tv_discount);

        }
    }
}
