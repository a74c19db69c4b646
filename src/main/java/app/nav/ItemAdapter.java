/*
 * Feeds a list of MainMenuItem objects to a Spinner, writing each label into android.R.id.text1
 * and, when a drawable id is set, swapping the label's left icon. The closed view takes that id
 * from the item's size field, and the dropdown rows take it from its flags field. Both views reuse
 * convertView through a holder stored in the view tag.
 */
package app.nav;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import app.core.LayoutIds;

import java.util.List;

public class ItemAdapter extends BaseAdapter implements SpinnerAdapter {
    public Context context;
    public LayoutInflater inflater;

    public List<MainMenuItem> items;

    public ItemAdapter(Context context, List<MainMenuItem> items) {
        this.context = context;
        this.items = items;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Every position reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public boolean isEmpty() {
        return items.size() == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder itemHolder = null;
        if(convertView != null && convertView.getTag() != null)
            itemHolder = (ItemHolder) convertView.getTag();
        else {
            // Inflated without a parent, so the row gets no layout params from the Spinner; the
            // dropdown inflates against the parent without attaching.
            convertView = inflater.inflate(LayoutIds.item_menu_celula, null);

            itemHolder = new ItemHolder(convertView);

            convertView.setTag(itemHolder);
        }

        MainMenuItem item = items.get(position);

        itemHolder.label.setText(item.label);

        // Zero means no icon id, and the label's current left drawable is left untouched.
        if(item.size != 0) {
            // Bounds are copied from the layout's existing left drawable so the new icon keeps its
            // size; the row layout must define one, or index 0 is null and getBounds throws.
            Rect bounds = itemHolder.label.getCompoundDrawables()[0].getBounds();
            Drawable icon = context.getResources().getDrawable(item.size);
            icon.setBounds(bounds);
            itemHolder.label.setCompoundDrawables(icon, null, null, null);
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownHolder dropDownHolder = null;
        if(convertView != null && convertView.getTag() != null)
            dropDownHolder = (DropDownHolder) convertView.getTag();
        else {
            convertView = inflater.inflate(LayoutIds.item_menu_dropdown_celula, parent, false);

            dropDownHolder = new DropDownHolder(convertView);

            convertView.setTag(dropDownHolder);
        }

        MainMenuItem item = items.get(position);

        dropDownHolder.label.setText(item.label);

        if(item.flags != 0) {
            Rect bounds = dropDownHolder.label.getCompoundDrawables()[0].getBounds();
            Drawable icon = context.getResources().getDrawable(item.flags);
            icon.setBounds(bounds);
            dropDownHolder.label.setCompoundDrawables(icon, null, null, null);
        }

        return convertView;
    }

    /**
     * Caches the label lookup so recycled rows skip findViewById.
     */
    public class ItemHolder {
        public TextView label;

        public ItemHolder(View view) {
            label = view.findViewById(android.R.id.text1);
        }
    }

    public class DropDownHolder {
        public TextView label;

        public DropDownHolder(View view) {
            label = view.findViewById(android.R.id.text1);
        }
    }
}
