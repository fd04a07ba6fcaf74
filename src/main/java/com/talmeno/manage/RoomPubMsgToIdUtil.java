package com.talmeno.manage;

/** Who a room message goes to. */
public class RoomPubMsgToIdUtil {
    private static final RoomPubMsgToIdUtil instance = new RoomPubMsgToIdUtil();

    public static RoomPubMsgToIdUtil getInstance() {
        return instance;
    }

    public String getToAll() {
        return "__all";
    }

    public String getToExauditor() {
        return "__allExceptAuditor";
    }

    /** Everyone but the auditors, the sender included. */
    public String getToExauditorAddSender() {
        return "__allExceptAuditorAddSender";
    }
}
