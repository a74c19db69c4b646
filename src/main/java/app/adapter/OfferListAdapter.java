/*
 * Supplies rows for a list of Product offers, inflating a row layout only when no tagged view can
 * be reused and caching the row's child views in a holder kept as the view's tag. Each row shows
 * an image fetched with Picasso from the ConexaoTask base URL plus the offer's thumb (or photo1
 * when thumb is null), the name, the price when present, and a description capped at two lines.
 * selectedPosition picks the one row drawn with highlightSelected, and every other row gets
 * clearHighlight.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.LayoutIds;
import app.core.ViewIds;
import app.api.request.ConexaoTask;
import app.model.Product;
import app.analytics.AppHelper;

import com.squareup.picasso.Picasso;

import java.util.List;

public class OfferListAdapter extends BaseListAdapter {

	/**
	 * Compared against each position in getView; the constructor's -1 matches no position, so no
	 * row is highlighted until a caller sets this.
	 */
	public int selectedPosition;
	public List<Product> ofertas;
	public LayoutInflater layoutInflater;

	/**
	 * Holds the four child views looked up once per inflated row, so binding a reused row skips
	 * the findViewById calls.
	 */
	public class OfertaViewHolder {
		public ImageView imagem;
		public TextView nome;
		public TextView preco;
		public TextView descricao;

		public OfertaViewHolder(View convertView) {
			imagem = (ImageView) convertView.findViewById(ViewIds.oferta_lista_imagem);
			nome = (TextView) convertView.findViewById(ViewIds.oferta_lista_nome);
			preco = (TextView) convertView.findViewById(ViewIds.oferta_lista_preco);
			descricao = (TextView) convertView.findViewById(ViewIds.oferta_lista_descricao);
		}
	}

	public OfferListAdapter(Context context, List<Product> ofertas) {
		super(context);
		this.ofertas = ofertas;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.selectedPosition = -1;
	}

	@Override
	public int getCount() {
		return ofertas.size();
	}

	@Override
	public Object getItem(int position) {
		return ofertas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so an item's id changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfertaViewHolder ofertaViewHolder;
		// A reused view without a tag has no holder to cast, so it is treated like a null
		// convertView and a fresh row is inflated.
		if (convertView == null || convertView.getTag() == null) {
			convertView = layoutInflater.inflate(LayoutIds.lista_ofertas_celula, null);
			ofertaViewHolder = new OfertaViewHolder(convertView);
			convertView.setTag(ofertaViewHolder);
		} else {
			ofertaViewHolder = (OfertaViewHolder) convertView.getTag();
		}

		Product oferta = ofertas.get(position);

		ofertaViewHolder.imagem.setBackgroundResource(android.R.color.transparent);
		String source = ConexaoTask.getBaseUrl();
		// thumb wins when present; with a null thumb the URL becomes the base URL followed
		// directly by photo1.
		if (oferta.thumb != null) { source += oferta.thumb; }
		else { source += oferta.photo1; }

		Picasso.get().load(Uri.parse(source)).into(ofertaViewHolder.imagem, new ListImageCallback(this, ofertaViewHolder));

		ofertaViewHolder.nome.setText(oferta.name);

		if (oferta.price != null) {
			// price is a boxed Double: it is unboxed to double, then narrowed to float for
			// formatCurrency.
			ofertaViewHolder.preco.setText(AppHelper.formatCurrency((float)(double)oferta.price));
			ofertaViewHolder.preco.setVisibility(View.VISIBLE);
		} else {
			ofertaViewHolder.preco.setVisibility(View.GONE);
		}

		ofertaViewHolder.descricao.setText(oferta.description);
		ofertaViewHolder.descricao.setMaxLines(2);

		// Both branches are needed because a reused row may still carry the highlight state of the
		// position it last showed.
		if (selectedPosition == position) {
			highlightSelected(convertView);
		} else {
			clearHighlight(convertView);
		}

		return convertView;
	}
}
