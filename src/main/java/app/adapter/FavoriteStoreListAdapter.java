/*
 * Feeds a sectioned list of shops: each ItemGroup in stores becomes a header row showing its
 * title, and each Shop in that group's items list becomes a cell. Counts and child lookups index
 * stores directly. A cell shows the shop name, a frame chosen by the shop's food flag, and a
 * thumbnail that Picasso loads from the API base URL plus the shop's thumbnail path. The cell
 * whose shop equals selectedItem is highlighted, and every other cell is cleared.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.request.ConexaoTask;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.ViewIds;
import app.model.Shop;
import app.nav.ItemGroup;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class FavoriteStoreListAdapter extends SectionedAdapter {

	public LayoutInflater inflater;
	public List<ItemGroup> stores;
	/**
	 * Shop to highlight, matched with equals against each cell's shop; null highlights no cell.
	 */
	public Shop selectedItem;

	public FavoriteStoreListAdapter(Context context, List<ItemGroup> stores) {
		super(context);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.stores = stores;
		this.selectedItem = null;
	}

	@Override
	public int getGroupCount() {
		return this.stores.size();
	}

	@Override
	public int getChildCount(int group) {
		return this.stores.get(group).items.size();
	}

	@Override
	public Object getChild(int group, int child) {
		return this.stores.get(group).items.get(child);
	}

	@Override
	public View getGroupView(int group, View convertView, ViewGroup parent) {
		TextView summary = (TextView) convertView;
		if (summary == null) {

			// The header layout's root must be a TextView, because the view is cast and its text
			// is set on it directly.
			summary = (TextView) this.inflater.inflate(LayoutIds.lista_secao, null);
		}

		summary.setText(this.stores.get(group).title);
		return summary;
	}

	@Override
	public View getChildView(int group, int child, View convertView, ViewGroup parent) {

		StoreViewHolder holder;

		// A recycled view without a tag has no holder, so a fresh cell is inflated. The tag lets
		// later reuse skip the findViewById lookups.
		if (convertView == null || convertView.getTag() == null) {
			convertView = this.inflater.inflate(LayoutIds.lista_favoritos_celula, null);
			holder = new StoreViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (StoreViewHolder) convertView.getTag();
		}

		Shop store = this.stores.get(group).items.get(child);

		holder.image.setBackgroundResource(android.R.color.transparent);

		if (store.food)
            holder.background.setImageResource(DrawableIds.moldura_foto_alimentacao);
		else
            holder.background.setImageResource(DrawableIds.moldura_foto_loja);

		// The thumbnail path is appended to the base URL as it is, so it must fit straight after
		// it.
		String thumb = ConexaoTask.getBaseUrl() + store.thumbnail;

		RequestCreator request = Picasso.get().load(Uri.parse(thumb));
		request.into(holder.image, new StoreLogoCallback(this, holder));
		holder.name.setText(store.name);

        // Both branches are needed because a recycled view may still carry the highlight of the
        // shop it showed before.
        if (selectedItem != null && selectedItem.equals(store))
            highlightSelected(convertView);
        else
            clearHighlight(convertView);

		return convertView;
	}

	@Override
	public long getChildId(int group, int child) {
		// Every child reports id 0, so children can't be told apart by their id.
		return 0;
	}

	public class StoreViewHolder {
		public TextView name;
		public ImageView image;
		public ImageView background;

		public StoreViewHolder(View convertView) {
			name = (TextView) convertView.findViewById(android.R.id.text1);
			image = (ImageView) convertView.findViewById(ViewIds.lista_lojas_img_thumb);
			background = (ImageView) convertView.findViewById(ViewIds.lista_lojas_bkg_thumb);
		}
	}
}
