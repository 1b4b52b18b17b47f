-- Stand-in chat server: config for Debian's prosody, the XMPP server the app's chat client
-- (message.XMPPManager, Smack) logs in to. Listens on 127.0.0.1 only, domain "teachhub"
-- (UrlBase.XMPP_SERVER_NAME), group rooms on conference.teachhub. Accounts and rooms are made by
-- the backend stand-in (stubs/server/backend/ChatAccounts) through in-band registration, which
-- only 127.0.0.1 may use. Data lives in $PROSODY_DATA (start.sh makes a temp dir).

local data = os.getenv("PROSODY_DATA") or "/tmp/prosody-teachhub"
data_path = data
pidfile = data .. "/prosody.pid"
certificates = data
log = { info = data .. "/prosody.log"; error = data .. "/prosody.err" }
run_as_root = true
admins = { }
plugin_paths = { }

interfaces = { "127.0.0.1" }
local_interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_direct_tls_ports = { }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }

modules_enabled = {
	"disco";
	"roster";
	"saslauth";
	"register";
	"offline";
	"ping";
	"posix";
}
modules_disabled = { "s2s" }

authentication = "internal_hashed"
storage = "internal"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true

allow_registration = true
registration_whitelist = { "127.0.0.1" }
whitelist_registration_only = true
min_seconds_between_registrations = 0

VirtualHost "teachhub"

Component "conference.teachhub" "muc"
	restrict_room_creation = false
	muc_room_default_persistent = true
	muc_room_default_public = true
	muc_room_default_history_length = 50
	max_history_messages = 50
