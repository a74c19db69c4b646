/*
 * Callbacks through which a ConexaoTask reports success or failure, passing the finished request
 * itself.
 */
package app.api.request;

public interface ResponseListener {
	public void conexaoRetornouComSucesso(ConexaoTask request);

	public void conexaoRetornouComErro(ConexaoTask request);
}
