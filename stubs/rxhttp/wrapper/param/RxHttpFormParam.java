// Stand-in for RxHttp's RxHttpFormParam, written for this project: a POST request whose
// parameters are sent as an application/x-www-form-urlencoded body.
package rxhttp.wrapper.param;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class RxHttpFormParam extends RxHttp {

    RxHttpFormParam(String url) {
        super(url);
    }

    /** Adds a form field; a null value is sent as an empty string. */
    public RxHttpFormParam add(String key, Object value) {
        params.add(new String[]{key, value == null ? "" : String.valueOf(value)});
        return this;
    }

    @Override
    protected Request buildRequest(HttpUrl httpUrl) {
        FormBody.Builder body = new FormBody.Builder();
        for (String[] param : params) body.add(param[0], param[1]);
        return new Request.Builder().url(httpUrl).post(body.build()).build();
    }
}
