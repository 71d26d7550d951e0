package network;

/** Network callback that reports to the notifier held in its owner's state. */
public final class NetworkObserver {
    public final Owner owner;

    public NetworkObserver(Owner owner) {
        this.owner = owner;
    }

    public static final class Owner {
        public final State state = new State();
    }

    public static final class State {
        public volatile Object value;
    }
}
