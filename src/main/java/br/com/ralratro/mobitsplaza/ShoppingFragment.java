/*
 * Renders the first Store from the list passed in its arguments. onCreateView reads the "shopping"
 * parcelable list and fills the inflated layout through preencherViewShopping, or returns no view
 * when the list is null or empty. Each store field is shown only when it is non-null and
 * non-empty, and otherwise its row is hidden. The photo and logo are fetched asynchronously with
 * Picasso, using paths appended to ConexaoTask's base URL. The tags set on the address, phone,
 * e-mail and website views are what ShoppingActivity's click handlers later read from the clicked
 * view.
 */
package br.com.ralratro.mobitsplaza;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.api.request.ConexaoTask;
import app.core.ColorResourceIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.Store;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShoppingFragment extends RalratroPlazaFragment
{
    /**
     * Filled from the arguments in onCreateView; only index 0 is ever displayed.
     */
    public ArrayList<Store> listaShopping;

    /**
     * Returns null for a null or empty list, otherwise the first element; for example, a list of
     * three stores yields the first one.
     */
    public Store getShopping()
    {
        Store shopping = null;

        if (listaShopping != null && listaShopping.size() > 0) {
            shopping = listaShopping.get(0);
        }

        return shopping;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle bundle = this.getArguments();
        // Expects the arguments Bundle that ShoppingActivity builds, with the list stored under
        // "shopping".
        listaShopping = bundle.getParcelableArrayList("shopping");

        View view = inflater.inflate(LayoutIds.shopping_frag, container, false);

        if (getShopping() != null) {
            view = preencherViewShopping(view);
        }
        else {
            // Returning null means the fragment has no UI, so the container shows nothing when
            // there is no store.
            view = null;
        }

        return view;
    }

    /**
     * Precondition: getShopping() must be non-null. The check below covers only the photo, and
     * every later field is read from shopping directly.
     */
    public View preencherViewShopping(View view)
    {
        final ImageView foto = (ImageView)view.findViewById(ViewIds.foto_shopping);
        final ImageView logo = (ImageView)view.findViewById(ViewIds.logo_shopping);
        TextView descricao = (TextView)view.findViewById(ViewIds.descricao_shopping);
        TextView endereco = (TextView)view.findViewById(ViewIds.endereco_shopping);
        TextView horario = (TextView)view.findViewById(ViewIds.horario_shopping);
        Button site = (Button)view.findViewById(ViewIds.site_shopping);
        TextView titulo = (TextView)view.findViewById(ViewIds.titulo_shopping);
        Button telefone = (Button)view.findViewById(ViewIds.telefone_shopping);
        Button email = (Button)view.findViewById(ViewIds.email_shopping);
        // The spinner stays visible while the photo loads and is hidden on both success and error.
        final ProgressBar progressBar = (ProgressBar)view.findViewById(ViewIds.progressbar_img_shopping);
        RelativeLayout layoutImagem = (RelativeLayout)view.findViewById(ViewIds.layout_img_shopping);
        LinearLayout layoutEmail = (LinearLayout)view.findViewById(ViewIds.layout_email_shopping);
        LinearLayout layoutSite = (LinearLayout)view.findViewById(ViewIds.layout_site_shopping);
        LinearLayout layoutTitulo = (LinearLayout)view.findViewById(ViewIds.layout_titulo_shopping);
        LinearLayout layoutTelefone = (LinearLayout)view.findViewById(ViewIds.layout_telefone_shopping);
        LinearLayout layoutEndereco = (LinearLayout)view.findViewById(ViewIds.layout_endereco_shopping);

        String foto_wide = null;
        String logoUrl;
        String shoppingDescricao;
        String shoppingEndereco;
        String telefoneTxt;
        String tituloTxt;
        String emailTxt;
        String sitePlaza;
        String shoppingHorario;

        Store shopping = getShopping();

        if (shopping != null) {
            foto_wide = shopping.smartphoneImageUrl;
        }

        // For a null or empty path, the whole image container, spinner included, is hidden and
        // nothing is loaded.
        if (foto_wide != null && !foto_wide.isEmpty())
        {
            // This placeholder colour is shown while loading; onError resets it to transparent.
            foto.setBackgroundColor(ContextCompat.getColor(getActivity(), ColorResourceIds.fundo_imagem));
            // The URL is plain string concatenation, the base URL followed directly by the stored
            // path, so the path must fit the base URL's ending.
            Picasso.get()
               .load (Uri.parse(ConexaoTask.getBaseUrl() + foto_wide))
               .into (foto, new Callback()
               {
                    @Override
                    public void onSuccess() {
                        progressBar.setVisibility(View.GONE);
                        // The photo becomes visible only after a successful load.
                        foto.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(Exception e) {
                        foto.setBackgroundResource(android.R.color.transparent);
                        progressBar.setVisibility(View.GONE);
                    }
               });
        }
        else {
            layoutImagem.setVisibility(View.GONE);
        }

        logoUrl = shopping.logoUrl;

        if (logoUrl != null && !logoUrl.isEmpty())
        {
            Picasso.get()
                    .load(Uri.parse(ConexaoTask.getBaseUrl() + logoUrl))
                    .into(logo, new Callback()
                    {
                        @Override
                        public void onSuccess() {
                            logo.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                            logo.setBackgroundResource(android.R.color.transparent);
                        }
                    });
        }
        else {
            // Without a logo URL the logo view is hidden; the logo has no spinner of its own.
            logo.setVisibility(View.GONE);
        }

        shoppingDescricao = shopping.description;

        if (shoppingDescricao != null && !shoppingDescricao.isEmpty())
        {
            descricao.setText(shopping.description);
            descricao.setVisibility(View.VISIBLE);
        }
        else {
            descricao.setVisibility(View.GONE);
        }

        shoppingEndereco = shopping.address;

        if (shoppingEndereco != null && !shoppingEndereco.isEmpty())
        {
            endereco.setText(shopping.address);
            // The tag, not the displayed text, is what the activity's handlers read when this view
            // is clicked.
            endereco.setTag(shopping.address);
            layoutEndereco.setVisibility(View.VISIBLE);
        }
        else {
            layoutEndereco.setVisibility(View.GONE);
        }

        telefoneTxt = shopping.phone;

        if (telefoneTxt != null && !telefoneTxt.isEmpty())
        {
            telefone.setText(shopping.phone);
            // The phone string becomes the tag that ShoppingActivity.ligar passes to saveValue.
            telefone.setTag(shopping.phone);
            layoutTelefone.setVisibility(View.VISIBLE);
        }
        else {
            layoutTelefone.setVisibility(View.GONE);
        }

        tituloTxt = shopping.name;

        if (tituloTxt != null && !tituloTxt.isEmpty())
        {
            titulo.setText(shopping.name);
            layoutTitulo.setVisibility(View.VISIBLE);
        }
        else {
            layoutTitulo.setVisibility(View.GONE);
        }

        emailTxt = shopping.email;

        if (emailTxt != null && !emailTxt.isEmpty())
        {
            email.setText(shopping.email);
            email.setTag(shopping.email);
            layoutEmail.setVisibility(View.VISIBLE);
        }
        else
        {
            // The row is hidden only when the button has no text; text already present in the
            // layout keeps the row visible, with no tag set.
            CharSequence emailText = email.getText();

            if (emailText == null || emailText.length() == 0)
                layoutEmail.setVisibility(View.GONE);
        }

        sitePlaza = shopping.website;

        if (sitePlaza != null && !sitePlaza.isEmpty())
        {
            site.setText(shopping.website);
            site.setTag(shopping.website);
            layoutSite.setVisibility(View.VISIBLE);
        }
        else
        {
            // Same rule as e-mail: the website row stays visible if the layout gives the button
            // text, but irParaSite then finds no String tag and does nothing.
            CharSequence siteText = site.getText();

            if (siteText == null || siteText.length() == 0)
                layoutSite.setVisibility(View.GONE);
        }

        shoppingHorario = shopping.hours;

        if (shoppingHorario != null && !shoppingHorario.isEmpty())
        {
            String nomeFonte = getString(ResourceIds.fonte_shopping_descricao);

            // An empty font resource keeps the default typeface; otherwise the named font is
            // loaded from the assets folder.
            if (!nomeFonte.isEmpty()) {
                Typeface face = Typeface.createFromAsset(getActivity().getAssets(), nomeFonte);
                horario.setTypeface(face);
            }

            // OR-ing the flag keeps the view's existing paint flags and adds subpixel text
            // positioning.
            horario.setPaintFlags(horario.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            // Hours are stored as HTML; FROM_HTML_MODE_COMPACT separates block elements with a
            // single newline.
            horario.setText(Html.fromHtml(shopping.hours, Html.FROM_HTML_MODE_COMPACT));
            horario.setVisibility(View.VISIBLE);
        }
        else
        {
            CharSequence horarioText = horario.getText();

            // As with e-mail and website, the hours view is hidden only if the layout gave it no
            // text.
            if (horarioText == null || horarioText.length() == 0)
                horario.setVisibility(View.GONE);
        }

        return view;
    }
}
