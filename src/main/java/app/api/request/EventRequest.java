/*
 * Loads one event by its id with GET and returns a new Event parsed from the "evento" object of
 * the reply.
 */
package app.api.request;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.Event;

import app.util.StringUtils;

public class EventRequest extends BaseRequest {

    /**
     * Only its eventId is used, to build the path, so it must be non-null by the time getPath
     * runs.
     */
    public Event event;

    public EventRequest(ResponseListener listener, Event event, String serviceUrl) {
        super(listener, serviceUrl);
        this.event = event;
    }

    @Override
    public Object parseResponse(String json) throws JSONException {
        JSONObject eventJson = StringUtils.getJsonObject(json, "evento");

        // The result is a fresh object; the event given to the constructor is not updated.
        Event event = new Event(eventJson);

        return event;
    }

    @Override
    public String getPath() {

        StringBuilder builder = StringUtils.newBuilder("/eventos/");
        return StringUtils.buildPath(builder, event.eventId, ".json");
    }

    @Override
    public String getMethod() {
        return "GET";
    }

    @Override
    public HttpEntity createEntity() {

        return null;
    }
}
