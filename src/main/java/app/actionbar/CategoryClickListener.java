/*
 * Click handler for one button in a RadioButtonListAdapter row. It moves the adapter's single
 * selection to the tapped button and reports the entry's name and position through the adapter's
 * abstract callbacks. The name comes from the shop list when present and from the category list
 * otherwise.
 */
package app.actionbar;

import android.view.View;

public class CategoryClickListener implements View.OnClickListener {
    public final RadioButtonListAdapter adapter;
    public final RadioButtonListAdapter.ButtonViewHolder holder;
    public final int position;

    public CategoryClickListener(final RadioButtonListAdapter adapter,
            final RadioButtonListAdapter.ButtonViewHolder holder, final int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(final View v) {
        // A different button takes over the selection. The previously selected one is cleared
        // first, which requires selectedButton to be non-null; onBindViewHolder sets it when
        // position 0 or selectedIndex is bound.
        if (holder.button != this.adapter.selectedButton) {
            this.adapter.selectedButton.setSelected(false);
            this.adapter.selectedButton = holder.button;
            this.adapter.selectedIndex = this.position;

            // With skipSelectedStyle, a tap leaves the selected state unchanged.
            if (!adapter.skipSelectedStyle) {
                holder.button.setSelected(true);
            }
            if (this.adapter.items == null) {
                this.adapter.onItemSelected(this.adapter.categories.get(position).name);
            } else {
                this.adapter.onItemSelected(this.adapter.items.get(position).name);
            }
            adapter.onPositionChanged(this.position);
        } else {
            // Tapping the already selected button still re-applies the style and fires both
            // callbacks again.
            if (!adapter.skipSelectedStyle) {
                holder.button.setSelected(true);
            }
            if (this.adapter.items == null) {
                this.adapter.onItemSelected(this.adapter.categories.get(position).name);
            } else {
                this.adapter.onItemSelected(this.adapter.items.get(position).name);
            }
            adapter.onPositionChanged(this.position);
        }
    }
}
