package backend;

/**
 * Hook of the backend stand-in (Backend) for the chat server: each signed-up user gets a chat
 * account there. The chat part supplies the implementation (prosody's accounts, made with
 * prosodyctl) and hands it to Backend's constructor; NONE makes no accounts.
 */
public interface ChatAccounts {
    ChatAccounts NONE = (userId, authKey) -> { };

    /** Creates the chat account of a new user; authKey is the user's secret from sign-up. */
    void create(long userId, String authKey) throws Exception;
}
