package unnamed;

public final class WaiterNode {
    public static final WaiterNode EMPTY_NODE = new WaiterNode(0);
    public volatile WaiterNode next;
    public volatile Thread thread;

    /** Creates a node without a thread, used for the shared empty marker. */
    public WaiterNode(int i) {
    }

    /**
     * Binds the node to the thread that constructs it; EMPTY_NODE has no thread.
     */
    public WaiterNode() {
        BuildFlags.threadUpdater.setThread(this, Thread.currentThread());
    }
}
