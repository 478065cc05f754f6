// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.msg): keeps in this process the messages of
// each session, the recent contacts with their last message and unread count, message states and
// receipts, and tells msg.MsgServiceObserve. sendMessage succeeds while an account is logged in.
// There is no server: the app's backend replacement hands in received messages with deliver(...)
// (set their from account; they count as unread unless their session is the chatting one) and the
// peer's read receipts with deliverReceipt(sessionId, time).
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Result;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    public static final String MSG_CHATTING_ACCOUNT_ALL = "all";
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";
    public static final int RES_SEND_FAILED = 408;

    private final Map<String, List<IMMessage>> sessions = new HashMap<>();
    private final Map<String, Recent> recents = new HashMap<>();
    private final Map<String, Long> sentReceipts = new HashMap<>();
    private MsgAttachmentParser parser;
    private String chatting;
    private SessionTypeEnum chattingType;

    private static String key(String sessionId, SessionTypeEnum type) {
        return type.getValue() + "/" + sessionId;
    }

    private static MsgServiceObserve observe() {
        return NIMClient.getService(MsgServiceObserve.class);
    }

    /**
     * resend is ignored here. A message sent again is not stored twice, because store matches
     * messages by uuid.
     */
    public InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        String account = NIMClient.getService(AuthService.class).getAccount();
        if (msg.getFromAccount() == null) {
            msg.setFromAccount(account);
        }
        msg.setDirect(MsgDirectionEnum.Out);
        msg.setStatus(account == null ? MsgStatusEnum.fail : MsgStatusEnum.success);
        store(msg, false);
        observe().status.notify(msg);
        return account == null ? new Result<>(RES_SEND_FAILED, null) : Result.ok(null);
    }

    public InvocationFuture<Void> saveMessageToLocal(IMMessage msg, boolean notify) {
        store(msg, false);
        if (notify) {
            observe().receive.notify(Collections.singletonList(msg));
        }
        return Result.ok(null);
    }

    /** Hands in messages received from their senders. */
    public void deliver(IMMessage... msgs) {
        for (IMMessage m : msgs) {
            m.setDirect(MsgDirectionEnum.In);
            m.setStatus(MsgStatusEnum.success);
            store(m, true);
        }
        observe().receive.notify(Arrays.asList(msgs));
    }

    /** Hands in the peer's receipt: it has read the messages sent to it up to time. */
    public void deliverReceipt(String sessionId, long time) {
        synchronized (this) {
            List<IMMessage> list = sessions.get(key(sessionId, SessionTypeEnum.P2P));
            for (IMMessage m : list == null ? Collections.<IMMessage>emptyList() : list) {
                if (m.getDirect() == MsgDirectionEnum.Out && m.getTime() <= time && m instanceof Message) {
                    ((Message) m).remoteRead = true;
                }
            }
        }
        observe().receipt.notify(Collections.singletonList(new MessageReceipt(sessionId, time)));
    }

    public synchronized InvocationFuture<Void> sendMessageReceipt(String sessionId, IMMessage msg) {
        sentReceipts.put(sessionId, msg.getTime());
        return Result.ok(null);
    }

    /** Time of the last receipt sent for a session, or 0. */
    public synchronized long getSentReceiptTime(String sessionId) {
        Long t = sentReceipts.get(sessionId);
        return t == null ? 0 : t;
    }

    private void store(IMMessage m, boolean incoming) {
        Recent r;
        synchronized (this) {
            String k = key(m.getSessionId(), m.getSessionType());
            List<IMMessage> list = sessions.get(k);
            if (list == null) {
                sessions.put(k, list = new ArrayList<>());
            }
            boolean known = false;
            for (IMMessage o : list) {
                known |= o.isTheSame(m);
            }
            if (!known) {
                list.add(m);
            }
            r = recents.get(k);
            if (r == null) {
                recents.put(k, r = new Recent(m));
            } else if (m.getTime() >= r.last.getTime()) {
                r.last = m;
            }
            boolean counts = m.getConfig() == null || m.getConfig().enableUnreadCount;
            if (incoming && !known && counts && !isChatting(m.getSessionId(), m.getSessionType())) {
                r.unread++;
            }
        }
        observe().recent.notify(Collections.<RecentContact>singletonList(r));
    }

    private boolean isChatting(String sessionId, SessionTypeEnum type) {
        return MSG_CHATTING_ACCOUNT_ALL.equals(chatting)
                || sessionId.equals(chatting) && type == chattingType;
    }

    public void setChattingAccount(String account, SessionTypeEnum type) {
        chatting = account;
        chattingType = type;
        if (account != null && !account.isEmpty() && !MSG_CHATTING_ACCOUNT_ALL.equals(account)) {
            clearUnreadCount(account, type);
        }
    }

    public void clearUnreadCount(String account, SessionTypeEnum type) {
        Recent r;
        synchronized (this) {
            r = recents.get(key(account, type));
            if (r == null || r.unread == 0) {
                return;
            }
            r.unread = 0;
        }
        observe().recent.notify(Collections.<RecentContact>singletonList(r));
    }

    public synchronized int getTotalUnreadCount() {
        int n = 0;
        for (Recent r : recents.values()) {
            n += r.unread;
        }
        return n;
    }

    public synchronized List<RecentContact> queryRecentContactsBlock() {
        List<RecentContact> list = new ArrayList<>(recents.values());
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return Result.ok(queryRecentContactsBlock());
    }

    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> out = new ArrayList<>();
        for (List<IMMessage> list : sessions.values()) {
            for (IMMessage m : list) {
                if (uuids.contains(m.getUuid())) {
                    out.add(m);
                }
            }
        }
        return out;
    }

    public InvocationFuture<List<IMMessage>> queryMessageListByUuid(List<String> uuids) {
        return Result.ok(queryMessageListByUuidBlock(uuids));
    }

    /** Up to limit messages of the anchor's session before (QUERY_OLD) or after it; anchor time 0 with QUERY_OLD means now. */
    public synchronized InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction,
                                                                           int limit, boolean asc) {
        List<IMMessage> all = sessions.get(key(anchor.getSessionId(), anchor.getSessionType()));
        List<IMMessage> out = new ArrayList<>();
        boolean old = direction == QueryDirectionEnum.QUERY_OLD;
        long t = old && anchor.getTime() == 0 ? Long.MAX_VALUE : anchor.getTime();
        int n = all == null ? 0 : all.size();
        for (int i = old ? n - 1 : 0; i >= 0 && i < n && out.size() < limit; i += old ? -1 : 1) {
            IMMessage m = all.get(i);
            if (!m.isTheSame(anchor) && (old ? m.getTime() <= t : m.getTime() >= t)) {
                out.add(m);
            }
        }
        if (old == asc) {
            Collections.reverse(out);
        }
        return Result.ok(out);
    }

    public void deleteRecentContact(RecentContact recent) {
        deleteRecentContact2(recent.getContactId(), recent.getSessionType());
    }

    public void deleteRecentContact2(String account, SessionTypeEnum type) {
        Recent r;
        synchronized (this) {
            r = recents.remove(key(account, type));
        }
        if (r != null) {
            observe().recentDeleted.notify(r);
        }
    }

    public synchronized void deleteChattingHistory(IMMessage msg) {
        List<IMMessage> list = sessions.get(key(msg.getSessionId(), msg.getSessionType()));
        if (list != null) {
            list.remove(msg);
        }
    }

    public synchronized void clearChattingHistory(String account, SessionTypeEnum type) {
        sessions.remove(key(account, type));
    }

    public void updateIMMessageStatus(IMMessage msg) {
        observe().status.notify(msg);
    }

    /**
     * This stub only notifies status observers and saves nothing, whereas the SDK writes the
     * changed message to its local store. Stored messages are held by reference, so changes to
     * them are already visible to later queries.
     */
    public void updateIMMessage(IMMessage msg) {
        observe().status.notify(msg);
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    /** Custom attachment JSON read through the registered parser, or null without one. */
    public MsgAttachment parseAttachment(String json) {
        return parser == null ? null : parser.parse(json);
    }
}
