/*
 * Builds a sectioned list of shops from ItemGroup objects on top of SectionedAdapter. Group titles
 * become header rows, and each Shop becomes a row with its name, a frame image chosen by whether
 * it is a food shop, a thumbnail loaded with Picasso, and a set of tag icons. The showcase and
 * promo icons sit inside a tags container that is hidden when the shop has no showcase, promo,
 * coupon or active partner info. The optional onyo and coupon icons are looked up by resource name
 * so layouts may omit them, and the row matching selectedStore is highlighted.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.api.request.ConexaoTask;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.ViewIds;
import app.model.Shop;
import app.nav.ItemGroup;

import java.util.List;

public class StoreListAdapter extends SectionedAdapter {

    private LayoutInflater inflater;
    private List<ItemGroup> groups;
    /**
     * Compared with each bound shop through equals to pick the highlighted row; it starts null, so
     * nothing is highlighted at first.
     */
    private Shop selectedStore;

    public StoreListAdapter(Context context, List<ItemGroup> groups) {
        super(context);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groups = groups;
        this.selectedStore = null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return groups.get(groupPosition).items.size();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).items.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Every child reports id 0, so ids do not identify shops.
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, View convertView, ViewGroup parent) {

        // The base class keeps header and child view types apart, so a recycled header view can be
        // reused as a TextView without a tag check.
        TextView textView = (TextView) convertView;

        if (convertView == null) {
            textView = (TextView) inflater.inflate(LayoutIds.lista_secao, null);
        }
        textView.setText(groups.get(groupPosition).title);

        return textView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             View convertView, ViewGroup parent) {

        View currentRow = convertView;
        StoreViewHolder holder;

        // Views without a holder tag are inflated fresh, so the cast in the else branch only sees
        // StoreViewHolder tags set here.
        if (currentRow == null || currentRow.getTag() == null) {
            currentRow = inflater.inflate(LayoutIds.lista_lojas_celula, null);

            holder = new StoreViewHolder(currentRow);
            currentRow.setTag(holder);
        } else {
            holder = (StoreViewHolder) currentRow.getTag();
        }

        Shop shop = groups.get(groupPosition).items.get(childPosition);

        holder.name.setText(shop.name);
        // Clears the previous shop's thumbnail background before the new load; StoreImageCallback
        // gets the adapter and holder for when the load ends.
        holder.thumb.setBackgroundResource(android.R.color.transparent);

        // Food shops get the food frame and all others get the shop frame, set again on every bind
        // so recycled rows switch correctly.
        if (shop.food)
            holder.thumbBackground.setImageResource(DrawableIds.moldura_foto_alimentacao);
        else
            holder.thumbBackground.setImageResource(DrawableIds.moldura_foto_loja);

        // The base URL and the shop's image path are joined with no separator added.
        String url = ConexaoTask.getBaseUrl() + shop.image;

        com.squareup.picasso.Picasso.get().load(Uri.parse(url))
                .into(holder.thumb, new StoreImageCallback(this, holder));

        // tags

        ImageView tagImage = new ImageView(context);
        tagImage.setImageResource(DrawableIds.tem_promocao);

        // Example: a shop with only hasCoupon set shows the tags container but hides its showcase
        // and promo icons; the coupon icon is decided further down.
        if (!shop.showcase && !shop.promo && !shop.hasCoupon && (shop.partnerInfo == null || shop.partnerInfo != null && !shop.partnerInfo.active)) {

            holder.tags.setVisibility(View.GONE);

        } else {

            holder.tags.setVisibility(View.VISIBLE);

            if (shop.showcase) {

                holder.showcaseIcon.setVisibility(View.VISIBLE);

                // Reads the same shop again through the group list, so food shops show the menu
                // icon and all others the showcase icon.
                if (groups.get(groupPosition).items.get(childPosition).food)
                    holder.showcaseIcon
                            .setBackgroundResource(DrawableIds.tem_cardapio);
                else
                    holder.showcaseIcon
                            .setBackgroundResource(DrawableIds.tem_vitrine);

            } else {
                holder.showcaseIcon.setVisibility(View.GONE);
            }

            if (shop.promo) {
                holder.promoIcon.setVisibility(View.VISIBLE);
            } else {
                holder.promoIcon.setVisibility(View.GONE);
            }

        }

        // onyoIcon is null in layouts without that id; when present it shows only for shops whose
        // partnerInfo exists and is active.
        if (holder.onyoIcon != null) {
            if (shop.partnerInfo != null && shop.partnerInfo.active)
                holder.onyoIcon.setVisibility(View.VISIBLE);
            else
                holder.onyoIcon.setVisibility(View.GONE);

        }

        if (holder.couponIcon != null) {
            // The coupon icon needs both the shop's coupon flag and the application-wide coupon
            // switch.
            if (shop.hasCoupon && RalratroPlazaApplication.isCouponEnabled())
                holder.couponIcon.setVisibility(View.VISIBLE);
            else
                holder.couponIcon.setVisibility(View.GONE);
        }

        // Checar seção selecionada

        if (selectedStore != null && selectedStore.equals(shop))
            highlightSelected(currentRow);
        else
            clearHighlight(currentRow);

        return currentRow;

    }

    class StoreViewHolder {

        public TextView name;
        public ImageView showcaseIcon;
        public ImageView promoIcon;
        public ImageView thumb;
        public ImageView thumbBackground;
        public ImageView onyoIcon;
        public ImageView couponIcon;
        public View tags;

        public StoreViewHolder(View v) {
            // The name uses the framework's text1 id rather than an app id.
            name = (TextView) v.findViewById(android.R.id.text1);
            tags = v.findViewById(ViewIds.lista_lojas_tags);
            showcaseIcon = (ImageView) v
                    .findViewById(ViewIds.lista_lojas_img_vitrine);
            promoIcon = (ImageView) v
                    .findViewById(ViewIds.lista_lojas_img_promocao);
            thumb = (ImageView) v.findViewById(ViewIds.lista_lojas_img_thumb);
            thumbBackground = (ImageView) v
                    .findViewById(ViewIds.lista_lojas_bkg_thumb);

            // Looking the id up by name lets layouts leave this icon out; getIdentifier returns 0
            // then, and onyoIcon stays null.
            int onyoId = context.getResources().getIdentifier(
                    "lista_lojas_img_onyo", "id", context.getPackageName());

            if (onyoId > 0) {
                onyoIcon = (ImageView) v.findViewById(onyoId);
            }

            int couponIconId = context.getResources().getIdentifier(
                    "lista_lojas_img_cupom", "id", context.getPackageName());

            // Looked up by name the same way; getView checks couponIcon for null before using it.
            couponIcon = (ImageView) v.findViewById(couponIconId);

        }
    }

}
