// Stand-in for a class of the Baidu speech SDK (not available here): checks a speaker's parameters and fills in its resources (offline) or server (online).
package ttsengine;

import app.dispatch.AsyncResult;

import java.io.File;

public class EngineHub {
    public static final EngineHub instance = new EngineHub();

    public AsyncResult submit(int mode, ParamMap params) {
        return initialize(mode, params);
    }

    public AsyncResult initialize(int mode, ParamMap params) {
        if (mode == 2) {
            String dir = params.values.get(32);
            if (dir == null || !new File(dir).isDirectory()) {
                return new AsyncResult(ErrorCode2.getInstance().create(ErrorCode.INVALID_RESOURCE));
            }
            params.state.resourceInfo.modelDir = dir;
            File[] descriptions = new File(dir).listFiles((d, name) -> name.endsWith(".json"));
            params.state.resourceInfo.resourceDir = descriptions != null && descriptions.length > 0 ? dir : null;
            params.state.resourceInfo.voiceName = params.values.get(8);
        } else {
            params.settings.endpoint.host = "localhost";
            params.settings.endpoint.port = 0;
        }
        return new AsyncResult(null);
    }
}
