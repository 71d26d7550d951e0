package app.scheduler;

import base.DispatcherBase;

public final class BlockingDispatcher extends DispatcherBase {
}
