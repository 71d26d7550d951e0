/*
 * Failure counterpart of the success task. It logs the failed check, then still adds each model
 * lacking a download to the pending list and reports whether that list is non-empty.
 */
package app.speech.engine;

public final class CheckModelsTask implements Runnable {
    public final CheckModelsCallback owner;

    public CheckModelsTask(CheckModelsCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.manager.logger.log(2, CheckModelsTask.class.getSimpleName(), "Failed to check models!");
        for (String model : owner.modelNames) {
            if (!owner.manager.checkResourceDownload(model)) {
                // The contains test keeps a model from being listed twice across repeated checks.
                if (!owner.manager.pendingModels.contains(model)) {
                    owner.manager.pendingModels.add(model);
                }
            }
        }

        boolean updating = owner.manager.pendingModels.size() != 0;
        owner.listener.onCheckResult(updating);
    }
}
