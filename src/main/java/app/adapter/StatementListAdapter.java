/*
 * Lists ParkingPayment entries. Each row shows the payment date formatted by
 * AppHelper.formatDateTimeBr and the fee as a two-decimal amount after "R$ ". One row may be
 * highlighted through selectedPosition, and item ids are positions.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.analytics.AppHelper;
import app.core.LayoutIds;
import app.core.ViewIds;
import app.model.ParkingPayment;

import java.text.ParseException;
import java.util.List;

public class StatementListAdapter extends BaseListAdapter {

    public List<ParkingPayment> entries;

    public LayoutInflater inflater;
    /**
     * The value -1 matches no position, so no row is highlighted until a caller sets one.
     */
    public int selectedPosition;

    public StatementListAdapter(Context context, List<ParkingPayment> listParam) {
        super(context);

        this.entries = listParam;

        this.inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.selectedPosition = -1;
    }


    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatementCellHolder cellHolder;

        if (convertView != null && convertView.getTag() != null) {
            cellHolder = (StatementCellHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(LayoutIds.extrato_linkc_celula, null);

            cellHolder = new StatementCellHolder(convertView);
            convertView.setTag(cellHolder);
        }

        ParkingPayment entry = entries.get(position);
        // A ParseException is logged under the adapter's class name and binding continues, leaving
        // the date view's existing text unchanged.
        try {
            cellHolder.date.setText(AppHelper.formatDateTimeBr(entry.date));
        } catch (ParseException e) {
            Log.e(StatementListAdapter.class.getSimpleName(), "getView: ", e);
        }
        // A fee of 12.5 shows as "R$ 12.50", or as "R$ 12,50" where the default locale uses a
        // decimal comma.
        cellHolder.fee.setText(
                new StringBuilder()
                        .append("R$ ")
                        .append(String.format("%.02f", entry.fee))
                        .toString()
        );

        // The highlight is set or cleared on every bind because a recycled row may carry another
        // position's highlight.
        if (selectedPosition == position) {
            highlightSelected(convertView);
        } else {
            clearHighlight(convertView);
        }

        return convertView;
    }

    /**
     * Holder tagged on each inflated row, caching the payment-date and fee views. The fee view id
     * is the same one the parking statement row uses.
     */
    public class StatementCellHolder {
        public TextView date;
        public TextView fee;


        public StatementCellHolder(View view) {
            date = (TextView) view.findViewById(ViewIds.extrato_lista_celula_data_pagamento);
            fee = (TextView) view.findViewById(ViewIds.extrato_lista_celula_tarifa);
        }
    }
}
