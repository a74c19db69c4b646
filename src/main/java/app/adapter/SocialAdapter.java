/*
 * Binds social media items to list rows, each showing an icon resource and a name. Rows are
 * inflated once and then recycled, and a tagged holder keeps the icon and name views so getView
 * only rebinds them.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.ListarMidiasSociaisActivity;

import app.core.LayoutIds;
import app.core.ViewIds;

import java.util.ArrayList;

public class SocialAdapter extends BaseListAdapter {

    /**
     * getCount and getItem read this list on every call, so the rows follow it as it is when the
     * view asks.
     */
    private ArrayList<ListarMidiasSociaisActivity.SocialMediaItem> items;
    private LayoutInflater inflater;

    public SocialAdapter(Context context, ArrayList<ListarMidiasSociaisActivity.SocialMediaItem> items) {
        super(context);

        this.items = items;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The row id is just its position, so an item's id changes when items are inserted or
        // removed before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentRow = convertView;
        SocialViewHolder holder;

        // An untagged convertView is not reused; a fresh row is inflated and given its holder.
        if (currentRow == null || currentRow.getTag() == null) {

            currentRow = inflater.inflate(LayoutIds.lista_midias_sociais_celula,
                    null);

            holder = new SocialViewHolder(currentRow);
            currentRow.setTag(holder);
        } else {
            holder = (SocialViewHolder) currentRow.getTag();
        }

        ListarMidiasSociaisActivity.SocialMediaItem social = items.get(position);

        holder.icon.setImageResource(social.icone);
        holder.name.setText(social.nome);

        return currentRow;
    }

    class SocialViewHolder {

        public ImageView icon;
        public TextView name;

        public SocialViewHolder(View v) {
            icon = (ImageView) v.findViewById(ViewIds.social_lista_foto);
            name = (TextView) v.findViewById(ViewIds.social_lista_nome);
        }
    }

}
