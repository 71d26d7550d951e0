/*
 * Runs after a successful check. It adds each model that is not yet downloaded to the manager's
 * pending list, then tells the listener whether that list holds anything.
 */
package app.speech.engine;

public final class CheckModelsSuccessTask implements Runnable {
    public final CheckModelsCallback owner;

    public CheckModelsSuccessTask(CheckModelsCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.manager.logger.log(2, CheckModelsSuccessTask.class.getSimpleName(), "Success to check models!");
        for (String model : owner.modelNames) {
            if (!owner.manager.checkResourceDownload(model)) {
                if (!owner.manager.pendingModels.contains(model)) {
                    owner.manager.pendingModels.add(model);
                }
            }
        }

        // Entries left from earlier checks also count, so true can be reported even when every
        // model in this call is present.
        boolean updating = owner.manager.pendingModels.size() != 0;
        owner.listener.onCheckResult(updating);
    }
}
