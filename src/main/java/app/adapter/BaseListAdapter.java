/*
 * Base for the list adapters here. It holds the Context they read resources and services from, and
 * two helpers that switch a row's background between the lista_selector_selecionado drawable and
 * transparent.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import app.core.DrawableIds;

public abstract class BaseListAdapter extends BaseAdapter {

    public Context context;

    public BaseListAdapter(Context contextParam) {
        this.context = contextParam;
    }

    public void highlightSelected(View convertView) {
        convertView.setBackgroundDrawable(
                context.getResources().getDrawable(DrawableIds.lista_selector_selecionado));
    }

    public void clearHighlight(View convertView) {
        convertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
    }
}
