/*
 * Collects one request outcome into caller-owned one-element arrays: success stores the request's
 * result, as an AuthToken, in tokens[0], and failure stores its error in erros[0].
 */
package app.api.request;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;

import app.api.request.TokenAuthRequest.AuthToken;

public class ResultCollector implements ResponseListener {

	public final AuthToken[] tokens;
	public final ErroConexaoException[] erros;

	public ResultCollector(TokenAuthRequest requestor, AuthToken[] tokens2,
			ErroConexaoException[] erros2) {
		tokens = tokens2;
		erros = erros2;
	}

	@Override
	public void conexaoRetornouComErro(ConexaoTask request) {
		erros[0] = request.error;
	}

	@Override
	public void conexaoRetornouComSucesso(ConexaoTask request) {
		// A result that is not an AuthToken throws ClassCastException here.
		tokens[0] = (AuthToken) request.result;
	}

}
