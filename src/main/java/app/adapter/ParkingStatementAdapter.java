/*
 * Lists ParkingReceipt entries. Each row shows the exit date, formatted with the
 * formato_data_estacionamento_extrato pattern read from resources, and the amount paid as a
 * currency string. One row may be highlighted through selectedPosition, and item ids are
 * positions.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.analytics.AppHelper;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.ParkingReceipt;

import java.util.List;

public class ParkingStatementAdapter extends BaseListAdapter {

    public List<ParkingReceipt> entries;

    public LayoutInflater inflater;
    /**
     * The value -1 matches no position, so no row is highlighted until a caller sets one.
     */
    public int selectedPosition;

    public ParkingStatementAdapter(Context context, List<ParkingReceipt> listParam) {
        super(context);

        this.entries = listParam;

        this.inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );

        this.selectedPosition = -1;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int i) {
        return entries.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ParkingStatementHolder cellHolder;

        if (convertView != null && convertView.getTag() != null) {
            cellHolder = (ParkingStatementHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(LayoutIds.extrato_wps_celula, null);

            cellHolder = new ParkingStatementHolder(convertView);
            convertView.setTag(cellHolder);
        }

        ParkingReceipt entry = entries.get(position);
        cellHolder.exitDate.setText(AppHelper.formatDateWith(entry.date, context.getString(ResourceIds.formato_data_estacionamento_extrato)));
        // The amount is shown with two decimals after "R$ ", so 7.5 becomes "R$ 7.50".
        // String.format uses the default locale, so the separator may be a comma, as in "R$ 7,50".
        cellHolder.fee.setText(
                new StringBuilder()
                        .append("R$ ")
                        .append(String.format("%.02f", entry.amountPaid))
                        .toString()
        );

        // The highlight is set or cleared on every bind because a recycled row may still hold
        // another position's highlight.
        if (selectedPosition == position) {
            highlightSelected(convertView);
        } else {
            clearHighlight(convertView);
        }

        return convertView;
    }

    /**
     * Holder tagged on each inflated row, caching the exit-date and fee views.
     */
    public class ParkingStatementHolder {
        public TextView exitDate;
        public TextView fee;

        public ParkingStatementHolder(View view) {
            exitDate = (TextView) view.findViewById(ViewIds.extrato_lista_celula_data_saida);
            fee = (TextView) view.findViewById(ViewIds.extrato_lista_celula_tarifa);
        }
    }
}
