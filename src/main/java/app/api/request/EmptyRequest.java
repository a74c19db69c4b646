package app.api.request;

public class EmptyRequest extends BaseRequest {

    protected EmptyRequest(){
        super(null);
    }

}
