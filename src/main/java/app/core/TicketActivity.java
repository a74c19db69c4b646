package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.model.Offer;
import app.model.ParkingTicket;

import br.com.ralratro.mobitsplaza.PromocaoEstacionamentoWPSFragment;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

/**
 * Tela do ticket com o desconto de estacionamento escolhido em
 * ListarPromocoesEstacionamentoActivity. Exibe o desconto (PromocaoEstacionamentoWPSFragment),
 * que consulta o ticket com a promoção e, no modo cupom fiscal, com as notas lidas pela câmera.
 * Com o ticket pronto, devolve-o (extra "ticket") a quem abriu a tela.
 */
public class TicketActivity extends BaseRalratroActivity implements PromocaoEstacionamentoWPSFragment.PromocaoListener {

	public Offer promocaoEstacionamento;
	public ParkingTicket ticket;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.promocao_estacionamento);

		Intent intent = getIntent();
		if (intent != null) {
			promocaoEstacionamento = intent.getParcelableExtra("promocaoEstacionamento");
			ticket = intent.getParcelableExtra("ticket");
			// Only on a fresh start: after recreation the fragment manager restores the fragment
			// itself, and replacing it again would discard its state.
			if (promocaoEstacionamento != null && savedInstanceState == null) {
				exibirPromocao();
			}
		}
	}

	public final void exibirPromocao() {
		PromocaoEstacionamentoWPSFragment promocaoFrag = RalratroPlazaApplication.apiClient
				.newFragmentInstance(PromocaoEstacionamentoWPSFragment.class);

		Bundle args = new Bundle();
		args.putParcelable("promocaoEstacionamento", promocaoEstacionamento);
		args.putParcelable("ticket", ticket);
		promocaoFrag.setArguments(args);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(ViewIds.promocoes_estacionamento_detalhes_frag, promocaoFrag);
		// commitAllowingStateLoss does not throw if state was already saved; in that case the
		// fragment may be lost on recreation.
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onTicketReady(ParkingTicket ticket) {
		this.ticket = ticket;
		Intent data = new Intent();
		data.putExtra("ticket", ticket);
		// The caller reads the ticket from the "ticket" extra of a RESULT_OK result.
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	public void onFragmentDestroyed() {

	}

	@Override
	public void restorePosition(int position) {

	}

	@Override
	public void onBackPressed() {
		// Back returns RESULT_CANCELED with no ticket extra.
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
	}
}
