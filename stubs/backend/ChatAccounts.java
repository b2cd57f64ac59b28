package backend;

/**
 * Hook of the backend stand-in (Backend) for the chat server: each user gets a chat account there,
 * whose password is the user's current auth key. prosody.ProsodyServer::create fills it (prosody's
 * accounts); NONE makes no accounts.
 */
public interface ChatAccounts {
    ChatAccounts NONE = (userId, authKey) -> { };

    /** Creates the chat account of a user, or renews its password when it exists. */
    void create(long userId, String authKey) throws Exception;
}
