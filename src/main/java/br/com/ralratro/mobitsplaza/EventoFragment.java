/*
 * Fills the event detail screen from an Event passed as a fragment argument and offers three
 * actions: opening the event's link, sharing it and adding it to the calendar. The header dates,
 * name, description and image are set while the view is created, and the loaded image is kept so
 * sharing can attach it. Sharing builds a text of name, date range, hashtag and link. The calendar
 * action first checks or requests the write-calendar permission, and a requested answer arrives in
 * onRequestPermissionsResult before inserirNoCalendario runs.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.analytics.AppHelper;

import app.api.request.ConexaoTask;

import app.core.BooleanResourceIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;

import app.model.Event;

import com.google.android.material.snackbar.Snackbar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EventoFragment extends RalratroPlazaFragment {
    public Event evento;
    /**
     * Set only when Picasso delivers the image; while it is null, sharing is text only.
     */
    public Bitmap imagemEvento;
    /**
     * Held in a field so the Target stays strongly referenced during the load, because Picasso
     * keeps targets only weakly.
     */
    public Target target;

    public void compartilhar() {
        StringBuilder stringBuilder = new StringBuilder();
        Event evento = this.evento;
        Context context = getActivity();

        Object[] args = new Object[3];
        args[0] = evento.name;

        String dataString;

        // Both dates are read as yyyy-MM-dd; the day is printed with two digits and the month by
        // its full name in the event's locale.
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdfDay = new SimpleDateFormat("dd");
        Date dateFim = new Date();
        Date dateStart = new Date();

        String dayFim = "?";
        String dayStart = "?";
        // The end date is parsed first, so a bad end date leaves both days as "?", while a bad
        // start date still sets the end day. The month block below behaves the same way.
        try {
            dayFim = sdfDay.format(in.parse(evento.endsAt));
            dayStart = sdfDay.format(in.parse(evento.startsAt));
        } catch (ParseException e) {
            Log.w(Event.class.getSimpleName(), "Erro ao parsear o dia.");
        }

        SimpleDateFormat sdfMonth = new SimpleDateFormat("MMMM", evento.getDateLocale());
        String monthFim = "?";
        String monthStart = "?";
        try {
            monthFim = sdfMonth.format(in.parse(evento.endsAt));
            monthStart = sdfMonth.format(in.parse(evento.startsAt));
        } catch (ParseException e) {
            Log.w(Event.class.getSimpleName(), "Erro ao parsear o mes.");
        }

        // Equal months, including both being "?", use the same-month form with both days. An
        // unknown start month with a known end month gives a single date from the end day and
        // month, and anything else uses the two-month form.
        if (monthStart.equals(monthFim)) {
            dataString = context.getString(ResourceIds.periodo_entre_datas_mesmo_mes, dayStart, dayFim, monthFim);
        }
        else if (monthStart.equals("?")) {
            dataString = context.getString(ResourceIds.data_extenso, dayFim, monthFim);
        }
        else {
            dataString = context.getString(ResourceIds.periodo_entre_datas_meses_diferentes, dayStart, monthStart, dayFim, monthFim);
        }

        args[1] = dataString;
        args[2] = context.getString(ResourceIds.hashtagappshopping);
        // Name, date text and hashtag are joined by spaces, and the link follows on the next line.
        StringBuilder builder = stringBuilder.append(String.format("%s %s %s", args)).append("\n");

        String url;
        // An empty event URL falls back to the shopping URL resource.
        if(!this.evento.url.equals("")){
            url = this.evento.url;
        } else {
            url = getString(ResourceIds.url_shopping);
        }

        String texto = builder.append(url).toString();

        Bundle bundle = new Bundle();
        bundle.putString("categoria", truncarFirebase(getString(ResourceIds.ga_evento)));
        bundle.putString("item_nome", truncarFirebase(this.evento.name));
        bundle.putString("meio", truncarFirebase(getString(ResourceIds.ga_sistema)));
        getmFirebaseAnalytics().logEvent("compartilhar", bundle);

        // Any NullPointerException while preparing the image share falls back to the same
        // text-only share used below.
        if (this.imagemEvento != null) {
            try {
                String nome = this.evento.name;
                Context contextImagem = getContext();
                Bitmap imagem = this.imagemEvento;
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                imagem.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                // The image is stored in the media library so it can be attached to the share
                compartilharComImagem(nome, texto,
                        Uri.parse(MediaStore.Images.Media.insertImage(contextImagem.getContentResolver(), imagem,
                        "Title", null)));
            } catch (NullPointerException e) {
                compartilhar(this.evento.name, texto);
            }
        } else {
            compartilhar(this.evento.name, texto);
        }

    }

    public void exibirBotoesCompartilhamentoCalendario(View v) {
        v.findViewById(ViewIds.evento_bt_compartilhar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compartilhar();
            }
        });
        // The calendar click is logged before the permission flow, so it counts even when
        // permission is later denied.
        v.findViewById(ViewIds.evento_bt_calendario).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", truncarFirebase(getString(ResourceIds.ga_evento)));
                bundle.putString("item_nome", truncarFirebase(evento.name));
                bundle.putString("aplicativo", truncarFirebase(getString(ResourceIds.ga_calendario)));
                getmFirebaseAnalytics().logEvent("abrir_aplicativo", bundle);
                solicitarPermissaoAdicionarAoCalendario();
            }
        });
    }

    public final void inserirNoCalendario() {
        // A result of 0 from the inherited inserirNoCalendario(Event) is treated as failure; any
        // other value counts as created.
        if (inserirNoCalendario(evento) == 0) Snackbar.make(getView(), ResourceIds.nao_possivel_inserir_evento, Snackbar.LENGTH_LONG).show();
        else Snackbar.make(getView(), ResourceIds.evento_criado, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments must be non-null here, since it is read without a check; EventoActivity
        // supplies the "evento" argument.
        this.evento = getArguments().getParcelable("evento");
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return preencherTelaComEvento(inflater.inflate(LayoutIds.evento_frag, container, false));
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // 101 matches the request code used in solicitarPermissaoAdicionarAoCalendario.
            case 101:
                // A first result of 0 means the permission was granted; an empty or denied result
                // goes on to the snackbar.
                if (grantResults.length != 0 && grantResults[0] == 0) {
                    inserirNoCalendario();
                    // Breaking here keeps the granted path from also showing the denial snackbar.
                    break;
                }
                Snackbar.make(getActivity().findViewById(16908290), ResourceIds.sem_permissao_calendario, Snackbar.LENGTH_LONG).show();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public void onResume() {
        super.onResume();
        // The screen is tracked under the event screen name each time it returns to the
        // foreground.
        AppHelper.trackScreen(getActivity(), getActivity().getApplication().getString(ResourceIds.ga_evento));
    }

    public void preencherCabecalho(View v) {
        try {
            // A ParseException stops filling at that point and leaves the remaining header views
            // as inflated.
            TextView dataEventoConector = (TextView) v.findViewById(ViewIds.evento_lista_conector);

            TextView dataEventoInicio = (TextView) v.findViewById(ViewIds.evento_lista_data_inicio);
            TextView dataEventoFim = (TextView) v.findViewById(ViewIds.evento_lista_data_fim);
            // The end date is always shown; the start date and its connector are hidden when
            // getDayOfMonth returns "?".
            String dataFim = AppHelper.formatDateWithPattern(evento.endsAt, getString(ResourceIds.formato_data_evento));
            dataEventoFim.setText(dataFim);
            if (evento.getDayOfMonth().equals("?")) {
                dataEventoConector.setVisibility(View.GONE);
                dataEventoInicio.setVisibility(View.GONE);
            } else {
                dataEventoConector.setVisibility(View.VISIBLE);
                dataEventoInicio.setVisibility(View.VISIBLE);
                String dataInicio = AppHelper.formatDateWithPattern(evento.startsAt, getString(ResourceIds.formato_data_evento));
                dataEventoInicio.setText(dataInicio);
            }
        } catch (ParseException e) {}
    }

    public View preencherTelaComEvento(View v) {
        preencherCabecalho(v);
        ((TextView) v.findViewById(ViewIds.evento_nome)).setText(evento.name);
        // An empty or null description leaves the layout's own text in place.
        if (!TextUtils.isEmpty(evento.description)) ((TextView) v.findViewById(ViewIds.evento_descricao)).setText(evento.description);
        final ImageView imageView = (ImageView) v.findViewById(ViewIds.evento_imagem);
        this.target = new Target() {

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The bitmap is displayed and also kept for compartilhar to attach.
                imagemEvento = bitmap;
                imageView.setImageBitmap(imagemEvento);
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                // A failed load hides the image view instead of leaving an empty space.
                imageView.setVisibility(View.GONE);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // The image path is appended to the API base URL; the transparent placeholder shows
        // nothing until the load finishes.
        RequestCreator creator = Picasso.get().load(Uri.parse(ConexaoTask.getBaseUrl() + evento.image));
        creator.placeholder(android.R.color.transparent);
        creator.into(this.target);

        if (!TextUtils.isEmpty(evento.url)) {
            Button bt = (Button) v.findViewById(ViewIds.evento_bt_site);
            // Without a link title the button keeps its layout text; the boolean resource decides
            // whether the title is lowercased.
            if (evento.linkTitle != null && !evento.linkTitle.isEmpty()) {
                if (getResources().getBoolean(BooleanResourceIds.lower_case_text_button)) {

                    bt.setText(evento.linkTitle.toLowerCase());
                } else {
                    bt.setText(evento.linkTitle);
                }

            }
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("categoria", truncarFirebase(getString(ResourceIds.ga_evento)));
                    bundle.putString("item_nome", truncarFirebase(evento.name));

                    // Only linkMode "browser" opens the external browser and logs mini_browser as
                    // no. Any other value, including null, goes through abrirUrl and logs yes.
                    if ("browser".equals(evento.linkMode)) {

                        abrirUrlNavegador(evento.url);
                        bundle.putString("mini_browser", truncarFirebase(getString(ResourceIds.ga_sucesso_nao)));
                    } else {
                        abrirUrl(evento.url);
                        bundle.putString("mini_browser", truncarFirebase(getString(ResourceIds.ga_sucesso_sim)));
                    }


                    getmFirebaseAnalytics().logEvent("abrir_navegador", bundle);
                }
            });
        } else {
            // With no URL the site button is hidden, so it needs no click handler.
            v.findViewById(ViewIds.evento_bt_site).setVisibility(View.GONE);
        }
        // The share and calendar buttons are wired in every case, with or without a site link.
        exibirBotoesCompartilhamentoCalendario(v);
        return v;
    }

    public void solicitarPermissaoAdicionarAoCalendario() {
        // A result of 0 means the permission is already granted, so insertion runs at once;
        // otherwise the request with code 101 is answered in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_CALENDAR") == 0) {
            inserirNoCalendario();
        } else {
            requestPermissions(new String[]{"android.permission.WRITE_CALENDAR"}, 101);
        }
    }
}
