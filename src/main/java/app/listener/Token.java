package app.listener;

/**
 * A token that can be selected.
 */
public class Token {
    /**
     * Constructs an instance of <code>Token</code>.
     *
     * @param name The name of the token.
     * @param group The group identifier.
     */
    public Token(final String name, final int group) {
        // Both arguments are discarded; a token keeps no name or group.
        super();
    }
}
