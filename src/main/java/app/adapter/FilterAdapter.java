/*
 * Binds a list of map filters to checkbox rows. Each row shows the filter's checked state, plus a
 * label and left icon taken from the filter's type. Rows are recycled through a tagged holder, so
 * each inflated row looks up its child views only once.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.core.LayoutIds;
import app.core.ViewIds;
import app.model.MapFilter;

import java.util.List;

public class FilterAdapter extends BaseListAdapter {

    /**
     * getCount and getItem read this list on every call, so the rows follow the list as it is when
     * the view asks.
     */
    private List<MapFilter> items;
    private LayoutInflater inflater;

    public FilterAdapter(Context context, List<MapFilter> items) {
        super(context);

        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position or through getItem, never by
        // id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentRow = convertView;
        FilterViewHolder holder;

        // A convertView that carries no holder tag is treated like no view, and a fresh row is
        // inflated.
        if (currentRow == null || currentRow.getTag() == null) {
            currentRow = inflater.inflate(LayoutIds.lista_filtro_celula, null);

            holder = new FilterViewHolder(currentRow);
            currentRow.setTag(holder);
        } else {
            holder = (FilterViewHolder) currentRow.getTag();
        }

        MapFilter mapFilter = items.get(position);

        holder.checkBox.setChecked(mapFilter.loaded);

        MapFilter.MapFilterType filterType = mapFilter.filterType;

        // With no filter type, the label and icon are left untouched, so a recycled row keeps what
        // it last showed.
        if (filterType != null) {
            holder.label.setText(filterType.labelRes);
            holder.label.setCompoundDrawablesWithIntrinsicBounds(
                    mapFilter.filterType.iconRes, 0, 0, 0);
        }

        // Tags the checkbox with its filter so that code given only the checkbox can reach the
        // filter it stands for.
        holder.checkBox.setTag(mapFilter);

        return currentRow;
    }

    class FilterViewHolder {

        CheckBox checkBox;
        TextView label;

        public FilterViewHolder(View v) {
            checkBox = (CheckBox) v.findViewById(ViewIds.filtro_planta_check);
            label = (TextView) v.findViewById(ViewIds.filtro_planta_texto);
        }
    }

}
