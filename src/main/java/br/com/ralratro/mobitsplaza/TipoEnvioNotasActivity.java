/*
 * Sends a receipt by one of two paths that end in the same upload callbacks. The photo path checks
 * the camera permission and has the camera app write to a temporary file under the cache folder.
 * It then decodes that file at reduced size, deletes it and uploads the bitmap. The scan path
 * starts BarcodeActivity and uploads the text it returns. Request code 1 serves both the
 * permission request and the camera result, and code 2 serves the scan. arquivoFoto links
 * abrirCamera to onActivityResult and is kept across recreation through the saved instance state,
 * while progressDialog is shared by both uploads.
 */
package br.com.ralratro.mobitsplaza;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.analytics.AppHelper;
import app.api.request.ConexaoTask;
import app.api.request.ReceiptImageRequest;
import app.api.request.ReciboRequest;
import app.api.request.ResponseListener;
import app.core.BaseRalratroActivity;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ViewIds;
import app.model.NamedValue;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;

/**
 * Escolhe como enviar uma nota fiscal ao programa de fidelidade: foto da nota (ReceiptImageRequest, multipart
 * "recibo[imagem]") ou o QR Code da nota lido pela BarcodeActivity (ReciboRequest, "recibo[url_nfe]").
 * Devolve RESULT_OK quando a nota foi enviada.
 */
public class TipoEnvioNotasActivity extends BaseRalratroActivity implements ResponseListener {

    public ProgressDialog progressDialog;
    public ReceiptImageRequest imagemRequest;
    public ReciboRequest reciboRequest;
    /**
     * Set by abrirCamera just before the capture starts, and cleared once onActivityResult has
     * read the photo.
     */
    public File arquivoFoto;

    public void onClickFotografarNota(View view) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Without the grant, onRequestPermissionsResult opens the camera when the answer comes
            // back with code 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
            return;
        }
        abrirCamera();
    }

    public void onClickEscanearNota(View view) {
        Intent intent = new Intent(this, BarcodeActivity.class);
        intent.putExtra("AutoFocus", true);
        intent.putExtra("UseFlash", false);
        intent.putExtra("BarcodeFormat", 256);
        intent.putExtra("BarcodeMessage", getString(ResourceIds.aponte_camera_qr_code_cupom_fiscal));
        // The scanned result comes back to onActivityResult with request code 2.
        startActivityForResult(intent, 2);
    }

    public final void abrirCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // No installed app can handle the capture intent, so nothing is started.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Snackbar.make(findViewById(ViewIds.tipo_envio_nota_layout), ResourceIds.erro_camera_nao_disponivel, Snackbar.LENGTH_SHORT).show();
            return;
        }

        try {
            File pasta = new File(getCacheDir(), "notas");
            // If the folder cannot be made, createTempFile throws IOException and the catch below
            // shows the error.
            pasta.mkdirs();
            arquivoFoto = File.createTempFile("nota", ".jpg", pasta);
        } catch (IOException e) {
            Snackbar.make(findViewById(ViewIds.tipo_envio_nota_layout), ResourceIds.erro_camera_nao_disponivel, Snackbar.LENGTH_SHORT).show();
            return;
        }

        // The authority must match a FileProvider whose paths cover the cache notas folder, or
        // getUriForFile throws; the write grant lets the camera app fill the file.
        Uri uri = FileProvider.getUriForFile(this, getString(ResourceIds.file_provider_authority), arquivoFoto);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 1);
    }

    // Lê a foto tirada, reduzida para no máximo 2048 px no maior lado
    public final Bitmap lerFoto(File arquivo) {
        BitmapFactory.Options opcoes = new BitmapFactory.Options();
        opcoes.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(arquivo.getAbsolutePath(), opcoes);

        int escala = 1;
        // Halves in powers of two, as inSampleSize expects. A 4000 x 3000 photo gives 4000 > 2048,
        // so escala becomes 2; 2000 then passes, and it decodes to about 2000 x 1500. A 4100 px
        // side gives 2050 at escala 2, so it goes on to 4.
        while (Math.max(opcoes.outWidth, opcoes.outHeight) / escala > 2048) {
            escala *= 2;
        }

        // The first decode only filled outWidth and outHeight; this one decodes the pixels at the
        // chosen scale.
        opcoes.inJustDecodeBounds = false;
        opcoes.inSampleSize = escala;
        return BitmapFactory.decodeFile(arquivo.getAbsolutePath(), opcoes);
    }

    public final void enviarFoto(Bitmap imagem) {
        progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.enviando_nota), true);
        progressDialog.setCancelable(false);

        imagemRequest = new ReceiptImageRequest(this, imagem, AppHelper.getSessionCookie(this));
        imagemRequest.start();
    }

    public final void enviarQrCode(String urlNfe) {
        progressDialog = ProgressDialog.show(this, null, getString(ResourceIds.enviando_nota), true);
        progressDialog.setCancelable(false);

        reciboRequest = new ReciboRequest(this, urlNfe, AppHelper.getSessionCookie(this));
        reciboRequest.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            // A canceled capture is ignored. After a successful one, the file is deleted right
            // after decoding, whether or not a bitmap came out.
            if (resultCode == Activity.RESULT_OK && arquivoFoto != null) {
                Bitmap imagem = lerFoto(arquivoFoto);
                arquivoFoto.delete();
                arquivoFoto = null;
                // A null bitmap means the file could not be decoded, and it is reported with the
                // camera error message.
                if (imagem != null) {
                    enviarFoto(imagem);
                } else {
                    Snackbar.make(findViewById(ViewIds.tipo_envio_nota_layout), ResourceIds.erro_camera_nao_disponivel, Snackbar.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 2) {
            // A BarcodeActivity devolve o código lido no extra "Barcode"
            if (data != null && data.hasExtra("Barcode")) {
                NamedValue codigo = (NamedValue) data.getParcelableExtra("Barcode");
                // Any U+FEFF characters in the scanned text are removed before it is sent as the
                // receipt URL.
                enviarQrCode(codigo.name.replace("\uFEFF", ""));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // An empty grantResults, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                abrirCamera();
            } else {
                Snackbar.make(findViewById(ViewIds.tipo_envio_nota_layout), ResourceIds.sem_permissao_camera, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void conexaoRetornouComSucesso(ConexaoTask task) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        // Only the result code is set; the caller learns from it that the receipt was sent.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void conexaoRetornouComErro(ConexaoTask task) {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

        // -401 means the session expired: logout happens now, and RESULT_CANCELED with
        // sessaoExpirada is set before the dialog's OK finishes the screen.
        if (task.error.getCode() == -401) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(ResourceIds.aviso);
            builder.setMessage(ResourceIds.erro_sessao_expirada);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.show();

            AppHelper.logout(this);

            Intent i = new Intent();
            i.putExtra("sessaoExpirada", true);
            setResult(Activity.RESULT_CANCELED, i);

        } else if (task.error.getCode() == -400) {
            // -400 shows the server's own message and other errors a generic one; in every case
            // except -401 the screen stays open for another attempt.
            Snackbar.make(findViewById(ViewIds.tipo_envio_nota_layout), task.error.getErrorMessage(), Snackbar.LENGTH_LONG).show();

        } else {
            Snackbar.make(findViewById(ViewIds.tipo_envio_nota_layout), ResourceIds.erro_conexao_fidelidade, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.tipo_envio_notas);

        // A câmera pode fazer o sistema recriar a tela: a foto pedida continua no mesmo arquivo
        if (savedInstanceState != null && savedInstanceState.getString("arquivoFoto") != null) {
            arquivoFoto = new File(savedInstanceState.getString("arquivoFoto"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (arquivoFoto != null) {
            // Saved only while arquivoFoto is set, which matches the null check in onCreate.
            outState.putString("arquivoFoto", arquivoFoto.getAbsolutePath());
        }
    }

    @Override
    public void onDestroy() {
        // Cancels whichever upload is still pending.
        if (imagemRequest != null) {
            imagemRequest.cancelRequest();
            imagemRequest = null;
        }

        if (reciboRequest != null) {
            reciboRequest.cancelRequest();
            reciboRequest = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppHelper.trackScreen(this, getString(ResourceIds.ga_nova_nota));
    }
}
