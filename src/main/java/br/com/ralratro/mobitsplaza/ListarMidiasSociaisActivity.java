/*
 * Shows a fixed list of four social networks and reacts when one is picked. onCreate builds
 * SocialMediaItem entries from localized names and icon ids and passes them as a parcelable
 * argument to a ListarMidiasSociaisFragment. The fragment calls onMidiaSelecionada on each tap.
 * Items are matched by their localized name, so the string resources used to build the list and
 * those compared in the callback must stay the same.
 */
package br.com.ralratro.mobitsplaza;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.analytics.AppHelper;
import androidx.fragment.app.FragmentTransaction;

import app.core.BaseRalratroActivity;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.adapter.SocialAdapter;

import java.util.ArrayList;

public class ListarMidiasSociaisActivity extends BaseRalratroActivity implements ListarMidiasSociaisFragment.OnMidiaSocialSelecionadaListener {

    /**
     * Filled in onCreate in a fixed order, Facebook, Twitter, Instagram, Pinterest, which is the
     * order handed to the fragment.
     */
    public ArrayList<SocialMediaItem> midias;

    /**
     * Name and icon resource id of one network, made Parcelable so the list can travel in the
     * fragment's argument Bundle.
     */
    public static class SocialMediaItem implements Parcelable {

        public String nome;
        public int icone;

        public SocialMediaItem(String nome, int icone) {
            this.nome = nome;
            this.icone = icone;
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so the contents flags are 0.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order, string then int, must match the read order in the Parcel
            // constructor, or the fields come back shifted.
            dest.writeString(nome);
            dest.writeInt(icone);
        }

        public static final Creator<SocialMediaItem> CREATOR = new Creator<SocialMediaItem>() {
            @Override
            public SocialMediaItem createFromParcel(Parcel source) {
                return new SocialMediaItem(source);
            }

            @Override
            public SocialMediaItem[] newArray(int size) {
                return new SocialMediaItem[size];
            }
        };

        public SocialMediaItem(Parcel p) {
            nome = p.readString();
            icone = p.readInt();
        }
    }

    @Override
    public void onMidiaSelecionada(SocialMediaItem item, int posicao, SocialAdapter adapter) {
        // Case-insensitive comparison against the same string resources onCreate used; a name
        // matching none of the four does nothing.
        if (item.nome.equalsIgnoreCase(getResources().getString(ResourceIds.social_facebook))) {
            showProgress();

        } else if (item.nome.equalsIgnoreCase(getResources().getString(ResourceIds.social_twitter))) {
            resetState();

        } else if (item.nome.equalsIgnoreCase(getResources().getString(ResourceIds.social_instagram))) {
            hideProgress();

        } else if (item.nome.equalsIgnoreCase(getResources().getString(ResourceIds.social_pinterest))) {
            openPinterest();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.lista_midias_sociais);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        midias = new ArrayList<SocialMediaItem>();
        midias.add(new SocialMediaItem(getString(ResourceIds.social_facebook), DrawableIds.ico_facebook));
        midias.add(new SocialMediaItem(getString(ResourceIds.social_twitter), DrawableIds.ico_twitter));
        midias.add(new SocialMediaItem(getString(ResourceIds.social_instagram), DrawableIds.ico_instagram));
        midias.add(new SocialMediaItem(getString(ResourceIds.social_pinterest), DrawableIds.ico_pinterest));

        ListarMidiasSociaisFragment f = new ListarMidiasSociaisFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("midias_sociais", midias);
        f.setArguments(args);

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(ViewIds.midias_sociais_lista_frag, f);
        // A plain commit is enough here because it runs inside onCreate, before any instance state
        // has been saved.
        t.commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked on every resume, including returns from other screens.
        AppHelper.trackScreen(this, getApplication().getString(ResourceIds.ga_social));
    }

}
