package app.listener;

/**
 * Interface for receiving a callback when a token has been selected.
 */
public interface TokenListener {
    /**
     * Called with the <code>Token</code> instance that has been selected.
     *
     * @param token The selected <code>Token</code>.
     */
    void onTokenSelected(Token token);
}
