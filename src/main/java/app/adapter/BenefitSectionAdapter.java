/*
 * Feeds a sectioned list in which each Section is a group: its header shows the section name and
 * its children are the Tip entries in that section. The Section list passed in is stored as the
 * same reference and indexed directly by every group and child call, so changes to it show on the
 * next bind. Each child row reuses a tagged holder and starts an asynchronous image load from the
 * ConexaoTask base URL plus the tip's relative path. It then shows or hides the points line and
 * the description to suit the item.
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
import app.core.ColorResourceIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.Tip;
import app.nav.Section;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BenefitSectionAdapter extends SectionedAdapter {
    public List<Section> sections;

    public LayoutInflater inflater;
    public Context context2;

    /**
     * Caches the four child-row views once at inflation, so recycled rows skip repeated
     * findViewById lookups.
     */
    public class BenefitCellHolder {
        public TextView title;
        public TextView subtitle;
        public TextView description;
        public ImageView image;

        public BenefitCellHolder(View view) {
            title = (TextView) view.findViewById(ViewIds.beneficio_celula_titulo);
            subtitle = (TextView) view.findViewById(ViewIds.beneficio_celula_subtitulo);
            description = (TextView) view.findViewById(ViewIds.beneficio_celula_descricao);
            image = (ImageView) view.findViewById(ViewIds.beneficio_celula_imagem);
        }
    }

    public BenefitSectionAdapter(Context context, List<Section> sessionsList) {
        super(context);

        // The Context is kept here as well, for the string formatting in getChildView.
        this.context2 = context;

        this.inflater = LayoutInflater.from(context);

        this.sections = sessionsList;
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @Override
    public int getChildCount(int i) {
        return sections.get(i).entries.size();
    }

    @Override
    public Object getChild(int i, int j) {
        return sections.get(i).entries.get(j);
    }

    @Override
    public long getChildId(int i, int j) {
        return 0;
    }

    @Override
    public View getGroupView(int i, View convertView, ViewGroup parent) {
        // The group layout's root must itself be a TextView, because a recycled or freshly
        // inflated header is cast to TextView and returned as is.
        TextView titleView = (TextView) convertView;

        if (titleView == null) {
            titleView = (TextView) inflater.inflate(LayoutIds.lista_beneficios_secao, null);
        }

        Section section = sections.get(i);
        titleView.setText(section.name);

        return titleView;
    }

    @Override
    public View getChildView(int i, int j, View convertView, ViewGroup parent) {
        BenefitCellHolder cellHolder;

        // A recycled row is reused only when it carries a holder tag; otherwise a new row is
        // inflated and tagged.
        if (convertView != null && convertView.getTag() != null) {
            cellHolder = (BenefitCellHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(LayoutIds.lista_beneficios_celula, null);

            cellHolder = new BenefitCellHolder(convertView);
            convertView.setTag(cellHolder);
        }

        Tip benefitItem = sections.get(i).entries.get(j);

        final BenefitCellHolder holder = cellHolder;

        // Clearing the background first stops a recycled row from showing the previous item's
        // image background while the new image loads. The callback then sets fundo_imagem on
        // success, or transparent again on failure.
        holder.image.setBackgroundResource(android.R.color.transparent);
        Picasso.get().load(Uri.parse(ConexaoTask.getBaseUrl() + benefitItem.imageUrl))
                .into(holder.image, new Callback() {
            @Override
            public void onSuccess() {
                holder.image.setBackgroundResource(ColorResourceIds.fundo_imagem);
            }

            @Override
            public void onError(Exception e) {
                holder.image.setBackgroundResource(android.R.color.transparent);
            }
        });
        holder.title.setText(benefitItem.title);
        // Every field is set or hidden on each call because a recycled row keeps the last item's
        // values. For example, points of 150 formats por_pontos with "150", while 0 or a negative
        // value hides the subtitle.
        if (benefitItem.points > 0) {
            holder.subtitle.setText(
                    context2.getString(
                            ResourceIds.por_pontos, String.valueOf(benefitItem.points)
                    )
            );

            holder.subtitle.setVisibility(View.VISIBLE);
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }
        // Only a null text hides the description; an empty string still leaves the view visible
        // with no text.
        if (benefitItem.text != null) {
            holder.description.setText(benefitItem.text);
            holder.description.setVisibility(View.VISIBLE);
        } else {
            holder.description.setVisibility(View.GONE);
        }

        return convertView;
    }
}
