/*
 * Request handler that splits the request URL into a base and a path and creates a service for
 * that base through RetrofitUtils. Any exception raised along the way is turned into an
 * EditTextHelper error result.
 */
package app.speech.engine;

import android.util.Pair;

import app.api.ApiService;
import status.ErrorType;
import app.net.Request;
import text.MessageBuilder;
import app.widget.EditTextHelper;
import com.bytedance.frameworks.baselib.network.http.util.UrlUtils;
import com.bytedance.ttnet.utils.RetrofitUtils;

import java.util.LinkedHashMap;

public final class UrlRequestSender implements RequestHandler {
    public final EditTextHelper send(Request request) {
        LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();
        try {
            String url = request.getUrl();
            // The first element of the returned pair is used as the base URL and the second as the
            // path; the map passed in is handed to parseUrl as well.
            Pair pair = UrlUtils.parseUrl(url, headersMap);
            String baseUrl = (String) pair.first;
            String path = (String) pair.second;

            MessageBuilder.checkNotNull(RetrofitUtils.createSsService(baseUrl, ApiService.class));

            int methodId = request.getMethod();
            if (methodId == 2) {
                throw null;
            }
            throw null;
        } catch (Exception e5) {
            // Every exception becomes a result built from ErrorType 29, the value 15 and the
            // exception's message, so send returns that result instead of throwing.
            return new EditTextHelper(new ErrorType(29), 15, e5.getMessage());
        }
    }
}
