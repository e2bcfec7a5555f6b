// Chat requests of the replacement backend (part of stubs/server): message conversations,
// photos, videos, gifts, friends, and the room chat over TCP.
package stubserver;

import static stubserver.StubServer.xml;

class ChatApi {
    private final StubServer server;

    ChatApi(StubServer server) {
        this.server = server;
        server.http("/msg_del.php", this::msgDel);
    }

    // Deletes the user's copy of one conversation (user_index_to = partner) or of all (-1). The chat
    // screen reads <msg_del>, the message list <msg_del_user_index> (-1 all, partner, 0 failure).
    private String msgDel(StubServer.Request r) {
        Store.User u = r.user();
        int to = r.getInt("user_index_to", 0);
        if (u == null || to == 0)
            return xml("msg_del", "fail") + xml("msg_del_user_index", 0);
        for (Store.Message m : server.store.messagesOf(u.index)) {
            if (to == -1 || m.partnerOf(u.index) == to) {
                if (m.from == u.index)
                    m.deletedByFrom = true;
                else
                    m.deletedByTo = true;
            }
        }
        return xml("msg_del", "success") + xml("msg_del_user_index", to);
    }
}
