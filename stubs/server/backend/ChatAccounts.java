/*
 * Stand-in for the backend's side of the chat server: what the real backend does on the XMPP
 * server (stubs/prosody, domain "teachhub") for the app. It makes a user's chat account (in-band
 * registration, allowed from 127.0.0.1 only) with the password the app logs in with, and makes a
 * group room on conference.teachhub, invites its members, and removes one again; it passes messages
 * the backend relays (live-room messages) on to a user. Uses Smack, the same client library as the
 * app's message.XMPPManager.
 */
package backend;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.StanzaError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.iqregister.AccountManager;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.jid.parts.Resourcepart;

public final class ChatAccounts {

    /** The XMPP domain (UrlBase.XMPP_SERVER_NAME). */
    public static final String DOMAIN = "teachhub";
    /** The password the app's LoginActivity logs in to the chat server with. */
    public static final String PASSWORD = "YOUR_XMPP_PASSWORD";
    private static final String SERVICE_USER = "backend";

    private final String host;
    private final int port;
    private XMPPTCPConnection service;

    public ChatAccounts(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** Makes the chat account of a user (its name is the user id); an existing one is kept. */
    public synchronized void createUser(String userId) throws Exception {
        register(userId, PASSWORD);
    }

    /**
     * Makes the chat account of a new user of the store: the backend's ids start again on each start,
     * so an account left on the server logs in once, which takes the offline messages left for it.
     */
    public synchronized void createNewUser(String userId) throws Exception {
        if (!register(userId, PASSWORD)) {
            XMPPTCPConnection conn = new XMPPTCPConnection(config().setUsernameAndPassword(userId, PASSWORD).build());
            try {
                conn.connect().login();
            } finally {
                conn.disconnect();
            }
        }
    }

    /** Makes the group room (id = the backend's room id) and invites its members. */
    public synchronized void createRoom(String roomId, String roomName, Iterable<String> memberIds)
            throws Exception {
        MultiUserChat muc = room(roomId);
        MultiUserChat.MucCreateConfigFormHandle handle = muc.createOrJoin(Resourcepart.from(SERVICE_USER));
        if (handle != null) {
            handle.makeInstant();
        }
        addMembers(roomId, memberIds);
    }

    /** Lets users (back) into a room and invites them; the server keeps the invitation for offline users. */
    public synchronized void addMembers(String roomId, Iterable<String> memberIds) throws Exception {
        MultiUserChat muc = room(roomId);
        if (!muc.isJoined()) {
            muc.createOrJoin(Resourcepart.from(SERVICE_USER));
        }
        for (String id : memberIds) {
            EntityBareJid jid = user(id);
            muc.grantMembership(jid);
            muc.invite(jid, roomId);
        }
    }

    /** Puts a user out of a room (left or removed); he can no longer enter it. */
    public synchronized void removeMember(String roomId, String userId) throws Exception {
        MultiUserChat muc = room(roomId);
        if (!muc.isJoined()) {
            muc.createOrJoin(Resourcepart.from(SERVICE_USER));
        }
        muc.banUser(user(userId), "removed");
    }

    /**
     * Passes a message body (a MessageBean JSON, e.g. a live-room message the backend got through
     * liveSendMsg) on to a user; the server keeps it while he is offline.
     */
    public synchronized void sendMessage(String toUserId, String body) throws Exception {
        XMPPTCPConnection conn = service();
        conn.sendStanza(conn.getStanzaFactory().buildMessageStanza()
                .to(user(toUserId))
                .ofType(org.jivesoftware.smack.packet.Message.Type.chat)
                .setBody(body)
                .build());
    }

    private MultiUserChat room(String roomId) throws Exception {
        return MultiUserChatManager.getInstanceFor(service())
                .getMultiUserChat(JidCreate.entityBareFrom(roomId + "@conference." + DOMAIN));
    }

    private EntityBareJid user(String userId) throws Exception {
        return JidCreate.entityBareFrom(userId + "@" + DOMAIN);
    }

    private XMPPTCPConnection service() throws Exception {
        if (service == null || !service.isAuthenticated()) {
            register(SERVICE_USER, PASSWORD);
            XMPPTCPConnection conn = new XMPPTCPConnection(config().setUsernameAndPassword(SERVICE_USER, PASSWORD)
                    .setResource("backend-" + java.util.UUID.randomUUID().toString().substring(0, 8)).build());
            conn.connect().login();
            service = conn;
        }
        return service;
    }

    /** Registers the account; false when it exists already. */
    private boolean register(String name, String password) throws Exception {
        XMPPTCPConnection conn = new XMPPTCPConnection(config().build());
        try {
            conn.connect();
            AccountManager am = AccountManager.getInstance(conn);
            am.sensitiveOperationOverInsecureConnection(true);
            am.createAccount(Localpart.from(name), password);
            return true;
        } catch (XMPPException.XMPPErrorException e) {
            if (e.getStanzaError().getCondition() != StanzaError.Condition.conflict) {
                throw e;
            }
            return false;
        } finally {
            conn.disconnect();
        }
    }

    private XMPPTCPConnectionConfiguration.Builder config() throws Exception {
        return XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(DOMAIN)
                .setHostAddressByNameOrIp(host)
                .setPort(port)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
    }
}
