/*
 * Shows one show's details from the Show in the fragment arguments. Each text view gets the field
 * value, or the "indisponivel" string when the value is empty, and the image loads through
 * Picasso. compartilhar builds a share text from the name, a localized line naming the mall, a
 * hashtag and a URL. It then logs an analytics event and passes the text to the inherited
 * two-argument compartilhar. EspetaculoActivity calls it from its share menu item.
 */
package br.com.ralratro.mobitsplaza;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.analytics.AppHelper;

import app.api.request.ConexaoTask;

import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.Show;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Date;

public class EspetaculoFragment extends RalratroPlazaFragment {
    public Show espetaculo;
    public Bitmap imagemEspetaculo;
    public Target target = null;

    /**
     * The share URL defaults to url_shopping plus "/teatro" unless the show has its own share URL.
     * For a show named "X", the text is "X - " followed by the peca_em_cartaz_no line, the hashtag
     * and the URL, separated by spaces.
     */
    public void compartilhar() {
        String extenso = getString(ResourceIds.peca_em_cartaz_no, getString(ResourceIds.nome_extenso_shopping));
        String baseUrl = getString(ResourceIds.url_shopping) + "/teatro";
        if (this.espetaculo.getShareUrl() != null) {
            baseUrl = this.espetaculo.getShareUrl();
        }
        Bundle bundle = new Bundle();
        bundle.putString("categoria", truncarFirebase(getString(ResourceIds.ga_espetaculo)));
        bundle.putString("meio", truncarFirebase(getString(ResourceIds.ga_sistema)));
        bundle.putString("item_nome", truncarFirebase(this.espetaculo.name));
        getmFirebaseAnalytics().logEvent("compartilhar", bundle);
        String format = String.format("%s - %s %s %s", this.espetaculo.name, extenso, getString(ResourceIds.hashtagappshopping), baseUrl);
        Show espetáculo = this.espetaculo;
        compartilhar(espetáculo.name, format);
    }

    /**
     * When the show has no image path, the whole image block is hidden and nothing is loaded.
     */
    public void inicializarImagem(View view) {
        if (!TextUtils.isEmpty(this.espetaculo.image)) {
            ImageView imageView = (ImageView) view.findViewById(ViewIds.espetaculo_imagem);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(ViewIds.espetaculo_imagem_progress);
            // The Target is kept in a field because Picasso holds targets only weakly. A
            // local-only target could be collected before the bitmap arrives.
            this.target = new Target() {
                @Override
                public void onPrepareLoad(Drawable drawable) {
                }

                @Override
                public void onBitmapFailed(Exception exc, Drawable drawable) {
                    // A failed load hides the spinner and leaves the placeholder in place.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    progressBar.setVisibility(View.GONE);
                    // The bitmap is stored in imagemEspetaculo as well as shown in the image view.
                    EspetaculoFragment.this.imagemEspetaculo = bitmap;
                    imageView.setImageBitmap(EspetaculoFragment.this.imagemEspetaculo);
                }
            };
            // The show's image path is appended to ConexaoTask.getBaseUrl() to form the full
            // address.
            RequestCreator requestCreator = Picasso.get().load(Uri.parse(ConexaoTask.getBaseUrl() + this.espetaculo.image));
            requestCreator.placeholder(17170445);
            requestCreator.into(this.target);
            return;
        }
        view.findViewById(ViewIds.espetaculo_imagem_layout).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The arguments must carry "espetaculo", as EspetaculoActivity sets up, because every
        // later method reads this field.
        this.espetaculo = (Show) getArguments().getParcelable("espetaculo");
        getArguments().getInt("posicao", -1);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The inflated layout is filled before it is returned, so all text is set before the view
        // is attached.
        return preencherTelaComEspetaculo(layoutInflater.inflate(LayoutIds.espetaculo_frag, viewGroup, false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackScreen(getActivity(), getActivity().getApplication().getString(ResourceIds.ga_espetaculo));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public View preencherTelaComEspetaculo(View view) {
        // The fields below share one pattern: a non-empty value is shown, and an empty or null
        // value shows the "indisponivel" string.
        if (!TextUtils.isEmpty(this.espetaculo.name)) {
            ((TextView) view.findViewById(ViewIds.espetaculo_nome)).setText(this.espetaculo.name);
        } else {
            ((TextView) view.findViewById(ViewIds.espetaculo_nome)).setText(ResourceIds.indisponivel);
        }
        TextView textView = (TextView) view.findViewById(ViewIds.espetaculo_genero_classificacao);
        textView.setText(this.espetaculo.getDisplayTitle());
        // The genre and classification line is hidden entirely when the display title is empty.
        if (TextUtils.isEmpty(this.espetaculo.getDisplayTitle())) {
            textView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(this.espetaculo.schedule)) {
            ((TextView) view.findViewById(ViewIds.espetaculo_horario)).setText(this.espetaculo.schedule);
        } else {
            ((TextView) view.findViewById(ViewIds.espetaculo_horario)).setText(ResourceIds.indisponivel);
        }
        if (!TextUtils.isEmpty(this.espetaculo.synopsis)) {
            ((TextView) view.findViewById(ViewIds.espetaculo_sinopse)).setText(this.espetaculo.synopsis);
        } else {
            ((TextView) view.findViewById(ViewIds.espetaculo_sinopse)).setText(ResourceIds.indisponivel);
        }
        if (!TextUtils.isEmpty(this.espetaculo.cast)) {
            ((TextView) view.findViewById(ViewIds.espetaculo_elenco)).setText(this.espetaculo.cast);
        } else {
            ((TextView) view.findViewById(ViewIds.espetaculo_elenco)).setText(ResourceIds.indisponivel);
        }
        if (!TextUtils.isEmpty(this.espetaculo.director)) {
            ((TextView) view.findViewById(ViewIds.espetaculo_direcao)).setText(this.espetaculo.director);
        } else {
            ((TextView) view.findViewById(ViewIds.espetaculo_direcao)).setText(ResourceIds.indisponivel);
        }
        if (!TextUtils.isEmpty(this.espetaculo.duration)) {
            // A numeric duration such as "90" is formatted through duracao_min with 90. A
            // non-numeric value such as "1h30" is shown as it is.
            try {
                ((TextView) view.findViewById(ViewIds.espetaculo_duracao)).setText(getString(ResourceIds.duracao_min, Integer.valueOf(Integer.parseInt(this.espetaculo.duration))));
            } catch (NumberFormatException unused) {
                ((TextView) view.findViewById(ViewIds.espetaculo_duracao)).setText(this.espetaculo.duration);
            }
        } else {
            ((TextView) view.findViewById(ViewIds.espetaculo_duracao)).setText(ResourceIds.indisponivel);
        }
        // The period is handled only while its view is visible (0 is View.VISIBLE).
        if (((TextView) view.findViewById(ViewIds.espetaculo_periodo_exibicao)).getVisibility() == 0) {
            Date date = this.espetaculo.startDate;
            // A missing or non-positive start date hides the period.
            if (date == null || date.getTime() <= 0) {
                view.findViewById(ViewIds.espetaculo_periodo_exibicao).setVisibility(View.GONE);
            } else {
                String formatExtendedDate = AppHelper.formatExtendedDate(getActivity(), this.espetaculo.startDate);
                Date date2 = this.espetaculo.endDate;
                // The end date is added through periodo_entre_datas only when it is set, positive
                // and different from the start. Equal timestamps show the single start date.
                if (!(date2 == null || date2.getTime() <= 0 || this.espetaculo.startDate.getTime() == this.espetaculo.endDate.getTime())) {
                    formatExtendedDate = getString(ResourceIds.periodo_entre_datas, formatExtendedDate, AppHelper.formatExtendedDate(getActivity(), this.espetaculo.endDate));
                }
                ((TextView) view.findViewById(ViewIds.espetaculo_periodo_exibicao)).setText(formatExtendedDate);
                view.findViewById(ViewIds.espetaculo_periodo_exibicao).setVisibility(View.VISIBLE);
            }
        }
        // The image load starts last, after every text field has been filled.
        inicializarImagem(view);
        return view;
    }
}
