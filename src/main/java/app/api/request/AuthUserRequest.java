/*
 * Posts the container value as a UTF-8 form to /AuthUser and returns the JSON reply as a string.
 * parseResponse first fails on any errorMessage already set on the request, then on the error flag
 * inside UserResponseData. Otherwise it merges the stored email into that object before
 * serializing the whole reply.
 */
package app.api.request;

import android.content.Context;

import br.com.ralratro.mobitsplaza.conexao.ErroConexaoMobilicidadeException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthUserRequest extends AuthenticatedRequest
{
    /**
     * Not sent in the form; parseResponse only adds it to the parsed reply.
     */
    public String email;
    public String container;

    public AuthUserRequest(final ResponseListener listener, final Context context, String email, String container)
    {
        super(listener, context);
        this.email = email;
        this.container = container;
    }

    @Override
    public HttpEntity createEntity() throws UnsupportedEncodingException
    {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        // Only container is posted, so the server never receives email from this request.
        nameValuePairs.add(new BasicNameValuePair("container", container));

        return new UrlEncodedFormEntity(nameValuePairs, "UTF-8");
    }

    @Override
    public Object parseResponse(String responseString) throws ErroConexaoMobilicidadeException, JSONException
    {
        final String erroServidor = this.errorMessage;
        String mensagemDeErro = null;

        // A non-null errorMessage wins over the body: the body is not parsed, and the exception
        // carries the fixed code 10502 with that message.
        if(erroServidor != null){
            mensagemDeErro = erroServidor;
            throw new ErroConexaoMobilicidadeException(10502, mensagemDeErro);

        } else {
            JSONObject responseJson = new JSONObject(responseString);

            // getJSONObject, getBoolean, getInt and getString throw JSONException when a key is
            // absent, so a reply without these keys aborts parsing.
            JSONObject userResponseData = responseJson.getJSONObject("UserResponseData");

            if(userResponseData.getBoolean("error"))
            {
                final int codErro = userResponseData.getInt("codeError");
                mensagemDeErro = userResponseData.getString("message");
                throw new ErroConexaoMobilicidadeException(codErro, mensagemDeErro);
            }
            // put changes the object held inside responseJson, so the email appears in the string
            // built from responseJson below.
            userResponseData.put("email", this.email);

            String result = responseJson.toString();
            return result;
        }
    }

    @Override
    public String getMethod()
    {
        return "POST";
    }

    @Override
    public String getPath()
    {
        return "/AuthUser";
    }

}
