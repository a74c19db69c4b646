/*
 * Shows vouchers in sections, one section per voucher-list group. Each group header is a text view
 * showing the group's string resource. Each child row shows the offer image, the store, the
 * description, a status line with a date, and the date the voucher was obtained. getChildView
 * binds in a fixed order: texts, colors by validity, the expires-today override, hiding the status
 * of cancelled vouchers, then the selection highlight. Later steps overwrite earlier ones, so
 * reordering them changes what is shown.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.AppHelper;
import app.api.request.ConexaoTask;
import app.core.ColorResourceIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.Style;
import app.core.ViewIds;
import app.model.Voucher;
import app.nav.VoucherList;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * Adapter para exibir uma lista de vouchers/cupons
 */
public class VoucherListAdapter extends SectionedAdapter {

    private LayoutInflater inflater;
    private List<VoucherList> groups;
    /**
     * The voucher whose row is highlighted, matched with equals against each bound voucher; null
     * highlights none.
     */
    public Voucher cupomSelecionado;
    private Context context;

    public VoucherListAdapter(Context context, List<VoucherList> groups) {
        super(context);

        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = groups;
        this.cupomSelecionado = null;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return groups.get(groupPosition).vouchers.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).vouchers.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0, so children are told apart by group and child position rather
        // than by id.
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {

        TextView textView = (TextView) convertView;

        // A given convertView is always reused as the header text view; only a null one inflates a
        // new header.
        if (convertView == null) {
            textView = (TextView) inflater.inflate(LayoutIds.lista_secao, null);
        }
        // The group's total field is a string resource id, resolved here to the header text.
        textView.setText(this.context.getString(groups.get(groupPosition).total));

        return textView;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("SetTextI18n")
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             View convertView, ViewGroup parent) {

        View currentRow = convertView;
        CouponViewHolder holder;

        if (currentRow == null || currentRow.getTag() == null) {
            currentRow = inflater.inflate(LayoutIds.lista_meus_cupons_celula, null);

            holder = new CouponViewHolder(currentRow);
            currentRow.setTag(holder);
        } else {
            holder = (CouponViewHolder) currentRow.getTag();
        }

        Voucher voucher = groups.get(groupPosition).vouchers.get(childPosition);

        // Clears the background before the load so a recycled row doesn't keep the previous
        // voucher's background; the coupon callback sets it when loading ends.
        holder.image.setBackgroundResource(android.R.color.transparent);

        // The offer's image field is a path appended to the API base URL; fit and centerCrop scale
        // the image to fill the view and crop any overflow.
        com.squareup.picasso.RequestCreator image_creator = com.squareup.picasso.Picasso.get().load(
                Uri.parse(ConexaoTask.getBaseUrl() + voucher.offer.image));

        image_creator.fit();
        image_creator.centerCrop();
        image_creator.into(holder.image, new CouponImageCallback(this, holder));

        if (voucher.offer.store != null && voucher.offer.store.name != null && !voucher.offer.store.name.isEmpty()) {
            holder.store.setText(voucher.offer.store.name);
            holder.store.setVisibility(View.VISIBLE);

        } else {
            holder.store.setVisibility(View.GONE);
        }

        // Picks the status template by time status: expired shows the expiry date, consumed shows
        // the use date, and any other status, cancelled included, shows the expiry date as an
        // upcoming expiry.
        if (voucher.timeStatus.equals("expirado")) {
            holder.status.setText(String.format(this.context.getString(ResourceIds.expirado_em_cupom),
                    AppHelper.formatDateWith(voucher.expiryDate, this.context
                            .getString(ResourceIds.formato_data_cupom))));

        } else if (voucher.timeStatus.equals("consumido")) {
            holder.status.setText(String.format(this.context.getString(ResourceIds.utilizado_em_cupom),
                    AppHelper.formatDateWith(voucher.usedAt, this.context
                            .getString(ResourceIds.formato_data_cupom))));

        } else {
            holder.status.setText(String.format(this.context.getString(ResourceIds.expira_em_cupom),
                    AppHelper.formatDateWith(voucher.expiryDate, this.context
                            .getString(ResourceIds.formato_data_cupom))));
        }

        if (voucher.offer.description != null && !voucher.offer.description.isEmpty()) {
            holder.title.setText(voucher.offer.description);
            holder.title.setVisibility(View.VISIBLE);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        // With no issue date the text is set to empty rather than hidden, so a recycled row
        // doesn't keep an old date.
        if (voucher.issuedAt != null)
            holder.redeemDate.setText(String.format(this.context
                    .getString(ResourceIds.obtido_em_cupom), AppHelper
                    .formatDateWith(voucher.issuedAt, this.context
                            .getString(ResourceIds.formato_data_cupom))));
        else
            holder.redeemDate.setText("");

        // Cancelled, expired and consumed vouchers are grayed with the invalid color; other
        // vouchers take each text's style color.
        if (voucher.timeStatus.equals("cancelado")
                || voucher.timeStatus.equals("expirado")
                || voucher.timeStatus.equals("consumido")) {

            holder.store.setTextColor(androidx.core.content.ContextCompat.getColor(this.context, ColorResourceIds.cupom_invalido));
            holder.status.setTextColor(androidx.core.content.ContextCompat.getColor(this.context, ColorResourceIds.cupom_invalido));
            holder.title.setTextColor(androidx.core.content.ContextCompat.getColor(this.context, ColorResourceIds.cupom_invalido));
            holder.redeemDate.setTextColor(androidx.core.content.ContextCompat.getColor(this.context, ColorResourceIds.cupom_invalido));

            // Invalid rows are made clickable and valid ones are not; a clickable row view takes
            // the tap itself instead of passing it to the list.
            currentRow.setClickable(true);
        } else {

            // Reads textColor from four styles; getColor falls back to 0, fully transparent, when
            // a style doesn't set it.
            final int[] attrs = {android.R.attr.textColor};
            final TypedArray ta = this.context
                    .obtainStyledAttributes(Style.ListaCelulaTituloStyle, attrs);
            final TypedArray ta1 = this.context
                    .obtainStyledAttributes(Style.CupomSubtituloStyle, attrs);
            final TypedArray ta2 = this.context
                    .obtainStyledAttributes(Style.CupomSubtitulo1Style, attrs);
            final TypedArray ta3 = this.context
                    .obtainStyledAttributes(Style.CupomSubtitulo2Style, attrs);


            // The mapping doesn't follow declaration order: ta1 gives the store color, ta the
            // title, ta2 the status and ta3 the obtained date.
            int storeColor = ta1.getColor(0, 0);
            int titleColor = ta.getColor(0, 0);
            int statusColor = ta2.getColor(0, 0);
            int redeemColor = ta3.getColor(0, 0);

            holder.store.setTextColor(storeColor);
            holder.title.setTextColor(titleColor);
            holder.status.setTextColor(statusColor);
            holder.redeemDate.setTextColor(redeemColor);

            currentRow.setClickable(false);
        }

        // Today is formatted as dd/MM/yyyy and compared as text with the expiry date in the coupon
        // format, so a match needs that format to render the same text.
        String today = DateTimeFormatter.ofPattern("dd/MM/yyyy").format(LocalDateTime.now());
        String expiryDateStr = AppHelper.formatDateWith(voucher.expiryDate, this.context.getString(ResourceIds.formato_data_cupom));

        // Runs after the status and color steps, so on the expiry day it replaces both the text
        // and the color with the expires-today warning, even for an invalid voucher.
        if (expiryDateStr.equals(today)) {
            holder.status.setText(this.context.getString(ResourceIds.expira_hoje_cupom));

            holder.status.setTextColor(this.context.getColor(ColorResourceIds.texto_atencao));

        }

        // Cancelled vouchers show no status line; every other state makes the line visible again,
        // which a recycled row needs.
        if (voucher.timeStatus.equals("cancelado")) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.status.setVisibility(View.VISIBLE);
        }

        // Checar seção selecionada

        if (cupomSelecionado != null && cupomSelecionado.equals(voucher))
            highlightSelected(currentRow);
        else
            clearHighlight(currentRow);

        return currentRow;
    }

    /**
     * Classe com utilizar como ViewHolder para a lista de cupons
     */
    class CouponViewHolder {
        public TextView store;
        public TextView status;
        public TextView title;
        public TextView redeemDate;
        public ImageView image;
        public RelativeLayout imageLayout;

        public CouponViewHolder(View v) {
            image = (ImageView) v.findViewById(ViewIds.imagem);

            ImageView imgBckgVoucher = (ImageView) v.findViewById(ViewIds.imagem_fundo);

            status = (TextView) v.findViewById(ViewIds.data_status);
            title = (TextView) v.findViewById(ViewIds.titulo);
            store = (TextView) v.findViewById(ViewIds.loja);
            redeemDate = (TextView) v.findViewById(ViewIds.data_resgate);
            imageLayout = (RelativeLayout) v.findViewById(ViewIds.imagem_layout);

            // Clips the image container to its outline, so its content is drawn only within the
            // outline of its background.
            imageLayout.setClipToOutline(true);

        }
    }
}
