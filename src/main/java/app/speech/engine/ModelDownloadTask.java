/*
 * Installs the requested models after a fetch. For each model it looks up a resource URI in the
 * EngineRepository, resolves the URI to an archive path, clears the model's folder under the
 * manager's model directory, and unpacks the archive there. The first failing model stops the
 * loop. The listener then gets either onSuccess or onFailed with the matching reason.
 */
package app.speech.engine;

import app.http.TtsUtils;
import app.strings.StringJoins;
import text.MessageBuilder;
import engine.store.EngineRepository;

import java.io.File;

public final class ModelDownloadTask implements Runnable {
    public final DownloadCallback owner;

    public ModelDownloadTask(DownloadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        boolean success = true;
        String reason = "";
        for (String model : owner.modelNames) {
            owner.manager.logger.log(3, ModelDownloadTask.class.getSimpleName(),
                    MessageBuilder.builderOf("Download model: ", model, " Path: ").append(owner.manager.modelDir).toString());

            EngineRepository repository = EngineRepository.instance;
            // A missing repository throws on the pool thread, so the listener receives no callback
            // in that case.
            if (repository == null) throw new RuntimeException("Please initialize AlgorithmRepository first!");
            // The lookup passes 2667 when the manager's useAppCode flag is set, and 0 otherwise.
            String uri = repository.findResourceUri(owner.manager.useAppCode ? 2667 : 0, model);
            if (uri == null || uri.equals("asset://not_found") || uri.equals("asset://md5_error")) {
                success = false;
                reason = "Failed to find valid model.";
                break;
            }

            String abPath = ModelManager.resolvePath(uri);
            String abModelPath = StringJoins.appendAll(File.separator, model, new StringBuilder().append(owner.manager.modelDir));

            // Clearing must succeed before unpacking starts; otherwise the task stops with the
            // clear-failure reason.
            if (!ModelManager.clearDirectory(new File(abModelPath))) {
                success = false;
                reason = "Failed to clear old models.";
                break;
            }

            if (!owner.manager.unarchive(new File(abPath), new File(abModelPath))) {
                owner.manager.logger.log(5, ModelDownloadTask.class.getSimpleName(), TtsUtils.concatThreeStrings("Unarchive mode ", model, " failed!"));
                success = false;
                reason = "Failed to unzip models.";
                break;
            }
        }

        // An empty model list leaves success true, so the listener gets onSuccess without any work
        // being done.
        if (success) {
            owner.listener.onSuccess();
        } else {
            owner.listener.onFailed(reason);
        }
    }
}
