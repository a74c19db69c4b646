package br.com.ralratro.mobitsplaza;

import android.content.Intent;

import app.model.NamedValue;

/**
 * Base dos fragments de estacionamento: lê o código de barras do ticket com a câmera
 * (BarcodeActivity) e paga o ticket lido.
 */
public class EstacionamentoFragment extends RalratroPlazaFragment {

    public String codBarraString;
    /**
     * Request code of the last scan; results with other codes are ignored.
     */
    public int codigoLeitura;

    /** Abre o leitor de código de barras; o código lido volta em onActivityResult. */
    public void escanearCodigoBarras(int requestCode) {
        codigoLeitura = requestCode;
        Intent intent = new Intent(getActivity(), BarcodeActivity.class);
        intent.putExtra("AutoFocus", true);
        intent.putExtra("UseFlash", false);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan with no data or no Barcode extra leaves everything unchanged.
        if (requestCode == codigoLeitura && data != null && data.hasExtra("Barcode")) {
            NamedValue barcode = data.getParcelableExtra("Barcode");
            // The barcode text is carried in the name field.
            codBarraString = barcode.name;
            pagarTicketLeitor();
        }
    }

    /** Paga o ticket cujo código foi lido pelo leitor (codBarraString). */
    public void pagarTicketLeitor() {
    }
}
