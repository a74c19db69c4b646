package app.core;

import android.view.View;

import com.squareup.picasso.Callback;

import br.com.ralratro.mobitsplaza.NotaFragment;

/** Callback do carregamento da imagem da nota: em caso de erro mostra o aviso de imagem indisponivel */
public class NotaFragmentCallback implements Callback {
    public final NotaFragment fragment;

    public NotaFragmentCallback(NotaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess() {
        // Only the error notice is hidden; the image view keeps whatever visibility it had.
        fragment.imagemErro.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        // On failure the image is hidden and the unavailable notice is shown in its place.
        fragment.imagemNota.setVisibility(View.GONE);
        fragment.imagemErro.setVisibility(View.VISIBLE);
    }
}
