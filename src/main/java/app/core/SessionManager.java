package app.core;

import android.content.Context;

import app.api.request.AuthUserRequest;
import app.api.request.ConexaoTask;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoMobilicidadeException;

/**
 * Sessão com a Mobilicidade. Quando o token de acesso salvo expira (401), descarta o token
 * e pede à tela que refaça a requisição, que então obtém um token novo.
 */
public class SessionManager {

	/** Erro não tratado aqui: a tela mostra a mensagem. */
	public static final int NAO_TRATADO = -1;
	/** Erro da Mobilicidade já mostrado ao usuário. */
	public static final int ERRO_MOBILICIDADE = 1;
	/** Token renovado: a requisição está sendo refeita. */
	public static final int REENVIANDO = 4;

	public interface SessionListener {
		void onRequestReady(ConexaoTask request);

		void showToast(String message);

		void logAnalyticsEvent(String eventName, String categoria, String sucesso, String erro);
	}

	public Context context;
	public SessionListener listener;
	/**
	 * Set on the first 401 so the request is retried only once; another 401 before release() falls
	 * through to the other checks.
	 */
	public boolean tokenRenovado;

	public SessionManager(Context context, SessionListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Returns NAO_TRATADO, ERRO_MOBILICIDADE or REENVIANDO. Without an error or a listener,
	 * nothing is handled.
	 */
	public int handleError(ConexaoTask request) {
		ErroConexaoException error = request.error;
		if (error == null || listener == null) {
			return NAO_TRATADO;
		}

		if (error.getCode() == -401 && !tokenRenovado) {
			tokenRenovado = true;
			clearToken();
			listener.onRequestReady(request);
			return REENVIANDO;
		}

		// Code 10502 is left to the screen. Any request other than AuthUserRequest is logged as
		// password recovery.
		if (error instanceof ErroConexaoMobilicidadeException && error.getCode() != 10502) {
			String evento = request instanceof AuthUserRequest ? "login_concluido" : "recuperar_senha_concluido";
			listener.logAnalyticsEvent(evento, context.getString(ResourceIds.ga_parceiro_estacionamento),
					context.getString(ResourceIds.ga_sucesso_nao), error.getMessage());
			listener.showToast(error.getMessage());
			return ERRO_MOBILICIDADE;
		}

		return NAO_TRATADO;
	}

	/** Apaga o token de acesso salvo; a próxima requisição autenticada pede outro. */
	public void clearToken() {
		// commit() writes synchronously, so the token is already gone when the retried request
		// starts.
		context.getSharedPreferences(context.getString(ResourceIds.shared_pref_prefix), Context.MODE_PRIVATE)
				.edit()
				.remove(context.getString(ResourceIds.mobilicidade_access_token))
				.commit();
	}

	/** Requisição concluída: uma próxima expiração pode renovar o token de novo. */
	public void release() {
		tokenRenovado = false;
	}

	public void close() {
		release();
		// After close, handleError always returns NAO_TRATADO, because it needs a listener.
		listener = null;
	}
}
