/*
 * Feeds a sectioned list in which each Place is a group and its contact items are the children.
 * Group rows show the icon, name, HTML description and location, hiding each part that is null or
 * empty. Child rows show one button per contact that logs an analytics event and then dials, opens
 * WhatsApp, calls sendEmail or opens a link. Optional dividers are found by resource name, and
 * their visibility leaves a top divider off the first group and puts one closing divider under the
 * list's last row. The Context must be a BaseRalratroActivity.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.Place;
import app.nav.IntentLauncher;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class ServicesAdapter extends SectionedAdapter {
    public List<Place> services;

    public LayoutInflater inflater;

    /**
     * Kept to resolve resources and identifiers in the holders, and to cast to the hosting
     * activity in click handlers.
     */
    public Context context3;
    /**
     * Replaced with a new launcher each time a child row is bound. Click listeners read this field
     * at click time, so they use the most recently created launcher.
     */
    public IntentLauncher actionLauncher;

    /**
     * Holder for a group row, caching its views once at inflation. The description font and paint
     * flags are applied here too, so recycled rows keep them without redoing the work.
     */
    public class ServiceCellHolder {
        public View topDivider;
        public View bottomDivider;
        public ImageView image;
        public TextView title;
        public TextView description;
        public TextView location;

        public ServiceCellHolder(View view) {
            // getIdentifier returns 0 when no view id of that name exists. The divider field then
            // stays null, and getGroupView skips it.
            int topDividerId = context3.getResources().getIdentifier(
                    "divisor_servico_shopping", "id", context3.getPackageName()
            );
            if (topDividerId != 0) {
                topDivider = view.findViewById(topDividerId);
            }
            int bottomDividerId = context3.getResources().getIdentifier(
                    "ultimo_divisor_servico_shopping", "id", context3.getPackageName()
            );
            if (bottomDividerId != 0) {
                bottomDivider = view.findViewById(bottomDividerId);
            }
            image = (ImageView) view.findViewById(ViewIds.imagem_servico_shopping);
            title = (TextView) view.findViewById(ViewIds.titulo_servico_shopping);
            description = (TextView) view.findViewById(ViewIds.descricao_servico_shopping);
            // An empty fonte_servico_descricao string keeps the layout's typeface. Otherwise the
            // named asset font is loaded for the description, once per inflated row.
            String fontPath = context3.getResources().getString(ResourceIds.fonte_servico_descricao);
            if (!fontPath.isEmpty()) {
                Typeface typeFace = Typeface.createFromAsset(context3.getAssets(), fontPath);
                description.setTypeface(typeFace);
            }
            // OR-ing in the subpixel flag adds subpixel text positioning while keeping every paint
            // flag already set.
            description.setPaintFlags(description.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            location = (TextView) view.findViewById(ViewIds.localizacao_servico_shopping);
        }
    }

    /**
     * Holder for a contact row: its button plus an optional closing divider, resolved by name in
     * the same way as the group dividers.
     */
    public class ContactCellHolder {
        public Button button;
        public View divider;

        public ContactCellHolder(View view) {
            button = (Button) view.findViewById(ViewIds.botao_contato_servico);
            int dividerId = context3.getResources().getIdentifier(
                    "ultimo_divisor_contato_servico_shopping", "id", context3.getPackageName()
            );
            if (dividerId != 0) {
                divider = view.findViewById(dividerId);
            }
        }
    }

    public ServicesAdapter(Context context, List<Place> services) {
        super(context);

        this.context3 = context;
        this.services = services;

        this.inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return services.size();
    }

    @Override
    public int getChildCount(int i) {
        // A group's child count is its contact count, so a place with no contacts has no child
        // rows.
        return services.get(i).contacts.size();
    }

    @Override
    public Object getChild(int i, int j) {
        return services.get(i).contacts.get(j);
    }

    @Override
    public long getChildId(int i, int j) {
        return 0;
    }

    @Override
    public View getGroupView(int i, View convertView, ViewGroup parent) {
        final Place place = services.get(i);

        ServiceCellHolder cellHolder;

        if (convertView != null && convertView.getTag() != null) {
            cellHolder = (ServiceCellHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(LayoutIds.servicos_shopping_celula, null);

            cellHolder = new ServiceCellHolder(convertView);
            convertView.setTag(cellHolder);
        }

        // The first group hides its top divider, so nothing appears above the list. Every later
        // group shows its divider to separate it from the rows above.
        if (cellHolder.topDivider != null) {
            if (i == 0) {
                cellHolder.topDivider.setVisibility(View.GONE);
            } else {
                cellHolder.topDivider.setVisibility(View.VISIBLE);
            }
        }
        if (cellHolder.bottomDivider != null) {
            // The bottom divider closes the list only for the last group, and only when that group
            // has no contacts; otherwise the last contact row carries it. For example, with three
            // places where the last has two contacts, group 2 hides it and child (2, 1) shows its
            // own divider instead.
            if (place.contacts.size() == 0 && i == services.size() - 1) {
                cellHolder.bottomDivider.setVisibility(View.VISIBLE);
            } else {
                cellHolder.bottomDivider.setVisibility(View.GONE);
            }
        }

        // The icon URL is used as given, with no base URL, and is fitted and centred inside the
        // view behind a transparent placeholder. With no URL, the image view is hidden.
        if (place.iconUrl != null && !place.iconUrl.isEmpty()) {
            RequestCreator creator = Picasso.get().load(place.iconUrl);
            creator.fit();
            creator.centerInside();
            creator.placeholder(android.R.color.transparent);
            creator.into(cellHolder.image, null);
            cellHolder.image.setVisibility(View.VISIBLE);
        } else {
            cellHolder.image.setVisibility(View.GONE);
        }

        if (place.name != null && !place.name.isEmpty()) {
            cellHolder.title.setText(place.name);
            cellHolder.title.setVisibility(View.VISIBLE);
        } else {
            cellHolder.title.setVisibility(View.GONE);
        }
        // The description is parsed as HTML in compact mode, so its tags become styled spans
        // rather than literal text.
        if (place.description != null && !place.description.isEmpty()) {
            cellHolder.description.setText(
                    Html.fromHtml(
                            place.description,
                            Html.FROM_HTML_MODE_COMPACT
                    )
            );
            cellHolder.description.setVisibility(View.VISIBLE);
        } else {
            cellHolder.description.setVisibility(View.GONE);
        }
        if (place.location != null && !place.location.isEmpty()) {
            cellHolder.location.setText(place.location);
            cellHolder.location.setVisibility(View.VISIBLE);
        } else {
            cellHolder.location.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public View getChildView(int i, int j, View convertView, ViewGroup parent) {
        List<Place.ContactItem> contacts = services.get(i).contacts;
        final Place.ContactItem contact = contacts.get(j);
        // The Context is cast to Activity here, so this adapter must be built with an activity or
        // binding a child row will throw.
        actionLauncher = new IntentLauncher((Activity) context3);

        ContactCellHolder cellHolder;

        if (convertView != null && convertView.getTag() != null) {
            cellHolder = (ContactCellHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(LayoutIds.contatos_servicos_celula, null);

            cellHolder = new ContactCellHolder(convertView);
            convertView.setTag(cellHolder);
        }

        if (cellHolder.divider != null) {
            // Only the last contact of the last group shows the divider, which matches the
            // bottom-divider rule in getGroupView so exactly one closing line ends the list.
            if (j == (contacts.size() - 1) && i == services.size() - 1) {
                cellHolder.divider.setVisibility(View.VISIBLE);
            } else {
                cellHolder.divider.setVisibility(View.GONE);
            }
        }

        // The contact's labelRes drawable is placed left of its value. The click listener is
        // replaced on every bind so a recycled button acts on its current contact.
        cellHolder.button.setVisibility(View.VISIBLE);
        cellHolder.button.setCompoundDrawablesWithIntrinsicBounds(
                contact.labelRes, 0, 0, 0
        );
        cellHolder.button.setText(contact.value);
        cellHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each branch first logs the category and its target under analytics keys, then
                // acts. Kind 1 dials the value, 2 opens WhatsApp with it, and 3 calls sendEmail
                // with it and two empty strings. Kind 4 opens contact.link rather than the value
                // and logs "abrir_navegador" under a "mini_browser" key. Any other kind does
                // nothing.
                BaseRalratroActivity ralratroActivity = (BaseRalratroActivity) context3;
                Bundle bundle = new Bundle();
                bundle.putString("categoria", ralratroActivity.sanitizeParam(context3.getString(ResourceIds.ga_servicos_do_shopping)));
                switch (contact.kind) {
                    case 1:
                        bundle.putString("aplicativo", ralratroActivity.sanitizeParam(context3.getString(ResourceIds.ga_telefone)));
                        ralratroActivity.getAnalytics().logEvent("abrir_aplicativo", bundle);
                        actionLauncher.dialPhone(contact.value);
                        break;
                    case 2:
                        bundle.putString("aplicativo", ralratroActivity.sanitizeParam(context3.getString(ResourceIds.ga_whatsapp)));
                        ralratroActivity.getAnalytics().logEvent("abrir_aplicativo", bundle);
                        actionLauncher.openWhatsapp(contact.value);
                        break;
                    case 3:
                        bundle.putString("aplicativo", ralratroActivity.sanitizeParam(context3.getString(ResourceIds.ga_email)));
                        ralratroActivity.getAnalytics().logEvent("abrir_aplicativo", bundle);
                        actionLauncher.sendEmail(contact.value, "", "");
                        break;
                    case 4:
                        bundle.putString("mini_browser", ralratroActivity.sanitizeParam(context3.getString(ResourceIds.ga_sucesso_nao)));
                        ralratroActivity.getAnalytics().logEvent("abrir_navegador", bundle);
                        actionLauncher.openUrl(contact.link);
                        break;
                }
            }
        });

        return convertView;
    }
}
