/*
 * Base for requests that take no arguments; it passes null to BaseRequest's one-argument
 * constructor.
 */
package app.api.request;

public abstract class EmptyRequest extends BaseRequest {

    protected EmptyRequest(){
        super(null);
    }

}
