/*
 * Reports the outcome of another ConexaoTask to a monitoring endpoint as a JSON POST. The
 * constructor snapshots the watched request's status code, request body and response text, along
 * with the device model and app version. It therefore reflects that request only as it stands when
 * this object is built. createEntity packs these with type, uuid, ticket and the error fields. No
 * listener is set, the reply is discarded, and start runs the task on the thread pool executor.
 */
package app.api.request;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.core.ResourceIds;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class MetricsRequest extends ConexaoTask {

    public String type;
    public String uuid;
    public String ticket;
    public String appVersion;
    public String deviceModel;
    /**
     * The watched request's status code, stored as text.
     */
    public String statusCode2;
    public String params;
    public String response;
    /**
     * errorLabel and hasError are not set here; callers assign them before start, otherwise
     * label_erro is dropped from the JSON and erro is false.
     */
    public String errorLabel;
    public boolean hasError;

    public MetricsRequest(ConexaoTask request, String type, String uuid, String ticket) {
        super(null);
        this.type = type;
        this.uuid = uuid;
        this.ticket = ticket;

        this.statusCode2 = String.valueOf(request.getStatusCode());
        this.params = request.getRequestBody();
        // getResponseBody may be an overridden, redacted copy that returns an empty string when it
        // cannot parse; in that case the raw response text is sent instead.
        if (request.getResponseBody().equals("")) {
            this.response = request.getResponseText();
        }
        else {
            this.response = request.getResponseBody();
        }

        deviceModel = Build.MODEL;
        try {
            PackageInfo pInfo = RalratroPlazaApplication.appContext.getPackageManager().getPackageInfo(RalratroPlazaApplication.appContext.getPackageName(), 0);
            appVersion = pInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException nnfe) {}
    }

    @Override
    public Object parseResponse(String responseText) {
        // The monitoring reply is not used.
        return null;
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // The Authorization token comes from a string resource, not from any request token.
        headers.put("Authorization", "Token " + RalratroPlazaApplication.appContext.getResources().getString(ResourceIds.id_parkmonit));
        headers.put("Content-Type", "application/json");
        return headers;
    }

    @Override
    public HttpEntity createEntity() {
        StringEntity e = null;

        try {
            JSONObject metrics = new JSONObject();
            metrics.put("tipo", type);
            metrics.put("uuid", uuid);
            metrics.put("versao_do_aplicativo", appVersion);
            metrics.put("plataforma", "android");
            metrics.put("modelo_do_aparelho", deviceModel);
            metrics.put("ticket", ticket);
            // params and response are strings, so they are embedded as JSON strings rather than
            // nested objects.
            metrics.put("parametros", params);
            metrics.put("status_code", statusCode2);
            metrics.put("resposta", response);
            metrics.put("label_erro", errorLabel);
            metrics.put("erro", hasError);

            String str = metrics.toString();
            e = new StringEntity(str, "UTF-8");
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }

        return e;
    }

    @Override
    public String getUrl() {
        return RalratroPlazaApplication.appContext.getResources().getString(ResourceIds.base_url_parkmonit) + "/api/v1/metricas";
    }

    @Override
    public String getPath() {
        return "/api/v1/metricas";
    }

    @Override
    public void start() {
        // Uses the thread pool executor instead of super.start, so metrics can run alongside other
        // AsyncTasks rather than waiting in the default serial queue.
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // Repassa a excecao original sem precisar declara-la
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
