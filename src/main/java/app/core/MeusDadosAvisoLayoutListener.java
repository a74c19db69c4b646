/*
 * Plays a slide-in animation the first time the warning layout is laid out. The warning layout and
 * the data layout both move from one warning-height above their place down to it over 600 ms, and
 * then the listener removes itself so the animation runs only once.
 */
package app.core;

import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;

import br.com.ralratro.mobitsplaza.MeusDadosFidelidadeFragment;

/**
 * Efeito para mostrar o layout de aviso
 */
public class MeusDadosAvisoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	public final MeusDadosFidelidadeFragment fragment;

	public MeusDadosAvisoLayoutListener(MeusDadosFidelidadeFragment fragment) {
		this.fragment = fragment;
	}

	/** Performs the animation and removes this layout listener */
	@Override
	public void onGlobalLayout() {
		// The height is read here because it is only known after layout; for example, 120 px makes
		// both views start 120 px higher.
		int height = fragment.layoutAviso.getHeight();
		TranslateAnimation anim = new TranslateAnimation(0, 0, -height, 0);
		anim.setDuration(600);
		fragment.layoutAviso.startAnimation(anim);
		fragment.layoutDados.startAnimation(anim);
		// The listener is removed from the warning layout's observer, which must be the one it was
		// added to.
		ViewTreeObserver.OnGlobalLayoutListener listener = MeusDadosAvisoLayoutListener.this;
		fragment.layoutAviso.getViewTreeObserver()
				.removeOnGlobalLayoutListener(listener);
	}
}
