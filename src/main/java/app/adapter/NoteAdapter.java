/*
 * Binds receipt reviews to list rows showing a review status, an entry-type icon and the sent
 * date. Each row takes one of three states. Approved and rejected (a review date without approval)
 * get their own icon, text, color and date line. Pending restores the status views to the look
 * they had when the layout was inflated, which the holder captures once so recycled rows can
 * return to it. Texts and drawables come from the static application context, not the adapter's
 * context.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.core.ColorResourceIds;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.ReceiptReview;

import java.util.List;
import java.util.Locale;

public class NoteAdapter extends BaseListAdapter {

    private LayoutInflater inflater;
    private List<ReceiptReview> items;

    public NoteAdapter(Context context, List<ReceiptReview> data) {
        super(context);
        this.inflater = LayoutInflater.from(context);
        this.items = data;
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
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View currentRow = convertView;
        NoteViewHolder holder;

        if (currentRow == null || currentRow.getTag() == null) {
            currentRow = inflater.inflate(LayoutIds.lista_notas_celula, null);
            holder = new NoteViewHolder(currentRow);
            currentRow.setTag(holder);
        } else {
            holder = (NoteViewHolder) currentRow.getTag();
        }

        ReceiptReview item = items.get(position);
        // Index 1 of the compound drawables is the top one. Its bounds are reused so replacement
        // status icons keep the layout's size, because setCompoundDrawables draws with whatever
        // bounds a drawable already has.
        Rect bounds = holder.status.getCompoundDrawables()[1].getBounds();

        // Approval is checked first, so an approved item takes this branch even when its review
        // date is null; the date is passed as the format argument of the approved-on string.
        if (item.approved) {

            Drawable img = RalratroPlazaApplication.appContext.getResources()
                    .getDrawable(DrawableIds.ico_aprovado);
            img.setBounds(bounds);
            holder.status.setCompoundDrawables(null, img, null, null);
            holder.status.setText(RalratroPlazaApplication.appContext.getString(
                    ResourceIds.nota_aprovada));
            holder.status.setTextColor(RalratroPlazaApplication.appContext
                    .getResources().getColor(ColorResourceIds.nota_aprovada));
            holder.evaluationDate.setText(RalratroPlazaApplication.appContext
                    .getString(ResourceIds.aprovada_em, item.reviewDate));
            holder.evaluationDate.setVisibility(View.VISIBLE);

        } else if (item.reviewDate != null) {

            // Reviewed but not approved counts as rejected: the status shows the rejection reason
            // in lower case for the default locale, with the rejected-on date below it.
            Drawable img = RalratroPlazaApplication.appContext.getResources()
                    .getDrawable(DrawableIds.ico_reprovado);
            img.setBounds(bounds);
            holder.status.setCompoundDrawables(null, img, null, null);
            holder.status.setText(item.rejectionReason.toLowerCase(Locale.
                    getDefault()));
            holder.status.setTextColor(RalratroPlazaApplication.appContext
                    .getResources().getColor(ColorResourceIds.nota_reprovada));
            holder.evaluationDate.setText(RalratroPlazaApplication.appContext.getString(
                    ResourceIds.reprovada_em, item.reviewDate));
            holder.evaluationDate.setVisibility(View.VISIBLE);

        } else {

            // Neither approved nor reviewed: restore the defaults captured at inflation, because
            // this row may have shown an approved or rejected item before.
            Drawable[] d = holder.defaultStatusIcons;
            holder.status.setCompoundDrawables(d[0], d[1], d[2], d[3]);
            holder.status.setText(holder.defaultStatusText);
            holder.status.setTextColor(holder.defaultStatusColors);
            holder.evaluationDate.setText(holder.defaultDateText);
            holder.evaluationDate.setVisibility(holder.defaultDateVisibility);

        }

        // A non-empty fiscal URL gets the QR-code icon; an empty one gets the camera icon.
        if (!item.fiscalUrl.equals("")) {
            Drawable img = RalratroPlazaApplication.appContext.getResources()
                    .getDrawable(DrawableIds.ico_fidelidade_qrcode);
            holder.typeIcon.setImageDrawable(img);
        } else {
            Drawable img = RalratroPlazaApplication.appContext.getResources()
                    .getDrawable(DrawableIds.ico_fidelidade_camera);
            holder.typeIcon.setImageDrawable(img);
        }

        holder.status.setMaxLines(2);
        // The purchase date fills the sent-on string whatever the review state.
        holder.sentDate.setText(RalratroPlazaApplication.appContext.getString(ResourceIds.enviada_em,
                item.purchaseDate));

        return currentRow;
    }

    class NoteViewHolder {
        public ImageView typeIcon;
        public TextView status;
        public TextView evaluationDate;
        public TextView sentDate;
        private Drawable[] defaultStatusIcons;
        private CharSequence defaultStatusText;
        private ColorStateList defaultStatusColors;
        private CharSequence defaultDateText;
        private int defaultDateVisibility;

        public NoteViewHolder(View v) {

            typeIcon = (ImageView) v
                    .findViewById(ViewIds.adapter_notas_tipo_fidelidade);
            status = (TextView) v.findViewById(ViewIds.adapter_notas_status);
            evaluationDate = (TextView) v
                    .findViewById(ViewIds.adapter_notas_data_avaliacao);
            sentDate = (TextView) v
                    .findViewById(ViewIds.adapter_notas_data_envio);
            // Snapshot of the status and evaluation-date views as the layout defines them, taken
            // before any binding changes them; the pending branch of getView restores from it.
            defaultStatusIcons = status.getCompoundDrawables();
            defaultStatusText = status.getText();
            defaultStatusColors = status.getTextColors();
            defaultDateText = evaluationDate.getText();
            defaultDateVisibility = evaluationDate.getVisibility();
        }
    }
}
