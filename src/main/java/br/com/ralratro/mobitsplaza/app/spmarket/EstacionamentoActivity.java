/*
 * Adds a partner picker to the inherited parking screen. onCreate builds two options, each pairing
 * a label with a payment code read from resources. It preselects the option that matches the
 * inherited pagamentoDisponivel and hands the same list to SpinnerSelectionListener.
 */
package br.com.ralratro.mobitsplaza.app.spmarket;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import app.core.ConfigIds;
import app.parking.listener.SpinnerSelectionListener;

import br.com.ralratro.mobitsplaza.R;

import java.util.ArrayList;

/**
 * Estacionamento do app: sobre a tela base, um Spinner deixa o usuário escolher o parceiro
 * de estacionamento exibido (SpinnerSelectionListener -> selectParkingOption).
 */
public class EstacionamentoActivity extends br.com.ralratro.mobitsplaza.EstacionamentoActivity {

	public ArrayList<ParkingOption> opcoes;
	public Spinner opcoesSpinner;

	/** Parceiro de estacionamento oferecido no Spinner. */
	public static class ParkingOption {
		public String nome;
		/**
		 * Payment code read from an integer resource; selectParkingOption passes it to
		 * exibirEstacionamento.
		 */
		public int pagamento;

		public ParkingOption(String nome, int pagamento) {
			this.nome = nome;
			this.pagamento = pagamento;
		}

		@Override
		public String toString() {
			// ArrayAdapter shows each option through toString, so the spinner lists the names.
			return nome;
		}
	}

	public static void selectParkingOption(EstacionamentoActivity activity, ParkingOption opcao) {
		activity.exibirEstacionamento(opcao.pagamento);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Parceiros que a tela de estacionamento sabe exibir
		opcoes = new ArrayList<ParkingOption>();
		opcoes.add(new ParkingOption(getString(R.string.opcao_estacionamento_wps), getResources().getInteger(ConfigIds.pagamento_wps)));
		opcoes.add(new ParkingOption(getString(R.string.opcao_estacionamento_linkc), getResources().getInteger(ConfigIds.pagamento_linkc)));

		ArrayAdapter<ParkingOption> arrayAdapter = new ArrayAdapter<ParkingOption>(this, android.R.layout.simple_spinner_item, opcoes);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		opcoesSpinner = (Spinner) findViewById(R.id.estacionamento_opcoes);
		opcoesSpinner.setAdapter(arrayAdapter);
		// If no option matches pagamentoDisponivel, the spinner keeps its default first item.
		for (int i = 0; i < opcoes.size(); i++) {
			if (opcoes.get(i).pagamento == pagamentoDisponivel) {
				opcoesSpinner.setSelection(i);
				break;
			}
		}
		// The listener gets the same list the adapter shows, so its positions line up with the
		// spinner's.
		opcoesSpinner.setOnItemSelectedListener(new SpinnerSelectionListener(this, opcoes));
		opcoesSpinner.setVisibility(View.VISIBLE);
	}
}
