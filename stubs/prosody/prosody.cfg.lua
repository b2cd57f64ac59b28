-- Stands in for the app's chat (XMPP) server: prosody 0.12 on this machine, for README's commands
-- and the tests. One virtual host for the app's chat domain (the host of the app's server URL,
-- XmppChatController.XMPP_DOMAIN), circle rooms on its MUC component, client connections only,
-- on loopback, without TLS. Started by start.sh, which sets PROSODY_DIR (data, pid, log) and
-- PROSODY_PORT (the client port).

local dir = ENV_PROSODY_DIR or "target/prosody"

-- Runs as the user who starts it (start.sh keeps it in the foreground); some build machines run as
-- root, which prosody refuses unless told.
run_as_root = true
pidfile = dir .. "/prosody.pid"
data_path = dir .. "/data"
log = { { levels = { min = "info" }, to = "file", filename = dir .. "/prosody.log" } }

interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_PROSODY_PORT or "5222") }
modules_disabled = { "s2s" }
certificates = dir .. "/certs"

modules_enabled = { "roster", "saslauth", "disco", "ping", "offline", "posix" }

authentication = "internal_hashed"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = false

VirtualHost "api.h2.tracker.example"

Component "conference.api.h2.tracker.example" "muc"
    restrict_room_creation = false
    muc_room_default_public = false
    muc_room_default_persistent = true
    max_history_messages = 50
