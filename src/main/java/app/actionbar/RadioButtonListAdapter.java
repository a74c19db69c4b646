/*
 * RecyclerView adapter that shows a list of radio-style buttons, either for categories or, when
 * the shop constructor is used, for shops. Every method tests whether items is null to choose the
 * category mode. Each bound row gets a CategoryClickListener that moves the selection through
 * selectedButton and selectedIndex and calls the abstract onItemSelected and onPositionChanged,
 * which subclasses implement. Only the first row gets a left margin.
 */
package app.actionbar;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import br.com.ralratro.mobitsplaza.componente.ButtonCustomFont;

import app.core.LayoutIds;
import app.core.ViewIds;
import app.model.Shop;

import java.util.ArrayList;

public abstract class RadioButtonListAdapter extends RecyclerView.Adapter {

    public ArrayList<app.model.Category> categories;
    public float density;
    /**
     * The button currently treated as selected. It starts null, is claimed during binding, and is
     * then moved by CategoryClickListener.
     */
    public ButtonCustomFont selectedButton;
    public boolean skipSelectedStyle;
    /**
     * Stays 0 for the shop constructor, which takes no index.
     */
    public int selectedIndex = 0;
    public ArrayList<app.model.Shop> items;

    public RadioButtonListAdapter(final ArrayList<app.model.Category> categories, final float density, int selectedIndex, boolean skipSelectedStyle) {
        this.categories = categories;
        this.density = density;
        this.selectedIndex = selectedIndex;
        this.skipSelectedStyle = skipSelectedStyle;
    }

    public RadioButtonListAdapter(final ArrayList<Shop> items, final float density, boolean skipSelectedStyle) {
        this.items = items;
        this.density = density;
        this.skipSelectedStyle = skipSelectedStyle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
            final int viewType) {
        final View view =
            LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.radio_button_lista_celula, parent, false);

        return new ButtonViewHolder(view);
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderBase,
            final int position) {
        final ButtonViewHolder holder = (ButtonViewHolder) holderBase;
        final ViewGroup.MarginLayoutParams marginParams =
            (ViewGroup.MarginLayoutParams) holder.button.getLayoutParams();

        // Only position 0 gets a left margin of 10 dp, rounded: density 2.0 gives 10 * 2.0 + 0.5 =
        // 20.5, cast to 20. The first binding of position 0 claims selectedButton while it is
        // still null, so a selectedIndex row claims it only if position 0 has not been bound yet.
        if (position == 0 && this.selectedButton == null) {
            marginParams.leftMargin = (int) (this.density * 10 + 0.5f);
            this.selectedButton = holder.button;
        } else if(position == this.selectedIndex && position == 0) {
            marginParams.leftMargin = (int) (this.density * 10 + 0.5f);
        } else if(position == 0) {
            marginParams.leftMargin = (int) (this.density * 10 + 0.5f);
        } else if (position == this.selectedIndex && this.selectedButton == null) {
            this.selectedButton = holder.button;
            marginParams.leftMargin = 0;
        } else if (position == this.selectedIndex) {
            marginParams.leftMargin = 0;
        } else {
            marginParams.leftMargin = 0;
        }

        // Labels are shown in lower case.
        if (this.items == null) {
            holder.button.setText(categories.get(position).name.toLowerCase());
        } else {
            holder.button.setText(items.get(position).name.toLowerCase());
        }

        if (holder.button.getText().toString().equalsIgnoreCase("todos") || holder.button.getText().toString().equalsIgnoreCase("all")){
            holder.button.setSelected(true);
        } else {
            holder.button.setSelected(false);
        }

        holder.button.setLayoutParams(marginParams);
        // A new listener per bind captures this holder and position, so a recycled view reports
        // the row it now shows.
        holder.button.setOnClickListener(
            new CategoryClickListener(this, holder, position));
    }

    @Override
    public int getItemCount() {
        // The count uses the same mode test as binding: shops when present, categories otherwise.
        if (this.items == null) {
            return this.categories.size();
        } else {
            return this.items.size();
        }
    }

    public abstract void onItemSelected(String text);

    public abstract void onPositionChanged(int position);

    /**
     * An inner class, so each holder keeps a reference to its adapter.
     */
    public class ButtonViewHolder extends RecyclerView.ViewHolder {
        public ButtonCustomFont button;

        public ButtonViewHolder(final View itemView) {
            super(itemView);
            button = itemView.findViewById(ViewIds.item_button);
        }
    }

}
